/*
 * Shows a paged list of service requests fetched from a server, either for the signed-in user's
 * own history or for one store and optional category, as chosen by the launching intent's USER
 * extra. onCreate wires up the list, a scroll listener and a broadcast receiver, then calls
 * getOrders. getOrders builds a JSON body from the session credentials and filters and runs
 * GetOrdersTask, whose onPostExecute appends the returned orders to creativeOrdersList and
 * refreshes OrdersAdapter. The listener, the receiver and the task share the flags loadingMore,
 * itemsAvailableToLoadMore and requestInFlight to decide when another page is fetched and whether
 * a footer or a blocking progress dialog is shown. Tapping a row opens a detail screen whose
 * result can update that row's status.
 */
package com.calnoVo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.calnoVo.CreativeOrderHelper;
import com.ralvivik.calnoVo.CreativeProductsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceRequestsActivity extends AppCompatActivity {

    private SessionManager session;
    private ListView listView;
    /**
     * Backing list shared by the adapter, both listeners and the task. The shown code only ever
     * appends pages to it, so its size doubles as the offset for the next request.
     */
    private ArrayList<CreativeOrderHelper> creativeOrdersList = new ArrayList<CreativeOrderHelper>();
    private OrdersAdapter adapter;
    /**
     * True while a scroll-triggered page is being fetched. It adds the footer instead of the
     * progress dialog and stops the scroll listener from firing again until onPostExecute clears
     * it.
     */
    private boolean loadingMore = false;
    /**
     * Set from the response's endflag, where "0" means more pages exist. It starts false, so no
     * paging happens before the first response arrives.
     */
    private boolean itemsAvailableToLoadMore = false;
    /**
     * Comes from the USER intent extra. When true, the request filters by the user's phone instead
     * of by store and category.
     */
    private boolean isUserHistory=false;
    private final int REQUEST_ORDER = 14;
    private String storeId,categoryId,categoryName,serviceType;
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    private View footerView;
    private TextView mNoServices;
    /**
     * Set just before a task starts and cleared in onPostExecute. Only the broadcast receiver
     * reads it, to skip a reload while a request is pending.
     */
    private boolean requestInFlight = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_list);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_services_list);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Service requests");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        final Intent intent = getIntent();
        isUserHistory = intent.getBooleanExtra("USER",false);
        serviceType=intent.getStringExtra("TYPE");
        // Store, category and name are read only for the store view. In user history storeId stays
        // null, which also makes the receiver ignore every broadcast.
        if (!isUserHistory) {
            storeId = intent.getStringExtra("STORE_ID");
            categoryId = intent.getStringExtra("ID");
            categoryName = intent.getStringExtra("NAME");
        }
        // The instance is created before being fetched here; getOrders later reads the phone and
        // password from it.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        listView = (ListView) findViewById(R.id.services_list);
        mNoServices=(TextView)findViewById(R.id.no_services);
        mNoServices.setText("no requests for this service.");
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated once, then added by getOrders and removed by onPostExecute around
        // each load-more request.
        footerView = inflater.inflate(R.layout.loadmore_footer, null, false);

        adapter = new OrdersAdapter(this, R.layout.service_provider_row_item, creativeOrdersList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the footer row during a load-more, so it is
                // ignored.
                if (position >= creativeOrdersList.size()) {
                    return;
                }
                Intent intent = new Intent(ServiceRequestsActivity.this, ServiceDetailsActivity.class);
                intent.putExtra("ORDER_ID", creativeOrdersList.get(position).getId());
                intent.putExtra("USER",isUserHistory);
                // The position goes along and comes back in the result, so onActivityResult can
                // update the same row directly.
                intent.putExtra("POSITION",position);
                startActivityForResult(intent, REQUEST_ORDER);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fetches the next page when the last visible row is the last adapter row, e.g.
                // rows 10 to 19 visible out of 20 gives 10 + 10 == 20. loadingMore is set before
                // the call so repeated scroll callbacks don't start duplicate requests.
                if(ServiceRequestsActivity.this.itemsAvailableToLoadMore && !ServiceRequestsActivity.this.loadingMore) {
                    int lastScreen = firstVisibleItem + visibleItemCount;
                    if (lastScreen == totalItemCount) {
                        ServiceRequestsActivity.this.loadingMore = true;
                        // The offset is the count already loaded, e.g. after 20 orders the next
                        // request asks for offset 20.
                        getOrders(creativeOrdersList.size());
                    }
                }
            }
        });
        filter = new IntentFilter();
        filter.addAction("com.calnoVo.ServiceRequestsActivity");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //reload orders if the new order belongs to this store
                if(!ServiceRequestsActivity.this.requestInFlight && ServiceRequestsActivity.this.storeId != null && ServiceRequestsActivity.this.storeId.length() > 0) {
                    String newOrderStoreId = intent.getStringExtra("STORE_ID");
                    if (newOrderStoreId != null && newOrderStoreId.length() > 0 && newOrderStoreId.equalsIgnoreCase(ServiceRequestsActivity.this.storeId)) {
                        getOrders(creativeOrdersList.size());
                    }
                }
            }
        };
        // The initial fetch runs with offset 0 because the list is still empty. loadingMore is
        // false here, so the task shows the blocking dialog.
        getOrders(creativeOrdersList.size());
    }

    private void getOrders(int offset){
        if(Utility.isNetworkAvailable(this)) {
            try {
                // The footer appears only for scroll-triggered loads; the initial and broadcast
                // loads use the progress dialog instead.
                if(loadingMore)
                    listView.addFooterView(footerView);
                JSONObject params = new JSONObject();
                params.put("phone", session.getUserMobile());
                params.put("password", session.getUserPassword());
                // User history filters by the user's own phone. Otherwise storeid is always sent,
                // and categoryid only when one was given.
                if(isUserHistory) {
                    params.put("userphone", session.getUserMobile());
                }else{
                    if(categoryId != null)
                        params.put("categoryid", categoryId);
                    params.put("storeid", storeId);
                }
                params.put("offset", offset);
                params.put("servicetype",serviceType);
                // log the request without the password
                JSONObject logParams = new JSONObject(params.toString());
                logParams.remove("password");
                Utility.printLog("JSONObject = "+logParams.toString());
                // The task takes the endpoint and the body as a two-element array, read back as
                // params[0] and params[1] in doInBackground.
                String[] url = {"https://api.example/services/getCreativeOrders", params.toString()};

                // Marked as in flight before execute, so a broadcast that arrives during the
                // request is ignored.
                requestInFlight = true;
                new GetOrdersTask().execute(url);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network the load-more flag is cleared, so a later scroll can try again.
            loadingMore = false;
            Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_ORDER&&resultCode==RESULT_OK&&data!=null){
            // A value of -1 means no position came back, and then only the adapter is refreshed.
            int pos=data.getIntExtra("POSITION",-1);
            if(pos>=0){
                String orderStatus=data.getStringExtra("STATUS");
                if(orderStatus!=null)creativeOrdersList.get(pos).setStatus(orderStatus);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while the activity is resumed and requires senders to
        // hold Utility.BROADCAST_PERMISSION. onPause unregisters it, so the two calls must stay
        // paired.
        registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three,R.anim.anim_four);
    }

    /**
     * The overrides read creativeOrdersList directly, so calling notifyDataSetChanged after the
     * task appends is enough to show the new rows.
     */
    private class OrdersAdapter extends ArrayAdapter<CreativeOrderHelper> {
        Context context;

        public OrdersAdapter(Context context, int resourceId, List<CreativeOrderHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public int getCount() {
            return creativeOrdersList.size();
        }

        @Override
        public CreativeOrderHelper getItem(int position) {
            return creativeOrdersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated only when no recycled view is given. The ViewHolder keeps the four
            // TextViews in the view's tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.service_request_row_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.user_name);
                holder.status = (TextView) convertView.findViewById(R.id.order_status);
                holder.category = (TextView) convertView.findViewById(R.id.service_category);
                holder.description = (TextView) convertView.findViewById(R.id.service_description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(creativeOrdersList.get(position).getUsername());
            holder.category.setText(creativeOrdersList.get(position).getCategoryname());
            holder.description.setText(creativeOrdersList.get(position).getRequirementdetails());
            // Status codes "1" to "6" map to labels, e.g. "3" shows Payment Pending. A null or
            // empty status clears the label.
            if(creativeOrdersList.get(position).getStatus() != null && creativeOrdersList.get(position).getStatus().length() > 0){
                if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("1")){
                    holder.status.setText("Pending");
                }else if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("2")){
                    holder.status.setText("Accepted");
                }else if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("3")){
                    holder.status.setText("Payment Pending");
                }else if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("4")){
                    holder.status.setText("Completed");
                }else if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("5")){
                    holder.status.setText("Rejected");
                }else if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("6")){
                    holder.status.setText("Cancelled");
                }
            } else
                holder.status.setText("");

            return convertView;
        }

        private class ViewHolder {
            TextView name,status,category,description;
        }
    }

    private class GetOrdersTask extends AsyncTask<String, Void, String> {
        /**
         * Created only for requests that are not load-more, so it stays null during paging and
         * onPostExecute has to check for null.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!ServiceRequestsActivity.this.loadingMore) {
                dialog = new ProgressDialog(ServiceRequestsActivity.this);
                dialog.setMessage(getString(R.string.please_wait));
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns whatever Utility.setUpHttpsConnection gives for the URL and body.
            // onPostExecute treats a null result as an error.
            return Utility.setUpHttpsConnection(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The in-flight flag, the dialog and the footer are reset before parsing, so they are
            // cleared even when the response is an error.
            ServiceRequestsActivity.this.requestInFlight = false;
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            if(ServiceRequestsActivity.this.loadingMore) {
                ServiceRequestsActivity.this.loadingMore = false;
                listView.removeFooterView(footerView);
            }
            if (result != null) {
                Utility.printLog("GetOrdersTask result " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // getString throws when the result key is missing, which lands in the catch
                    // and shows the generic error alert.
                    String message=obj.getString("result");
                    if(message != null && message.equals("success")){
                        Gson gson = new Gson();
                        CreativeProductsHelper response;
                        response = gson.fromJson(result, CreativeProductsHelper.class);
                        // A missing or empty endflag leaves itemsAvailableToLoadMore unchanged.
                        // "0" enables paging and any other value stops it.
                        if(response.getEndflag() != null && response.getEndflag().length() > 0) {
                            if (response.getEndflag().equalsIgnoreCase("0")) {
                                itemsAvailableToLoadMore = true;
                            } else {
                                itemsAvailableToLoadMore = false;
                            }
                        }

                        // New orders are appended. The empty message appears only when this page
                        // is empty and nothing was loaded before, so an empty later page keeps the
                        // existing rows visible.
                        if(response.getOrders().size() > 0) {
                            mNoServices.setVisibility(View.GONE);
                            for (int i = 0; i < response.getOrders().size(); i++){
                                creativeOrdersList.add(response.getOrders().get(i));
                            }

                        } else if (creativeOrdersList.isEmpty()) {
                            mNoServices.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();

                    }else if(message != null && message.equals("failure")){
                        // A failure response carries a server message under error, which is shown
                        // as it is.
                        String error=obj.getString("error");
                        Utility.showDialog(ServiceRequestsActivity.this,error);
                    }else{
                        Utility.showErrorAlert(ServiceRequestsActivity.this);
                    }

                } catch (Exception e) {
                    Utility.showErrorAlert(ServiceRequestsActivity.this);
                    e.printStackTrace();
                }
            } else {
                Utility.showErrorAlert(ServiceRequestsActivity.this);
            }
        }
    }
}
