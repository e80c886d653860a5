/*
 * Shows the signed-in user's orders in a paged list and opens an order's summary when a row is
 * tapped. onViewCreated builds the adapter and listeners, then either asks the user to log in or
 * calls getOrders with the current list size as the offset. getOrders posts the user's credentials
 * and the offset through HttpAsyncTaskForGetOrders, which parses the reply with Gson and appends
 * the orders to ordersLists, the list the adapter reads. Scrolling to the end asks for the next
 * page while the server's end flag allows it. A matching broadcast, or a launched activity
 * returning RESULT_OK, clears the list and reloads from offset 0.
 */
package com.food;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.calvano.ShopOrderSummaryNew;
import com.norvinex.LoginSignupActivity;
import com.norvinex.MainFragmentActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.OrdersList;
import com.ralvivik.OrdersPojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodOrdersFragment extends Fragment {
    private ListView ordersList;
    /**
     * Backing list shared by the adapter, the async task and the reset paths; its size is always
     * passed as the offset for the next request.
     */
    private ArrayList<OrdersList> ordersLists = new ArrayList<>();
    private SessionManager session;
    private TextView noOrders;
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    private View footerView;
    private OrdersAdapter adapterForOrders;
    /**
     * Request code used for every activity this fragment launches, so onActivityResult can reload
     * after any of them returns RESULT_OK.
     */
    private final int UPDATE_ORDER = 15;
    /**
     * True only while a scroll-triggered page request is in flight. It is set before getOrders so
     * that getOrders adds the footer and onPreExecute skips the progress dialog. onPostExecute
     * clears it.
     */
    private boolean loadingMore = false;
    /**
     * Stays false until a non-empty page carries end flag "0", so the scroll listener does nothing
     * before the first page arrives or after the last one.
     */
    private boolean itemsAvailableToLoadMore = false;

    public FoodOrdersFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver below is registered with this filter only between onResume and onPause.
        filter = new IntentFilter();
        filter.addAction("com.OrdersFragment");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clearing first and notifying the adapter removes stale rows at once, and the
                // size is then 0, so the reload starts from the first page.
                ordersLists.clear();
                adapterForOrders.notifyDataSetChanged();
                getOrders(ordersLists.size());
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu would not be invoked and the
        // calendar icon would not appear.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.shopper_home_orders_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ordersList = (ListView) view.findViewById(R.id.home_orders_listview);
        noOrders = (TextView) view.findViewById(R.id.no_store_orders);
        // The session instance is created from this activity before getInstance is read, so the
        // session calls later in the fragment find it set up.
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();
        LayoutInflater layoutInflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A single footer view is inflated here and reused for every page load: getOrders adds it
        // and onPostExecute removes it.
        footerView = layoutInflater.inflate(R.layout.loadmore_footer, null, false);
        adapterForOrders = new OrdersAdapter(getActivity(), ordersLists);
        ordersList.setAdapter(adapterForOrders);


        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits after the data rows, so its positions are at or beyond the
                // list size and taps on it are ignored.
                if (position >= ordersLists.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ShopOrderSummaryNew.class);
                intent.putExtra("ORDER_ID", ordersLists.get(position).getInfo().getId());
                intent.putExtra("IS_USER", true);
                intent.putExtra("STORE_ID", ordersLists.get(position).getInfo().getStoreId());
                startActivityForResult(intent, UPDATE_ORDER);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        ordersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Stops unless more pages exist and no page request is already running, which
                // keeps repeated scroll callbacks from firing duplicate requests.
                if (itemsAvailableToLoadMore) {
                    if (loadingMore)
                        return;
                } else
                    return;
                // The end is reached when the visible rows touch the last item. For example,
                // firstVisibleItem 5 and visibleItemCount 6 give 11, which matches a
                // totalItemCount of 11 and triggers a load from offset ordersLists.size().
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen == totalItemCount) {
                    loadingMore = true;
                    getOrders(ordersLists.size());
                }
            }
        });

        // A logged-out user gets no request. The dialog opens the login screen with UPDATE_ORDER,
        // so a RESULT_OK from it triggers the first load in onActivityResult.
        if (!session.isLoggedIn()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle("Login/SignUP");
            dialogBuilder.setMessage("Please Login to see your Orders");
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), LoginSignupActivity.class);
                    startActivityForResult(intent, UPDATE_ORDER);
                    getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                }
            });
            dialogBuilder.show();
        } else
            getOrders(ordersLists.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered with Utility.BROADCAST_PERMISSION, so only senders holding
        // that permission reach it. Because it is paired with the unregister in onPause, a
        // broadcast sent while the fragment is paused is not received.
        getActivity().registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_captain_calendar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The calendar screen is also started with UPDATE_ORDER, so a RESULT_OK from it refreshes
        // this list.
        if (item.getItemId() == R.id.menu_calendar_icon) {
            Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
            intent.putExtra("TITLE", "Orders");
            intent.putExtra("TYPE", "shop_calender_orders");
            intent.putExtra("IS_USER", true);
            startActivityForResult(intent, UPDATE_ORDER);
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The count, items and rows all come from the fragment's ordersLists field, so pages appended
     * there show up after notifyDataSetChanged.
     */
    public class OrdersAdapter extends BaseAdapter {
        Context context;
        ArrayList<OrdersList> rowItems;
        LayoutInflater layoutInflater;

        public OrdersAdapter(Context cxt, ArrayList<OrdersList> products) {
            context = cxt;
            rowItems = products;
            layoutInflater = (LayoutInflater) cxt.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return ordersLists.size();
        }

        @Override
        public Object getItem(int position) {
            return ordersLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change when the list is cleared and reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // New rows get their child views looked up once and cached in a ViewHolder tag;
            // recycled rows reuse that holder, so every field must be rewritten for each position.
            if (convertView == null) {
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
            } else {
                view = convertView;
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            holder.storeName.setText(ordersLists.get(position).getInfo().getStoreName());
            holder.orderId.setText("Order Id : " + ordersLists.get(position).getInfo().getId());
            holder.itemsCount.setText("Items : " + ordersLists.get(position).getInfo().getTotalproducts());
            holder.totalPrice.setText("Total Price : Rs." + ordersLists.get(position).getInfo().getTotalamount());
            // Status codes map to labels: "1" Pending, "2" Accepted, "3" Shipping, "4" Completed,
            // "5" Cancelled and "6" User Cancelled, with any other value shown as "Not avl". The
            // dates row is visible only for codes 2 to 4, and each branch resets the colour,
            // background and visibility that a recycled row may still hold.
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
                    // Each date is converted from the "yyyy-MM-dd HH:mm:ss" pattern to "dd MMM
                    // yyyy" by Utility.changeDateFormat before it is shown under its label.
                    holder.acceptedDate.setText("Accepted\n" +
                            Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Exp Shipping\n" +
                            Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Exp Delivery\n" +
                            Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (ordersLists.get(position).getInfo().getStatus().equals("3")) {
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
                    holder.status.setText("Shipping");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    // In the Shipping state the shipped date is labelled as actual, while delivery
                    // is still shown as expected.
                    holder.acceptedDate.setText("Accepted\n" +
                            Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Shipped\n" +
                            Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Delivered");
                    holder.deliveredDate.setText("Exp Delivery\n" +
                            Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                } else if (ordersLists.get(position).getInfo().getStatus().equals("4")) {
                    holder.status.setTextColor(getResources().getColor(R.color.app_color));
                    holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
                    holder.status.setText("Completed");
                    holder.datesLayout.setVisibility(View.VISIBLE);
                    // In the Completed state all three dates are labelled as actual rather than
                    // expected.
                    holder.acceptedDate.setText("Accepted\n" +
                            Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.shippedDate.setText("Shipped\n" +
                            Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    holder.deliveredDate.setText("Delivered\n" +
                            Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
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
                // Padding is set after the background resource in every branch that has a
                // non-empty status.
                holder.status.setPadding(10, 5, 10, 5);
            } else {
                // For a null or empty status only the text and the dates row are set, so the
                // colour and background keep whatever the recycled view last had.
                holder.status.setText("Not avl");
                holder.datesLayout.setVisibility(View.GONE);
            }

            return view;

        }

        private class ViewHolder {
            TextView storeName, orderId, itemsCount, totalPrice, status, acceptedDate, shippedDate, deliveredDate;
            LinearLayout datesLayout;
        }
    }

    /**
     * Takes the URL in urls[0] and the JSON request body in urls[1], and posts them off the main
     * thread through Utility.POST.
     */
    private class HttpAsyncTaskForGetOrders extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The blocking dialog appears only for first loads and refreshes. During paging it
            // stays null, which is why onPostExecute checks for null before dismissing it.
            if (!loadingMore) {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getString(R.string.please_wait));
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null)
                dialog.dismiss();
            // The flag and footer are reset before parsing, so a failed or empty reply still lets
            // a later scroll request pages again.
            if (loadingMore) {
                loadingMore = false;
                ordersList.removeFooterView(footerView);
            }
            try {
                Utility.printLog("getOrders result=" + result);
                // A null result leaves the list, the empty-state text and the paging flag as they
                // were.
                if (result != null) {
                    Gson gson = new Gson();
                    OrdersPojo response = gson.fromJson(result, OrdersPojo.class);
                    if (response != null && response.getOrders() != null) {
                        Utility.printLog("getOrders size=" + response.getOrders().size());
                        if (response.getOrders().size() > 0) {
                            noOrders.setVisibility(View.GONE);
                            // an end flag of "0" means further pages can be loaded
                            if (response.getEndflag() != null && response.getEndflag().length() > 0) {
                                if (response.getEndflag().equalsIgnoreCase("0"))
                                    itemsAvailableToLoadMore = true;
                                else
                                    itemsAvailableToLoadMore = false;
                            }
                            // Orders are appended, not replaced, so pages accumulate. The refresh
                            // paths clear the list before asking for offset 0.
                            for (int i = 0; i < response.getOrders().size(); i++) {
                                ordersLists.add(response.getOrders().get(i));
                            }
                            adapterForOrders.notifyDataSetChanged();
                        } else {
                            // An empty page ends paging. The empty-state text is shown only if no
                            // earlier page loaded anything.
                            itemsAvailableToLoadMore = false;
                            if (ordersLists.isEmpty())
                                noOrders.setVisibility(View.VISIBLE);
                        }
                    } else
                        noOrders.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the request from the stored mobile number, used both as userId and phone, plus the
     * password and the offset. The offset is the count of rows already held, so the server returns
     * the next batch.
     */
    private void getOrders(int offset) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", session.getUserMobile());
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("offset", offset);
            Utility.printLog("getOrders offset = " + offset);
            // The footer is added only for page loads, which requires the caller to set
            // loadingMore before calling, as the scroll listener does.
            if (loadingMore) {
                ordersList.addFooterView(footerView);
            }
            String[] params = new String[]{"https://api.orders.example/app/getpresentordersuser", jsonObject.toString()};
            new HttpAsyncTaskForGetOrders().execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by created_at in ascending order and then reverses the list, so the newest orders come
     * first. Dates are parsed with the "yyyy-MM-dd HH:mm:ss" pattern, and a null on either side
     * returns -1.
     */
    private void sortOrdersList() {
        Collections.sort(ordersLists, new Comparator<OrdersList>() {

            @Override
            public int compare(OrdersList lhs, OrdersList rhs) {
                if (lhs.getInfo().getCreated_at() == null || rhs.getInfo().getCreated_at() == null) {
                    return -1;
                } else {
                    long firstDate = Utility.convertDateToMilliSeconds("yyyy-MM-dd HH:mm:ss", lhs.getInfo().getCreated_at());
                    long secondDate = Utility.convertDateToMilliSeconds("yyyy-MM-dd HH:mm:ss", rhs.getInfo().getCreated_at());
                    if (firstDate < secondDate)
                        return -1;
                    else if (firstDate == secondDate)
                        return 0;
                    else
                        return 1;
                }
            }
        });
        Collections.reverse(ordersLists);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from an UPDATE_ORDER launch reloads the list; any other result keeps the
        // rows already shown.
        if (requestCode == UPDATE_ORDER) {
            if (resultCode == Activity.RESULT_OK) {
                ordersLists.clear();
                adapterForOrders.notifyDataSetChanged();
                getOrders(ordersLists.size());
            }
        }
    }
}
