/*
 * Shows a paged list of past recharges of one type, fetched from a server as JSON and appended one
 * page at a time. The type comes from the fragment arguments. onViewCreated wires the list, its
 * adapter and a scroll listener, then asks for the first page at offset 0. Each request goes
 * through getHistory, which builds a JSON body from the stored phone number, password, offset and
 * type, and runs GetRechargesHistory off the main thread. Its onPostExecute parses the reply with
 * Gson, appends rows to the shared rechargesList and sets the flags that gate the next page, while
 * tapping a row opens a details screen for that item.
 */
package com.lanbefen;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.recharge.RechargeItemHelper;
import com.ralvivik.recharge.RechargesListHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryFragment extends Fragment {

    private ListView listView;
    private ProgressBar mProgressBar;
    /**
     * Backing list shared by the adapter, the click handler and the network callback. It only
     * grows, with each page appended at its end, so its size is also the offset of the next page.
     */
    private ArrayList<RechargeItemHelper> rechargesList = new ArrayList<RechargeItemHelper>();
    private RechargeHistoryAdapter adapter;
    private TextView mNoHistory;
    private SessionManager session;
    private View footerView;
    /**
     * True while a next-page request is in flight. It stops the scroll listener from starting
     * duplicate requests, and it tells getHistory and the task to use the footer instead of the
     * full progress bar.
     */
    private boolean loadingMore = false;
    /**
     * Set from the server's end flag and true only when the last reply's endflag was "0". It
     * starts false, so scrolling loads nothing until a reply says more rows exist.
     */
    private boolean itemsAvailableToLoadMore = false;
    private String rechargeType;
    /**
     * Set once any reply has been handled. If this fragment instance keeps its fields while its
     * view is rebuilt, onViewCreated then skips asking for the first page again.
     */
    private boolean isHistoryRequested = false;

    /**
     * Stores the type under the "TYPE" argument key, which onCreate reads back, so instances
     * should be created through this method.
     */
    public static RechargeHistoryFragment newInstance(String rechargeType) {
        RechargeHistoryFragment fragment = new RechargeHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", rechargeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rechargeType = getArguments().getString("TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orders_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.orders_listview);
        mNoHistory = (TextView) view.findViewById(R.id.no_orders);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Inflated once and reused: it is added to the list only while a next page loads, and
        // removed when that reply arrives.
        footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.loadmore_footer, null, false);
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();

        adapter = new RechargeHistoryAdapter(getActivity(), R.layout.recharge_history_rowitem, rechargesList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on positions past the data, such as the footer row that sits after
                // the last item while a page loads.
                if (position >= rechargesList.size())
                    return;
                Intent rechargeDetailsActivity = new Intent(getActivity(), RechargeDetailsActivity.class);
                rechargeDetailsActivity.putExtra("TYPE", rechargeType);
                // The item travels as a Serializable extra under "ITEM", so the cast only works if
                // the item class implements Serializable.
                rechargeDetailsActivity.putExtra("ITEM", (Serializable) rechargesList.get(position));
                startActivity(rechargeDetailsActivity);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the last row becomes visible
                if ((itemsAvailableToLoadMore) && (!loadingMore)) {
                    // The last row is visible when this equals totalItemCount. For example, with
                    // 12 as the first visible row, 8 visible rows and 20 in total, lastInScreen is
                    // 20 and the next page is requested at offset rechargesList.size().
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    if (lastInScreen == totalItemCount) {
                        // Set before the request so that the many onScroll calls during one fling
                        // start only one load, and so that getHistory adds the footer.
                        loadingMore = true;
                        getHistory(rechargesList.size());
                    }
                }
            }
        });
        Utility.printLog("rechargeType = " + rechargeType + ", isHistoryRequested = " + isHistoryRequested);
        if (!isHistoryRequested) {
            getHistory(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Requests one page starting at offset, the count of rows already held. With no network it
     * clears loadingMore so a later scroll can try again, and only a toast is shown.
     */
    private void getHistory(int offset) {
        Utility.printLog("setUserVisibleHint rechargeType = " + rechargeType);
        Utility.printLog("setUserVisibleHint isAdded = " + isAdded());
        if (Utility.isNetworkAvailable(getActivity())) {
            // Only next-page loads show the footer; the first page relies on the progress bar
            // shown in onPreExecute.
            if (loadingMore)
                listView.addFooterView(footerView);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("offset", offset);
                jsonObject.put("type", rechargeType);
                Utility.printLog("offset = " + offset + ", type = " + rechargeType);
                String[] params = {"https://shop.example/app/GetRechargeHistory", jsonObject.toString()};
                new GetRechargesHistory().execute(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            loadingMore = false;
            Toast.makeText(getActivity(), "Please check your network.", Toast.LENGTH_LONG).show();
        }
    }

    private class GetRechargesHistory extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full-screen progress bar is shown only for a first-page request, while paging
            // shows the footer instead.
            if (!loadingMore)
                mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the address and params[1] the JSON body; a null reply is treated as an
            // error in onPostExecute.
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Set even when the reply is null or fails to parse, so a rebuilt view does not
            // request the first page by itself.
            isHistoryRequested = true;
            mProgressBar.setVisibility(View.GONE);
            // The footer is removed and the flag cleared before parsing, so a later scroll can
            // request again even if this reply fails.
            if (loadingMore) {
                loadingMore = false;
                listView.removeFooterView(footerView);
            }
            if (result != null) {
                try {
                    Utility.printLog("GetRechargesHistory result = " + result);
                    Gson gson = new Gson();
                    RechargesListHelper response = gson.fromJson(result, RechargesListHelper.class);

                    // A missing or empty endflag leaves the previous paging state unchanged. "0"
                    // in any letter case means more pages exist; any other value stops paging.
                    if (response.getEndflag() != null && response.getEndflag().length() > 0) {
                        if (response.getEndflag().equalsIgnoreCase("0"))
                            itemsAvailableToLoadMore = true;
                        else
                            itemsAvailableToLoadMore = false;
                    }
                    // A page with rows hides the empty message. An empty page keeps rows already
                    // shown, and the empty message appears only when nothing has been loaded at
                    // all.
                    if (response.getRechargedetails().size() > 0) {
                        mNoHistory.setVisibility(View.GONE);
                        for (int i = 0; i < response.getRechargedetails().size(); i++) {
                            rechargesList.add(response.getRechargedetails().get(i));
                        }
                        adapter.notifyDataSetChanged();
                    } else if (rechargesList.size() == 0) {
                        mNoHistory.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Utility.showErrorAlert(getActivity());
                    e.printStackTrace();
                }

            } else {
                Utility.showErrorAlert(getActivity());
            }
        }
    }

    /**
     * Row adapter that reads the fragment's rechargesList directly. That is the same list handed
     * to the superclass, so appended rows appear after notifyDataSetChanged.
     */
    public class RechargeHistoryAdapter extends ArrayAdapter<RechargeItemHelper> {

        Context context;

        public RechargeHistoryAdapter(Context context, int resourceId,
                                      List<RechargeItemHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        /*private view holder class*/
        private class ViewHolder {
            /**
             * Holds the five row TextViews so that recycled rows skip the findViewById lookups.
             */
            TextView orderNo, status, summary, date, amount;
        }

        @Override
        public int getCount() {

            return rechargesList.size();
        }

        @Override
        public RechargeItemHelper getItem(int position) {

            return rechargesList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as its id, since items carry no id used here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated and its holder attached as the tag only when there is no
            // recycled view to reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.recharge_history_rowitem, null);
                holder = new ViewHolder();
                holder.orderNo = (TextView) convertView.findViewById(R.id.order_id);
                holder.date = (TextView) convertView.findViewById(R.id.order_time);
                holder.amount = (TextView) convertView.findViewById(R.id.order_amount);
                holder.summary = (TextView) convertView.findViewById(R.id.order_summary);
                holder.status = (TextView) convertView.findViewById(R.id.order_status);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.orderNo.setText("Recharge No : " + rechargesList.get(position).getRechargeOutput().getReferenceNumber());
            // Reformats the server timestamp from "dd/MM/yyyy hh:mm:ss aa" to "dd-MMM-yyyy hh:mm
            // aa", dropping the seconds and showing the month as a short name.
            holder.date.setText(Utility.changeDateFormat(rechargesList.get(position).getRechargeOutput().getRechargeDateTime(),
                    "dd/MM/yyyy hh:mm:ss aa", "dd-MMM-yyyy hh:mm aa"));
            // The currency prefix comes from the fragment's string resource and is placed before
            // the raw amount text.
            holder.amount.setText(getString(R.string.rs) + rechargesList.get(position).getRechargeOutput().getAmount());
            holder.summary.setText("Recharge of " + rechargesList.get(position).getRechargeOutput().getOperatorDescription()
                    + " Mobile " + rechargesList.get(position).getRechargeOutput().getMobileNumber());
            holder.status.setText("Your recharge is " + rechargesList.get(position).getStatus());

            return convertView;
        }
    }
}
