/*
 * Shows a paged list of a captain's ongoing orders and lets the user open one or switch to a
 * calendar screen. onCreate sets up the list, adapter and listeners, reads the filter values from
 * the launching intent and requests the first page. getOrders builds a JSON request from the
 * session's stored phone and password, the filters and an offset, then runs GetOrdersTask, which
 * posts it off the main thread and, in onPostExecute, appends the returned orders to
 * creativeOrdersList, the list that OrdersAdapter reads directly. Two shared flags steer paging:
 * loadingMore marks a next-page request in flight, and itemsAvailableToLoadMore, set from each
 * response's end flag, gates the scroll listener.
 */
package com.jalrilia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.calnoVo.ServiceDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptainServiceProvidersOrdersActivity extends AppCompatActivity {

    /**
     * Filter values copied from the intent extras in onCreate and sent with every page request;
     * the first three are also forwarded to the calendar screen.
     */
    private String pincode, cityName, serviceType, mallType;
    private SessionManager session;
    /**
     * Backing list shared by the adapter, the click listener and the scroll listener; it only
     * grows, and its size is the offset of the next page.
     */
    private ArrayList<CreativeOrderHelper> creativeOrdersList = new ArrayList<CreativeOrderHelper>();
    private OrdersAdapter adapterForOrders;
    private ListView ordersList;
    private TextView noOrders;
    /**
     * Load-more indicator row, attached by getOrders only for next-page requests and detached in
     * onPostExecute.
     */
    private View footerView;
    /**
     * loadingMore is set by the scroll listener and cleared when there is no network or when a
     * response arrives; itemsAvailableToLoadMore stays false until a response's end flag is "0".
     */
    private boolean loadingMore = false, itemsAvailableToLoadMore = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_orders);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_captain_orders);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ongoing Orders");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        ordersList = (ListView) findViewById(R.id.captain_orders_listView);
        noOrders = (TextView) findViewById(R.id.no_store_orders);

        // The instance must be created before getInstance is called; getOrders reads the phone and
        // password from it.
        SessionManager.createInstance(CaptainServiceProvidersOrdersActivity.this);
        session = SessionManager.getInstance();

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.loadmore_footer, null, false);

        // The adapter is given this same list object, so rows appended in onPostExecute show up
        // once notifyDataSetChanged is called.
        adapterForOrders = new OrdersAdapter(CaptainServiceProvidersOrdersActivity.this, R.layout.service_provider_row_item, creativeOrdersList);
        ordersList.setAdapter(adapterForOrders);
        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // While the footer is attached it takes the position just past the orders, e.g.
                // position 10 with 10 orders, which has no order to open.
                if (pos >= creativeOrdersList.size())
                    return;
                Intent intent = new Intent(CaptainServiceProvidersOrdersActivity.this, ServiceDetailsActivity.class);
                intent.putExtra("ORDER_ID", creativeOrdersList.get(pos).getId());
                intent.putExtra("USER", true);
                intent.putExtra("IS_CAPTAIN", true);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
        ordersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibileItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is visible
                if (itemsAvailableToLoadMore && !loadingMore) {
                    // Example: first visible row 15 and 5 rows visible gives 20; with 20 rows in
                    // total, the last row is on screen and the next page is requested.
                    int lastInScreen = firstVisibileItem + visibleItemCount;
                    if (lastInScreen == totalItemCount) {
                        // Set before the request so later scroll events can't start a second one;
                        // it also makes getOrders attach the footer and onPreExecute skip the
                        // progress dialog.
                        loadingMore = true;
                        // The offset is the number of orders already loaded, e.g. 20 after two
                        // pages of 10.
                        getOrders(creativeOrdersList.size());
                    }
                }
            }
        });

        Intent intent = getIntent();
        pincode = intent.getStringExtra("PINCODE");
        cityName = intent.getStringExtra("CITY");
        serviceType = intent.getStringExtra("TYPE_ID");
        mallType = intent.getStringExtra("MALL_TYPE");
        // The first load runs with offset 0 and loadingMore false, so it shows a blocking progress
        // dialog instead of the footer.
        getOrders(creativeOrdersList.size());
    }

    private void getOrders(int offset) {
        if (Utility.isNetworkAvailable(CaptainServiceProvidersOrdersActivity.this)) {
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("pincode", pincode);
                jsonObject.put("cityname", cityName);
                jsonObject.put("typeid", serviceType);
                jsonObject.put("malltype", mallType);
                jsonObject.put("offset", offset);
                Utility.printLog("JSONObject offset = " + offset);

                // Only next-page loads get the footer row.
                if (loadingMore)
                    ordersList.addFooterView(footerView);

                // The URL and the JSON body become params[0] and params[1] in doInBackground.
                String[] params = {"https://api.example/store/getCreativeOrdersManager",
                        jsonObject.toString()};
                GetOrdersTask task = new GetOrdersTask();
                task.execute(params);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // No task starts on this path, so onPostExecute can't reset the flag; clearing it here
            // lets a later scroll try again.
            loadingMore = false;
            Toast.makeText(CaptainServiceProvidersOrdersActivity.this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
    }

    private class GetOrdersTask extends AsyncTask<String, Void, String> {

        /**
         * Created only for the first load and left null for next-page loads, which is why
         * onPostExecute checks it before dismissing.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!loadingMore) {
                dialog = new ProgressDialog(CaptainServiceProvidersOrdersActivity.this);
                dialog.setMessage(getString(R.string.please_wait));
                dialog.show();
                // Not cancelable, so the user can't dismiss the dialog while the request is
                // running.
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // Cleared before the response is parsed, so a bad or failed response still lets a
            // later scroll request the page again.
            if (loadingMore) {
                loadingMore = false;
                ordersList.removeFooterView(footerView);
            }
            if (result != null) {
                Utility.printLog("GetOrdersTask result " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // getString throws if "result" is missing; the catch below then shows the
                    // generic error alert.
                    String message = obj.getString("result");
                    if (message != null && message.equals("success")) {
                        Gson gson = new Gson();
                        CreativeProductsHelper response = gson.fromJson(result, CreativeProductsHelper.class);
                        // An end flag of "0" means more pages remain and any other non-empty value
                        // stops paging; a missing or empty flag keeps the previous setting.
                        if (response.getEndflag() != null && response.getEndflag().length() > 0) {
                            if (response.getEndflag().equalsIgnoreCase("0"))
                                itemsAvailableToLoadMore = true;
                            else
                                itemsAvailableToLoadMore = false;
                        }
                        // A non-empty page is appended in server order and hides the empty
                        // message. An empty page shows that message only when nothing has loaded
                        // yet, so rows from earlier pages stay on screen.
                        if (response.getOrders().size() > 0) {
                            noOrders.setVisibility(View.GONE);
                            for (int i = 0; i < response.getOrders().size(); i++) {
                                creativeOrdersList.add(response.getOrders().get(i));
                            }
                        } else if (creativeOrdersList.size() == 0) {
                            noOrders.setVisibility(View.VISIBLE);
                        }
                        adapterForOrders.notifyDataSetChanged();
                    } else if (message != null && message.equals("failure")) {
                        // On failure the empty message appears only if no orders are loaded, then
                        // the server's "error" text is shown in a dialog.
                        if(creativeOrdersList.size()==0)
                            noOrders.setVisibility(View.VISIBLE);
                        String errorMessage = obj.getString("error");
                        Utility.showDialog(CaptainServiceProvidersOrdersActivity.this, errorMessage);
                    } else {
                        Utility.showErrorAlert(CaptainServiceProvidersOrdersActivity.this);
                    }
                } catch (Exception e) {
                    Utility.showErrorAlert(CaptainServiceProvidersOrdersActivity.this);
                    e.printStackTrace();
                }
            } else {
                Utility.showErrorAlert(CaptainServiceProvidersOrdersActivity.this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the calendar item from being added twice if the menu is built
        // again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_captain_calendar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true so both handled items report the event consumed; other items defer to
        // the superclass.
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_calendar_icon) {
            // Forwards pincode, city and type but not mallType, and marks the request with SERVICE
            // true.
            Intent intent = new Intent(CaptainServiceProvidersOrdersActivity.this, CaptainServiceProviderCalendarOrdersActivity.class);
            intent.putExtra("PINCODE", pincode);
            intent.putExtra("CITY", cityName);
            intent.putExtra("TYPE_ID", serviceType);
            intent.putExtra("SERVICE", true);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then applies the reverse pair of animations to the exit.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Counts and items come straight from creativeOrdersList; the same list is passed to the
     * superclass, so both views of the data agree.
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
            // Ids are positions, so they are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // getView inflates every row itself, so rows always use service_request_row_item,
            // whatever layout id was given to the constructor.
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row and holder are made only when there is no recycled view; a recycled view
            // brings its holder back through its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.service_request_row_item, null);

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
            // Status codes "1" to "6" map to labels; any other code, an empty string or null gives
            // empty text, which also clears a label left behind in a recycled row.
            if (creativeOrdersList.get(position).getStatus() != null && creativeOrdersList.get(position).getStatus().length() > 0) {
                if (creativeOrdersList.get(position).getStatus().equalsIgnoreCase("1"))
                    holder.status.setText("Pending");
                else if (creativeOrdersList.get(position).getStatus().equalsIgnoreCase("2"))
                    holder.status.setText("Accepted");
                else if (creativeOrdersList.get(position).getStatus().equalsIgnoreCase("3"))
                    holder.status.setText("Payment Pending");
                else if (creativeOrdersList.get(position).getStatus().equalsIgnoreCase("4"))
                    holder.status.setText("Completed");
                else if (creativeOrdersList.get(position).getStatus().equalsIgnoreCase("5"))
                    holder.status.setText("Rejected");
                else if (creativeOrdersList.get(position).getStatus().equalsIgnoreCase("6"))
                    holder.status.setText("Cancelled");
                else
                    holder.status.setText("");
            } else {
                holder.status.setText("");
            }
            return convertView;
        }

        /**
         * Caches the four text views so a recycled row doesn't repeat findViewById lookups.
         */
        private class ViewHolder {
            TextView name, status, category, description;
        }
    }
}
