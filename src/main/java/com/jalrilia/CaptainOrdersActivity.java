/*
 * Shows a paged list of a captain's ongoing orders for the pincode, city, service type and mall
 * type passed in the launching intent. onCreate wires the list, its adapter, a click handler that
 * opens an order's detail screen, and a scroll listener, then fetches the first page. getOrders
 * builds a JSON request and starts HttpAsyncTaskForGetOrders, whose onPostExecute parses the reply
 * with Gson, appends rows to ordersLists and refreshes OrdersAdapter. The loadingMore flag is
 * shared across these steps: the scroll listener sets it before fetching, it chooses a list footer
 * over a blocking dialog, and it is cleared when the reply arrives or when there is no network.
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
import android.widget.BaseAdapter;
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
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity which will display ongoing orders of a captain
 */
public class CaptainOrdersActivity extends AppCompatActivity {

    private TextView noOrders;
    private ListView ordersList;
    /**
     * Backing list shared by reference with OrdersAdapter; rows are only ever appended to it, so
     * its size doubles as the offset of the next page.
     */
    private ArrayList<OrdersList> ordersLists = new ArrayList<OrdersList>();
    /**
     * Shown at the bottom of the list only while a follow-up page is being fetched.
     */
    private View footerView;
    /**
     * loadingMore blocks duplicate page requests while one is in flight; itemsAvailableToLoadMore
     * starts false and is set from the server's endflag, so paging begins only after the first
     * reply allows it.
     */
    private boolean loadingMore = false, itemsAvailableToLoadMore = false;
    private SessionManager session;
    /**
     * Filled from the launching intent's extras and sent with every page request.
     */
    private String pincode, cityName, serviceType, mallType;
    private OrdersAdapter adapterForOrders;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_orders);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_captain_orders);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ongoing Orders");
        Utility.applyFontForToolbarTitle(CaptainOrdersActivity.this, mToolbar);

        ordersList = (ListView) findViewById(R.id.captain_orders_listView);
        noOrders = (TextView) findViewById(R.id.no_store_orders);
        // createInstance must run before getInstance so that the session has a context to work
        // from.
        SessionManager.createInstance(CaptainOrdersActivity.this);
        session = SessionManager.getInstance();
        // Inflated once with no parent and reused; it is added to and removed from the list around
        // each follow-up fetch.
        footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore_footer, null, false);
        // The adapter holds this same ordersLists object, so rows appended later appear after
        // notifyDataSetChanged without building a new adapter.
        adapterForOrders = new OrdersAdapter(CaptainOrdersActivity.this, ordersLists);
        ordersList.setAdapter(adapterForOrders);
        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While the footer is attached it occupies the position just past the last order,
                // so a tap on it would index beyond ordersLists and is ignored.
                if (i >= ordersLists.size())
                    return;
                Intent intent = new Intent(CaptainOrdersActivity.this, ShopOrderSummaryNew.class);
                // The detail screen gets the order and store ids, with both role flags set to
                // true.
                intent.putExtra("ORDER_ID", ordersLists.get(i).getInfo().getId());
                intent.putExtra("IS_USER", true);
                intent.putExtra("IS_CAPTAIN", true);
                intent.putExtra("STORE_ID", ordersLists.get(i).getInfo().getStoreId());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        ordersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the last row comes into view
                if (itemsAvailableToLoadMore) {
                    if (!loadingMore) {
                        // True when the last visible row is the last row, for example first
                        // visible 5 plus 5 visible equals a total of 10.
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            // Set before getOrders so that it adds the footer, and so that further
                            // scroll callbacks skip fetching until the reply clears it.
                            loadingMore = true;
                            // With 10 orders shown, the next page is requested from offset 10.
                            getOrders(ordersLists.size());
                        }
                    }
                }
            }
        });

        // Extras are read after the listeners are set; the first fetch runs with an empty list, so
        // its offset is 0 and loadingMore is false, which shows the progress dialog instead of the
        // footer.
        Intent intent = getIntent();
        pincode = intent.getStringExtra("PINCODE");
        cityName = intent.getStringExtra("CITY");
        serviceType = intent.getStringExtra("TYPE_ID");
        mallType = intent.getStringExtra("MALL_TYPE");
        getOrders(ordersLists.size());
    }

    /**
     * Fetches the ongoing orders of the captain at the specified location
     *
     * @param offset starting index of list
     */
    private void getOrders(int offset) {
        // Without a network connection nothing is sent, and loadingMore is cleared so that a
        // later scroll can request again.
        if (Utility.isNetworkAvailable(CaptainOrdersActivity.this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Request body carries the session's phone and password, the location and type
                // filters, and the paging offset.
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("pincode", pincode);
                jsonObject.put("cityname", cityName);
                jsonObject.put("typeid", serviceType);
                jsonObject.put("malltype", mallType);
                jsonObject.put("offset", offset);
                // Only follow-up pages use the footer; the first load is covered by the dialog
                // shown in onPreExecute.
                if (loadingMore)
                    ordersList.addFooterView(footerView);
                // The URL and the JSON text travel as the task's two parameters, in that order,
                // and doInBackground reads them by index.
                new HttpAsyncTaskForGetOrders().execute("https://shop1.orders.example/api/getpresentordersdealer", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            loadingMore = false;
            Toast.makeText(CaptainOrdersActivity.this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sort orders by creation date, newest first
     */
    private void sortOrdersList() {
        Collections.sort(ordersLists, new Comparator<OrdersList>() {
            @Override
            public int compare(OrdersList lhs, OrdersList rhs) {
                // Result stays -1 when either order lacks a creation time.
                int result = -1;
                if (lhs.getInfo().getCreated_at() != null && rhs.getInfo().getCreated_at() != null) {
                    // Both creation times are parsed with the same pattern so they compare as
                    // milliseconds.
                    long t1 = Utility.convertDateToMilliSeconds("yyyy-MM-dd HH:mm:ss", lhs.getInfo().getCreated_at());
                    long t2 = Utility.convertDateToMilliSeconds("yyyy-MM-dd HH:mm:ss", rhs.getInfo().getCreated_at());

                    // Sorting here is oldest first; the reverse below turns it into newest first.
                    if (t1 < t2)
                        result = -1;
                    else if (t1 == t2)
                        result = 0;
                    else result = 1;
                }
                return result;
            }
        });
        Collections.reverse(ordersLists);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from being added twice if the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_captain_calendar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow finishes through onBackPressed so it gets the same exit
                // animation.
                onBackPressed();
                break;
            case R.id.menu_calendar_icon:
                // Opens the calendar view of orders with the pincode, city and type extras.
                Intent intent = new Intent(CaptainOrdersActivity.this, CaptainCalendarOrdersActivity.class);
                intent.putExtra("PINCODE", pincode);
                intent.putExtra("CITY", cityName);
                intent.putExtra("TYPE_ID", serviceType);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and plays the exit transition in place of the default one.
        CaptainOrdersActivity.this.finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Adapter class for showing ongoing orders in a list
     */
    public class OrdersAdapter extends BaseAdapter {
        Context context;
        /**
         * Same list object as the activity's ordersLists, so getCount follows every append.
         */
        ArrayList<OrdersList> rowItems;
        LayoutInflater layoutInflater;

        public OrdersAdapter(Context cxt, ArrayList<OrdersList> products) {
            context = cxt;
            rowItems = products;
            layoutInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A new row is inflated only when no recycled view is offered; its child views are
            // looked up once and kept in a ViewHolder stored as the tag.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.shopper_home_orders_row_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.storeName = (TextView) view.findViewById(R.id.store_name);
                viewHolder.orderId = (TextView) view.findViewById(R.id.order_id);
                viewHolder.itemsCount = (TextView) view.findViewById(R.id.product_quantity);
                viewHolder.totalPrice = (TextView) view.findViewById(R.id.total_price);
                viewHolder.status = (TextView) view.findViewById(R.id.order_status);
                viewHolder.datesLayout = (LinearLayout) view.findViewById(R.id.dates_layout);
                viewHolder.acceptedDate = (TextView) view.findViewById(R.id.accept_order_date);
                viewHolder.shippedDate = (TextView) view.findViewById(R.id.ship_order_date);
                viewHolder.deliveredDate = (TextView) view.findViewById(R.id.delivered_order_date);
                view.setTag(viewHolder);
            }
            // Recycled rows keep their old text and colours, so every field is set again below for
            // the current order.
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.storeName.setText(rowItems.get(position).getInfo().getStoreName());
            holder.orderId.setText("Order Id : " + rowItems.get(position).getInfo().getId());
            holder.itemsCount.setText("Items : " + rowItems.get(position).getInfo().getTotalproducts());
            holder.totalPrice.setText("Total Price : Rs." + rowItems.get(position).getInfo().getTotalamount());

            // Status codes map to labels: 1 Pending, 2 Accepted, 3 Shipping, 4 Completed, 5
            // Cancelled, 6 User Cancelled. Only codes 2, 3 and 4 show the dates row.
            if (rowItems.get(position).getInfo().getStatus() != null && !rowItems.get(position).getInfo().getStatus().equals("")) {
                if (rowItems.get(position).getInfo().getStatus().equals("1")) {
                    holder.status.setTextColor(getResources().getColor(R.color.app_color));
                    holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
                    holder.status.setText("Pending");
                    holder.datesLayout.setVisibility(View.GONE);
                } else if (rowItems.get(position).getInfo().getStatus().equals("2")) {
                    holder.status.setTextColor(getResources().getColor(R.color.green));
                    holder.status.setBackgroundResource(R.drawable.border_green_round_corner);
                    holder.status.setText("Accepted");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    // Server timestamps in "yyyy-MM-dd HH:mm:ss" are shown as day, short month
                    // name and year.
                    holder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(rowItems.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Exp Shipping\n" + Utility.changeDateFormat(rowItems.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Exp Delivery\n" + Utility.changeDateFormat(rowItems.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (rowItems.get(position).getInfo().getStatus().equals("3")) {
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    holder.status.setText("Shipping");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    holder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(rowItems.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Shipped\n" + Utility.changeDateFormat(rowItems.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Delivered");
                    holder.deliveredDate.setText("Exp Delivery\n" + Utility.changeDateFormat(rowItems.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (rowItems.get(position).getInfo().getStatus().equals("4")) {
                    holder.status.setTextColor(getResources().getColor(R.color.app_color));
                    holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
                    holder.status.setText("Completed");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    holder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(rowItems.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Shipped\n" + Utility.changeDateFormat(rowItems.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Delivered\n" + Utility.changeDateFormat(rowItems.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (rowItems.get(position).getInfo().getStatus().equals("5")) {
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    holder.status.setText("Cancelled");
                    holder.datesLayout.setVisibility(View.GONE);
                } else if (rowItems.get(position).getInfo().getStatus().equals("6")) {
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    holder.status.setText("User Cancelled");
                    holder.datesLayout.setVisibility(View.GONE);
                } else {
                    holder.status.setTextColor(getResources().getColor(R.color.app_color));
                    holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
                    holder.status.setText("Not avl");
                }
                // setPadding takes pixels, and it is applied after setBackgroundResource in every
                // branch.
                holder.status.setPadding(10, 5, 10, 5);
            } else {
                holder.status.setTextColor(getResources().getColor(R.color.app_color));
                holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
                holder.status.setPadding(10, 5, 10, 5);
                holder.datesLayout.setVisibility(View.GONE);
                holder.status.setText("Not avl");
            }
            return view;
        }

        private class ViewHolder {
            TextView storeName, orderId, itemsCount, totalPrice, status, acceptedDate, shippedDate, deliveredDate;
            LinearLayout datesLayout;
        }
    }

    /**
     * Async task to fetch ongoing orders from server and append them to the list
     */
    private class HttpAsyncTaskForGetOrders extends AsyncTask<String, Void, String> {

        /**
         * Stays null for follow-up pages, because only the first load creates a dialog.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // loadingMore is read here, on the main thread before the request starts, to choose
            // between the dialog and the footer that getOrders has already added.
            if (!loadingMore) {
                dialog = new ProgressDialog(CaptainOrdersActivity.this);
                dialog.setMessage(getString(R.string.please_wait));
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            // Blocking POST of the JSON body to the URL, run off the main thread; its string
            // result is handed to onPostExecute.
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the reply is parsed, so the dialog goes away even if parsing fails.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Clears the flag and removes the footer so that scrolling to the end can start the
            // next page.
            if (loadingMore) {
                loadingMore = false;
                ordersList.removeFooterView(footerView);
            }
            try {
                Utility.printLog("getOrders result=" + result);
                // A null reply leaves the list and the paging state as they were.
                if (result != null) {
                    Gson gson = new Gson();
                    OrdersPojo response = gson.fromJson(result, OrdersPojo.class);
                    Utility.printLog("getOrders size=" + (response != null && response.getOrders() != null ? response.getOrders().size() : 0));

                    // An endflag of "0" allows more pages and any other non-empty value stops
                    // paging; a missing or empty endflag leaves the previous setting in place.
                    if (response != null && response.getEndflag() != null && response.getEndflag().length() > 0) {
                        if (response.getEndflag().equalsIgnoreCase("0")) {
                            itemsAvailableToLoadMore = true;
                        } else {
                            itemsAvailableToLoadMore = false;
                        }
                    }

                    // New orders are appended in the order the server returns them, after the rows
                    // already shown. An empty page shows the no-orders text when no rows are shown.
                    if (response != null && response.getOrders() != null) {
                        if (response.getOrders().size() > 0) {
                            noOrders.setVisibility(View.GONE);
                            for (int i = 0; i < response.getOrders().size(); i++) {
                                ordersLists.add(response.getOrders().get(i));
                            }
                        } else {
                            // The no-orders text shows only when this page is empty and no rows
                            // were loaded before, so an empty follow-up page keeps the existing
                            // rows visible.
                            noOrders.setVisibility(ordersLists.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        noOrders.setVisibility(ordersLists.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    // Runs after any reply that is not null, so the adapter re-reads the shared
                    // list once per reply.
                    adapterForOrders.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any exception while parsing or applying the reply, such as malformed JSON, shows
                // a generic error alert.
                Utility.showErrorAlert(CaptainOrdersActivity.this);
            }
        }
    }
}
