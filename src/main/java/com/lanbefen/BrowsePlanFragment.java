/*
 * Shows the recharge plans for one tab. FragmentPlans creates one instance per tab through
 * newInstance, passing the tab's index. onViewCreated filters the static
 * FragmentPlans.plansResponse and binds the result to a RecyclerView through the inner adapter. It
 * keeps plans whose plan type matches the type at that index and whose amount is at least 10.
 * Tapping a row stores that plan's amount in MobileRecharge.rechargeAmount and finishes the host
 * activity, so plansResponse must be loaded before this view is built.
 */
package com.lanbefen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.DividerItemDecoration;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.BrowsePlansDetails;
import com.ralvivik.BrowsePlansTypesDetails;

import java.util.ArrayList;

public class BrowsePlanFragment extends Fragment {

	private RecyclerView listViewPlans;
	private TextView noPlans;

	public static final String ARG_PAGE = "ARG_PAGE";
	/**
	 * Index into plansResponse.getPlansTypes(), read from the ARG_PAGE argument in onCreate; it
	 * picks which plan type this tab lists.
	 */
	private int Itemposition;

	private ArrayList<BrowsePlansDetails> plansList = new ArrayList<BrowsePlansDetails>();
	private PlansListAdapter plansAdapter;

	/**
	 * The page index goes into the arguments bundle rather than a field, so a fragment that the
	 * framework recreates from its arguments still knows its tab.
	 */
	public static BrowsePlanFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		BrowsePlanFragment fragment = new BrowsePlanFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Itemposition = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_plans, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listViewPlans = (RecyclerView) view.findViewById(R.id.list_plans);
		noPlans = (TextView) view.findViewById(R.id.no_plans);
		listViewPlans.addItemDecoration(new DividerItemDecoration(getActivity()));

		listViewPlans.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		listViewPlans.setLayoutManager(llm);
		listViewPlans.setItemAnimator(new DefaultItemAnimator());

		// the view may be recreated while the fragment instance is kept
		plansList.clear();
		// For example, if tab 1's type is "T" and the plans are (T, "5"), (T, "20") and (U, "30"),
		// only the "20" plan is kept. Amounts are parsed with Float.valueOf, so a non-numeric
		// amount throws NumberFormatException here.
		for (int j = 0; j < FragmentPlans.plansResponse.getPlans().size(); j++) {
			if (FragmentPlans.plansResponse.getPlansTypes().get(Itemposition).getPlanType()
					.equals(FragmentPlans.plansResponse.getPlans().get(j).getPlanType())
					&& Float.valueOf(FragmentPlans.plansResponse.getPlans().get(j).getAmount()) >= 10) {
				plansList.add(FragmentPlans.plansResponse.getPlans().get(j));
			}
		}
		// The "no plans" label is visible only when no plan passed the filter.
		if (plansList.size() > 0) {
			noPlans.setVisibility(View.GONE);
		} else {
			noPlans.setVisibility(View.VISIBLE);
		}
		// The adapter holds plansList itself, not a copy, so it shows whatever this list contains.
		plansAdapter = new PlansListAdapter(plansList, getActivity());
		listViewPlans.setAdapter(plansAdapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		Utility.printLog("onResume product fragment Itemposition=" + Itemposition);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public class PlansListAdapter extends RecyclerView.Adapter<PlansListAdapter.ViewHolder> {

		ArrayList<BrowsePlansDetails> selectorList;
		Context mContext;

		public PlansListAdapter(ArrayList<BrowsePlansDetails> telecomOperatorList, Context context) {
			super();
			selectorList = telecomOperatorList;
			mContext = context;
		}

		@Override
		public int getItemCount() {
			return selectorList.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.browseplan_row_item, viewGroup,
					false);

			ViewHolder selectorViewHolder = new ViewHolder(view);
			return selectorViewHolder;
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
		}

		@Override
		public void onBindViewHolder(ViewHolder flightViewHolder, final int i) {

			// The "" + prefix turns each value into text, and a null value shows as the word
			// "null".
			flightViewHolder.talkTime.setText("" + selectorList.get(i).getTalktime());
			flightViewHolder.validity.setText("" + selectorList.get(i).getValidity());
			flightViewHolder.price.setText("" + selectorList.get(i).getAmount());
			flightViewHolder.description.setText("" + selectorList.get(i).getPlanDescription());

			flightViewHolder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The chosen amount is handed back through the static MobileRecharge field.
					// Finishing the host activity ends plan browsing, and no activity result is
					// set here.
					MobileRecharge.rechargeAmount = selectorList.get(i).getAmount();
					getActivity().finish();
				}
			});

		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			TextView talkTime, validity, price, description;
			RelativeLayout layout;

			ViewHolder(View itemView) {
				super(itemView);
				talkTime = (TextView) itemView.findViewById(R.id.talktime_value);
				validity = (TextView) itemView.findViewById(R.id.validity_value);
				price = (TextView) itemView.findViewById(R.id.talktime_price);
				description = (TextView) itemView.findViewById(R.id.descrp);
				layout = (RelativeLayout) itemView.findViewById(R.id.layout);
			}
		}
	}

}
