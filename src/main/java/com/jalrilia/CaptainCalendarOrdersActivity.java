/*
 * Shows a paged list of orders placed between two dates the user picks. They are fetched from a
 * server using the stored session credentials plus the pincode, city and type passed in the
 * starting intent. Choosing the second date calls reloadOrders, which empties the list and
 * requests offset zero. Reaching the bottom of the list requests the next page, with the current
 * row count as offset, while the server's end flag says more remain. Each response is parsed with
 * Gson on the UI thread, appended to the shared ordersLists list and drawn by OrdersAdapter. The
 * flags loadingMore and itemsAvailableToLoadMore, together with the ordersRequestId counter,
 * decide whether a request shows the footer or a dialog, whether paging is allowed, and whether a
 * late response is ignored.
 */
package com.jalrilia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.calvano.ShopOrderSummaryNew;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.OrdersList;
import com.ralvivik.OrdersPojo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptainCalendarOrdersActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both labels show the chosen dates in "dd MMM yyyy" form and open a date picker when tapped.
     */
    private TextView mFromDate, mToDate;

    /**
     * Backing list for the adapter, filled page by page in onPostExecute and emptied by
     * reloadOrders; its size is the offset sent for the next page.
     */
    private ArrayList<OrdersList> ordersLists = new ArrayList<>();
    private TextView noOrders;
    private ListView ordersList;
    private OrdersAdapter adapterForOrders;
    /**
     * Loading row shown under the list only while a next-page request is in flight; getOrders adds
     * it, and onPostExecute or reloadOrders removes it.
     */
    private View footerView;
    private SessionManager session;
    /**
     * True from the moment the scroll listener starts a next-page request until its result arrives
     * or the network check fails; it also chooses footer versus progress dialog.
     */
    private boolean loadingMore = false;
    /**
     * Set from the server's end flag; the scroll listener only starts paging while this is true.
     */
    private boolean itemsAvailableToLoadMore = false;
    /**
     * Request generation counter, bumped on every reload; each task copies it when created so
     * answers from older generations can be told apart.
     */
    private int ordersRequestId = 0;
    /**
     * Dates in "yyyy-MM-dd" form sent as startdate and enddate; they stay null until picked.
     */
    private String fromOrderDate, toOrderDate;
    /**
     * Read once from intent extras and sent unchanged with every request.
     */
    private String pincode, cityName, serviceType;

    /**
     * Wires up views, listeners and the adapter only; no orders are requested here, because the
     * first request waits until both dates are chosen.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_orders);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_calendar_orders);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Filter Orders");

        Utility.applyFontForToolbarTitle(this, mToolbar);

        mFromDate = (TextView) findViewById(R.id.from_date);
        mToDate = (TextView) findViewById(R.id.to_date);

        noOrders = (TextView) findViewById(R.id.no_orders);
        ordersList = (ListView) findViewById(R.id.orders_list);

        noOrders.setText("Select from & to dates to show orders between");
        noOrders.setVisibility(View.VISIBLE);

        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);

        // createInstance has to run before getInstance so the session can later supply the stored
        // mobile number and password used in every request.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.loadmore_footer, null, false);

        // The adapter is given the same list object the activity edits, so notifyDataSetChanged
        // after each change is enough to redraw.
        adapterForOrders = new OrdersAdapter(CaptainCalendarOrdersActivity.this, ordersLists);
        ordersList.setAdapter(adapterForOrders);
        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the list size belong to the loading footer, which has no
                // order behind it.
                if (position >= ordersLists.size()) {
                    return;
                }
                Intent orderSummary = new Intent(CaptainCalendarOrdersActivity.this, ShopOrderSummaryNew.class);
                orderSummary.putExtra("ORDER_ID", ordersLists.get(position).getInfo().getId());
                orderSummary.putExtra("IS_USER", true);
                orderSummary.putExtra("IS_CAPTAIN", true);
                orderSummary.putExtra("STORE_ID", ordersLists.get(position).getInfo().getStoreId());
                startActivity(orderSummary);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        ordersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (itemsAvailableToLoadMore) {
                    if (!loadingMore) {
                        // Fires when the last row, footer included, is on screen; for example
                        // first 5, visible 6, total 11 triggers, while loadingMore stops the
                        // repeated onScroll calls from starting a second request for the same
                        // page.
                        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                            loadingMore = true;
                            // Offset equals rows already loaded, so with 20 rows shown the server
                            // is asked for rows starting at 20.
                            getOrders(ordersLists.size());
                        }
                    }
                }
            }
        });

        // These filters are only read by getOrders, which cannot run before a date is picked, so
        // reading them at the end of onCreate is early enough.
        Intent dealerService = getIntent();
        pincode = dealerService.getStringExtra("PINCODE");
        cityName = dealerService.getStringExtra("CITY");
        serviceType = dealerService.getStringExtra("TYPE_ID");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.from_date) {
            showDatePickerDialog(true, "Select from date");
        } else if (v.getId() == R.id.to_date) {
            showDatePickerDialog(false, "Select to date");
        }
    }

    /**
     * Opens a picker preset to today; a valid pick stores the date in request form, shows it in
     * display form, and reloads once both ends are set.
     */
    private void showDatePickerDialog(final boolean isFromDate, String title) {
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(CaptainCalendarOrdersActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // newDate keeps the current time of day from getInstance, so today compares as not
                // later than now and only a later calendar day is rejected.
                newDate.set(year, monthOfYear, dayOfMonth);
                if (newDate.getTimeInMillis() > System.currentTimeMillis()) {
                    Toast.makeText(CaptainCalendarOrdersActivity.this, "Invalid date, please try again", Toast.LENGTH_LONG).show();
                } else {
                    // The picker's month is zero-based, hence the +1; single digits are
                    // zero-padded, so monthOfYear 2 and dayOfMonth 5 give "03" and "05" and a
                    // string ending in "-03-05".
                    String strMonth = (monthOfYear + 1) + "", strDay = dayOfMonth + "", selectedDate;
                    if (strMonth.length() == 1)
                        strMonth = "0" + strMonth;
                    if (strDay.length() == 1)
                        strDay = "0" + strDay;
                    selectedDate = year + "-" + strMonth + "-" + strDay;
                    if (isFromDate) {
                        fromOrderDate = selectedDate;
                        mFromDate.setText(Utility.changeDateFormat(fromOrderDate, "yyyy-MM-dd", "dd MMM yyyy"));
                        // A reload happens only once both ends exist; picking either end again
                        // afterwards reloads with the new range, and nothing checks that from is
                        // before to.
                        if (toOrderDate != null && toOrderDate.length() > 0) {
                            reloadOrders();
                        }
                    } else {
                        toOrderDate = selectedDate;
                        mToDate.setText(Utility.changeDateFormat(toOrderDate, "yyyy-MM-dd", "dd MMM yyyy"));
                        if (fromOrderDate != null && fromOrderDate.length() > 0) {
                            reloadOrders();
                        }
                    }
                }
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(title);
        DatePicker dp = datePickerDialog.getDatePicker();
        // Caps the picker one second before the current moment so later days cannot be chosen; the
        // check in onDateSet is a second guard.
        dp.setMaxDate(newCalendar.getTimeInMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * The order of steps matters. The ID is bumped first so any task still running is ignored.
     * Clearing loadingMore removes a visible footer and makes the new request show the dialog.
     * Clearing the list and notifying hides old rows before the request, and since the list is now
     * empty the offset sent is 0.
     */
    private void reloadOrders() {
        ordersRequestId++;
        if (loadingMore) {
            loadingMore = false;
            ordersList.removeFooterView(footerView);
        }
        itemsAvailableToLoadMore = false;
        ordersLists.clear();
        adapterForOrders.notifyDataSetChanged();
        getOrders(ordersLists.size());
    }

    /**
     * Builds the JSON body from credentials, filters, both dates and the offset, then starts one
     * background task; with no network nothing is sent.
     */
    private void getOrders(int offset) {
        if (Utility.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("pincode", pincode);
                jsonObject.put("cityname", cityName);
                jsonObject.put("typeid", serviceType);
                jsonObject.put("startdate", fromOrderDate);
                jsonObject.put("enddate", toOrderDate);
                jsonObject.put("offset", offset);
                // Log the request without the password
                JSONObject logObject = new JSONObject(jsonObject.toString());
                logObject.remove("password");
                Utility.printLog("JSONObject = " + logObject.toString());
                // Only next-page requests get the footer; a first page instead gets the blocking
                // dialog, which onPreExecute decides from the same flag.
                if (loadingMore)
                    ordersList.addFooterView(footerView);
                // The task receives the endpoint as params[0] and the JSON body as params[1].
                String[] params = {"https://shop1.orders.example/api/getpresentordersdealer", jsonObject.toString()};
                new HttpAsyncTaskForGetOrders().execute(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Clearing the flag lets the next scroll retry; the footer is added only after the
            // network check, so there is nothing to remove here, and itemsAvailableToLoadMore
            // keeps its value.
            loadingMore = false;
            Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends one POST off the UI thread, then merges the answer into the list on the UI thread.
     */
    private class HttpAsyncTaskForGetOrders extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        /**
         * Captured when getOrders creates the task, tying this task to the request generation
         * current at that moment.
         */
        int requestId = ordersRequestId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog covers first-page and reload requests only;
            // next-page requests rely on the footer.
            if (!loadingMore) {
                dialog = new ProgressDialog(CaptainCalendarOrdersActivity.this);
                dialog.setMessage(getString(R.string.please_wait));
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            // Returns whatever Utility.POST yields; a null result is treated below as nothing to
            // show.
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before the staleness check, so even a superseded request does
            // not leave it on screen.
            if (dialog != null) {
                dialog.dismiss();
            }
            // reloadOrders has already reset the flags and list for a newer range, so applying
            // this answer would mix rows from the old range into the new one.
            if (requestId != ordersRequestId) {
                return;
            }
            // Ends this page's paging state so the scroll listener can start the next request.
            if (loadingMore) {
                loadingMore = false;
                ordersList.removeFooterView(footerView);
            }
            try {
                Utility.printLog("getOrders result=" + result);
                if (result != null) {
                    Gson gson = new Gson();
                    OrdersPojo response = gson.fromJson(result, OrdersPojo.class);
                    if (response != null && response.getOrders() != null) {
                        Utility.printLog("getOrders size=" + response.getOrders().size());
                    }
                    // An end flag of "0" means the server has more pages to load
                    if (response != null && response.getEndflag() != null && response.getEndflag().length() > 0) {
                        // Any other non-empty value stops paging; a missing or empty flag leaves
                        // the previous setting as it was.
                        if (response.getEndflag().equalsIgnoreCase("0")) {
                            itemsAvailableToLoadMore = true;
                        } else {
                            itemsAvailableToLoadMore = false;
                        }
                    }
                    // The text is always replaced here, and visibility alone decides whether it
                    // shows.
                    noOrders.setText("No orders found for selected dates.");
                    if (response != null && response.getOrders() != null) {
                        // Rows are appended rather than replaced, because a reload has already
                        // emptied the list and later pages belong at the end.
                        if (response.getOrders().size() > 0) {
                            noOrders.setVisibility(View.GONE);
                            for (int i = 0; i < response.getOrders().size(); i++) {
                                ordersLists.add(response.getOrders().get(i));
                            }
                        } else {
                            // An empty page after earlier pages keeps existing rows and hides the
                            // message; only an empty list shows it.
                            noOrders.setVisibility(ordersLists.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        noOrders.setVisibility(ordersLists.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    // A null result skips all of this, leaving rows, message and flags unchanged;
                    // a parse failure lands in the catch below instead.
                    adapterForOrders.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any exception from parsing or list updates shows a retry toast, and rows added
                // before the failure stay in the list.
                e.printStackTrace();
                Toast.makeText(CaptainCalendarOrdersActivity.this, "Unable to load orders, please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void sortOrdersList() {
        Collections.sort(ordersLists, new Comparator<OrdersList>() {
            @Override
            public int compare(OrdersList p1, OrdersList p2) {
                int compare = -1;
                if (p1.getInfo().getCreated_at() != null && p2.getInfo().getCreated_at() != null) {
                    long t1Val = Utility.convertDateToMilliSeconds("yyyy-MM-dd HH:mm:ss", p1.getInfo().getCreated_at());
                    long t2Val = Utility.convertDateToMilliSeconds("yyyy-MM-dd HH:mm:ss", p2.getInfo().getCreated_at());
                    if (t1Val < t2Val) {
                        compare = -1;
                    } else {
                        if (t1Val == t2Val) {
                            compare = 0;
                        } else {
                            compare = 1;
                        }
                    }
                }
                return compare;
            }
        });
        Collections.reverse(ordersLists);
    }


    /**
     * Draws each order as a row of the shopper_home_orders_row_item layout. Rows are reused
     * through a ViewHolder, and the status code picks the label, the colours and which dates are
     * shown.
     */
    public class OrdersAdapter extends BaseAdapter {

        Context context;
        ArrayList<OrdersList> rowItems;

        LayoutInflater layoutInflater;

        /**
         * rowItems holds the list given in onCreate, while the overridden methods read the outer
         * ordersLists field, which is that same object.
         */
        public OrdersAdapter(Context cxt, ArrayList<OrdersList> products) {
            context = cxt;
            rowItems = products;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return ordersLists.size();
        }

        @Override
        public Object getItem(int i) {
            return ordersLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item ID; row taps look orders up by position, not by
            // this value.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Only a fresh row is inflated and searched for its subviews; a recycled row reuses
            // the holder stored in its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.shopper_home_orders_row_item, null);
                holder = new ViewHolder();
                holder.storeName = (TextView) convertView.findViewById(R.id.store_name);
                holder.orderId = (TextView) convertView.findViewById(R.id.order_id);
                holder.itemsCount = (TextView) convertView.findViewById(R.id.product_quantity);
                holder.totalPrice = (TextView) convertView.findViewById(R.id.total_price);
                holder.status = (TextView) convertView.findViewById(R.id.order_status);
                holder.datesLayout = (LinearLayout) convertView.findViewById(R.id.dates_layout);
                holder.acceptedDate = (TextView) convertView.findViewById(R.id.accept_order_date);
                holder.shippedDate = (TextView) convertView.findViewById(R.id.ship_order_date);
                holder.deliveredDate = (TextView) convertView.findViewById(R.id.delivered_order_date);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.storeName.setText(ordersLists.get(position).getInfo().getStoreName());
            holder.orderId.setText("Order Id : " + ordersLists.get(position).getInfo().getId());
            holder.itemsCount.setText("Items : " + ordersLists.get(position).getInfo().getTotalproducts());
            holder.totalPrice.setText("Total Price : Rs." + ordersLists.get(position).getInfo().getTotalamount());

            // Codes "1" to "6" each map to a label and colours, and every branch sets the dates
            // area's visibility so a recycled row never keeps the previous row's dates. Both null
            // or empty status and an unknown code show "Not avl".
            if (ordersLists.get(position).getInfo().getStatus() != null && !ordersLists.get(position).getInfo().getStatus().equals("")) {
                if (ordersLists.get(position).getInfo().getStatus().equals("1")) {
                    holder.status.setTextColor(getResources().getColor(R.color.app_color));
                    holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
                    holder.status.setText("Pending");
                    holder.datesLayout.setVisibility(View.GONE);
                } else if (ordersLists.get(position).getInfo().getStatus().equals("2")) {
                    holder.status.setTextColor(getResources().getColor(R.color.green));
                    holder.status.setBackgroundResource(R.drawable.border_green_round_corner);
                    holder.status.setText("Accepted");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    holder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Exp Shipping\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Exp Delivery\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (ordersLists.get(position).getInfo().getStatus().equals("3")) {
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    holder.status.setText("Shipping");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    holder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Shipped\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Delivered");
                    holder.deliveredDate.setText("Exp Delivery\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (ordersLists.get(position).getInfo().getStatus().equals("4")) {
                    holder.status.setTextColor(getResources().getColor(R.color.app_color));
                    holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
                    holder.status.setText("Completed");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    holder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Shipped\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Delivered\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (ordersLists.get(position).getInfo().getStatus().equals("5")) {
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    holder.status.setText("Cancelled");
                    holder.datesLayout.setVisibility(View.GONE);
                } else if (ordersLists.get(position).getInfo().getStatus().equals("6")) {
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    holder.status.setText("User Cancelled");
                    holder.datesLayout.setVisibility(View.GONE);
                } else {
                    holder.status.setTextColor(getResources().getColor(R.color.app_color));
                    holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
                    holder.status.setText("Not avl");
                    holder.datesLayout.setVisibility(View.GONE);
                }
                // Padding is applied after setBackgroundResource because setting a background can
                // replace a view's padding with the drawable's own.
                holder.status.setPadding(10, 5, 10, 5);
            } else {
                holder.status.setTextColor(getResources().getColor(R.color.app_color));
                holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
                holder.status.setText("Not avl");
                holder.datesLayout.setVisibility(View.GONE);
                holder.status.setPadding(10, 5, 10, 5);
            }

            return convertView;
        }

        /**
         * Caches a row's subviews so findViewById runs once per inflated row, not on every redraw.
         */
        private class ViewHolder {
            TextView storeName, orderId, itemsCount, totalPrice, status, acceptedDate, shippedDate, deliveredDate;
            LinearLayout datesLayout;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so both ways out play the same exit
        // animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition follows finish so this animation pair applies to closing this
        // screen.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
