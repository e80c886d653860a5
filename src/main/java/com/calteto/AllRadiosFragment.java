/*
 * Shows radio stations for a chosen country, loaded from a server, and lets the user filter them
 * by category, mark favourites and open a station in the player. On first view, while the static
 * country list is empty, GetCountries loads countries, picks the one at selectedItem and calls
 * getRadios; later views reuse the cached countries and call getRadios directly.
 * BackGroundGetNewsPapers fills three static lists: mNewsPaperList, which the adapter shows;
 * mPaperList, the full result for the country; and mFavouriteRadioList, the stations the server
 * reports as favourites. Category filtering rebuilds mNewsPaperList from mPaperList without a new
 * request, and favourite toggles go through UpdateFavouriteTask, which updates the lists and calls
 * FavouriteRadioFragment.changeAdapter.
 */
package com.calteto;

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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class AllRadiosFragment extends Fragment implements View.OnClickListener {

	private ListView listView;
	private SessionManager session;
	private ProgressBar progressBar;
	private EditText selectCountry;
	private String mCountryId;
	private TabLayout tabHost;
	/**
	 * Static, so it outlives the fragment; whether it is empty decides if onViewCreated requests
	 * countries or reuses them.
	 */
	public static ArrayList<CountryDetailsHelper> mCountriesList=new ArrayList<>();
	/**
	 * Categories of the current country in dialog order: entry i belongs to dialog row i+1,
	 * because row 0 is "All".
	 */
	private static ArrayList<CountryDetailsHelper> mCategoriesList=new ArrayList<>();
	private FloatingActionButton fab_filter;
	private String mCategoryId,mFilterItem;
	/**
	 * The list the adapter shows: all of mPaperList, or only one category's stations once a
	 * category is picked. ItemFilter.publishResults may replace the list this field refers to.
	 */
	private static ArrayList<NewspapersDetailsHelper> mNewsPaperList = new ArrayList<>();;
	public static ArrayList<NewspapersDetailsHelper> mFavouriteRadioList = new ArrayList<>();;
	/**
	 * Every station of the current country from the last fetch, kept unfiltered so that choosing
	 * "All" or another category needs no new request.
	 */
	private static ArrayList<NewspapersDetailsHelper> mPaperList = new ArrayList<>();;
	/**
	 * Index into mCountriesList of the chosen country; set from the picker's POSITION extra and 0
	 * by default, so the first country is used at the start.
	 */
	private static int selectedItem=0;
	/**
	 * Static so that the static changeAdapter can refresh it. Each onViewCreated replaces it with
	 * an adapter bound to the new view; it is dropped when the screen is destroyed.
	 */
	private static AdapterforNewsPaper adapter;

	/**
	 * Creates the fragment with an empty argument bundle; nothing is read from it in this class.
	 */
	public static AllRadiosFragment newInstance() {
		AllRadiosFragment f = new AllRadiosFragment();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}
	public AllRadiosFragment() {}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newspapers_fragment,container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView)view.findViewById(R.id.news_listview);
		selectCountry = (EditText)view.findViewById(R.id.country);
		progressBar = (ProgressBar)view.findViewById(R.id.progress);
		fab_filter = (FloatingActionButton) view.findViewById(R.id.fab_filter);
		tabHost =(TabLayout) getActivity().findViewById(R.id.tabs);

		// Session manager
		SessionManager.createInstance(getActivity());
		session = SessionManager.getInstance();


		selectCountry.setOnClickListener(this);
		fab_filter.setOnClickListener(this);

		// The adapter is built over the static mNewsPaperList, so a recreated view shows the
		// stations already loaded without waiting for a response.
		adapter = new AdapterforNewsPaper(getActivity(), R.layout.newspaper_row_item, mNewsPaperList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mNewsPaperList, the list the adapter shows, so the tapped
				// row's stream URL and name go to GetStation in that order.
				String[] params = {
                        mNewsPaperList.get(position).getUrl(),mNewsPaperList.get(position).getName()
                };
				new GetStation().execute(params);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Slide the filter button away while the list is being dragged
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// During a touch drag the button moves 150 pixels further down from where it is;
				// any other state, such as idle or fling, sets its translation to the button's own
				// scroll offset. Each new drag adds another 150 unless that reset ran in between.
				int btn_initPosY = fab_filter.getScrollY();
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					fab_filter.animate().cancel();
					fab_filter.animate().translationYBy(150);
				}
				else {
					fab_filter.animate().cancel();
					fab_filter.animate().translationY(btn_initPosY);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The button is hidden only when the last row is in view and the list is not at
				// its top; e.g. 20 rows, first visible 15, 5 visible gives 15 + 5 = 20, so it
				// hides. An empty list leaves the visibility as it is.
				if (totalItemCount > 0) {
					if (firstVisibleItem == 0) {
						fab_filter.setVisibility(View.VISIBLE);
					} else {
						int lastItem = firstVisibleItem + visibleItemCount;
						if (lastItem == totalItemCount) {
							fab_filter.setVisibility(View.INVISIBLE);
						} else {
							fab_filter.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		// Countries not loaded yet: they are requested with an empty JSON body, and GetCountries
		// then picks a country and loads its radios. Without a network nothing is requested and no
		// message is shown on this path.
		if(mCountriesList.size()==0)
		{
			if(Utility.isNetworkAvailable(getActivity())){
				try {
					JSONObject object = new JSONObject();
					Utility.printLog("JSONObject = " + object.toString());
					String[] params = {"https://shop1.radioapp.example/app/countryradio",object.toString()};
					new GetCountries().execute(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Countries are cached: the earlier selection is restored and the category cleared, so
			// getRadios asks for every category of that country.
			mCountryId = mCountriesList.get(selectedItem).getId();
			selectCountry.setText(mCountriesList.get(selectedItem).getName());
			mCategoryId = null;
			if(Utility.isNetworkAvailable(getActivity())){
				getRadios();
			} else {
				Toast.makeText(getActivity(),"Please check your network connection.",Toast.LENGTH_LONG).show();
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
	public void onDestroy() {
		super.onDestroy();
		// The static adapter is dropped only if it still belongs to this fragment's list, so a
		// newer instance that already installed its own adapter keeps it.
		if (listView != null && listView.getAdapter() == adapter) {
			adapter = null;
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The country field opens the picker with request code 100, answered in onActivityResult;
		// the filter button needs a country id and then asks the server for that country's
		// categories.
		switch (id){
			case R.id.country:
				Intent intent = new Intent(getActivity(),CountrySearchActivity.class);
				intent.putExtra("URL", "https://shop1.radioapp.example/app/countryradio");
				intent.putExtra("TYPE","RADIO");
				startActivityForResult(intent, 100);
				getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
				break;
			case R.id.fab_filter:
				if(mCountryId!=null && mCountryId.length()>0){
					try {
						JSONObject object = new JSONObject();
						object.put("id", mCountryId);
						Utility.printLog("JSONObject = " + object.toString());
						String[] params = {"https://shop1.radioapp.example/app/countrycategoryradio",object.toString()};
						new GetCategories().execute(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Utility.showDialog(getActivity(),"Please select country");
				}
				break;
		}
	}

	/**
	 * Expects types[0] to be "All" and types[i] to match mCategoriesList.get(i-1). The row whose
	 * text equals mFilterItem is preselected, otherwise row 0. Row 0 restores all of mPaperList;
	 * row k sets mCategoryId and keeps stations whose category id matches case-insensitively, e.g.
	 * row 2 uses mCategoriesList.get(1). The host activity is cast to RadioActivity to set the
	 * title.
	 */
	protected void showItemsDialog(CharSequence[] types) {
		int pos=0;
		if(mFilterItem!=null && mFilterItem.length()>0) {
			for (int i=0;i<types.length;i++){
				if(types[i].equals(mFilterItem)){
					pos=i;
					break;
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select Category");
		builder.setSingleChoiceItems(types, pos,  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				ArrayList<NewspapersDetailsHelper> papersList = new ArrayList<>();
				if(position==0){
					mCategoryId=null;
					mFilterItem=null;
					((RadioActivity)getActivity()).getSupportActionBar().setTitle("Radio");
					papersList.addAll(mPaperList);
				} else {
					mCategoryId = mCategoriesList.get(position-1).getId();
					mFilterItem = types[position].toString();
					((RadioActivity)getActivity()).getSupportActionBar().setTitle(selectCountry.getText().toString().trim()+" - "+types[position].toString());
					for(int i=0;i<mPaperList.size();i++){
						if(mPaperList.get(i).getCategoryid().equalsIgnoreCase(mCategoryId)){
							papersList.add(mPaperList.get(i));
						}
					}
				}
				// The shown list's contents are replaced in place, then the adapter redraws.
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


	/**
	 * Posts the stored phone and password with the country id, and the category id only when it is
	 * non-empty; BackGroundGetNewsPapers handles the reply. If the JSON cannot be built the
	 * exception is printed and no request is sent.
	 */
	private void getRadios() {
		try {
			JSONObject object = new JSONObject();
			object.put("phone", session.getUserMobile());
			object.put("password", session.getUserPassword());
			object.put("countryid",mCountryId);
			if(mCategoryId!=null && mCategoryId.length()>0)
				object.put("categoryid",mCategoryId);
			String[] params = {"https://shop1.radioapp.example/app/Radios",object.toString()};
			new BackGroundGetNewsPapers().execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utility.printLog("onActivityResult fragment requestCode=" + requestCode);
		// Only a successful result with data for request code 100 is used. Category and filter are
		// reset and both station lists cleared and redrawn, so the old country's stations vanish
		// before the new request returns.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String name = data.getStringExtra("NAME");
					mCountryId = data.getStringExtra("ID");
					selectedItem = data.getIntExtra("POSITION", 0);
					mCategoryId = null;
					mFilterItem = null;
					((RadioActivity)getActivity()).getSupportActionBar().setTitle("Radio");
					mNewsPaperList.clear();
					mPaperList.clear();
					adapter.notifyDataSetChanged();
					Utility.printLog("mCountryname=" + name);
					Utility.printLog("mCountryId=" + mCountryId);
					selectCountry.setText(name);
					getRadios();
				}
			}
		}
	}

	/**
	 * Clears the favourite flag on every shown station with this id, matched case-insensitively.
	 * It redraws only while the list's screen exists (the adapter is dropped when it is destroyed).
	 */
	public static void changeAdapter(String id) {
		for (int i = 0; i < mNewsPaperList.size(); i++) {
			if (mNewsPaperList.get(i).getId().equalsIgnoreCase(id)) {
				mNewsPaperList.get(i).setSelected(false);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the station and opens the player. The progress dialog is created when the task object
	 * is built, so the fragment must be attached to an activity at that point.
	 */
	private class GetStation extends AsyncTask<String, Void, Station> {
		ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected Station doInBackground(String... params) {
			// Builds a station from its stream URL and name
			Station station = null;
			try {
				Utility.printLog("GetStation params="+params[0]);
				java.net.URL myURL = new URL(params[0]);
				station = new Station(myURL,params[1]);
			} catch (MalformedURLException e) {
				Utility.printLog("GetStation MalformedURLException e="+e.toString());
			}
			return station;
		}

		@Override
		protected void onPostExecute(Station station) {
			super.onPostExecute(station);
			if(dialog!=null){
				dialog.dismiss();
			}
			Utility.printLog("GetStation station="+station);
			// The player intent carries the station from doInBackground and PLAYBACK_STATE set to
			// false.
			boolean startPlayback = false;

			// Create Player Activity Intent
			Intent playerIntent = new Intent(getActivity(), PlayerActivity.class);
			playerIntent.setAction("org.y20k.transistor.action.SHOW_PLAYER");
			playerIntent.putExtra("STATION", station);
			playerIntent.putExtra("PLAYBACK_STATE", startPlayback);

			// Start Player Activity
			startActivity(playerIntent);
		}
	}

	/**
	 * Besides URL and body, the params carry the row position as text and the type ("add" or
	 * "delete", chosen in getView), so the task can update that row once the server answers.
	 */
	private void updateFavourite(String type, int position) {
		try {
			JSONObject object = new JSONObject();
			object.put("phone", session.getUserMobile());
			object.put("password", session.getUserPassword());
			object.put("category","radios");
			object.put("type",type);
			object.put("value",mNewsPaperList.get(position).getId());
			String[] params = {"https://shop1.radioapp.example/app/FavouriteList",object.toString(),""+position,type};
			new UpdateFavouriteTask().execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a favourite change and, only when the server reports success, applies it to the local
	 * lists.
	 */
	private class UpdateFavouriteTask extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;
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
			// Position and type are read only when more than three params are given; otherwise
			// position stays -1 and type null, and no list is changed.
			if(params.length>3){
				position = Integer.parseInt(params[2]);
				type = params[3];
			}
			return Utility.setUpHttpsConnection(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing())
				dialog.dismiss();
			try {
				if(result!=null){
					Utility.printLog("UpdateFavouriteTask result = "+result);
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("result");
					// For "add" the row is marked, appended to the favourites and marked in
					// mPaperList too. For "delete" the favourites are searched by id,
					// case-insensitively, and the row is unmarked and removed only when a match is
					// found.
					if(status!=null && status.equalsIgnoreCase("success")) {
                        if(type!=null){
							if(type.equalsIgnoreCase("add")){
								mNewsPaperList.get(position).setSelected(true);
                                mFavouriteRadioList.add(mNewsPaperList.get(position));
                                changeStatus(mNewsPaperList.get(position).getId(),true);
							} else if(type.equalsIgnoreCase("delete")){
								for(int i=0;i<mFavouriteRadioList.size();i++){
									if(mFavouriteRadioList.get(i).getId().equalsIgnoreCase(mNewsPaperList.get(position).getId())){
										mNewsPaperList.get(position).setSelected(false);
                                        mFavouriteRadioList.remove(i);
                                        changeStatus(mNewsPaperList.get(position).getId(),false);
										break;
									}
								}
							}
						}
						adapter.notifyDataSetChanged();
						FavouriteRadioFragment.changeAdapter();
					} else {
						// On a non-success status the server's "reason" text is shown.
						Utility.showDialog(getActivity(),jsonObject.getString("reason"));
					}
				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				if(getActivity()!=null) {
					Utility.printLog("Exception " + e.toString());
					Utility.showErrorAlert(getActivity());
				}
			}
		}
	}

    /**
     * Sets the flag on every entry of the full list with this id, matched case-insensitively, so a
     * later category switch that rebuilds the shown list from mPaperList keeps the mark.
     */
    private void changeStatus(String id,boolean isFav){
        for(int i=0;i<mPaperList.size();i++){
            if (mPaperList.get(i).getId().equalsIgnoreCase(id)) {
                mPaperList.get(i).setSelected(isFav);
            }
        }
    }

	/**
	 * Loads the current country's categories and opens the choice dialog; a modal, non-cancelable
	 * progress dialog is shown while waiting.
	 */
	private class GetCategories extends AsyncTask<String, Void, String> {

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
			if(dialog!=null && dialog.isShowing())
				dialog.dismiss();
			try {

				if(result!=null){
					Gson gson = new Gson();
					// The reply is read as CountriesHelper, and getCategory supplies the
					// categories.
					CountriesHelper response = gson.fromJson(result, CountriesHelper.class);
					mCategoriesList.clear();
					ArrayList<String> listItems = new ArrayList<>();
					listItems.add("All");
					for(int i=0;i<response.getCategory().size();i++){
						listItems.add(response.getCategory().get(i).getName());
						mCategoriesList.add(response.getCategory().get(i));
					}
					// "All" is always the first entry, so more than one entry means the server
					// sent at least one category; otherwise a message is shown and no dialog
					// opens.
					if(listItems.size()>1) {
						CharSequence[] charSequenceItems = listItems.toArray(new CharSequence[listItems.size()]);
						showItemsDialog(charSequenceItems);
					} else {
						Utility.showDialog(getActivity(),"Categories not available");
					}
				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				Utility.printLog("Exception "+e.toString());
				Utility.showErrorAlert(getActivity());
			}
		}
	}

	/**
	 * Count and items come straight from the static mNewsPaperList, not from the array given to
	 * the superclass, so the adapter shows whatever list that field refers to at the moment.
	 */
	private class AdapterforNewsPaper extends ArrayAdapter<NewspapersDetailsHelper> {
		Context context;
		LayoutInflater mInflater;

		public AdapterforNewsPaper(Context context, int resourceId, ArrayList<NewspapersDetailsHelper> items) {
			super(context, resourceId, items);
			this.context = context;
			this.originalData = items;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and a new one inflated only when none is passed.
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = convertView;
			if(view==null)
				view = mInflater.inflate( R.layout.newspaper_row_item, parent, false);

			TextView name = (TextView) view.findViewById(R.id.newspaper_name);
			TextView countryName = (TextView) view.findViewById(R.id.newspaper_country);
			TextView description = (TextView) view.findViewById(R.id.description);
			ImageView image = (ImageView) view.findViewById(R.id.newspaper_logo);
			final ImageView addToFavourite = (ImageView) view.findViewById(R.id.add_favourite);

			name.setText(mNewsPaperList.get(position).getName());
			// The second line reads "country - category".
			countryName.setText(mNewsPaperList.get(position).getCountryname()+" - "+mNewsPaperList.get(position).getCategoryname());
			description.setText(mNewsPaperList.get(position).getDescription());
			// The image path is relative and gets the media host prefix; a null or empty path, and
			// any load error, show the default radio icon.
			if(mNewsPaperList.get(position).getImage_url()!=null && mNewsPaperList.get(position).getImage_url().length() > 0){
				Picasso.with(context).load("http://media.radioapp.example/"+mNewsPaperList.get(position).getImage_url())
						.error(R.drawable.ic_radio_music).placeholder(R.drawable.ic_radio_music).into(image);
			} else {
				Picasso.with(context).load(R.drawable.ic_radio_music).placeholder(R.drawable.ic_radio_music).into(image);
			}

			// The star's selected state mirrors the item, and a click sends "delete" or "add"
			// based on it; the item changes only after UpdateFavouriteTask gets a success reply.
			addToFavourite.setSelected(mNewsPaperList.get(position).isSelected());

			addToFavourite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(addToFavourite.isSelected()){
						updateFavourite("delete",position);
					} else {
						updateFavourite("add",position);
					}
				}
			});

			return view;
		}

		private ArrayList<NewspapersDetailsHelper> originalData;
		private AllRadiosFragment.AdapterforNewsPaper.ItemFilter mFilter = new AllRadiosFragment.AdapterforNewsPaper.ItemFilter();

		@Override
		public Filter getFilter() {
			return mFilter;
		}

		/**
		 * Matches names by case-insensitive substring over originalData, the list the adapter was
		 * built with; e.g. "fm" keeps "Radio FM One". An empty constraint returns originalData
		 * whole.
		 */
		private class ItemFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				String filterString = constraint.toString().toLowerCase();
				Utility.printLog("Filter filterString="+filterString);
				FilterResults results = new FilterResults();

				int count = originalData.size();
				final ArrayList<NewspapersDetailsHelper> nlist = new ArrayList<>(count);

				if(constraint != null && constraint.length() > 0) {
					NewspapersDetailsHelper filterableItem ;

					for (int i = 0; i < count; i++) {
						filterableItem = originalData.get(i);
						if (filterableItem.getName().toLowerCase().contains(filterString)) {
							nlist.add(originalData.get(i));
						}
					}
					Utility.printLog("Filter size="+nlist.size());
					results.values = nlist;
					results.count = nlist.size();
				} else {
					results.values = originalData;
					results.count = originalData.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces the static mNewsPaperList with the filter's list, which the adapter,
				// row clicks and favourite updates all read from then on.
				mNewsPaperList = (ArrayList<NewspapersDetailsHelper>) results.values;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Toggles the selected state of the given view locally; it makes no server call and changes no
	 * list.
	 */
	private class OnFavouriteClickListner implements View.OnClickListener
	{
		private View favouriteView;

		public OnFavouriteClickListner(View view)
		{
			favouriteView = view;
		}

		@Override
		public void onClick(View v) {

			Utility.printLog("Spotsoon", "detailsview onClick");

			if(favouriteView != null) {
				if(favouriteView.isSelected()) {
					favouriteView.setSelected(false);
				}
				else {
					favouriteView.setSelected(true);
				}
			}else{
				Utility.printLog("Spotsoon", "detailsview null");
			}
		}
	}

	/**
	 * Loads the stations of the current country, with the inline progress bar shown while waiting.
	 */
	private class BackGroundGetNewsPapers extends AsyncTask<String, Void, String> {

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
					NewsPapersHelper response = gson.fromJson(result, NewsPapersHelper.class);
					// All three lists are cleared first, so the reply replaces the previous
					// country or category. Each radio is then added to the shown list, marked and
					// added to the favourites when any favourite value matches its id
					// case-insensitively, and appended to mPaperList, so both lists hold the same
					// objects.
					mNewsPaperList.clear();
					mPaperList.clear();
					mFavouriteRadioList.clear();

					if(response!=null && response.getRadios()!=null) {
						if (response.getRadios().size() > 0) {
							for (int i = 0; i < response.getRadios().size(); i++) {
								mNewsPaperList.add(response.getRadios().get(i));
								if(response.getFavourites()!=null && response.getFavourites().size() > 0){
									for (int j = 0; j < response.getFavourites().size(); j++) {
										if(response.getFavourites().get(j).getValue().equalsIgnoreCase(response.getRadios().get(i).getId())){
											mNewsPaperList.get(i).setSelected(true);
                                            mFavouriteRadioList.add(mNewsPaperList.get(i));
											break;
										}
									}
								}
                                mPaperList.add(mNewsPaperList.get(i));
							}

							Utility.printLog("mNewsPaperList size="+mNewsPaperList.size());
                            // With no favourite at all, the tab at index 1 is selected.
                            if (mFavouriteRadioList.size() == 0) {
                                tabHost.getTabAt(1).select();
                            }

							adapter.notifyDataSetChanged();
							FavouriteRadioFragment.changeAdapter();
						} else {
							// An empty or missing radio list just redraws the lists as cleared.
							adapter.notifyDataSetChanged();
						}
					} else {
						adapter.notifyDataSetChanged();
					}

				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(getActivity()!=null) {
					Utility.printLog("Exception " + e.toString());
					Utility.showErrorAlert(getActivity());
				}
			}
		}
	}

	/**
	 * Replaces the cached countries and loads radios for the one at selectedItem; if the reply
	 * holds no countries the station list is left as it was.
	 */
	private class GetCountries extends AsyncTask<String, Void, String> {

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
					CountriesHelper response = gson.fromJson(result, CountriesHelper.class);
					// The list is cleared before countries are added, so overlapping requests
					// leave each country in it once.
					mCountriesList.clear();
					for(int i=0;i<response.getCountries().size();i++){
						mCountriesList.add(response.getCountries().get(i));
					}
					if(mCountriesList.size()>0){
						// selectedItem comes from an earlier selection and must fall within the
						// new list.
						mCountryId = mCountriesList.get(selectedItem).getId();
						selectCountry.setText(mCountriesList.get(selectedItem).getName());
						mCategoryId = null;
						getRadios();
					}
				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				Utility.printLog("Exception "+e.toString());
				Utility.showErrorAlert(getActivity());
			}
		}
	}
	/**
	 * First tries Chrome's main activity named directly, with the URL as data; when that component
	 * is not found, a plain VIEW intent lets the system choose an app.
	 */
	private void openBrowser(String url) {
		try {
			Intent i = new Intent("android.intent.action.MAIN");
			i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
			i.addCategory("android.intent.category.LAUNCHER");
			i.setData(Uri.parse(url));
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
		} catch (ActivityNotFoundException e) {
			// Chrome is probably not installed so load page in another browser
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
		}
	}
}
