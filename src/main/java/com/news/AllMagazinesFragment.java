/*
 * Shows the magazines for one country in a list, lets the user pick a country or a category, and
 * adds or removes favourites, all through HTTPS calls run on AsyncTasks. On first view
 * GetCountries loads the countries and takes the first as the default, then getMagazines starts
 * BackGroundGetNewsPapers. That task refills three static lists: the shown list, the full copy of
 * the last load, and the favourites list that FavouriteMagazines reads. The filter button loads
 * the country's categories, and the chosen category narrows the shown list from the full copy
 * without a new request. A favourite tap posts add or delete, and only a success updates the flags
 * and lists.
 */
package com.news;

import android.annotation.SuppressLint;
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
import com.ralvivik.MagazinesHelper;
import com.ralvivik.NewspapersDetailsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class AllMagazinesFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, so it outlives the fragment; onViewCreated skips the country request when this list
	 * is non-empty and starts from its first entry.
	 */
	public static ArrayList<CountryDetailsHelper> mCountriesList = new ArrayList<>();
	/**
	 * Backing list for the ListView, holding all loaded magazines or the subset for the chosen
	 * category. Item clicks, getView and updateFavourite all index into it by the same position.
	 */
	private static ArrayList<NewspapersDetailsHelper> mNewsPaperList = new ArrayList<>();
	/**
	 * Rebuilt from the server's favourites on every load and edited after an add or delete
	 * succeeds; FavouriteMagazines.changeAdapter is called after each change.
	 */
	public static ArrayList<NewspapersDetailsHelper> mFavouriteMagazinesList = new ArrayList<>();
	/**
	 * Full result of the last magazine load, kept so a category choice can refilter locally; its
	 * entries are the same objects as in the shown list.
	 */
	private static ArrayList<NewspapersDetailsHelper> mPaperList = new ArrayList<>();
	/**
	 * Categories in server order; dialog item i maps to entry i - 1, because item 0 is "All".
	 */
	private ArrayList<CountryDetailsHelper> mCategoriesList = new ArrayList<>();
	/**
	 * Static so the static changeAdapter(String) can redraw; set to null in onDestroy.
	 */
	private static AdapterforNewsPaper adapter;
	private ListView listView;
	/**
	 * mCountryId is sent as countryid, mCategoryId is sent only when non-empty, and mFilterItem
	 * holds the chosen category's name so the dialog can preselect it.
	 */
	private String mCountryId;
	private String mCategoryId;
	private String mFilterItem;
	private EditText selectCountry;
	private ProgressBar progressBar;
	private FloatingActionButton fab_filter;
	private TabLayout tabHost;
	private SessionManager session;

	public static AllMagazinesFragment newInstance() {
		AllMagazinesFragment f = new AllMagazinesFragment();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newspapers_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.news_listview);
		selectCountry = (EditText) view.findViewById(R.id.country);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		fab_filter = (FloatingActionButton) view.findViewById(R.id.fab_filter);
		// Taken from the hosting activity's layout, not this fragment's view; used to switch tabs
		// when a load finds no favourites.
		tabHost = (TabLayout) getActivity().findViewById(R.id.tabs);
		// The instance must be created before getInstance can return it.
		SessionManager.createInstance(getActivity());
		session = SessionManager.getInstance();
		selectCountry.setOnClickListener(this);
		fab_filter.setOnClickListener(this);
		// The adapter wraps the static list object, so clearing, refilling and notifying redraws
		// it in place.
		adapter = new AdapterforNewsPaper(getActivity(), R.layout.newspaper_row_item, mNewsPaperList);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {

				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("Link", mNewsPaperList.get(position).getUrl());
				intent.putExtra("Title", mNewsPaperList.get(position).getName());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.anim_two,
						R.anim.anim_one);
			}
		});
		// Slides the filter button away while the list is being dragged
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The resting translation is read from the button's own scroll offset at each
				// state change.
				int btn_initPosY = fab_filter.getScrollY();

				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					fab_filter.animate().cancel();
					// Each new touch-drag pushes the button a further 150 px down from where it
					// is; any other state puts it back at an absolute offset.
					fab_filter.animate().translationYBy(150);
				} else {
					fab_filter.animate().cancel();
					fab_filter.animate().translationY(btn_initPosY);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// With 20 items, first visible 15 and 5 visible, 15 + 5 = 20 hides the button; at
				// the top it stays visible even when the whole list fits.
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
		// An empty cache means no countries yet: GetCountries picks the default and loads
		// magazines in its callback. Without network this branch requests nothing.
		if(mCountriesList.size() == 0) {
			if (Utility.isNetworkAvailable(getActivity())) {
				try {
					// The country request sends an empty JSON object.
					JSONObject object = new JSONObject();
					Utility.printLog("JSONObject = " + object.toString());
					String[] params = { "https://shop.dailyreader.example/api/countrymagazines", object.toString() };
					new GetCountries().execute(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// With cached countries, the first one becomes the default again and the category
			// filter is reset before reloading.
			if(Utility.isNetworkAvailable(getActivity())) {
				mCountryId = mCountriesList.get(0).getId();
				selectCountry.setText(mCountriesList.get(0).getName());
				mCategoryId = null;
				getMagazines();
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
		// The static adapter is cleared only if it is still this fragment's, so an adapter set by
		// a newer instance is kept.
		if (listView != null && listView.getAdapter() == adapter) {
			adapter = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.country:
				Intent intent = new Intent(getActivity(), CountrySearchActivity.class);
				intent.putExtra("URL", "https://shop.dailyreader.example/api/countrymagazines");
				intent.putExtra("TYPE", "MAGAZINES");
				// Request code 100 is the one onActivityResult checks for the picked country.
				startActivityForResult(intent, 100);
				getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
				break;
			case R.id.fab_filter:
				// Categories are loaded per country, so a country id is required first.
				if (mCountryId != null && mCountryId.length() > 0) {
					try {
						JSONObject object = new JSONObject();
						object.put("id", mCountryId);
						Utility.printLog("JSONObject = " + object.toString());
						String[] params = { "https://shop.dailyreader.example/api/countrymagcategory", object.toString() };
						new GetCategories().execute(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Utility.showDialog(getActivity(), "Please select country");
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Preselects the item whose text equals the previous choice; without one, or with no match,
	 * item 0 ("All") is checked.
	 */
	protected void showItemsDialog(CharSequence[] types) {
		int pos = 0;
		if(mFilterItem != null && mFilterItem.length() > 0) {
			for(int i=0; i<types.length; i++) {
				if(types[i].equals(mFilterItem)) {
					pos = i;
					break;
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select Category");
		builder.setSingleChoiceItems(types, pos, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int position) {
				// A new list is built and then copied into mNewsPaperList, so the adapter keeps
				// the same list object.
				ArrayList<NewspapersDetailsHelper> papersList = new ArrayList<>();
				// Item 0 is "All"; the categories follow it
				if(position == 0) {
					mCategoryId = null;
					mFilterItem = null;
					((MagazinesActivity)getActivity()).getSupportActionBar().setTitle("Magazines");
					papersList.addAll(mPaperList);
				} else {
					// Position 2, for example, picks mCategoriesList.get(1), the second category.
					mCategoryId = mCategoriesList.get(position - 1).getId();
					mFilterItem = types[position].toString();
					((MagazinesActivity)getActivity()).getSupportActionBar().setTitle(selectCountry.getText().toString().trim()
							+ " - " + types[position].toString());
					for(int i=0; i<mPaperList.size(); i++) {
						// Category ids are compared ignoring case; entries in another category are
						// left out.
						if (mPaperList.get(i).getCategoryid().equalsIgnoreCase(mCategoryId)) {
							papersList.add(mPaperList.get(i));
						}
					}
				}
				mNewsPaperList.clear();
				mNewsPaperList.addAll(papersList);
				adapter.notifyDataSetChanged();
				dialogInterface.dismiss();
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
	 * Sends the session's stored phone and password with the country id, and the category id only
	 * if one is set. BackGroundGetNewsPapers handles the reply.
	 */
	private void getMagazines() {
		try {
			JSONObject object = new JSONObject();
			object.put("phone", session.getUserMobile());
			object.put("password", session.getUserPassword());
			object.put("countryid", mCountryId);
			if (mCategoryId != null && mCategoryId.length() > 0) {
				object.put("categoryid", mCategoryId);
			}
			Utility.printLog("getMagazines countryid = " + mCountryId + ", categoryid = " + mCategoryId);
			String[] params = { "https://shop.dailyreader.example/api/Magizines", object.toString() };
			new BackGroundGetNewsPapers().execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utility.printLog("onActivityResult fragment requestCode=" + requestCode);
		// Only a successful result with data counts; picking a country resets the category filter
		// and title before reloading.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String name = data.getStringExtra("NAME");
				mCountryId = data.getStringExtra("ID");
				mCategoryId = null;
				mFilterItem = null;
				((MagazinesActivity)getActivity()).getSupportActionBar().setTitle("Magazines");
				Utility.printLog("mCountryname=" + name);
				Utility.printLog("mCountryId=" + mCountryId);
				selectCountry.setText(name);
				getMagazines();
			}
		}
	}

	/**
	 * Loads the magazines for the current country, marks those listed as favourites, and fills the
	 * shown, full and favourites lists.
	 */
	private class BackGroundGetNewsPapers extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			response = Utility.setUpHttpsConnection(params[0], params[1]);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			try {
				if (result != null) {
					Gson gson = new Gson();
					MagazinesHelper response = gson.fromJson(result, MagazinesHelper.class);
					// All three lists are cleared before parsing, so a reply without magazines
					// leaves them empty.
					mNewsPaperList.clear();
					mPaperList.clear();
					mFavouriteMagazinesList.clear();

					if (response != null && response.getMagazines() != null) {
						if (response.getMagazines().size() > 0) {
							for (int i = 0; i < response.getMagazines().size(); i++) {
								mNewsPaperList.add(response.getMagazines().get(i));
								// Each magazine scans the favourites for a value equal to its id,
								// ignoring case; the first match marks it selected and adds it to
								// the favourites.
								if (response.getFavourites() != null && response.getFavourites().size() > 0) {
									for (int j = 0; j < response.getFavourites().size(); j++) {
										if (response.getFavourites().get(j).getValue()
												.equalsIgnoreCase(response.getMagazines().get(i).getId())) {
											// Index i is valid because the list was cleared and
											// gains exactly one entry per loop pass.
											mNewsPaperList.get(i).setSelected(true);
											mFavouriteMagazinesList.add(mNewsPaperList.get(i));
											break;
										}
									}
								}
								// The same object goes into the full list, so its selected flag is
								// shared by both lists.
								mPaperList.add(mNewsPaperList.get(i));
							}
							Utility.printLog("getMagazines size=" + mNewsPaperList.size());
							// With no favourites, the activity's second tab is selected.
							if(mFavouriteMagazinesList.size() == 0) {
								tabHost.getTabAt(1).select();
							}
							adapter.notifyDataSetChanged();
							FavouriteMagazines.changeAdapter();
						} else {
							adapter.notifyDataSetChanged();
							FavouriteMagazines.changeAdapter();
						}
					} else {
						adapter.notifyDataSetChanged();
						FavouriteMagazines.changeAdapter();
					}
				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				// Errors are reported only while the fragment is still attached.
				if (isAdded()) {
					Utility.printLog("Exception " + e.toString());
					Utility.showErrorAlert(getActivity());
				}
			}
		}
	}

	/**
	 * Clears the selected flag on every shown entry with this id, ignoring case, then redraws while
	 * the list's screen exists (the adapter is dropped when it is destroyed).
	 */
	public static void changeAdapter(String id) {
		// After a load or a category choice these entries are the same objects as in mPaperList,
		// so the cleared flag shows there too.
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
	 * Sends add or delete for the entry at this position. The entry itself is handed to the task
	 * at call time, so the reply acts on it even if the list changes meanwhile.
	 */
	private void updateFavourite(String type, int position) {
		try {
			JSONObject object = new JSONObject();
			object.put("phone", session.getUserMobile());
			object.put("password", session.getUserPassword());
			object.put("category", "magazines");
			object.put("type", type);
			object.put("value", mNewsPaperList.get(position).getId());
			Utility.printLog("updateFavourite type = " + type + ", position = " + position);
			// Items 2 and 3 carry the position and type, which doInBackground reads back.
			String[] params = { "https://shop.dailyreader.example/api/FavouriteList", object.toString(), position + "", type };
			UpdateFavouriteTask task = new UpdateFavouriteTask();
			task.item = mNewsPaperList.get(position);
			task.execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class UpdateFavouriteTask extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;
		/**
		 * Stays -1 unless the params include position and type.
		 */
		int position = -1;
		String type;
		NewspapersDetailsHelper item;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			// Taps outside cannot dismiss the dialog while the request runs.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			// Position and type are read only when four params were given; otherwise type stays
			// null and the reply changes no flags.
			if (params.length > 3) {
				position = Integer.parseInt(params[2]);
				type = params[3];
			}
			response = Utility.setUpHttpsConnection(params[0], params[1]);
			return response;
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
					String status = jsonObject.getString("result");
					// The server's "result" must equal "success", ignoring case; otherwise its
					// "reason" text is shown.
					if (status != null && status.equalsIgnoreCase("success")) {
						if (type != null) {
							if (type.equalsIgnoreCase("add")) {
								// The entry is the one that was shown when the icon was tapped.
								item.setSelected(true);
								mFavouriteMagazinesList.add(item);
								// The full list's matching entries are flagged too, so a later
								// category refilter shows the new state.
								changeStatus(item.getId(), true);
							} else if (type.equalsIgnoreCase("delete")) {
								// Delete removes the first favourite with the same id, ignoring
								// case; if none matches, the entry's flag is left unchanged.
								for(int i=0; i<mFavouriteMagazinesList.size(); i++) {
									if(mFavouriteMagazinesList.get(i).getId().equalsIgnoreCase(item.getId())) {
										item.setSelected(false);
										mFavouriteMagazinesList.remove(i);
										changeStatus(item.getId(), false);
										break;
									}
								}
							}
						}
						// Both this list and the favourites screen are redrawn after any
						// successful reply.
						adapter.notifyDataSetChanged();
						FavouriteMagazines.changeAdapter();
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
	}

	/**
	 * Sets the flag on every full-list entry with this id, ignoring case.
	 */
	private void changeStatus(String id, boolean isFav) {
		for(int i=0; i<mPaperList.size(); i++) {
			if(mPaperList.get(i).getId().equalsIgnoreCase(id)) {
				mPaperList.get(i).setSelected(isFav);
			}
		}
	}

	/**
	 * Reads mNewsPaperList directly for count, items and rows instead of relying on ArrayAdapter's
	 * own storage.
	 */
	private class AdapterforNewsPaper extends ArrayAdapter<NewspapersDetailsHelper> {

		Context context;
		private ArrayList<NewspapersDetailsHelper> originalData;
		private ItemFilter mFilter = new ItemFilter();
		LayoutInflater mInflater;

		public AdapterforNewsPaper(Context context,
								   int resourceId, ArrayList<NewspapersDetailsHelper> items) {
			super(context, resourceId, items);
			this.context = context;
			originalData = items;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is passed in.
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.newspaper_row_item, parent, false);
			}
			TextView name = (TextView) view.findViewById(R.id.newspaper_name);
			TextView countryName = (TextView) view.findViewById(R.id.newspaper_country);
			TextView description = (TextView) view.findViewById(R.id.description);
			ImageView image = (ImageView) view.findViewById(R.id.newspaper_logo);
			final ImageView addToFavourite = (ImageView) view.findViewById(R.id.add_favourite);
			name.setText(mNewsPaperList.get(position).getName());
			countryName.setText(mNewsPaperList.get(position).getCountryname()
					+ " - " + mNewsPaperList.get(position).getCategoryname());
			description.setText(mNewsPaperList.get(position).getDescription());
			// A non-empty image path is appended to the media host, and load errors show the same
			// placeholder drawable; an empty or null path loads the drawable directly.
			if (mNewsPaperList.get(position).getImage_url() != null && mNewsPaperList.get(position).getImage_url().length() > 0) {
				Picasso.with(context)
						.load("http://media.dailyreader.example/" + mNewsPaperList.get(position).getImage_url())
						.error(R.drawable.newpaper).placeholder(R.drawable.newpaper).into(image);
			} else {
				Picasso.with(context).load(R.drawable.newpaper).placeholder(R.drawable.newpaper).into(image);
			}
			// The icon's selected state mirrors the entry's flag, and a click reads it to choose
			// delete or add.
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
			return mNewsPaperList.size();
		}

		@Override
		public NewspapersDetailsHelper getItem(int position) {
			return mNewsPaperList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public Filter getFilter() {
			return mFilter;
		}

		/**
		 * Keeps entries whose name contains the lower-cased text, so "time" matches "Weekly
		 * Times". It searches originalData, the list given at construction, and empty text returns
		 * that same list.
		 */
		private class ItemFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String filterString = constraint.toString().toLowerCase();
				Utility.printLog("Filter filterString=" + filterString);
				FilterResults results = new FilterResults();
				final int count = originalData.size();
				final ArrayList<NewspapersDetailsHelper> nlist = new ArrayList<>(
						count);
				NewspapersDetailsHelper filterableItem;
				if (constraint != null && constraint.length() > 0) {
					for (int i = 0; i < count; i++) {
						filterableItem = originalData.get(i);
						if (filterableItem.getName().toLowerCase().contains(filterString)) {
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

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				// Replaces the static mNewsPaperList reference, which getView, getCount and item
				// clicks all read.
				mNewsPaperList = (ArrayList<NewspapersDetailsHelper>) results.values;
				notifyDataSetChanged();
			}
		}
	}

	private class OnFavouriteClickListner implements View.OnClickListener {
		private View favouriteView;

		public OnFavouriteClickListner(View favouriteView) {
			this.favouriteView = favouriteView;
		}

		@Override
		public void onClick(View v) {
			Utility.printLog("DailyReader", "detailsview onClick");
			if (favouriteView != null) {
				if (favouriteView.isSelected()) {
					favouriteView.setSelected(false);
				} else {
					favouriteView.setSelected(true);
				}
			} else {
				Utility.printLog("DailyReader", "detailsview null");
			}
		}
	}

	private void openBrowser(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setComponent(ComponentName
					.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setData(Uri.parse(url));
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.anim_two,
					R.anim.anim_one);
		} catch (ActivityNotFoundException e) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.anim_two,
					R.anim.anim_one);
		}
	}
	/**
	 * Fetches the country list and, once it is parsed, selects the first country and starts
	 * loading its magazines.
	 */
	private class GetCountries extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			response = Utility.setUpHttpsConnection(params[0], params[1]);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			try {
				if (result != null) {
					Gson gson = new Gson();
					CountriesHelper response = gson.fromJson(result, CountriesHelper.class);
					// The list is cleared before countries are added, so overlapping requests
					// leave each country in it once; the first country becomes the default.
					mCountriesList.clear();
					// Each country from the reply is copied in order; getMagazines runs only when
					// at least one arrived.
					for (int i = 0; i < response.getCountries().size(); i++) {
						mCountriesList.add(response.getCountries().get(i));
					}
					if(mCountriesList.size() > 0) {
						mCountryId = mCountriesList.get(0).getId();
						selectCountry.setText(mCountriesList.get(0).getName());
						mCategoryId = null;
						getMagazines();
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


	/**
	 * Fetches the current country's categories and opens the choice dialog; the progress dialog is
	 * built when the task is created, so the fragment needs its activity then.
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
			String response = null;
			response = Utility.setUpHttpsConnection(params[0], params[1]);
			return response;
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
					CountriesHelper response = gson.fromJson(result, CountriesHelper.class);
					mCategoriesList.clear();
					ArrayList<String> listItems = new ArrayList<>();
					// "All" is placed first, which shifts every category to dialog position i + 1.
					listItems.add("All");
					for (int i = 0; i < response.getCategory().size(); i++) {
						listItems.add(response.getCategory().get(i).getName());
						mCategoriesList.add(response.getCategory().get(i));
					}
					// A list holding only "All" means the reply had no categories, so a message is
					// shown instead of the dialog.
					if(listItems.size() > 1) {
						CharSequence[] charSequenceItems = listItems.toArray(new CharSequence[listItems.size()]);
						showItemsDialog(charSequenceItems);
					} else {
						Utility.showDialog(getActivity(), "Categories not available");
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
}
