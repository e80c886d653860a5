/*
 * Shows the owner's order history as tabs. When the view is created, the local history database is
 * queried once per category, and a tab title is added only for categories that have rows. It then
 * either binds a pager with those tabs or shows "No orders found". The adapter maps each title
 * back to its category's fragment, so the order of the checks sets the tab order.
 */
package com.norvinex;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.astuetz.PagerSlidingTabStrip;
import com.banking.DBServicesHistory;
import com.banking.OwnerBankingHistory;
import com.travel.rideshare.OwnerShareRideFragment;

import java.util.ArrayList;

public class OwnersHistory extends Fragment {
	private ArrayList<String> types = new ArrayList<>();
	private DBServicesHistory servicesHistory;
	private Cursor cursor;
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private TextView noHistory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.history, container, false);
		return rootView;
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.history_tabs);
		pager = (ViewPager) view.findViewById(R.id.history_pager);
		noHistory = (TextView) view.findViewById(R.id.no_history);
		noHistory.setText("No orders found");

		DBServicesHistory.createInstance(getActivity());
		servicesHistory = DBServicesHistory.getInstance();
		
		// The list is a field that outlives the view, so it is cleared to keep a recreated view
		// from repeating titles.
		types.clear();
		// Each cursor is used only for its row count and is closed right away.
		cursor = servicesHistory.getOwnerShareRideHistoryCursor();
		if(cursor != null && cursor.getCount() > 0){
			types.add("RIDE SHARE");
		}
		if(cursor != null){
			cursor.close();
		}

		cursor = null;
		cursor = servicesHistory.getOwnerBankingHistoryCursor();
		if(cursor != null && cursor.getCount() > 0){
			types.add("BANKING");
		}
		if(cursor != null){
			cursor.close();
		}

		// Example: if only banking rows exist, types is ["BANKING"], which gives one tab at
		// position 0 served by OwnerBankingHistory.
		if(types.size() > 0){
			noHistory.setVisibility(View.GONE);
			adapter = new MyPagerAdapter(
					getChildFragmentManager(),
					types);
			pager.setAdapter(adapter);
			// Converts a 4dp gap between pages into pixels for the current screen density.
			final int pageMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
							.getDisplayMetrics());
			pager.setPageMargin(pageMargin);
			tabs.setViewPager(pager);
			tabs.setIndicatorColor(getResources().getColor(R.color.app_color));
		}else{
			noHistory.setVisibility(View.VISIBLE);
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<String> TITLES = new ArrayList<>();
		public MyPagerAdapter(FragmentManager supportFragmentManager, ArrayList<String> titles) {
			super(supportFragmentManager);
			// This stores the same list object as types, so the count and titles always match what
			// getItem checks.
			TITLES = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES.get(position);
		}

		@Override
		public int getCount() {
			return TITLES.size();
		}

		@Override
		public Fragment getItem(int position) {
			Utility.printLog("getItem position="+position);
			if(types.size() > position){
				if(types.get(position).equalsIgnoreCase("RIDE SHARE")) {
					// newInstance receives the 1-based tab position.
					return OwnerShareRideFragment.newInstance(position + 1);
				}else if(types.get(position).equalsIgnoreCase("BANKING")) {
					return OwnerBankingHistory.newInstance(position + 1);
				}
			}
			// Fallback for a position with no recognised title.
			return EmptyFragment.newInstance(position + 1);
		}
	}
}
