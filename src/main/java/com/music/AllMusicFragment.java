/*
 * Shows a list of music entries for one country, lets the user narrow it by category and toggle
 * favourites. On view creation the country list is fetched once into a static cache by
 * GetCountries, after which getMusic posts the country with the session credentials and
 * BackGroundGetNewsPapers refills three static lists: mPaperList (full result), mNewsPaperList
 * (what the adapter shows) and mFavouriteMusicList. The filter button fetches categories through
 * GetCategories, and showItemsDialog filters mPaperList into mNewsPaperList without another
 * request. Favourite toggles go through updateFavourite and UpdateFavouriteTask, which update the
 * selection flags and then call FavouriteMusicFragment.changeAdapter.
 */
package com.music;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class AllMusicFragment extends Fragment implements OnClickListener{
	private ListView listView;
	private ProgressBar progressBar;
	private FloatingActionButton fab_filter;
	private EditText selectCountry;
	private String mCountryId,mCategoryId,mFilterItem;
	/**
	 * Country cache shared by every instance; when it is non-empty, onViewCreated skips the
	 * country request and reuses it.
	 */
	public static ArrayList<CountryDetailsHelper> mCountriesList = new ArrayList<CountryDetailsHelper>();
	private static ArrayList<CountryDetailsHelper> mCategoriesList = new ArrayList<CountryDetailsHelper>();
	/**
	 * The list the adapter renders; it is refilled in place so the adapter built on it sees the
	 * new contents.
	 */
	private static ArrayList<NewspapersDetailsHelper> mNewsPaperList = new ArrayList<NewspapersDetailsHelper>();
	/**
	 * Favourites found in the last music response, plus successful adds minus deletes; public and
	 * static, so code outside this class can reach it.
	 */
	public static ArrayList<NewspapersDetailsHelper> mFavouriteMusicList = new ArrayList<NewspapersDetailsHelper>();
	/**
	 * Unfiltered result of the last music request; the category dialog always filters from this
	 * list, never from mNewsPaperList.
	 */
	private static ArrayList<NewspapersDetailsHelper> mPaperList = new ArrayList<NewspapersDetailsHelper>();
	/**
	 * Static so the static changeAdapter can notify it; onDestroyView clears it only when it is
	 * still the adapter attached to this fragment's list.
	 */
	private static AdapterforNewsPaper adapter;
	private SessionManager session;
	/**
	 * Index into mCountriesList of the chosen country; static so a recreated fragment restores the
	 * same country, and 0 means the first country.
	 */
	private static int selectedItem =  0;
	private TabLayout tabHost;
	
	/**
	 * Arguments are set to an empty bundle; nothing in this class reads them.
	 */
	public static AllMusicFragment newInstance() {
		AllMusicFragment f = new AllMusicFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newspapers_fragment, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// createInstance must run before getInstance so that the session used by getMusic and
		// updateFavourite exists.
		SessionManager.createInstance(getActivity());
	    session = SessionManager.getInstance();
		listView = (ListView)view.findViewById(R.id.news_listview);
		selectCountry = (EditText) view.findViewById(R.id.country);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		fab_filter = (FloatingActionButton)view.findViewById(R.id.fab_filter);
		tabHost = (TabLayout) getActivity().findViewById(R.id.tabs);
		selectCountry.setOnClickListener(this);
		fab_filter.setOnClickListener(this);
		// The adapter's own counts and rows read the mNewsPaperList field directly, so it shows
		// whatever list that field refers to at the time.
		adapter = new AdapterforNewsPaper(getActivity(),R.layout.newspaper_row_item, mNewsPaperList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only entries with a non-empty URL open the player screen, which receives the ID
				// extracted from that URL; others just show a toast.
				if(mNewsPaperList.get(position).getUrl()!=null && mNewsPaperList.get(position).getUrl().length()>0){
					Utility.printLog("mLessons url="+mNewsPaperList.get(position).getUrl());
					Intent intent = new Intent(getActivity(), MusicListActivity.class);
					intent.putExtra("TITLE", mNewsPaperList.get(position).getName());
					intent.putExtra("ID", Utility.extractVideoId(mNewsPaperList.get(position).getUrl()));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
				}else{
					Toast.makeText(getActivity(), "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Slide the filter button away while the list is being dragged
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The button's content scroll offset becomes the translation restored once touch
				// scrolling stops.
				int btn_initPosY = fab_filter.getScrollY();
	            // translationYBy is relative, so each touch-scroll state change moves the button a
	            // further 150 pixels down; cancelling first makes the new animation start from the
	            // current position.
	            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
	                fab_filter.animate().cancel();
	                fab_filter.animate().translationYBy(150);
	            } else {
	                fab_filter.animate().cancel();
                    fab_filter.animate().translationY(btn_initPosY);
	            }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Hides the button only when the list is away from the top and its last row is
				// visible; for example, first 5, visible 5 and total 10 give lastItem 10, equal to
				// the total, so the button becomes invisible.
				if(totalItemCount > 0){
                    if (firstVisibleItem == 0) {
                    	fab_filter.setVisibility(View.VISIBLE);
                    } else {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if(lastItem==totalItemCount){
                        	fab_filter.setVisibility(View.INVISIBLE);
                        }else{
                        	fab_filter.setVisibility(View.VISIBLE);
                        }
                    }
                }
			}
		});
		// Countries are requested only when the cache is empty, with an empty JSON body; without a
		// network nothing is requested and no message is shown here.
		if(mCountriesList.size()==0){
			if(Utility.isNetworkAvailable(getActivity())){
				try {

					JSONObject object = new JSONObject();
					Utility.printLog( "JSONObject = "+object.toString());
					new GetCountries().execute("https://api.musicapp.example/service/countrymusic",object.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// Cached path: restores the stored country, drops any category and loads music for it
			// straight away.
			mCountryId = mCountriesList.get(selectedItem).getId();
			selectCountry.setText(mCountriesList.get(selectedItem).getName());
			mCategoryId = null;

			if(Utility.isNetworkAvailable(getActivity())){
				getMusic();
			}else{
				Toast.makeText(getActivity(), "Please check your network connection.", Toast.LENGTH_LONG).show();
			}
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
		// A newer instance may already have replaced the static adapter, so it is cleared only if
		// this list still uses it.
		if(listView != null && listView.getAdapter() == adapter){
			adapter = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Request code 100 is the one onActivityResult checks to apply the chosen country.
		case R.id.country:
			Intent intent = new Intent(getActivity(), CountrySearchActivity.class);
			intent.putExtra("URL", "https://api.musicapp.example/service/countrymusic");
			intent.putExtra("TYPE", "MUSIC");
			startActivityForResult(intent, 100);
			getActivity().overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
			break;
		case R.id.fab_filter:
			// Categories are fetched per country, so no request is sent until a country ID is set.
			if(mCountryId!=null && mCountryId.length()>0){
				try {

					JSONObject object = new JSONObject();
					object.put("id", mCountryId);
					Utility.printLog( "JSONObject = "+object.toString());
					new GetCategories().execute("https://api.musicapp.example/service/countrycategorymusic",object.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Utility.showDialog(getActivity(), "Please select country");
			}

			break;

		default:
			break;
		}

	}
	/**
	 * Preselects the entry whose text equals mFilterItem, otherwise index 0 ("All"); for example,
	 * with types ["All","Pop","Rock"] and mFilterItem "Rock", pos becomes 2.
	 */
	protected void showItemsDialog(final CharSequence[] types) {
		int pos = 0;
		if(mFilterItem!=null && mFilterItem.length()>0){
			for(int i=0;i<types.length;i++){
				if(types[i].equals(mFilterItem)){
					pos = i;
					break;
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select Category");
        builder.setSingleChoiceItems(types, pos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
            	ArrayList<NewspapersDetailsHelper> papersList = new ArrayList<NewspapersDetailsHelper>();
            	// Position 0 is "All"; the others map to mCategoriesList shifted by one
            	if(position==0){
            		mCategoryId = null;
            		mFilterItem = null;
            		((MusicActivity)getActivity()).getSupportActionBar().setTitle("Music");
            		papersList.addAll(mPaperList);
            	}else{
            		// Index 0 of types is the added "All", so the category sits one place lower;
            		// for example, position 2 reads mCategoriesList.get(1).
            		mCategoryId = mCategoriesList.get(position-1).getId();
            		mFilterItem = types[position].toString();
            		((MusicActivity)getActivity()).getSupportActionBar().setTitle(selectCountry.getText().toString().trim() +" - "+ types[position].toString());
            		// Filtering is local, matching each entry's category ID to the chosen one
            		// while ignoring case.
            		for(int i=0;i<mPaperList.size();i++){
						if(mPaperList.get(i).getCategoryid().equalsIgnoreCase(mCategoryId)){
							papersList.add(mPaperList.get(i));
						}
					}
            	}
            	// The contents are replaced on the same list object, so the adapter keeps
            	// referring to it.
            	mNewsPaperList.clear();
            	mNewsPaperList.addAll(papersList);
            	adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						dialog.dismiss();
					}
				});
        
        AlertDialog dialog = builder.create();
        dialog.show();
    }
	
	/**
	 * Posts the country ID, then builds the dialog items as "All" followed by each returned
	 * category name, while mCategoriesList keeps the matching objects in the same order.
	 */
	private class GetCategories extends AsyncTask<String, Void, String>{

		/**
		 * The progress dialog is built when the task object is created, using the activity current
		 * at that moment.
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
			return Utility.setUpHttpsConnection(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			try {
				if(result!=null){
					Gson gson = new Gson();
					CountriesHelper response =  gson.fromJson(result, CountriesHelper.class);
					mCategoriesList.clear();
					ArrayList<String> listItems = new ArrayList<String>();
					listItems.add("All");
					for(int i=0;i<response.getCategory().size();i++){
						listItems.add(response.getCategory().get(i).getName());
						mCategoriesList.add(response.getCategory().get(i));
					}
					// More than one item means at least one real category besides "All".
					if(listItems.size()>1){
						CharSequence[] charSequenceItems = listItems.toArray(new CharSequence[listItems.size()]);
						showItemsDialog(charSequenceItems);
					}else{
						Utility.showDialog(getActivity(), "Categories not available");
					}
				}else{
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				Utility.printLog("Exception "+e.toString());
				Utility.showErrorAlert(getActivity());
			}
		}
	}
	/**
	 * Uses the inline progress bar rather than a dialog; on success it replaces the country cache
	 * and immediately loads music for selectedItem.
	 */
	private class GetCountries extends AsyncTask<String, Void, String>
	{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return Utility.setUpHttpsConnection(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			try {
				if(result!=null){
					Gson gson = new Gson();
					CountriesHelper response =  gson.fromJson(result, CountriesHelper.class);
					mCountriesList.clear();
					for(int i=0;i<response.getCountries().size();i++){
						mCountriesList.add(response.getCountries().get(i));
					}
					if(mCountriesList.size()>0){
						// selectedItem must be below the new list size; otherwise get throws and
						// the catch below shows the error alert.
						mCountryId = mCountriesList.get(selectedItem).getId();
						selectCountry.setText(mCountriesList.get(selectedItem).getName());
						mCategoryId = null;
						getMusic();
					}
				}else{
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				Utility.printLog("Exception "+e.toString());
				Utility.showErrorAlert(getActivity());
			}
		}
	}

	/**
	 * Sends the stored credentials with the country; categoryid is added only when non-empty, and
	 * every shown caller clears mCategoryId first, so categories are applied locally afterwards.
	 */
	private void getMusic() {
		try {
			JSONObject object = new JSONObject();
			object.put("phone", session.getUserMobile());
			object.put("password", session.getUserPassword());
			object.put("countryid", mCountryId);
			if(mCategoryId!=null && mCategoryId.length()>0)
			object.put("categoryid", mCategoryId);
			new BackGroundGetNewsPapers().execute("https://api.musicapp.example/service/Music",object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the music list and rebuilds the displayed, full and favourite lists from one response.
	 */
	private class BackGroundGetNewsPapers extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return Utility.setUpHttpsConnection(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			try {
				if(result!=null){
					Gson gson = new Gson();
					NewsPapersHelper response =  gson.fromJson(result, NewsPapersHelper.class);
					// All three lists are cleared before parsing, so a response without entries
					// leaves them empty.
					mNewsPaperList.clear();
					mPaperList.clear();
					mFavouriteMusicList.clear();
					if(response!=null && response.getRadios()!=null){
						if(response.getRadios().size()>0){
							for(int i=0;i<response.getRadios().size();i++){

								mNewsPaperList.add(response.getRadios().get(i));
								// For each entry, favourites are scanned for a value equal to the
								// entry ID, ignoring case; the first match marks it and adds it to
								// the favourites. Index i lines up with mNewsPaperList because
								// that list was cleared and filled in the same order.
								if(response.getFavourites() != null && response.getFavourites().size()>0){
									
									for(int j=0;j<response.getFavourites().size();j++){
										if(response.getFavourites().get(j).getValue().equalsIgnoreCase(response.getRadios().get(i).getId())){
											mNewsPaperList.get(i).setSelected(true);
											mFavouriteMusicList.add(mNewsPaperList.get(i));
											break;
										}
									}
								}
								// The same object goes into mPaperList, so a selection flag set on
								// one list shows in the other.
								mPaperList.add(mNewsPaperList.get(i));
							}
							Utility.printLog("mNewsPaperList size="+mNewsPaperList.size());
							// With no favourites in the response, the tab at index 1 is selected.
							if(mFavouriteMusicList.size()==0){
								tabHost.getTabAt(1).select();
							}
							if(adapter!=null) adapter.notifyDataSetChanged();
							// Called after the favourites list has been rebuilt.
							FavouriteMusicFragment.changeAdapter();
						}else{
							if(adapter!=null) adapter.notifyDataSetChanged();
						}
					}else{
						if(adapter!=null) adapter.notifyDataSetChanged();
					}
				}else{
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The fragment may already be detached when the request ends, so the alert is
				// shown only while an activity exists.
				if(getActivity() != null) {
					Utility.printLog("Exception "+e.toString());
					Utility.showErrorAlert(getActivity());
				}
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utility.printLog("onActivityResult fragment requestCode="+requestCode);
		// Only the country search started with code 100 and returning OK with data is handled.
		if(requestCode==100 && resultCode==Activity.RESULT_OK && data!=null){
			String name = data.getStringExtra("NAME");
			mCountryId = data.getStringExtra("ID");
			// Falls back to 0, the first country, when no position was returned.
			selectedItem = data.getIntExtra("POSITION", 0);
			mCategoryId = null;
			mFilterItem = null;
			((MusicActivity)getActivity()).getSupportActionBar().setTitle("Music");
			// The old rows are cleared and the adapter notified before the new request, so the
			// previous country's entries disappear at once.
			mNewsPaperList.clear();
			mPaperList.clear();
			if(adapter!=null) adapter.notifyDataSetChanged();
			Utility.printLog("mCountryname="+name);
			Utility.printLog("mCountryId="+mCountryId);
			selectCountry.setText(name);
			getMusic();
		}
	}
	/**
	 * Binds rows from mNewsPaperList rather than the list held by ArrayAdapter, and supplies the
	 * name filter.
	 */
	private class AdapterforNewsPaper extends ArrayAdapter<NewspapersDetailsHelper> {
		Context context;
		LayoutInflater mInflater;
		/**
		 * Holds the list passed in, mNewsPaperList at construction, and is the source the name
		 * filter searches.
		 */
		private ArrayList<NewspapersDetailsHelper> originalData;
		private ItemFilter mFilter = new ItemFilter();
		public AdapterforNewsPaper(Context context, int resourceId, ArrayList<NewspapersDetailsHelper> items) {
			super(context, resourceId, items);
			this.context = context;
			originalData = items;

		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view;
			if (convertView == null) {
				view = mInflater.inflate(R.layout.newspaper_row_item, parent, false);
			} else {
				view = convertView;
			}

			TextView name = (TextView)view.findViewById(R.id.newspaper_name);
			TextView countryName = (TextView)view.findViewById(R.id.newspaper_country);
			TextView description = (TextView)view.findViewById(R.id.description);
			ImageView image = (ImageView)view.findViewById(R.id.newspaper_logo);
			final ImageView addToFavourite = (ImageView) view.findViewById(R.id.add_favourite);
			


			name.setText(mNewsPaperList.get(position).getName());
			countryName.setText(mNewsPaperList.get(position).getCountryname() + " - " + mNewsPaperList.get(position).getCategoryname());
			description.setText(mNewsPaperList.get(position).getDescription());
			// A non-empty image path is appended to a fixed asset host; the default icon serves as
			// placeholder and on load error, and alone when no path exists.
			if(mNewsPaperList.get(position).getImage_url()!=null && mNewsPaperList.get(position).getImage_url().length()>0){
				Picasso.with(context).load("http://assets.musicapp.example/"+mNewsPaperList.get(position).getImage_url()).error(R.drawable.daily_music_icon).placeholder(R.drawable.daily_music_icon).into(image);
			}else{
				Picasso.with(context).load(R.drawable.daily_music_icon).placeholder(R.drawable.daily_music_icon).into(image);
			}
			// The icon's selected state mirrors the entry's flag, and a click on it decides
			// whether to send a delete or an add.
			addToFavourite.setSelected(mNewsPaperList.get(position).isSelected());
			addToFavourite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(addToFavourite.isSelected()){
						updateFavourite("delete",position);
					}else{
						updateFavourite("add",position);
					}
				}
			});

			return view;
		}

		@Override
		public int getCount() {
			return mNewsPaperList.size();
		}

		@Override
		public NewspapersDetailsHelper getItem(int position) {
			return mNewsPaperList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Filter getFilter() {
			return mFilter;
		}

		/**
		 * Keeps entries whose name contains the constraint, ignoring case; for example, "jazz"
		 * keeps "Smooth Jazz FM". An empty constraint returns originalData unchanged.
		 */
		private class ItemFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				String filterString = constraint.toString().toLowerCase();
				Utility.printLog("Filter filterString="+filterString);

				FilterResults results = new FilterResults();
				int count = originalData.size();
				final ArrayList<NewspapersDetailsHelper> nlist = new ArrayList<NewspapersDetailsHelper>(count);
				NewspapersDetailsHelper filterableItem ;

				if(constraint!=null && constraint.length()>0){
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
					results.values = originalData;
					results.count = originalData.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Reassigns the field that getCount, getItem, getView and the item click all read,
				// so the filtered list becomes what the fragment shows.
				mNewsPaperList = (ArrayList<NewspapersDetailsHelper>) results.values;
				AdapterforNewsPaper.this.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Flips the selected state of the view given at construction on each click and only logs when
	 * that view is null.
	 */
	private class OnFavouriteClickListner implements OnClickListener{

		private View favouriteView;

		public OnFavouriteClickListner(View view) {
			favouriteView = view;
		}
		@Override
		public void onClick(View v) {
			Utility.printLog("AppLog","detailsview onClick");
			if(favouriteView!=null){
				if(favouriteView.isSelected()){
					favouriteView.setSelected(false);
				}else{
					favouriteView.setSelected(true);
				}
			}else{
				Utility.printLog("AppLog","detailsview null");
			}
		}

	}

	/**
	 * The row position and the action type travel as extra task parameters so the result handler
	 * knows which entry to update.
	 */
	private void updateFavourite(String type, int position) {
		try {
			JSONObject object = new JSONObject();
			object.put("phone", session.getUserMobile());
			object.put("password", session.getUserPassword());
			object.put("category", "music");
			object.put("type", type);
			object.put("value", mNewsPaperList.get(position).getId());
			new UpdateFavouriteTask().execute("https://api.musicapp.example/service/FavouriteList",object.toString(),""+position,type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an add or delete and, on success, updates the entry's flag, the favourites list, and
	 * mPaperList.
	 */
	private class UpdateFavouriteTask extends AsyncTask<String, Void, String>{

		ProgressDialog dialog;
		String type;
		/**
		 * Stays -1 unless doInBackground receives the position and type parameters.
		 */
		int position = -1;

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
			// Reads the position and type only when all four parameters are present; otherwise
			// type stays null and no list changes are made.
			if(params.length>3){
				position = Integer.parseInt(params[2]);
				type = params[3];
			}
			return Utility.setUpHttpsConnection(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			try {
				if(result!=null){
					Utility.printLog("UpdateFavouriteTask result = "+result);
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("result");
					// Only a "success" result, in any case, updates the lists; otherwise the
					// server's "reason" text is shown.
					if(status!=null && status.equalsIgnoreCase("success")){
						if(type!=null){
							if(type.equalsIgnoreCase("add")){
								// Add: marks the entry, appends it to the favourites and mirrors
								// the flag into mPaperList.
								mNewsPaperList.get(position).setSelected(true);
								mFavouriteMusicList.add(mNewsPaperList.get(position));
								changeStatus(mNewsPaperList.get(position).getId(), true);
							}
							else if(type.equalsIgnoreCase("delete")){
								// Delete: finds the first favourite with the same ID, ignoring
								// case, clears the flag, removes it and mirrors the change into
								// mPaperList.
								for(int i=0;i<mFavouriteMusicList.size();i++){
									if(mFavouriteMusicList.get(i).getId().equalsIgnoreCase(mNewsPaperList.get(position).getId())){
										mNewsPaperList.get(position).setSelected(false);
										mFavouriteMusicList.remove(i);
										changeStatus(mNewsPaperList.get(position).getId(), false);
										break;
									}
								}
							}
						}
						if(adapter!=null) adapter.notifyDataSetChanged();
						FavouriteMusicFragment.changeAdapter();
					}else{
						Utility.showDialog(getActivity(), jsonObject.getString("reason"));
					}
				}else{
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				if(getActivity() != null) {
					Utility.printLog("Exception "+e.toString());
					Utility.showErrorAlert(getActivity());
				}
			}
		}
	}
	/**
	 * Static entry point that clears the flag on every displayed entry with the given ID, ignoring
	 * case, then refreshes the adapter if one exists.
	 */
	public static void changeAdapter(String id) {
		for(int i=0;i<mNewsPaperList.size();i++){
			if(mNewsPaperList.get(i).getId().equalsIgnoreCase(id)){
				mNewsPaperList.get(i).setSelected(false);
			}
		}
		if(adapter!=null) adapter.notifyDataSetChanged();
	}
	/**
	 * Sets the flag on every mPaperList entry with this ID, so the full list stays in step with
	 * the change made on the displayed list.
	 */
	private void changeStatus(String id, boolean isFav) {
		for(int i=0;i<mPaperList.size();i++){
			if(mPaperList.get(i).getId().equalsIgnoreCase(id)){
				mPaperList.get(i).setSelected(isFav);
			}
		}
	}
	/**
	 * First tries a fixed launcher component with the URL as data; if no such activity exists, it
	 * falls back to a plain view intent.
	 */
	private void openBrowser(String url){
		try{
		    Intent i = new Intent("android.intent.action.MAIN");
		    i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
		    i.addCategory(Intent.CATEGORY_LAUNCHER);
		    i.setData(Uri.parse(url));
		    startActivity(i);
		    getActivity().overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
		}
		catch(ActivityNotFoundException e){
		    // Chrome is probably not installed
		    // Try with the default browser
		    Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
		    startActivity(i);
		    getActivity().overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
		}
	}
}
