/*
 * Shows a travel menu as a grid of tappable tiles, each of which opens a booking screen. onCreate
 * reads a shared preferences file, and getTravelApps turns two boolean flags in it into a list of
 * one to three named entries. addTravelApps then inflates one tile per entry, three to a
 * horizontal row, into the travel_apps container. Each tile keeps its list index as its view tag,
 * and its click listener reads that index back to choose which activity to start. Back navigation,
 * from the toolbar or the device key, finishes the screen with a closing animation.
 */
package com.travel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.ConversationChatHelper;
import com.squareup.picasso.Picasso;
import com.travel.bus.BusActivityMain;
import com.travel.flights.FlightsMainActivity;
import com.travel.rideshare.ShareRidesActivity;

import java.util.ArrayList;

public class TravelActivity extends AppCompatActivity{
	/**
	 * Read only by getTravelApps, so it must be assigned before that call in onCreate.
	 */
	private SharedPreferences prefs;
	private LinearLayout mTravelLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel);
		
		Toolbar mToolbar=(Toolbar)findViewById(R.id.toolbar_travel);
		
		
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("DiyoTravel");
		Utility.applyFontForToolbarTitle(TravelActivity.this,mToolbar);
		
		prefs = getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);
		mTravelLayout=(LinearLayout)findViewById(R.id.travel_apps);
		
		
		// The list is built before the grid because addTravelApps needs its size up front and
		// indexes into it with a running counter.
		ArrayList<ConversationChatHelper> mTravelnamelist = getTravelApps();
		int mTravelListSize = mTravelnamelist.size();
		addTravelApps(mTravelListSize, mTravelnamelist);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
	    switch (item.getItemId()) {
		case android.R.id.home:
			// Sends the toolbar up arrow through onBackPressed so it plays the same closing
			// animation as the back key.
			onBackPressed();
			retValue=true;
			break;
		default:
			retValue=super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}

	/**
	 * "Ride Share" always comes first. Flight and then Bus are added only when their flag is true,
	 * and a missing flag counts as false, so the result holds 1 to 3 entries.
	 */
	private ArrayList<ConversationChatHelper> getTravelApps()
	{
		ArrayList<ConversationChatHelper> socialApps = new ArrayList<ConversationChatHelper>();
		ConversationChatHelper mConversationChatHelper;
		mConversationChatHelper = new ConversationChatHelper();
		mConversationChatHelper.setName("Ride Share");
		mConversationChatHelper.setDrawable(R.drawable.ic_ride_share);
		socialApps.add(mConversationChatHelper);
		if(prefs.getBoolean("show_flight_booking", false))
		{
			mConversationChatHelper = new ConversationChatHelper();
			mConversationChatHelper.setName("Flight");
			mConversationChatHelper.setDrawable(R.drawable.ic_flights);
			socialApps.add(mConversationChatHelper);
		}
		if(prefs.getBoolean("show_bus_booking", false))
		{
			mConversationChatHelper = new ConversationChatHelper();
			mConversationChatHelper.setName("Bus");
			mConversationChatHelper.setDrawable(R.drawable.ic_bus);
			socialApps.add(mConversationChatHelper);
		}
		
		return socialApps;
	}

	/**
	 * rows is size/3 and the outer loop runs rows+1 times. size drops by 3 after each row, so the
	 * inner bound shrinks to the entries left, while count keeps rising across rows as the index
	 * into categories. For example, size 2 gives rows 0 and a single row of tiles for indexes 0
	 * and 1.
	 */
	private void addTravelApps(int size,ArrayList<ConversationChatHelper> categories) {
		
		int rows = size/3;
		int count=-1;
		Utility.printLog("Activity", "addImageView rows=" + rows);

		for (int j = 0; j <= rows; j++) {

			LinearLayout linearlayout = new LinearLayout(this);
			for (int i = 0; i < size && i < 3; i++) {
				count++;
				linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.homenew_griditem, mTravelLayout, false);

				TextView textView = (TextView) view.findViewById(R.id.service_name);
				ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);

				textView.setText(categories.get(count).getName());
				Picasso.with(TravelActivity.this).load(categories.get(count).getDrawable())
				.placeholder(R.drawable.ic_launcher)
				.transform(new CircleTransform())
				.into(imageView);
				
		        DisplayMetrics   metrics = getResources().getDisplayMetrics();
			     int width = metrics.widthPixels;
			     int height = metrics.heightPixels;
			    
			     // Each tile is a third of the screen width less 2 pixels, which leaves room for
			     // the 1-pixel margin set below.
			     LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width/3 - 2,  LinearLayout.LayoutParams.WRAP_CONTENT);
			     
					llparams.setMargins(1,0, 0, 1);
			     view.setLayoutParams(llparams);
				// The tag holds this tile's list index, because count keeps changing after the
				// listener is created.
				view.setTag(count);
				linearlayout.addView(view);
				Utility.printLog("", "count=" + count);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {


				final int pos=	(Integer)view.getTag();
				// entries are optional, so dispatch on the tapped entry's name
				final String name = categories.get(pos).getName();
				
					if ("Ride Share".equals(name)) {
						Intent mChatFriendsIntent = new Intent(TravelActivity.this,ShareRidesActivity.class);
						startActivity(mChatFriendsIntent);
						overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
						}
					else if ("Flight".equals(name)) {
						Intent mChatFriendsIntent = new Intent(TravelActivity.this,FlightsMainActivity.class);

						startActivity(mChatFriendsIntent);
						overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
					}
					else if ("Bus".equals(name)) {
						Intent mChatFriendsIntent = new Intent(TravelActivity.this,BusActivityMain.class);

						startActivity(mChatFriendsIntent);
						overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
					}
					}
				});
			}
			size = size - 3;
			mTravelLayout.addView(linearlayout);
		}
	
	}

	@Override
	public void onBackPressed() {
		finish();
		// Calling this right after finish applies the anim_three/anim_four pair to this screen's
		// exit.
		overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
	}
}
