/*
 * Shows the newspapers of one chosen country in a list, lets the user narrow it by category, open
 * a paper in a web screen, and add or remove favourites. On first view the countries are fetched,
 * unless they are already held in the static mCountriesList. The country at selectedItem then
 * drives a newspapers request, whose reply fills three static lists: mNewsPaperList (what the
 * adapter shows), mPaperList (the full set for the country) and mFavouriteNewsPaperList. Category
 * filtering runs locally against mPaperList once the category names are fetched. A favourite
 * change is sent to the server and, on success, updates the flags and lists and asks
 * FavouriteNewspaperFragment to redraw. Network calls run in AsyncTasks, whose onPostExecute runs
 * on the main thread.
 */
package com.news;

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
import com.ralvivik.CountriesHelper;
import com.ralvivik.CountryDetailsHelper;
import com.ralvivik.NewsPapersHelper;
import com.ralvivik.NewspapersDetailsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The list, adapter and selection fields are static, so they outlive any one instance of this
 * fragment and are reused when its view is created again.
 */
public class AllNewsPaperFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Cache of countries; when it is non-empty, onViewCreated skips the countries request and
	 * reuses the entry at selectedItem.
	 */
	public static ArrayList<CountryDetailsHelper> mCountriesList = new ArrayList<CountryDetailsHelper>();
	/**
	 * Static so that the static changeAdapter(String) can redraw without an instance; onDestroy
	 * sets it to null only while it is still the adapter of this fragment's list.
	 */
	private static AdapterforNewsPaper adapter;
	/**
	 * Categories of the current country in reply order; entry i matches dialog item i+1, because
	 * dialog item 0 is "All".
	 */
	private static ArrayList<CountryDetailsHelper> mCategoriesList = new ArrayList<CountryDetailsHelper>();
	/**
	 * Rows currently shown; the adapter's getCount, getItem and getView read this field, so any
	 * change must be followed by notifyDataSetChanged.
	 */
	private static ArrayList<NewspapersDetailsHelper> mNewsPaperList = new ArrayList<NewspapersDetailsHelper>();
	/**
	 * Rebuilt from each newspapers reply and updated after each successful add or delete.
	 */
	public static ArrayList<NewspapersDetailsHelper> mFavouriteNewsPaperList = new ArrayList<NewspapersDetailsHelper>();
	/**
	 * Label of the chosen category, used to preselect it when the dialog opens again; null stands
	 * for "All".
	 */
	private String mFilterItem;
	private String mCountryId;
	private String mCategoryId;
	/**
	 * Index into mCountriesList of the chosen country; it is set from the search screen's
	 * "POSITION" extra and kept across fragment instances.
	 */
	private static int selectedItem = 0;
	private FloatingActionButton fab_filter;
	private ProgressBar progressBar;
	private ListView listView;
	private SessionManager session;
	private EditText selectCountry;
	private TabLayout tabHost;
	/**
	 * Every paper of the current country, whatever the category filter; the dialog rebuilds the
	 * shown list from it.
	 */
	private static ArrayList<NewspapersDetailsHelper> mPaperList = new ArrayList<NewspapersDetailsHelper>();

	public static AllNewsPaperFragment newInstance() {
		AllNewsPaperFragment f = new AllNewsPaperFragment();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.newspapers_fragment, container,
				false);
		return v;
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView) view.findViewById(R.id.news_listview);
		selectCountry = (EditText) view.findViewById(R.id.country);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		fab_filter = (FloatingActionButton) view.findViewById(R.id.fab_filter);
		// The tabs are looked up in the hosting activity, not in this layout; they are used to
		// switch to tab 1 when there are no favourites.
		tabHost = (TabLayout) getActivity().findViewById(R.id.tabs);

		// createInstance must come before getInstance; the session supplies the phone and password
		// sent with the requests.
		SessionManager.createInstance(getActivity());
		session = SessionManager.getInstance();

		selectCountry.setOnClickListener(this);
		fab_filter.setOnClickListener(this);
		// The adapter is built over mNewsPaperList, so the list is changed in place and then
		// redrawn with notifyDataSetChanged.
		adapter = new AdapterforNewsPaper(
				getActivity(), R.layout.newspaper_row_item,
				mNewsPaperList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
									long id) {
				// position indexes mNewsPaperList, the same list the adapter draws, so the url and
				// title belong to the tapped row.
				Intent intent = new Intent(getActivity(),
						WebActivity.class);
				intent.putExtra("Link", mNewsPaperList
						.get(position).getUrl());
				intent.putExtra("Title", mNewsPaperList
						.get(position).getName());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.anim_two,
						R.anim.anim_one);

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When a touch scroll starts, the button's translation target moves 150 px down
				// from where it is; any other state animates translationY back to the button's own
				// scroll offset. Example: offset 0 gives a drag to 150, then back to 0 when the
				// list settles.
				int btn_initPosY = fab_filter.getScrollY();
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					fab_filter.animate().cancel();
					fab_filter.animate().translationYBy(150);
				} else {
					fab_filter.animate().cancel();
					fab_filter.animate().translationY(btn_initPosY);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// At the top the button is shown; when the last row is on screen it is hidden.
				// Example: 20 rows, first visible 15, 5 visible gives 15+5 = 20, so it is hidden.
				// An empty list leaves the button's visibility as it is.
				if(totalItemCount > 0) {
					if (firstVisibleItem == 0) {
						fab_filter.setVisibility(View.VISIBLE);
					} else {
						int lastItem = firstVisibleItem + visibleItemCount;
						if (lastItem == totalItemCount) {
							fab_filter.setVisibility(View.INVISIBLE);
						}
					else {
						fab_filter.setVisibility(View.VISIBLE);
					}
					}
				}
			}
		});

		// An empty cache means the countries request runs; its reply then starts the newspapers
		// request. With no network nothing is requested here.
		if(mCountriesList.size() == 0) {
			if (Utility.isNetworkAvailable(getActivity())) {
				try {
					// The countries request sends an empty JSON object as its body.
					JSONObject object = new JSONObject();
					Utility.printLog("JSONObject = " + object.toString());
					String[] params = {
							"https://shop1.newsapp.example/newsapp/countrynews",
							object.toString() };
					new GetCountries().execute(params);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		} else {
			// Reuses the cached country; the category is cleared so the request covers every
			// category of that country.
			mCountryId = mCountriesList.get(selectedItem).getId();
			selectCountry.setText(mCountriesList.get(selectedItem).getName());
			mCategoryId = null;
			if(Utility.isNetworkAvailable(getActivity())) {
				getNewsPapers();
			} else {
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
	public void onDestroy() {
		super.onDestroy();
		if (listView != null && listView.getAdapter() == adapter) {
			adapter = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.country:
			Intent intent = new Intent(getActivity(),
					CountrySearchActivity.class);
			intent.putExtra("URL", "https://shop1.newsapp.example/newsapp/countrynews");
			intent.putExtra("TYPE", "NEWS PAPERS");
			// Request code 100 is the one onActivityResult checks for the chosen country.
			startActivityForResult(intent, 100);
			getActivity().overridePendingTransition(R.anim.anim_two,
					R.anim.anim_one);
			break;

		case R.id.fab_filter:
			// Categories are fetched for a country, so a missing or empty id shows a prompt
			// instead.
			if (mCountryId != null && mCountryId.length() > 0) {
				try {
					JSONObject object = new JSONObject();
					object.put("id", mCountryId);

					Utility.printLog("JSONObject = " + object.toString());
					String[] params = {
							"https://shop1.newsapp.example/newsapp/countrycategory",
							object.toString() };
					new GetCategories().execute(params);
				} catch (Exception e) {
					e.printStackTrace();

				}
			} else {
				Utility.showDialog(getActivity(), "Please select country");
			}
			break;
		}

	}

	// show single select Dialog
	protected void showItemsDialog(final CharSequence[] types) {
		// Finds the stored label among the items to preselect it; when there is none or no match,
		// item 0 ("All") is checked.
		int pos = 0;
		if (mFilterItem != null && mFilterItem.length() > 0) {
			for (int i = 0; i < types.length; i++) {
				if (types[i].equals(mFilterItem)) {
					pos = i;
					break;
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select Category");
		builder.setSingleChoiceItems(types, pos,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) {
						ArrayList<NewspapersDetailsHelper> papersList = new ArrayList<NewspapersDetailsHelper>();
						// Item 0 restores the whole country list. Any other item maps to
						// mCategoriesList.get(position - 1). Example: item 2 picks category index
						// 1 and keeps the papers whose categoryid equals its id, ignoring case.
						if(position == 0) {
							mCategoryId = null;
							mFilterItem = null;
							((NewspapersActivity)getActivity()).getSupportActionBar().setTitle("NEWS PAPERS");
                            papersList.addAll(mPaperList);
						}
						else {
							mCategoryId = mCategoriesList.get(position - 1)
									.getId();
							mFilterItem = types[position].toString();
							((NewspapersActivity)getActivity()).getSupportActionBar().setTitle(selectCountry.getText().toString().trim()+" - "+types[position].toString());
                            for(int i=0;i<mPaperList.size();i++) {
                                if(mPaperList.get(i).getCategoryid().equalsIgnoreCase(mCategoryId)) {
                                    papersList.add(mPaperList.get(i));
                                }
                            }
						}
                        // The list is refilled in place rather than replaced, so the adapter keeps
                        // drawing the same list object.
                        mNewsPaperList.clear();
                        mNewsPaperList.addAll(papersList);
                        adapter.notifyDataSetChanged();
						dialog.dismiss();
					}

				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// Get News papers
	private void getNewsPapers() {
		try {
			JSONObject object = new JSONObject();
			// The stored credentials go with each newspapers request; categoryid is added only
			// when a non-empty category is chosen.
			object.put("phone", session.getUserMobile());
			object.put("password", session.getUserPassword());
			object.put("countryid", mCountryId);
			if (mCategoryId != null && mCategoryId.length() > 0) {
				object.put("categoryid", mCategoryId);
			}

			Utility.printLog("countryid = " + mCountryId + ", categoryid = " + mCategoryId);
			String[] params = { "https://shop1.newsapp.example/newsapp/Newspapers",
					object.toString() };
			new BackGroundGetNewsPapers().execute(params);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utility.printLog("onActivityResult fragment requestCode=" + requestCode);
		// Acts only on the country search result (code 100) when it returns OK with data.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK
				&& data != null) {

			String name = data.getStringExtra("NAME");
            mCountryId = data.getStringExtra("ID");
            selectedItem = data.getIntExtra("POSITION", 0);
			mCategoryId = null;
			mFilterItem = null;
			((NewspapersActivity)getActivity()).getSupportActionBar().setTitle("NEWS PAPERS");
            // Old rows are cleared and redrawn before the new request, so the previous country's
            // papers are not shown while it loads.
            mNewsPaperList.clear();
			mPaperList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			Utility.printLog("mCountryname=" + name);
			Utility.printLog("mCountryId=" + mCountryId);
			selectCountry.setText(name);
			getNewsPapers();
		}
	}

	// Background Async Task to download news list
	private class BackGroundGetNewsPapers extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the endpoint and params[1] the JSON body; a null reply is treated as
			// failure in onPostExecute.
			return Utility.setUpHttpsConnection(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			try {
				if (result != null) {
					Utility.printLog("GetNewsPapers result = " + result);
					Gson gson = new Gson();
					NewsPapersHelper response = gson.fromJson(result, NewsPapersHelper.class);
					// All three lists are cleared before any check on the reply, so a reply with
					// no papers leaves the screen empty.
					mNewsPaperList.clear();
					mPaperList.clear();
					mFavouriteNewsPaperList.clear();
					if (response != null && response.getNewspapers() != null) {
						if(response.getNewspapers().size() > 0) {
							Utility.printLog("getFavourites size = " + (response.getFavourites() != null ? response.getFavourites().size() : 0));
							// Each paper is matched against the favourites by comparing their
							// value with its id, ignoring case. A match sets its flag and adds it
							// to the favourites. The same object goes into mNewsPaperList and
							// mPaperList, so a later flag change shows in both. Index i fits both
							// lists because they were just cleared.
							for (int i = 0; i < response.getNewspapers().size(); i++) {
								mNewsPaperList.add(response.getNewspapers().get(i));
								if(response.getFavourites() != null && response.getFavourites().size() > 0) {
									for (int j = 0; j < response.getFavourites().size(); j++) {
										if (response.getFavourites().get(j).getValue().equalsIgnoreCase(response.getNewspapers().get(i).getId())) {
											mNewsPaperList.get(i).setSelected(true);
											mFavouriteNewsPaperList.add(mNewsPaperList.get(i));
											break;
										}
									}
								}
								mPaperList.add(mNewsPaperList.get(i));
							}

							Utility.printLog("mNewsPaperList size=" + mNewsPaperList.size());
							Utility.printLog("mFavouriteNewsPaperList size=" + mFavouriteNewsPaperList.size());

							// With no favourites, the tab at index 1 is selected.
							if(mFavouriteNewsPaperList.size() == 0) {
								tabHost.getTabAt(1).select();
							}
							adapter.notifyDataSetChanged();
							FavouriteNewspaperFragment.changeAdapter();
						}
						else {
							adapter.notifyDataSetChanged();
						}
					}
					else {
						adapter.notifyDataSetChanged();
					}
				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				// The null check skips the alert when the fragment is no longer attached to an
				// activity.
				if (getActivity() != null) {
					Utility.printLog("Exception " + e.toString());
					Utility.showErrorAlert(getActivity());
				}
			}
		}

	}

	// Background Async Task to download country list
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
					Gson gson = new Gson();
					CountriesHelper response = gson.fromJson(result,
							CountriesHelper.class);
					// The list is cleared before countries are added, so overlapping requests
					// leave each country in it once.
					mCountriesList.clear();
					// A reply without a countries array throws here and ends in the catch, which
					// shows the error alert.
					for (int i = 0; i < response.getCountries().size(); i++) {
						mCountriesList.add(response.getCountries().get(i));
					}

					if (mCountriesList.size() > 0) {
						// The country at selectedItem becomes current, and its newspapers are
						// requested for every category.
						mCountryId = mCountriesList.get(selectedItem).getId();
						selectCountry.setText(mCountriesList.get(selectedItem)
								.getName());
						mCategoryId = null;
                        getNewsPapers();
					}

				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				Utility.printLog("Exception " + e.toString());
				Utility.showErrorAlert(getActivity());
			}

		}

	}

	// Background Async Task to download category list
	private class GetCategories extends AsyncTask<String, Void, String> {
		/**
		 * The dialog is built with the activity that is current when the task object is created.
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
					Gson gson = new Gson();
					CountriesHelper response = gson.fromJson(result,
							CountriesHelper.class);
					mCategoriesList.clear();
					ArrayList<String> listItems = new ArrayList<String>();
					// "All" is put first, so dialog items sit one place after their
					// mCategoriesList entries.
					listItems.add("All");
					for (int i = 0; i < response.getCategory().size(); i++) {
						listItems.add(response.getCategory().get(i).getName());
						mCategoriesList.add(response.getCategory().get(i));
					}

					// A size above 1 means the reply held at least one category besides "All".
					if (listItems.size() > 1) {

						CharSequence[] charSequenceItems = listItems
								.toArray(new CharSequence[listItems.size()]);
						showItemsDialog(charSequenceItems);
					} else {
						Utility.showDialog(getActivity(),
								"Categories not available");
					}

				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				Utility.printLog("Exception " + e.toString());
				Utility.showErrorAlert(getActivity());
			}

		}

	}

	// Adapter to show the News papers list
	private class AdapterforNewsPaper extends ArrayAdapter<NewspapersDetailsHelper> {
		Context context;
		LayoutInflater mInflater;
		/**
		 * The list given to the constructor, which is mNewsPaperList when this fragment creates
		 * the adapter.
		 */
		private ArrayList<NewspapersDetailsHelper> originalData;
		private ItemFilter mFilter = new ItemFilter();

		// Filter
		private class ItemFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Keeps the rows whose name contains the text, ignoring case; a null or empty
				// constraint returns originalData unfiltered.
				final String filterString = constraint != null ? constraint.toString().toLowerCase() : "";
				Utility.printLog("Filter filterString=" + filterString);
				FilterResults results = new FilterResults();
				final int count = originalData.size();
				ArrayList<NewspapersDetailsHelper> nlist = new ArrayList<NewspapersDetailsHelper>(
						count);
				if (constraint != null && constraint.length() > 0) {
					for (int i = 0; i < count; i++) {
						if (originalData.get(i).getName().toLowerCase()
								.contains(filterString)) {
							nlist.add(originalData.get(i));
						}
					}
					Utility.printLog("Filter size=" + nlist.size());

					results.values = nlist;
					results.count = nlist.size();
				} else {
					results.values = originalData;
					results.count = originalData.size();
				}

				return results;

			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// After this, mNewsPaperList refers to the filter's result list (or to
				// originalData), and the adapter methods read from that list.
				mNewsPaperList = (ArrayList<NewspapersDetailsHelper>) results.values;
				notifyDataSetChanged();
			}

		}

		public AdapterforNewsPaper(Context context, int resourceId,
				ArrayList<NewspapersDetailsHelper> categoryList) {
			super(context, resourceId, categoryList);
			this.context = context;
			this.originalData = categoryList;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Rows are reused through convertView; a new row is inflated only when none is passed
			// in.
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (view == null) {
				view = mInflater.inflate(R.layout.newspaper_row_item, parent, false);
			}

			TextView name = (TextView) view.findViewById(R.id.newspaper_name);
			TextView countryName = (TextView) view
					.findViewById(R.id.newspaper_country);
			TextView description = (TextView) view
					.findViewById(R.id.description);
			ImageView image = (ImageView) view.findViewById(R.id.newspaper_logo);
			final ImageView addToFavourite = (ImageView) view.findViewById(R.id.add_favourite);

			name.setText(mNewsPaperList.get(position).getName());
			countryName.setText(mNewsPaperList.get(position)
					.getCountryname()
					+ " - "
					+ mNewsPaperList.get(position).getCategoryname());
			description.setText(mNewsPaperList.get(position).getDescription());

			// A non-empty image path is added to the image host's base address. The same drawable
			// serves as placeholder and error image, and it is also used when there is no path.
			if (mNewsPaperList.get(position).getImage_url() != null
					&& mNewsPaperList.get(position).getImage_url().length() > 0) {
				Picasso.with(context)
						.load("http://newsapp-images.example/"
								+ mNewsPaperList.get(position).getImage_url())
						.error(R.drawable.newpaper).placeholder(R.drawable.newpaper).into(image);
			} else {
				Picasso.with(context).load(R.drawable.newpaper)
						.placeholder(R.drawable.newpaper).into(image);
			}

			// The favourite icon follows the row's flag; a click sends "delete" when it is set and
			// "add" when it is not.
			addToFavourite.setSelected(mNewsPaperList.get(position).isSelected());
			addToFavourite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(addToFavourite.isSelected()) {
						updateFavourite("delete", position);
					} else {
						updateFavourite("add", position);
					}
				}
			});

			return view;
		}

		@Override
		public int getCount() {
			// Counts come from mNewsPaperList, not from the superclass's own list.
			return mNewsPaperList.size();
		}

		@Override
		public NewspapersDetailsHelper getItem(int position) {
			return mNewsPaperList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as its id.
			return position;
		}

		@Override
		public Filter getFilter() {
			return mFilter;
		}
	}

	/**
	 * On each click, toggles the selected state of the view it was built with; a null view is only
	 * logged.
	 */
	private class OnFavouriteClickListner implements View.OnClickListener{
		private View favouriteView;
		public OnFavouriteClickListner(View favouriteView){
			this.favouriteView = favouriteView;
		}
		@Override
		public void onClick(View v) {
			Utility.printLog("AppLog","detailsview onClick");
			if(favouriteView != null){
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
	 * The request carries the credentials, category "newspapers", the action and the paper id.
	 * position and type go in as params 2 and 3, so the task can update the right row after the
	 * reply.
	 */
	private void updateFavourite(String type, int position){
		try {
			JSONObject object = new JSONObject();
			object.put("phone", session.getUserMobile());
			object.put("password", session.getUserPassword());
			object.put("category", "newspapers");
			object.put("type", type);
			object.put("value", mNewsPaperList.get(position).getId());

			Utility.printLog("type = " + type + ", value = " + mNewsPaperList.get(position).getId());
			String[] params = { "https://shop1.newsapp.example/newsapp/FavouriteList",
					object.toString(), position+"" ,type};
			new UpdateFavouriteTask().execute(params);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Static so it can be called from outside an instance; it redraws only while the list's screen
	 * exists (the adapter is dropped when it is destroyed), and it only clears flags, never sets them.
	 */
	public static void changeAdapter(String id) {
		// Ids are compared ignoring case, and every matching row is cleared, not only the first.
		for(int i=0;i<mNewsPaperList.size();i++){
			if(mNewsPaperList.get(i).getId().equalsIgnoreCase(id)) {
				mNewsPaperList.get(i).setSelected(false);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the flag on each entry of the full list with this id, so the state holds when the
	 * category dialog rebuilds the shown list from mPaperList.
	 */
	private void changeStatus(String id, boolean isFavourite) {
		for(int i=0;i<mPaperList.size();i++){
			if(mPaperList.get(i).getId().equalsIgnoreCase(id)) {
				mPaperList.get(i).setSelected(isFavourite);
			}
		}
	}

	// Background Async Task to update favourite list
	private class UpdateFavouriteTask extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		/**
		 * position and type keep these defaults unless four params are passed; with a null type, a
		 * success reply only triggers the redraws.
		 */
		int position = -1;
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
			if(params.length > 3){
				position = Integer.parseInt(params[2]);
				type = params[3];
			}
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
					Utility.printLog("UpdateFavouriteTask result = " + result);
					JSONObject jsonObject = new JSONObject(result);
					// The reply's "result" must equal "success", ignoring case. If the key is
					// missing, getString throws and the catch shows the error alert. Any other
					// value shows the reply's "reason".
					String status = jsonObject.getString("result");
					if (status != null
							&& status.equalsIgnoreCase("success")) {
						if(type != null) {
							// An add flags the row, appends it to the favourites and sets the same
							// flag in mPaperList.
							if (type.equalsIgnoreCase("add")) {
								mNewsPaperList.get(position).setSelected(true);
								mFavouriteNewsPaperList.add(mNewsPaperList.get(position));
								changeStatus(mNewsPaperList.get(position).getId(), true);
							} else if (type.equalsIgnoreCase("delete")) {
								// A delete removes only the first favourite with the row's id and
								// clears its flag in both lists; with no match, nothing changes.
								for (int i = 0; i < mFavouriteNewsPaperList.size(); i++) {
									if (mFavouriteNewsPaperList.get(i).getId().equalsIgnoreCase(mNewsPaperList.get(position).getId())) {
										mNewsPaperList.get(position).setSelected(false);
										mFavouriteNewsPaperList.remove(i);
										changeStatus(mNewsPaperList.get(position).getId(), false);
										break;
									}
								}
							}
						}
						// Both this list and the favourites screen are redrawn after any success.
						adapter.notifyDataSetChanged();
						FavouriteNewspaperFragment.changeAdapter();
					} else {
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
	};

	private void openBrowser(String url) {
		try {
			// First tries to open the url in a specific browser's launcher activity; if no such
			// activity exists, ACTION_VIEW lets the system choose an app for the url.
			Intent i = new Intent("android.intent.action.MAIN");
			i.setComponent(ComponentName
					.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setData(Uri.parse(url));
			startActivity(i);
			getActivity().overridePendingTransition(
					R.anim.anim_two, R.anim.anim_one);
		} catch (ActivityNotFoundException e) {

			// Chrome is probably not installed
			// Open with some other browser.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			getActivity().overridePendingTransition(
					R.anim.anim_two, R.anim.anim_one);
		}

	}
}
