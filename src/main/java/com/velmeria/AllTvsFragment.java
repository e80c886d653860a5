/*
 * Shows the television channels of one chosen country in a list, and lets the user narrow that
 * list by category, mark channels as favourites and open a channel's video. The country list,
 * categories and channels each come from an HTTPS POST in an AsyncTask whose onPostExecute fills
 * static lists; those lists outlive the fragment and are shared with FavouriteTvsFragment. Loading
 * starts in onViewCreated with countries, or goes straight to channels if countries are already
 * cached, and a country picked from the search screen triggers a fresh channel load. Category
 * filtering works locally on the full channel list, while favourite changes go to the server first
 * and update local flags only after a success reply.
 */
package com.velmeria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.news.CountrySearchActivity;
import com.ralvivik.CountriesHelper;
import com.ralvivik.CountryDetailsHelper;
import com.ralvivik.NewsPapersHelper;
import com.ralvivik.NewspapersDetailsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class AllTvsFragment extends Fragment implements View.OnClickListener {
	/**
	 * Index into mCountriesList of the current country; it is static, so a recreated fragment
	 * reopens on the last country picked, and it starts at 0, the first country.
	 */
	private static int selectedItem=0;
	/**
	 * Countries from the server, kept static so later onViewCreated calls skip the country
	 * request.
	 */
	public static ArrayList<CountryDetailsHelper> mCountriesList = new ArrayList<CountryDetailsHelper>();
	/**
	 * Categories of the current country, in the same order as the dialog entries after "All", so
	 * dialog position p maps to index p-1.
	 */
	private static ArrayList<CountryDetailsHelper> mCategoriesList = new ArrayList<CountryDetailsHelper>();
	private ProgressBar progressBar;
	private ListView listView;
	private EditText selectCountry;
	private SessionManager session;
	private TabLayout tabHost;
	/**
	 * The rows the adapter shows, which is the filtered view of mPaperList; the adapter and every
	 * task read rows by position from this list.
	 */
	private static ArrayList<NewspapersDetailsHelper> mNewsPaperList = new ArrayList<NewspapersDetailsHelper>();
	/**
	 * Static so changeAdapter(String) can redraw from outside; it is null after onDestroyView and
	 * before the first onViewCreated, hence the null checks.
	 */
	private static AdapterforNewsPaper adapter;
	/**
	 * Channels the server reports as favourites; it is public and is refreshed alongside
	 * FavouriteTvsFragment.changeAdapter().
	 */
	public static ArrayList<NewspapersDetailsHelper> mFavouriteTVsList = new ArrayList<NewspapersDetailsHelper>();
	/**
	 * Every channel of the current country, unfiltered; the category dialog rebuilds
	 * mNewsPaperList from it, and its entries are the same objects held in mNewsPaperList.
	 */
	private static ArrayList<NewspapersDetailsHelper> mPaperList = new ArrayList<NewspapersDetailsHelper>();
	private FloatingActionButton fab_filter;
	/**
	 * mCategoryId, when set, is sent by getTvs; mFilterItem holds the chosen category label so the
	 * dialog can preselect it.
	 */
	private String mCountryId,mCategoryId,mFilterItem;
	
	/**
	 * Creates the fragment with an empty argument bundle.
	 */
	public static AllTvsFragment newInstance() {
		AllTvsFragment f = new AllTvsFragment();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newspapers_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The session instance must be created before getInstance is called, since getTvs and
		// updateFavourite read the stored phone and password from it.
		SessionManager.createInstance(getActivity()); 
		session = SessionManager.getInstance();
		listView=(ListView)view.findViewById(R.id.news_listview);
		selectCountry=(EditText)view.findViewById(R.id.country);
		progressBar=(ProgressBar) view.findViewById(R.id.progress);
		fab_filter = (FloatingActionButton) view.findViewById(R.id.fab_filter);
		// The tab bar belongs to the host activity, not this layout; BackGroundGetNewsPapers
		// switches it to the second tab when there are no favourites.
		tabHost = (TabLayout) getActivity().findViewById(R.id.tabs);
		selectCountry.setOnClickListener(this);
		fab_filter.setOnClickListener(this);
		// The adapter wraps the static mNewsPaperList, so rows already loaded show at once after
		// the view is recreated.
		adapter=new AdapterforNewsPaper(getActivity(),R.layout.newspaper_row_item,mNewsPaperList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A row opens only if its url is non-empty and a video id can be extracted from
				// it; both failure paths show the same toast.
				if(mNewsPaperList.get(position).getUrl()!=null && mNewsPaperList.get(position).getUrl().length()>0){
					Utility.printLog("mLessons url="+mNewsPaperList.get(position).getUrl());
					String videoId = Utility.extractVideoId(mNewsPaperList.get(position).getUrl());
					if(videoId!=null)
						Utility.openYoutubeVideo(getActivity(), videoId);
					else 
						Toast.makeText(getActivity(), "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
				}else
					Toast.makeText(getActivity(), "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
			}
		});
		// Slide the filter button away while the list is being dragged and hide it at the end of the list
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The fab's own scroll offset is read as the resting translation that it is
				// animated back to.
				int btn_initPosY = fab_filter.getScrollY();
			    if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
			    	fab_filter.animate().cancel();
			    	// Each touch-drag moves the button 150 pixels further down; cancel first stops
			    	// the animation already running from the last state change.
			    	fab_filter.animate().translationYBy(150);
			    }
			    else{
			    	fab_filter.animate().cancel();
			    	fab_filter.animate().translationY(btn_initPosY);
			    }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Example: with 15 items, first visible 5 and 10 visible, lastItem is 15, so the
				// button hides at the end; when the first row is visible it always shows, even if
				// every row fits on screen.
				if(totalItemCount>0){
					if(firstVisibleItem==0){
						fab_filter.setVisibility(View.VISIBLE);
					}
					else{
						int lastItem = firstVisibleItem + visibleItemCount;
						if(lastItem == totalItemCount)
							fab_filter.setVisibility(View.INVISIBLE);
						else
							fab_filter.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		// On the first load the country list is fetched with an empty JSON object as the body, and
		// GetCountries then loads channels; otherwise the cached country at selectedItem is
		// reused.
		if(mCountriesList.size()==0){
			if(Utility.isNetworkAvailable(getActivity())){
				try{
					JSONObject object = new JSONObject();
					Utility.printLog("JSONObject = " + object.toString());
					String[] params = {"https://shop1.portal.example/portal/countrytv",object.toString()};
					new GetCountries().execute(params);		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// Clears the category so the reload below covers the whole country.
			mCountryId=mCountriesList.get(selectedItem).getId();
			selectCountry.setText(mCountriesList.get(selectedItem).getName());
			mCategoryId=null;
			if(Utility.isNetworkAvailable(getActivity()))
				getTvs(); 
			else 
				Toast.makeText(getActivity(), "Please check your network connection.", Toast.LENGTH_LONG).show();
		}
    }
	
	@Override
	public void onResume() {
		super.onResume();
		Utility.printLog("onResume all");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Utility.printLog("onPause all");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the static adapter only if this list still uses it, so that a newer fragment's
		// adapter is left alone.
		if(listView != null && listView.getAdapter() == adapter){
			adapter = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.country:
			Intent intent=new Intent(getActivity(),CountrySearchActivity.class);
			intent.putExtra("URL", "https://shop1.portal.example/portal/countrytv");
			intent.putExtra("TYPE", "TV");
			// Request code 100 is matched in onActivityResult to read back the picked country.
			startActivityForResult(intent,100);
			getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
			break;
		case R.id.fab_filter:
			// Categories are fetched per country, so a country id is needed before the filter
			// button can do anything.
			if(mCountryId!=null && mCountryId.length()>0){
				try{
					JSONObject object = new JSONObject();
					object.put("id",mCountryId);					
					Utility.printLog("JSONObject = " + object.toString());
					String[] params = {"https://shop1.portal.example/portal/countrycategorytv",object.toString()};
					new GetCategories().execute(params);		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else
				Utility.showDialog(getActivity(), "Please select country");
			break;
		}
	}
	
	protected void showItemsDialog(final CharSequence[] Items) {
		// Preselects the entry equal to the last chosen category label, for example "Sports" in
		// ["All","News","Sports"] gives 2; with no earlier choice, or no match, "All" at 0 is
		// checked.
		int pos=0;
		if(mFilterItem!=null && mFilterItem.length()>0){
			for(int i=0;i<Items.length;i++){
				if(Items[i].equals(mFilterItem)){
					pos=i;
					break;
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle("Select Category");
	    builder.setSingleChoiceItems(Items, pos, new DialogInterface.OnClickListener(){

	        @Override
	        public void onClick(DialogInterface dialog, int position) {
	        	ArrayList<NewspapersDetailsHelper> papersList=new ArrayList<NewspapersDetailsHelper>();
	        	// Position 0 is "All"; the others map to mCategoriesList shifted by one
	        	if(position==0){
	        		mCategoryId=null;
	        		mFilterItem=null;
	        		((TelevisionActivity)getActivity()).getSupportActionBar().setTitle("Television");
	        		papersList.addAll(mPaperList);
	        	}else{
	        		// Shifted by one for the leading "All": position 2 reads mCategoriesList index
	        		// 1.
	        		mCategoryId=mCategoriesList.get(position-1).getId();
	        		mFilterItem=Items[position].toString();
	        		((TelevisionActivity)getActivity()).getSupportActionBar().setTitle(selectCountry.getText().toString().trim()+" - "+Items[position].toString());
	        		// Filtering is local, matching each channel's category id to the chosen one
	        		// ignoring case; no new request is made.
	        		for(int i=0;i<mPaperList.size();i++){
	    				if(mPaperList.get(i).getCategoryid().equalsIgnoreCase(mCategoryId)){
	    					papersList.add(mPaperList.get(i));
	    				}
	    			}
	        	}
	        	// The contents of the shared list are replaced in place, so the adapter's
	        	// reference stays valid.
	        	mNewsPaperList.clear();
	        	mNewsPaperList.addAll(papersList);
	        	adapter.notifyDataSetChanged();
	        	dialog.dismiss();
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int id) {
	               dialog.dismiss();
	           }
	       });
	    AlertDialog dialog = builder.create();
	    dialog.show();
	}
	private class GetCategories extends AsyncTask<String, Void, String> {
		/**
		 * The dialog is built when the task object is created, on the calling thread, with the
		 * activity current at that time.
		 */
		ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			return Utility.setUpHttpsConnection(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				if (result != null) {
					Gson gson=new Gson();
					CountriesHelper response = gson.fromJson(result, CountriesHelper.class);
					mCategoriesList.clear();
					ArrayList<String> listItems = new ArrayList<String>();
					// "All" goes first, so the dialog always has one entry more than there are
					// categories.
					listItems.add("All");
					for(int i=0;i<response.getCategory().size();i++){
						listItems.add(response.getCategory().get(i).getName());
						mCategoriesList.add(response.getCategory().get(i));
					}
					// More than one entry means the server returned at least one category.
					if(listItems.size()>1){
						CharSequence[] charSequenceItems = listItems.toArray(new CharSequence[listItems.size()]);
						showItemsDialog(charSequenceItems);
					}else
						Utility.showDialog(getActivity(), "Categories not available");
				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				Utility.printLog("Exception " + e.toString());
				Utility.showErrorAlert(getActivity());
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utility.printLog("onActivityResult fragment requestCode="+requestCode);
		// Only a successful return from the country search started in onClick, with data present,
		// is handled.
		if(requestCode==100 && resultCode==Activity.RESULT_OK && data!=null){
			String name=data.getStringExtra("NAME");
			mCountryId=data.getStringExtra("ID");
			selectedItem=data.getIntExtra("POSITION", 0);
			mCategoryId=null;
			mFilterItem=null;
			((TelevisionActivity)getActivity()).getSupportActionBar().setTitle("Television");
			// The old channels are cleared and redrawn before the new request, so the previous
			// country's rows do not stay visible while loading.
			mNewsPaperList.clear();
			mPaperList.clear();
			adapter.notifyDataSetChanged();
			Utility.printLog("mCountryname="+name);
			Utility.printLog("mCountryId="+mCountryId);
			selectCountry.setText(name);
			// mCategoryId was reset above, so this request fetches every channel of the new
			// country.
			getTvs();
		}
	}

	private void getTvs(){
		try{
	    	JSONObject object = new JSONObject();
			// The body carries the session credentials and country id, and adds categoryid only
			// when a non-empty category is set.
			object.put("phone", session.getUserMobile());
			object.put("password", session.getUserPassword());
			object.put("countryid",mCountryId);
			if(mCategoryId!=null && mCategoryId.length()>0)
				object.put("categoryid",mCategoryId);
			Utility.printLog("getTvs countryid = " + mCountryId + ", categoryid = " + mCategoryId);
			String[] params = {"https://shop1.portal.example/portal/Tvs",object.toString()};
			new BackGroundGetNewsPapers().execute(params);		
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	
	private class BackGroundGetNewsPapers extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar is hidden again in onPostExecute, whether or not a result came back.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return Utility.setUpHttpsConnection(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			try {
				if (result != null) {
					Gson gson=new Gson();
					NewsPapersHelper response = gson.fromJson(result, NewsPapersHelper.class);
					mNewsPaperList.clear();
					mPaperList.clear();
					mFavouriteTVsList.clear();
					// All three lists are cleared before this check, so a reply without channels
					// leaves the screen empty rather than showing the old data.
					if(response!=null && response.getTVs()!=null){
						if(response.getTVs().size()>0){
							for(int i=0;i<response.getTVs().size();i++){
								mNewsPaperList.add(response.getTVs().get(i));
								// Mark channels that are among the user's favourites
								if(response.getFavourites()!=null && response.getFavourites().size()>0){
									for(int j=0;j<response.getFavourites().size();j++){
										// For each channel, the favourites are scanned until one's
										// value equals the channel id ignoring case; the channel
										// is then flagged and added to mFavouriteTVsList once.
										if(response.getFavourites().get(j).getValue().equalsIgnoreCase(response.getTVs().get(i).getId())){
											mNewsPaperList.get(i).setSelected(true);
											mFavouriteTVsList.add(mNewsPaperList.get(i));
											break;
										}
									}
								}
								// mPaperList receives the same object, so favourite flags set here
								// are visible from both lists.
								mPaperList.add(mNewsPaperList.get(i));
							}
							Utility.printLog("mNewsPaperList size="+mNewsPaperList.size());
							// With no favourites, the second tab is selected.
							if(mFavouriteTVsList.size()==0)
								tabHost.getTabAt(1).select();
							if(adapter!=null) adapter.notifyDataSetChanged();
							// Channels were loaded, so the favourites fragment is asked to redraw
							// from the refilled mFavouriteTVsList.
							FavouriteTvsFragment.changeAdapter();
						}else
							if(adapter!=null) adapter.notifyDataSetChanged();
					} else
						if(adapter!=null) adapter.notifyDataSetChanged();
				} else
					Utility.showErrorAlert(getActivity());
			} catch (Exception e) {
				// The alert needs an attached activity; when the fragment is detached the
				// exception is dropped.
				if (getActivity() != null) {
					Utility.printLog("Exception " + e.toString());
					Utility.showErrorAlert(getActivity());
				}
			}
		}
	}
	
	private class GetCountries extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return Utility.setUpHttpsConnection(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			try {
				if (result != null) {
					Gson gson=new Gson();
					CountriesHelper response = gson.fromJson(result, CountriesHelper.class);
					// The list is cleared before countries are added, so overlapping requests
					// leave each country in it once.
					mCountriesList.clear();
					for(int i=0;i<response.getCountries().size();i++){
						mCountriesList.add(response.getCountries().get(i));
					}
					if(mCountriesList.size()>0){
						// selectedItem is 0 on a first run, so the first country is chosen unless
						// a search result set it earlier.
						mCountryId=mCountriesList.get(selectedItem).getId();
						selectCountry.setText(mCountriesList.get(selectedItem).getName());
						mCategoryId=null;
						getTvs();
					}
				} else
					Utility.showErrorAlert(getActivity());
			} catch (Exception e) {
				Utility.printLog("Exception " + e.toString());
				Utility.showErrorAlert(getActivity());
			}
		}
	}
	
	/**
	 * Called from outside to clear the favourite mark on a channel by id, compared ignoring case.
	 * It touches only the shown list, and redraws only while the adapter exists.
	 */
	public static void changeAdapter(String id) {
		for(int i=0; i<mNewsPaperList.size();i++){
        	if(mNewsPaperList.get(i).getId().equalsIgnoreCase(id))
        		mNewsPaperList.get(i).setSelected(false);
        }
        if(adapter!=null) adapter.notifyDataSetChanged();
	}
	
	private class AdapterforNewsPaper extends ArrayAdapter<NewspapersDetailsHelper> {
		LayoutInflater mInflater;
		Context context;
		private ArrayList<NewspapersDetailsHelper> originalData = null;
		private ItemFilter mFilter = new ItemFilter();

		public AdapterforNewsPaper(Context context, int resourceId,ArrayList<NewspapersDetailsHelper> items) {
			super(context, resourceId, items);
			this.context=context;
			// originalData keeps the list reference given at construction and is the source for
			// every filter pass.
			this.originalData=items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View row = convertView;
			if (row == null) {
				row = mInflater.inflate(R.layout.newspaper_row_item, parent, false);
			}
			TextView name = (TextView) row.findViewById(R.id.newspaper_name);
			TextView countryName = (TextView) row.findViewById(R.id.newspaper_country);
			TextView description = (TextView) row.findViewById(R.id.description);
			ImageView image=(ImageView) row.findViewById(R.id.newspaper_logo);
			final ImageView addToFavourite=(ImageView)row.findViewById(R.id.add_favourite);
		    // Rows are bound from mNewsPaperList by position, the same list getCount and getItem
		    // use.
		    name.setText(mNewsPaperList.get(position).getName());
		    countryName.setText(mNewsPaperList.get(position).getCountryname()+" - "+mNewsPaperList.get(position).getCategoryname());
			description.setText(mNewsPaperList.get(position).getDescription());
			
			// A non-empty image path is appended to the media host; the default drawable serves as
			// placeholder, as error image, and as the image when there is no path.
			if(mNewsPaperList.get(position).getImage_url()!=null && mNewsPaperList.get(position).getImage_url().length()>0)
				Picasso.with(context).load("http://media.portal.example/"+mNewsPaperList.get(position).getImage_url()).error(R.drawable.newpaper).placeholder(R.drawable.newpaper).into(image);
			else
				Picasso.with(context).load(R.drawable.newpaper).placeholder(R.drawable.newpaper).into(image);
			
			addToFavourite.setSelected(mNewsPaperList.get(position).isSelected());
			addToFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon's selected state comes from the channel's flag set above, so a
                    // selected icon sends "delete" and an unselected one sends "add"; the flag
                    // changes only after the server agrees.
                    if(addToFavourite.isSelected()){
                        updateFavourite("delete",position);
                    }else{
                        updateFavourite("add",position);
                    }

                }
            });

			return row;
		}
		@Override
		public int getCount() { return mNewsPaperList.size(); }
		@Override
		public NewspapersDetailsHelper getItem(int i) { return mNewsPaperList.get(i); }
		@Override
		public long getItemId(int i) { return i; }
		
		@Override
		public android.widget.Filter getFilter() {
			return mFilter;
		}
		private class ItemFilter extends android.widget.Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Matching is on the lower-cased name containing the lower-cased constraint; a
				// null constraint becomes an empty string.
				final String filterString = constraint != null ? constraint.toString().toLowerCase() : "";
				Utility.printLog("Filter filterString="+filterString);
				FilterResults results = new FilterResults();
				final int count = originalData.size();
				final ArrayList<NewspapersDetailsHelper> nlist = new ArrayList<NewspapersDetailsHelper>(count);

				NewspapersDetailsHelper filterableItem ;
				if (constraint != null && constraint.length() > 0) {
					for (int i = 0; i < count; i++) {
						filterableItem = originalData.get(i);
						if (filterableItem.getName().toLowerCase().contains(filterString)) {
							nlist.add(originalData.get(i));
						}
					}
					Utility.printLog("Filter size="+nlist.size());
					results.values = nlist;
					results.count = nlist.size();
				}else{
					// An empty or null constraint returns the whole originalData.
					results.values = originalData;
					results.count = originalData.size();
				}
				return results;
			}
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The shown list is replaced by the filter's result list, which every
				// position-based read in this class then uses.
				mNewsPaperList = (ArrayList<NewspapersDetailsHelper>) results.values;
				notifyDataSetChanged();
			}
		}
	}
	
	private class OnFavouriteClickListner implements View.OnClickListener{

		private View favouriteView;

		/**
		 * Toggles the selected state of the given view on each click, with no request to the
		 * server.
		 */
		public OnFavouriteClickListner(View view) {
			favouriteView = view;
		}

		@Override
		public void onClick(View v) {
			Utility.printLog("AppLog", "detailsview onClick");
			if(favouriteView != null){
				if(favouriteView.isSelected()){
					favouriteView.setSelected(false);

				}else{
					favouriteView.setSelected(true);
				}
			}else{
				Utility.printLog("AppLog", "detailsview null");
			}
		}

	}

	private void updateFavourite(String type,int position){
        try{
            JSONObject object=new JSONObject();
            object.put("phone",session.getUserMobile());
            object.put("password",session.getUserPassword());
            object.put("category","television");
            object.put("type",type);
            object.put("value", mNewsPaperList.get(position).getId());
            Utility.printLog("updateFavourite type = "+type+", position = "+position);
            // Position and action are passed as extra strings so the task can read them back in
            // doInBackground.
            String[] params = {"https://shop1.portal.example/portal/FavouriteList", object.toString(),""+position,type};
            new UpdateFavouriteTask().execute(params);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
	
	private class UpdateFavouriteTask extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;
		/**
		 * position stays -1 and type stays null unless four or more parameters are passed.
		 */
		int position=-1;
		String type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// These fields are written on the background thread and read in onPostExecute, which
			// runs after doInBackground returns.
			if(params.length>3){
				position = Integer.parseInt(params[2]);
				type=params[3];
			}
			return Utility.setUpHttpsConnection(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
			try {
				if (!(result == null)) {
					Utility.printLog("UpdateFavouriteTask result = " + result);
					JSONObject jsonObject = new JSONObject(result);
					String status=jsonObject.getString("result");
					if(status!=null && status.equalsIgnoreCase("success")){
						if(type!=null){
							if(type.equalsIgnoreCase("add")){
								// The row at the stored position is assumed to still be the
								// channel that was sent; changeStatus then syncs the flag in
								// mPaperList by id.
								mNewsPaperList.get(position).setSelected(true);
								mFavouriteTVsList.add(mNewsPaperList.get(position));
								changeStatus(mNewsPaperList.get(position).getId(), true);
							}else if(type.equalsIgnoreCase("delete")){
								for(int i=0;i<mFavouriteTVsList.size();i++){
									// Only the first favourite whose id matches is removed, and
									// the row is unflagged only when such a favourite exists.
									if(mFavouriteTVsList.get(i).getId().equalsIgnoreCase(mNewsPaperList.get(position).getId())){
										mNewsPaperList.get(position).setSelected(false);
										mFavouriteTVsList.remove(i);
										changeStatus(mNewsPaperList.get(position).getId(), false);
										break;
									}
								}
							}
						}
						if(adapter!=null) adapter.notifyDataSetChanged();
						FavouriteTvsFragment.changeAdapter();
					}else{
						// Any status other than "success" shows the server's "reason"; if that key
						// is missing, getString throws and the generic error alert is shown
						// instead.
						Utility.showDialog(getActivity(), jsonObject.getString("reason"));
					}
				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				if (getActivity() != null) {
					Utility.printLog("Exception " + e.toString());
					Utility.showErrorAlert(getActivity());
				}
			}
		}
	}

	private void changeStatus(String id,boolean isFav) {
		// Every matching entry is updated, with no break, comparing ids ignoring case.
		for(int i=0; i<mPaperList.size();i++){
        	if(mPaperList.get(i).getId().equalsIgnoreCase(id))
        		mPaperList.get(i).setSelected(isFav);
        }
	}
	
	private void openBrowser(String url){
		try{
			Intent i = new Intent(Intent.ACTION_MAIN);
			// Tries to open the URL in a fixed browser component named by package and class.
			i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setData(Uri.parse(url));
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
		}  catch(ActivityNotFoundException anfe) {
			// If that component is not installed, a generic ACTION_VIEW intent lets the system
			// choose an app that can show the URL.
			Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
		}
	}

}
