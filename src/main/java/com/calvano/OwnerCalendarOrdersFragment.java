/*
 * Shows a shop's orders between a chosen from date and to date, and loads them a page at a time as
 * the list is scrolled to its end. Picking both dates clears the list and posts a first request
 * with offset 0. Each response is parsed with Gson and appended to ordersLists, which the adapter
 * reads directly. The flags loadingMore and itemsAvailableToLoadMore are shared by the scroll
 * listener, the request builder and the task callbacks to decide when another page is fetched and
 * whether a footer or a blocking progress dialog is shown.
 */
package com.calvano;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.CategoriesInfoTypesHelper;
import com.ralvivik.OrdersList;
import com.ralvivik.OrdersPojo;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment to show calendar orders for a shop
 */
public class OwnerCalendarOrdersFragment extends Fragment implements View.OnClickListener {
    /**
     * noOrders doubles as a hint before dates are chosen and as the empty-result message
     * afterwards.
     */
    private TextView mFromDate, mToDate, noOrders;
    /**
     * Both dates are held as yyyy-MM-dd strings and stay null until picked; a search starts only
     * once both are set.
     */
    private String fromOrderDate, toOrderDate;
    /**
     * Read from the arguments and only passed on to the order summary screen.
     */
    private CategoriesInfoTypesHelper shopInfoObject;
    private String shopId;
    private SessionManager session;
    private ListView ordersList;
    private OrdersAdapter adapterForOrders;
    /**
     * Single backing list for the adapter, the click handler and the paging offset; its size is
     * the offset of the next page.
     */
    private ArrayList<OrdersList> ordersLists = new ArrayList<>();
    /**
     * loadingMore is true while a next-page request is pending; itemsAvailableToLoadMore is set
     * only from the response end flag.
     */
    private boolean loadingMore = false, itemsAvailableToLoadMore = false, isDeliveryExecutive = false;
    /**
     * Inflated once and reused, added before each next-page request and removed when it finishes
     * or is cancelled.
     */
    private View footerView;
    /**
     * Latest request task, kept so resetOrdersSearch can cancel a pending next-page load.
     */
    private HttpAsyncTaskForGetOrders ordersTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_calender_orders, container, false);
        // Without arguments shopId and shopInfoObject stay null and isDeliveryExecutive stays
        // false, so later requests go out without a store id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shopId = bundle.getString("ID");
            shopInfoObject = (CategoriesInfoTypesHelper) bundle.getSerializable("STORE");
            isDeliveryExecutive = bundle.getBoolean("EXECUTIVE", false);
        } else {
            Utility.printLog("onCreateView bundle null");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFromDate = (TextView) view.findViewById(R.id.from_date);
        mToDate = (TextView) view.findViewById(R.id.to_date);
        noOrders = (TextView) view.findViewById(R.id.no_orders);
        ordersList = (ListView) view.findViewById(R.id.orders_list);
        noOrders.setText("Select from & to dates to show orders between");
        noOrders.setVisibility(View.VISIBLE);
        // The session must exist before getOrders reads the user's phone and password from it.
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();
        mFromDate.setOnClickListener(OwnerCalendarOrdersFragment.this);
        mToDate.setOnClickListener(OwnerCalendarOrdersFragment.this);
        footerView = ((LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore_footer, null, false);
        // The adapter gets the same list object that the fragment later fills and clears, so
        // notifyDataSetChanged is enough to refresh it.
        adapterForOrders = new OrdersAdapter(getActivity(), R.layout.shopper_home_orders_row_item, ordersLists);
        ordersList.setAdapter(adapterForOrders);
        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Once the footer is attached, its row sits at position size(), which has no order
                // behind it, so taps on it are ignored.
                if (i >= ordersLists.size()) {
                    return;
                }
                Intent summaryIntent = new Intent(getActivity(), ShopOrderSummaryNew.class);
                summaryIntent.putExtra("ORDER_ID", ordersLists.get(i).getInfo().getId());
                summaryIntent.putExtra("STORE_ID", ordersLists.get(i).getInfo().getStoreId());
                summaryIntent.putExtra("STORE", shopInfoObject);
                startActivity(summaryIntent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
        ordersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Paging starts only when the last response said more exist and no page is already
                // pending, which stops repeat requests while the footer row is showing.
                if (itemsAvailableToLoadMore && !loadingMore) {
                    int count = firstVisibleItem + visibleItemCount;
                    // The last row is on screen when first plus visible equals the total; for
                    // example 10 + 5 == 15. loadingMore is set first so getOrders attaches the
                    // footer and the task skips the blocking dialog.
                    if (count == totalItemCount) {
                        loadingMore = true;
                        getOrders(ordersLists.size());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.from_date) {
            showDatePickerDialog(true, "Select from date");
        } else if (view.getId() == R.id.to_date) {
            showDatePickerDialog(false, "Select to date");
        }
    }

    /**
     * Show date picker and select from and to date
     */
    private void showDatePickerDialog(final boolean isFromDate, String title) {
        // Used both for the picker's initial day and for its upper bound.
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, day);
                // A second check behind setMaxDate: any chosen day whose time lies after now shows
                // a toast and changes nothing.
                if (newDate.getTimeInMillis() > System.currentTimeMillis()) {
                    Toast.makeText(getActivity(), "Invalid date, please try again", Toast.LENGTH_LONG).show();
                } else {
                    // DatePicker months count from 0, so 1 is added; single digits get a leading
                    // zero, so month value 8 becomes "09" and day 5 becomes "05".
                    String selectedMonth = "" + (month + 1);
                    String selectedDate = "" + day;
                    if (selectedMonth.length() == 1) {
                        selectedMonth = "0" + selectedMonth;
                    }
                    if (selectedDate.length() == 1) {
                        selectedDate = "0" + selectedDate;
                    }
                    String actualDate = year + "-" + selectedMonth + "-" + selectedDate;
                    if (isFromDate) {
                        fromOrderDate = actualDate;
                        mFromDate.setText(Utility.changeDateFormat(fromOrderDate, "yyyy-MM-dd", "dd MMM yyyy"));
                        // A new search begins only once the other date is also set; picking just
                        // one date only updates its label.
                        if ((toOrderDate != null && toOrderDate.length() > 0)) {
                            resetOrdersSearch();
                            // resetOrdersSearch has just cleared the list, so this passes an
                            // offset of 0.
                            getOrders(ordersLists.size());
                        }
                    } else {
                        toOrderDate = actualDate;
                        mToDate.setText(Utility.changeDateFormat(toOrderDate, "yyyy-MM-dd", "dd MMM yyyy"));
                        if ((fromOrderDate != null && fromOrderDate.length() > 0)) {
                            resetOrdersSearch();
                            getOrders(ordersLists.size());
                        }
                    }
                }
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(title);
        DatePicker dp = datePickerDialog.getDatePicker();
        // Caps the picker one second before the moment it was opened, so later days cannot be
        // chosen in the picker itself.
        dp.setMaxDate(newCalendar.getTimeInMillis() - 1000L);
        datePickerDialog.show();
    }

    /**
     * Clears all paging state and rows so a new date range starts from offset 0.
     */
    private void resetOrdersSearch() {
        // A cancelled AsyncTask does not run onPostExecute, so the footer it would have removed is
        // removed here instead.
        if (loadingMore && ordersTask != null) {
            ordersTask.cancel(true);
            ordersList.removeFooterView(footerView);
        }
        loadingMore = false;
        itemsAvailableToLoadMore = false;
        ordersLists.clear();
        adapterForOrders.notifyDataSetChanged();
    }

    /**
     * AsyncTask to load orders of the shop
     */
    private class HttpAsyncTaskForGetOrders extends AsyncTask<String, Void, String> {
        /**
         * Created only for a first-page load; next-page loads use the list footer instead.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!loadingMore) {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getString(R.string.please_wait));
                dialog.show();
                // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            // Expects the endpoint URL first and the JSON request body second, as built in
            // getOrders.
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Clears the paging flag and footer before parsing, so a failed or empty next page
            // still lets the list page again later.
            if (loadingMore) {
                loadingMore = false;
                ordersList.removeFooterView(footerView);
            }
            try {
                // The text is updated on every result, but it only shows in the branches below
                // that make the view visible.
                noOrders.setText("No orders found for selected dates.");
                Utility.printLog("getOrders result=" + result);
                if (result != null) {
                    Gson gson = new Gson();
                    OrdersPojo response = gson.fromJson(result, OrdersPojo.class);
                    if (response != null && response.getOrders() != null) {
                        // An empty page leaves the paging flag as it was and, when rows already
                        // exist, keeps them and the hidden message.
                        if (response.getOrders().size() > 0) {
                            // An end flag of "0" means more pages remain; any other non-empty
                            // value ends paging, and a missing or empty flag keeps the previous
                            // value.
                            if (response.getEndflag() != null && response.getEndflag().length() > 0) {
                                if (response.getEndflag().equalsIgnoreCase("0")) {
                                    itemsAvailableToLoadMore = true;
                                } else {
                                    itemsAvailableToLoadMore = false;
                                }
                            }
                            if (response != null && response.getOrders() != null) {
                                if (response.getOrders().size() > 0) {
                                    noOrders.setVisibility(View.GONE);
                                    for (int i = 0; i < response.getOrders().size(); i++) {
                                        // New orders are appended, so later pages extend the list
                                        // rather than replacing it.
                                        ordersLists.add(response.getOrders().get(i));
                                    }
                                } else {
                                    noOrders.setVisibility(View.VISIBLE);
                                }
                            } else {
                                noOrders.setVisibility(View.VISIBLE);
                            }
                            adapterForOrders.notifyDataSetChanged();
                        } else if (ordersLists.isEmpty()) {
                            noOrders.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noOrders.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null body is treated as a failed request; parsing or view errors also
                    // reach the alert through the catch below.
                    Utility.showErrorAlert(getActivity());
                }
            } catch (Exception e) {
                Utility.showErrorAlert(getActivity());
            }
        }
    }

    /**
     * Sends one page request starting at offset, which is the count of rows already loaded.
     */
    private void getOrders(int offset) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeid", shopId);
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("offset", offset);
            jsonObject.put("startdate", fromOrderDate);
            jsonObject.put("enddate", toOrderDate);
            // For delivery staff the request is also narrowed by the user's own phone number in
            // assignedto.
            if(isDeliveryExecutive) {
                jsonObject.put("assignedto", session.getUserMobile());
            }
            // Log the request without the password
            JSONObject loggedObject = new JSONObject(jsonObject.toString());
            loggedObject.remove("password");
            Utility.printLog("JSONObject = " + loggedObject.toString());
            // Only next-page requests show the footer; first loads rely on the progress dialog
            // instead.
            if (loadingMore) {
                ordersList.addFooterView(footerView);
            }
            String[] params = {"https://api.shop.example/app/getpresentordersshopper", jsonObject.toString()};
            HttpAsyncTaskForGetOrders task = new HttpAsyncTaskForGetOrders();
            // Stored before execution so resetOrdersSearch can cancel this exact task.
            ordersTask = task;
            task.execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row adapter that reads the fragment's ordersLists directly rather than its own stored copy.
     */
    public class OrdersAdapter extends ArrayAdapter<OrdersList> {
        Context context;
        LayoutInflater layoutInflater;

        public OrdersAdapter(Context cxt, int resourceId, ArrayList<OrdersList> products) {
            super(cxt, resourceId, products);
            context = cxt;
            layoutInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the fragment's list, which is the same object passed to super, so both views
            // of the data agree.
            return ordersLists.size();
        }

        @Override
        public OrdersList getItem(int position) {
            return ordersLists.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as the id; the order id is read separately in the click
            // handler.
            return i;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Rows are inflated only when no recycled view is given; the ViewHolder stored as the
            // tag avoids repeated lookups.
            if (convertView == null) {
                v = layoutInflater.inflate(R.layout.shopper_home_orders_row_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.storeName = (TextView) v.findViewById(R.id.store_name);
                viewHolder.orderId = (TextView) v.findViewById(R.id.order_id);
                viewHolder.itemsCount = (TextView) v.findViewById(R.id.product_quantity);
                viewHolder.totalPrice = (TextView) v.findViewById(R.id.total_price);
                viewHolder.status = (TextView) v.findViewById(R.id.order_status);
                viewHolder.datesLayout = (LinearLayout) v.findViewById(R.id.dates_layout);
                viewHolder.acceptedDate = (TextView) v.findViewById(R.id.accept_order_date);
                viewHolder.shippedDate = (TextView) v.findViewById(R.id.ship_order_date);
                viewHolder.deliveredDate = (TextView) v.findViewById(R.id.delivered_order_date);
                v.setTag(viewHolder);
            }
            // Recycled rows keep the previous order's colors and dates-row visibility, so every
            // status branch below sets text, color, background and visibility again.
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            viewHolder.storeName.setText(ordersLists.get(position).getUsers().getUsername());
            viewHolder.orderId.setText("Order Id : " + ordersLists.get(position).getInfo().getId());
            viewHolder.itemsCount.setText("Qty : " + ordersLists.get(position).getInfo().getTotalproducts());
            viewHolder.totalPrice.setText("Total Price : Rs." + ordersLists.get(position).getInfo().getTotalamount());
            // Status codes map to labels: 1 Pending, 2 Accepted, 3 Shipping, 4 Completed, 5
            // Rejected, 6 User Cancelled. Any other code, or none, shows "Not avl". Only codes 2, 3
            // and 4 show the dates row.
            if (ordersLists.get(position).getInfo().getStatus() != null && !ordersLists.get(position).getInfo().getStatus().equals("")) {
                if (ordersLists.get(position).getInfo().getStatus().equals("1")) {
                    viewHolder.status.setTextColor(getResources().getColor(R.color.app_color));
                    viewHolder.status.setBackgroundResource(R.drawable.border_blue_round_corner);
                    viewHolder.status.setText("Pending");
                    viewHolder.datesLayout.setVisibility(View.GONE);
                } else if (ordersLists.get(position).getInfo().getStatus().equals("2")) {
                    viewHolder.status.setTextColor(getResources().getColor(R.color.green));
                    viewHolder.status.setBackgroundResource(R.drawable.border_green_round_corner);
                    viewHolder.status.setText("Accepted");
                    viewHolder.datesLayout.setVisibility(View.VISIBLE);
                    // Accept, ship and delivery timestamps come as yyyy-MM-dd HH:mm:ss and are
                    // shown as dd MMM yyyy.
                    viewHolder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    viewHolder.shippedDate.setText("Exp Shipping\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    viewHolder.deliveredDate.setText("Exp Delivery\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (ordersLists.get(position).getInfo().getStatus().equals("3")) {
                    viewHolder.status.setTextColor(getResources().getColor(R.color.red));
                    viewHolder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    viewHolder.status.setText("Shipping");
                    viewHolder.datesLayout.setVisibility(View.VISIBLE);
                    viewHolder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    viewHolder.shippedDate.setText("Shipped\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    viewHolder.deliveredDate.setText("Delivered");
                    viewHolder.deliveredDate.setText("Exp Delivery\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (ordersLists.get(position).getInfo().getStatus().equals("4")) {
                    viewHolder.status.setTextColor(getResources().getColor(R.color.app_color));
                    viewHolder.status.setBackgroundResource(R.drawable.border_blue_round_corner);
                    viewHolder.status.setText("Completed");
                    viewHolder.datesLayout.setVisibility(View.VISIBLE);
                    viewHolder.acceptedDate.setText("Accepted\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    viewHolder.shippedDate.setText("Shipped\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    viewHolder.deliveredDate.setText("Delivered\n" + Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (ordersLists.get(position).getInfo().getStatus().equals("5")) {
                    viewHolder.status.setTextColor(getResources().getColor(R.color.red));
                    viewHolder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    viewHolder.status.setText("Rejected");
                    viewHolder.datesLayout.setVisibility(View.GONE);
                } else if (ordersLists.get(position).getInfo().getStatus().equals("6")) {
                    viewHolder.status.setTextColor(getResources().getColor(R.color.red));
                    viewHolder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    viewHolder.status.setText("User Cancelled");
                    viewHolder.datesLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.status.setTextColor(getResources().getColor(R.color.app_color));
                    viewHolder.status.setBackgroundResource(R.drawable.border_blue_round_corner);
                    viewHolder.status.setText("Not avl");
                    viewHolder.datesLayout.setVisibility(View.GONE);
                }
                // Padding is set after setBackgroundResource, which can replace a view's padding
                // with the drawable's own.
                viewHolder.status.setPadding(10, 5, 10, 5);
            } else {
                viewHolder.status.setTextColor(getResources().getColor(R.color.app_color));
                viewHolder.status.setBackgroundResource(R.drawable.border_blue_round_corner);
                viewHolder.status.setText("Not avl");
                viewHolder.status.setPadding(10, 5, 10, 5);
                viewHolder.datesLayout.setVisibility(View.GONE);
            }
            return v;
        }

        /**
         * Caches the row's child views; it is attached as the row's tag once when the row is
         * inflated.
         */
        private class ViewHolder {
            TextView storeName, orderId, itemsCount, totalPrice, status;
            LinearLayout datesLayout;
            TextView acceptedDate, shippedDate, deliveredDate;
        }
    }
}
