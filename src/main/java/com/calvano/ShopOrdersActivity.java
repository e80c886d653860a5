/*
 * Shows the current orders of one shop, which the server sends on request, in a list that can be
 * narrowed by status and searched by order id. onCreate reads the shop id, store object and
 * executive flag from the starting intent, binds OrdersAdapter to filteredOrdersLists and calls
 * getOrders. getOrders posts a JSON body through HttpAsyncTaskForGetOrders, whose onPostExecute
 * fills ordersLists and then calls filterListItems to rebuild filteredOrdersLists for the chosen
 * status, sorted newest first by sortOrdersList. The search box runs the adapter's ItemFilter over
 * the rowItems snapshot. The list reloads when a matching broadcast arrives while the screen is
 * resumed and when a screen opened with UPDATE_ORDER returns RESULT_OK.
 */
package com.calvano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.MainFragmentActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.CategoriesInfoTypesHelper;
import com.ralvivik.OrdersList;
import com.ralvivik.OrdersPojo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrdersActivity extends AppCompatActivity {

    /**
     * Filter labels whose array index is also the status value that filterListItems matches: index
     * 0 keeps every order, and an index such as 3 keeps orders whose status string is "3".
     */
    private CharSequence[] filterItems;
    private IntentFilter filter;
    private BroadcastReceiver receiver;

    private ListView ordersList;
    private ProgressDialog dialog;
    private ImageButton mFilterOrders;
    private TextView mNoOrders;

    /**
     * Request code shared by the order summary and calendar screens, so onActivityResult reloads
     * the orders whenever either one reports RESULT_OK.
     */
    private final int UPDATE_ORDER = 15;
    /**
     * Full order set from the last successful load; the status filter always rebuilds the shown
     * list from this one.
     */
    private ArrayList<OrdersList> ordersLists = new ArrayList<OrdersList>();
    /**
     * The orders actually on screen. The adapter reads this field directly, so publishResults can
     * swap in a new list object and the ListView follows it.
     */
    private ArrayList<OrdersList> filteredOrdersLists = new ArrayList<OrdersList>();
    /**
     * Label of the active status filter, kept so the dialog can preselect it and a reload can
     * apply it again.
     */
    private String filterItem = "";

    private OrdersAdapter adapterForOrders;

    private SessionManager session;
    private String shopId;
    private CategoriesInfoTypesHelper shopInfoObject;
    private boolean isDeliveryExecutive = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_orders);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_shop_ordres);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Orders");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Utility.applyFontForToolbarTitle(this,mToolbar);
        ordersList = (ListView) findViewById(R.id.home_orders_listview);
        mNoOrders = (TextView) findViewById(R.id.no_store_orders);

        mFilterOrders = (ImageButton) findViewById(R.id.fab_filter_orders);

        // The order of these labels must match the server's status codes, because filterListItems
        // uses the chosen index as the status string.
        filterItems = new CharSequence[] { "ALL", "PENDING","ACCEPTED","SHIPPED","DELIVERED","REJECTED","USER CANCELLED" };
        filterItem = "" + filterItems[0];
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        // The ID, STORE and EXECUTIVE extras are forwarded unchanged to the calendar screen in
        // onOptionsItemSelected.
        Intent intent = getIntent();
        if (intent != null) {
            shopId = intent.getStringExtra("ID");
            shopInfoObject = (CategoriesInfoTypesHelper) intent.getSerializableExtra("STORE");
            isDeliveryExecutive = intent.getBooleanExtra("EXECUTIVE",false);
        }

        // Only broadcasts with this action reach the receiver, and only while it is registered
        // between onResume and onPause.
        filter = new IntentFilter();
        filter.addAction("com.ShopOrdersActivity");

        // Any matching broadcast triggers a full reload, which also reapplies the current status
        // filter.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getOrders();
            }
        };

        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShopOrdersActivity.this, ShopOrderSummaryNew.class);
                // The position is an index into filteredOrdersLists, the same list getCount and
                // getItem read, so the tapped row and the opened order match. This expects the
                // STORE extra to be present, since its id is read here.
                intent.putExtra("ORDER_ID", filteredOrdersLists.get(position).getInfo().getId());
                intent.putExtra("STORE", shopInfoObject);
                intent.putExtra("STORE_ID", shopInfoObject.getInfo().getId());
                startActivityForResult(intent, UPDATE_ORDER);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        mFilterOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        // The adapter gets the current filteredOrdersLists object; after this it reads that field
        // for counts and rows, not its own list.
        adapterForOrders = new OrdersAdapter(this, R.layout.shopper_home_orders_row_item, filteredOrdersLists);
        ordersList.setAdapter(adapterForOrders);
        getOrders();
    }

    /**
     * Builds the request body from the shop id and the session's stored phone and password, then
     * starts the background POST; the response is handled in onPostExecute.
     */
    private void getOrders() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeid", shopId);
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            // Delivery executives also send their own phone as assignedto, which narrows the
            // request to orders assigned to them.
            if (isDeliveryExecutive){
                jsonObject.put("assignedto", session.getUserMobile());
            }
            // Log the request without the password
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("password");
            Utility.printLog("JSONObject = " + logObject.toString());
            // The URL and the JSON body go as a two-element array, read in that order by
            // doInBackground.
            String[] params = { "https://shop1.orders.example/shopapi/getpresentordersshopper", jsonObject.toString() };
            new HttpAsyncTaskForGetOrders().execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause; only senders holding
        // Utility.BROADCAST_PERMISSION can deliver to this receiver.
        registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so this must stay in step with
        // the register in onResume.
        unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as a cancelled summary screen, leave the current list as it is and
        // do not reload.
        if (requestCode == UPDATE_ORDER) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    getOrders();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class HttpAsyncTaskForGetOrders extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One progress dialog is created on first use and reused for every later load.
            if (dialog == null) {
                dialog = new ProgressDialog(ShopOrdersActivity.this);
            }
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Once shown, the dialog cannot be dismissed by the user; only onPostExecute closes
            // it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs on a worker thread and returns the raw response text, or null, which
            // onPostExecute treats as a failed load.
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // Both lists are cleared before parsing, so an empty or unparseable reply
                    // leaves no old orders behind.
                    ordersLists.clear();
                    filteredOrdersLists.clear();
                    Gson gson = new Gson();
                    OrdersPojo ordersPojo = gson.fromJson(result, OrdersPojo.class);
                    // Three outcomes: a non-empty order list fills both lists, an empty one shows
                    // the no-orders text, and a missing body or order list shows a dialog.
                    if (ordersPojo != null && ordersPojo.getOrders() != null) {
                        if (ordersPojo.getOrders().size() > 0) {
                            ordersLists.addAll(ordersPojo.getOrders());
                            filteredOrdersLists.addAll(ordersPojo.getOrders());
                            sortOrdersList();
                            adapterForOrders.notifyDataSetChanged();
                            mNoOrders.setVisibility(View.GONE);
                        } else {
                            // Whatever visibility is set in these branches, filterListItems below
                            // sets it again from the size of the filtered result.
                            mNoOrders.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Utility.showDialog(ShopOrdersActivity.this, "No orders found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showDialog(ShopOrdersActivity.this, "Unable to load orders");
                }
                // The active status filter is reapplied to the reloaded orders.
                filterListItems("" + Arrays.asList(filterItems).indexOf(filterItem));
            }

            // The dialog closes on every outcome, including a null response.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public class OrdersAdapter extends ArrayAdapter<OrdersList> {
        Context context;
        /**
         * Source list for the id search. filterListItems replaces it with a copy of the filtered
         * orders, so clearing filteredOrdersLists there does not empty the search source.
         */
        ArrayList<OrdersList> rowItems;
        LayoutInflater layoutInflater;
        ItemFilter mFilter = new ItemFilter();

        public OrdersAdapter(Context cxt, int resourceId, ArrayList<OrdersList> products) {
            super(cxt, resourceId, products);
            this.context = cxt;
            // This starts as the list object that filteredOrdersLists held when the adapter was
            // built. filterListItems replaces it with a copy of the current filtered orders, which
            // search reads at the time of filtering.
            this.rowItems = products;
            layoutInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Count and items come from the activity's filteredOrdersLists, not from the list passed
         * to the ArrayAdapter constructor.
         */
        @Override
        public int getCount() {
            return filteredOrdersLists.size();
        }

        @Override
        public OrdersList getItem(int position) {
            return filteredOrdersLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; ids are not stable across filtering or reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A new row is inflated only when there is no recycled view, and its child views are
            // cached in a ViewHolder tag so later binds skip findViewById.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.shopper_home_orders_row_item, null);
                ViewHolder holder = new ViewHolder();
                holder.storeName = (TextView) view.findViewById(R.id.store_name);
                holder.orderId = (TextView) view.findViewById(R.id.order_id);
                holder.itemsCount = (TextView) view.findViewById(R.id.product_quantity);
                holder.totalPrice = (TextView) view.findViewById(R.id.total_price);
                holder.status = (TextView) view.findViewById(R.id.order_status);

                holder.datesLayout = (LinearLayout) view.findViewById(R.id.dates_layout);
                holder.acceptedDate = (TextView) view.findViewById(R.id.accept_order_date);
                holder.shippedDate = (TextView) view.findViewById(R.id.ship_order_date);
                holder.deliveredDate = (TextView) view.findViewById(R.id.delivered_order_date);
                view.setTag(holder);
            }

            // Every status branch sets the text, colours and date visibility, so a recycled row
            // never keeps the look of the order it showed before.
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.storeName.setText(filteredOrdersLists.get(position).getUsers().getUsername());
            holder.orderId.setText("Order Id : " + filteredOrdersLists.get(position).getInfo().getId());
            holder.itemsCount.setText("Qty : "+filteredOrdersLists.get(position).getInfo().getTotalproducts());
            holder.totalPrice.setText("Total Price : " + "Rs." + filteredOrdersLists.get(position).getInfo().getTotalamount());

            // A null or empty status shows "Not avl" with the default colour and background, hides
            // the dates and skips the padding setup.
            if (filteredOrdersLists.get(position).getInfo().getStatus() != null && !filteredOrdersLists.get(position).getInfo().getStatus().equals("")) {
                // Status codes map to labels as 1 Pending, 2 Accepted, 3 Shipping, 4 Completed, 5
                // Rejected and 6 User Cancelled; any other value shows "Not avl". Dates are
                // reformatted from the server pattern to a day, short month and year form.
                if (filteredOrdersLists.get(position).getInfo().getStatus().equals("1")) {
                    holder.status.setTextColor(getResources().getColor(R.color.app_color));
                    holder.status.setBackgroundResource(R.drawable.border_blue_round_corner);
                    holder.status.setText("Pending");
                    holder.datesLayout.setVisibility(View.GONE);
                } else if (filteredOrdersLists.get(position).getInfo().getStatus().equals("2")) {
                    holder.status.setTextColor(getResources().getColor(R.color.green));
                    holder.status.setBackgroundResource(R.drawable.border_green_round_corner);
                    holder.status.setText("Accepted");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    holder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(filteredOrdersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Exp Shipping\n" + Utility.changeDateFormat(filteredOrdersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Exp Delivery\n" + Utility.changeDateFormat(filteredOrdersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (filteredOrdersLists.get(position).getInfo().getStatus().equals("3")) {
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    holder.status.setText("Shipping");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    holder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(filteredOrdersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Shipped\n" + Utility.changeDateFormat(filteredOrdersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Delivered");
                    holder.deliveredDate.setText("Exp Delivery\n" + Utility.changeDateFormat(filteredOrdersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (filteredOrdersLists.get(position).getInfo().getStatus().equals("4")) {
                    holder.status.setTextColor(getResources().getColor(R.color.app_color));
                    holder.status.setBackgroundResource(R.drawable.border_blue_round_corner);
                    holder.status.setText("Completed");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    holder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(filteredOrdersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Shipped\n"+Utility.changeDateFormat(filteredOrdersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Delivered\n" + Utility.changeDateFormat(filteredOrdersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (filteredOrdersLists.get(position).getInfo().getStatus().equals("5")) {
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    holder.status.setText("Rejected");
                    holder.datesLayout.setVisibility(View.GONE);
                } else if (filteredOrdersLists.get(position).getInfo().getStatus().equals("6")) {
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    holder.status.setText("User Cancelled");
                    holder.datesLayout.setVisibility(View.GONE);
                } else {
                    holder.status.setTextColor(getResources().getColor(R.color.app_color));
                    holder.status.setBackgroundResource(R.drawable.border_blue_round_corner);
                    holder.status.setText("Not avl");
                    holder.datesLayout.setVisibility(View.GONE);
                }
                holder.status.setPadding(10, 5, 10, 5);
            } else {
                holder.status.setTextColor(getResources().getColor(R.color.app_color));
                holder.status.setBackgroundResource(R.drawable.border_blue_round_corner);
                holder.status.setText("Not avl");
                holder.datesLayout.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Searches by order id: a non-empty query keeps orders whose id contains the lowercased
         * query, and an empty query returns rowItems itself.
         */
        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Only the query is lowercased; the id is matched as it stands.
                String filterString = constraint.toString().toLowerCase();
                Utility.printLog("Filter filterString=" + filterString);
                FilterResults results = new FilterResults();

                // The result list is sized to rowItems, the largest possible match count.
                final int count = rowItems.size();
                final ArrayList<OrdersList> nlist = new ArrayList<OrdersList>(count);

                if (constraint != null && constraint.length() > 0) {
                    for (int i = 0; i < count; i++) {
                        if (rowItems.get(i).getInfo().getId().contains(filterString)) {
                            nlist.add(rowItems.get(i));
                        }
                    }
                    Utility.printLog("Filter size=" + nlist.size());
                    results.values = nlist;
                    results.count = nlist.size();
                } else {
                    // With an empty query the shown list becomes the rowItems object itself, so
                    // clearing the search restores the last status-filtered set.
                    results.values = rowItems;
                    results.count = rowItems.size();
                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and swaps the whole list object; the match is sorted again
                // because sorting happens on filteredOrdersLists in place.
                filteredOrdersLists = (ArrayList<OrdersList>) results.values;
                sortOrdersList();
                notifyDataSetChanged();
                if (filteredOrdersLists.size() == 0) {
                    mNoOrders.setVisibility(View.VISIBLE);
                } else {
                    mNoOrders.setVisibility(View.GONE);
                }
            }
        }

        private class ViewHolder {
            TextView storeName, orderId, itemsCount, totalPrice, status, acceptedDate, shippedDate, deliveredDate;
            LinearLayout datesLayout;
        }
    }


    /**
     * Shows the status labels as a single-choice dialog with the current filter preselected;
     * picking one applies it at once, and Cancel keeps the old filter.
     */
    protected void showFilterDialog() {
        int pos = 0;

        // A label that is empty or not found leaves the first entry, ALL, preselected.
        if (filterItem != null && filterItem.length() > 0) {
            for (int i = 0; i < filterItems.length; i++) {
                if (filterItems[i].equals(filterItem)) {
                    pos = i;
                    break;
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter Orders");
        builder.setSingleChoiceItems(filterItems, pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int position) {
                arg0.dismiss();
                // The label is stored before filtering so a later reload applies the same status
                // again.
                filterItem = ""+filterItems[position];
                filterListItems(""+position);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // User cancelled the dialog
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Rebuilds filteredOrdersLists in place from ordersLists for one status, given as the dialog
     * index in string form, then sorts it, refreshes the search snapshot and toggles the no-orders
     * text.
     */
    private void filterListItems(String status) {
        filteredOrdersLists.clear();

        // Index "0" is ALL and copies every order. For "2" only orders whose status is exactly "2"
        // stay, which getView shows as Accepted.
        if (status.equalsIgnoreCase("0")) {
            filteredOrdersLists.addAll(ordersLists);
        } else {
            for (int i = 0; i < ordersLists.size(); i++) {

                // The status is compared as a string. An order with a null status never
                // matches.
                if (status.equalsIgnoreCase(ordersLists.get(i).getInfo().getStatus())) {
                    filteredOrdersLists.add(ordersLists.get(i));
                }

            }
        }
        sortOrdersList();
        // The snapshot is a separate copy, so a later search filters only the current status set.
        // Any search text already typed is not applied again here.
        adapterForOrders.rowItems = new ArrayList<OrdersList>(filteredOrdersLists);
        adapterForOrders.notifyDataSetChanged();

        if (filteredOrdersLists.size() == 0) {
            mNoOrders.setVisibility(View.VISIBLE);
        } else {
            mNoOrders.setVisibility(View.GONE);
        }
    }


    /**
     * Closes the soft keyboard for whichever view has focus; ctx must be an Activity because it is
     * cast to one, and nothing happens when no view has focus.
     */
    private void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = ((Activity) ctx).getCurrentFocus();
        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    private void sortOrdersList() {
        // This sorts ascending by created_at, parsed with the same pattern the server dates use.
        // A null date sorts before any non-null date.
        Collections.sort(filteredOrdersLists, new Comparator<OrdersList>() {
            @Override
            public int compare(final OrdersList t1, final OrdersList t2) {
                // Starts at -1, which covers the case where t1 is older or where only t2 has a
                // date.
                int result = -1;
                if (t1.getInfo().getCreated_at() != null && t2.getInfo().getCreated_at() != null) {
                    // Both created_at values are turned into milliseconds with the pattern the
                    // server uses, and those numbers are compared.
                    long t1Val = Utility.convertDateToMilliSeconds("yyyy-MM-dd HH:mm:ss", t1.getInfo().getCreated_at());
                    long t2Val = Utility.convertDateToMilliSeconds("yyyy-MM-dd HH:mm:ss", t2.getInfo().getCreated_at());
                    if (t1Val >= t2Val) {
                        result = t1Val == t2Val ? 0 : 1;
                    }
                } else if (t1.getInfo().getCreated_at() != null) {
                    result = 1;
                } else if (t2.getInfo().getCreated_at() == null) {
                    result = 0;
                }
                return result;
            }
        });

        // Reversing the ascending order puts the newest orders first and undated ones last. For
        // example, if A was created later than B, compare(A, B) is 1, the sort places B first, and
        // the reverse puts A on top.
        Collections.reverse(filteredOrdersLists);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shop_orders, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        try {
            // Reflection sets a TextView private field to change the search cursor; any failure is
            // ignored and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor); // custom cursor drawable for the search field
        } catch (Exception e) {
        }
        searchView.setQueryHint("Search order with id");
        // The search view only feeds the adapter's filter; results come back through
        // publishResults.
        searchView.setOnQueryTextListener(queryListener);
        return true;
    }

    final private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        // Filters on every keystroke and on submit alike. Returning false leaves the SearchView's
        // default handling in place.
        @Override
        public boolean onQueryTextChange(String newText) {
            adapterForOrders.getFilter().filter(newText);
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            adapterForOrders.getFilter().filter(query);
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }else if (id == R.id.menu_calendar_icon){
            Intent intent = new Intent(ShopOrdersActivity.this, MainFragmentActivity.class);
            intent.putExtra("TITLE","Orders");
            intent.putExtra("TYPE","shop_owner_calender_orders");
            intent.putExtra("ID",shopId);
            intent.putExtra("STORE",shopInfoObject);
            intent.putExtra("EXECUTIVE",isDeliveryExecutive);
            startActivityForResult(intent, UPDATE_ORDER);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The transition override comes after finish so the closing animation replaces the default
        // one.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
