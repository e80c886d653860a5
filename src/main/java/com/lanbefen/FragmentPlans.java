/*
 * Loads the recharge plans for an operator and circle and shows them as tabs. onCreate reads the
 * two ids from the arguments. When the network is available, onViewCreated posts them as JSON
 * through the BackGroundGetPlans task. onPostExecute parses the reply with Gson into the static
 * plansResponse and gives the pager one BrowsePlanFragment per plan type. Those child fragments
 * read plansResponse directly, so it is assigned before the pager adapter is attached; onDestroy
 * cancels the task and closes its dialog.
 */
package com.lanbefen;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.utilities.Utility;
import com.astuetz.PagerSlidingTabStrip;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.BrowsePlansHelper;
import com.ralvivik.BrowsePlansTypesDetails;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentPlans extends Fragment {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;

	private String operatorId;
	private String circleId;
	/**
	 * Static so BrowsePlanFragment can read it without a reference to this fragment; each new
	 * response replaces it for every tab.
	 */
	public static BrowsePlansHelper plansResponse;
	private BackGroundGetPlans backGroundGetPlansTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		operatorId = getArguments().getString("operatorId");
		circleId = getArguments().getString("circleId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.categories_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.categories_tabs);
		pager = (ViewPager) view.findViewById(R.id.categories_pager);

		// Without a network connection no request is made and the pager gets no adapter, so no
		// tabs appear.
		if (Utility.isNetworkAvailable(getActivity())) {
			JSONObject object;
			try {
				object = new JSONObject();
				object.put("operatorId", operatorId);
				object.put("circleId", circleId);
				Utility.printLog("JSONObject = " + object.toString());
				// params[0] is the endpoint and params[1] the JSON body; doInBackground passes
				// both to Utility.setUpHttpsConnection.
				String[] params = new String[] { "https://shop1.example/app/getRechargePlans",
						object.toString() };
				backGroundGetPlansTask = new BackGroundGetPlans();
				backGroundGetPlansTask.execute(params);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Utility.showDialog(getActivity(), "Please check your internet connection.");
		}

	}

	// A destroyed screen (e.g. turned) drops its request and closes its dialog; the new one loads again.
	@Override
	public void onDestroy() {
		if (backGroundGetPlansTask != null) {
			backGroundGetPlansTask.cancel(true);
			if (backGroundGetPlansTask.dialog != null && backGroundGetPlansTask.dialog.isShowing()) {
				backGroundGetPlansTask.dialog.dismiss();
			}
		}
		super.onDestroy();
	}

	class BackGroundGetPlans extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			// The user cannot dismiss this dialog; only onPostExecute or onDestroy dismisses it.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			return Utility.setUpHttpsConnection(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so it closes even when parsing throws into
			// the catch below.
			if (dialog != null)
				dialog.dismiss();
			try {
				// A null result leaves the pager without an adapter and shows the user no message.
				if (result != null) {
					Gson gson = new Gson();
					plansResponse = gson.fromJson(result, BrowsePlansHelper.class);

					// For example, a reply with three plan types gives three tabs titled by
					// getPlanHeading, whose pages come from newInstance(0), newInstance(1) and
					// newInstance(2).
					if (plansResponse.getPlansTypes().size() > 0) {
						adapter = new MyPagerAdapter(getChildFragmentManager(), plansResponse.getPlansTypes());

						pager.setAdapter(adapter);

						// Converts 4 dp to pixels using the display density; at density 2.0 this
						// gives 8 px.
						final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
								getResources().getDisplayMetrics());
						pager.setPageMargin(pageMargin);

						tabs.setViewPager(pager);
						tabs.setIndicatorColor(getResources().getColor(R.color.app_color));
					} else {
						// An empty list gives the pager an adapter with zero pages before the
						// message dialog is shown.
						ArrayList<BrowsePlansTypesDetails> details = new ArrayList<BrowsePlansTypesDetails>();
						adapter = new MyPagerAdapter(getChildFragmentManager(), details);
						pager.setAdapter(adapter);
						Utility.showDialog(getActivity(), "No stores found in your area.");
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The order of TITLES fixes both the tab titles and the index that each BrowsePlanFragment
		 * uses for filtering.
		 */
		private ArrayList<BrowsePlansTypesDetails> TITLES = new ArrayList<BrowsePlansTypesDetails>();

		public MyPagerAdapter(FragmentManager fm, ArrayList<BrowsePlansTypesDetails> titles) {
			super(fm);
			TITLES = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES.get(position).getPlanHeading();
		}

		@Override
		public int getCount() {
			return TITLES.size();
		}

		/**
		 * FragmentPagerAdapter calls getItem only when it holds no fragment yet for that position.
		 */
		@Override
		public Fragment getItem(int position) {
			Utility.printLog("getItem position=" + position);
			return BrowsePlanFragment.newInstance(position);
		}

	}

}
