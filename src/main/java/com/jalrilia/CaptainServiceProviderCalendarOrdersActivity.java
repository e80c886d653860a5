/*
 * Shows a captain the orders that fall between two picked dates, using a pincode, city and type
 * taken from the launching intent, and fetches them page by page from an HTTPS endpoint into a
 * ListView. Picking either date stores it as a yyyy-MM-dd string, and once both are set
 * reloadOrders clears the list and requests offset 0. Scrolling to the bottom requests the next
 * page, using the current list size as the offset, while a footer row is shown. The fields
 * loadingMore, itemsAvailableToLoadMore and ordersRequestId are shared by the scroll listener,
 * getOrders and GetOrdersTask. Together they gate paging, decide when the progress dialog or
 * footer appears, and let replies to superseded requests be ignored. Tapping a row opens
 * ServiceDetailsActivity for that order.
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptainServiceProviderCalendarOrdersActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mFromDate, mToDate, noOrders;
    /**
     * Both dates hold yyyy-MM-dd strings and stay null until picked; the other three come from
     * intent extras and are sent unchanged with every request.
     */
    private String fromOrderDate, toOrderDate, pincode, cityName, serviceType;
    private ListView ordersList;
    /**
     * The one backing list, shared by the adapter, the scroll listener and the task; it only grows
     * between reloads.
     */
    private ArrayList<CreativeOrderHelper> creativeOrdersList = new ArrayList<>();
    private OrdersAdapter adapterForOrders;
    /**
     * loadingMore is true while a next-page request is pending; itemsAvailableToLoadMore is true
     * only after the server's endflag was "0".
     */
    private boolean loadingMore = false, itemsAvailableToLoadMore = false;
    /**
     * Bumped on every reload; each task keeps the value it was created with, so a reply from
     * before the latest reload can be recognised and dropped.
     */
    private int ordersRequestId = 0;
    /**
     * Inflated once and reused; it is added to the list for each page request and removed when
     * that page's reply arrives or a reload starts.
     */
    private View footerView;
    private SessionManager session;

    /**
     * Wires the toolbar, date fields and list, then reads the filter extras; nothing is fetched
     * until both dates are picked.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_orders);

        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar_calendar_orders);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Filter Orders");
        Utility.applyFontForToolbarTitle(this,mToolbar);

        mFromDate = findViewById(R.id.from_date);
        mToDate = findViewById(R.id.to_date);
        noOrders = findViewById(R.id.no_orders);
        ordersList = findViewById(R.id.orders_list);

        noOrders.setText("Select from & to dates to show orders between");
        noOrders.setVisibility(View.VISIBLE);

        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);

        // The session singleton must be created before getInstance is called, because getOrders
        // reads the phone and password from it.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.loadmore_footer,null,false);

        adapterForOrders = new OrdersAdapter(this,R.layout.service_provider_row_item,creativeOrdersList);
        ordersList.setAdapter(adapterForOrders);
        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps on the footer row are ignored: its position equals the list size, which is
                // past the last order.
                if (position >= creativeOrdersList.size()) {
                    return;
                }
                Intent serviceDetailIntent = new Intent(CaptainServiceProviderCalendarOrdersActivity.this,ServiceDetailsActivity.class);
                // The details screen receives the order id plus USER and IS_CAPTAIN flags set to
                // true.
                serviceDetailIntent.putExtra("ORDER_ID",creativeOrdersList.get(position).getId());
                serviceDetailIntent.putExtra("USER",true);
                serviceDetailIntent.putExtra("IS_CAPTAIN",true);
                startActivity(serviceDetailIntent);
                overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
            }
        });
        ordersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Next page request: with firstVisibleItem 10, visibleItemCount 5 and
                // totalItemCount 15, the last row is on screen, so the next page is requested with
                // offset 15 when 15 orders are held.
                if (itemsAvailableToLoadMore) {
                    if (!loadingMore) {
                        int lastInScreen = firstVisibleItem + visibleItemCount;
                        if (lastInScreen == totalItemCount) {
                            // Setting the flag before the call stops later scroll events from
                            // starting a second request, and it makes getOrders add the footer.
                            loadingMore = true;
                            getOrders(creativeOrdersList.size());
                        }
                    }
                }
            }
        });

        Intent intent = getIntent();
        pincode = intent.getStringExtra("PINCODE");
        cityName = intent.getStringExtra("CITY");
        serviceType = intent.getStringExtra("TYPE_ID");
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.from_date) {
            showDatePickerDialog(true,"Select from date");
        } else if(view.getId()==R.id.to_date) {
            showDatePickerDialog(false,"Select to date");
        }
    }

    /**
     * Opens a date picker that starts on today and cannot go past it; a valid pick fills one of
     * the two date fields and reloads once both are filled.
     */
    private void showDatePickerDialog(final boolean isFromDate, String title) {
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, dayOfMonth);
                // newDate keeps the current time of day, so only a day after today can land past
                // the current time and be rejected.
                if(newDate.getTimeInMillis() > System.currentTimeMillis()) {
                    Toast.makeText(CaptainServiceProviderCalendarOrdersActivity.this,"Invalid date, please try again",Toast.LENGTH_LONG).show();
                } else {
                    // The month is zero-based, so it is shifted and zero-padded: month index 2 and
                    // day 5 become "03" and "05", giving year-03-05.
                    String strMonth = "" + (month + 1);
                    String strDay = "" + dayOfMonth;

                    if (strMonth.length() == 1) {
                        strMonth = "0" + strMonth;
                    }
                    if (strDay.length() == 1) {
                        strDay = "0" + strDay;
                    }

                    String selectedDate = year + "-" + strMonth + "-" + strDay;
                    // A reload starts only when the other date is already set; the order of the
                    // two dates is not checked here.
                    if(isFromDate) {
                        fromOrderDate = selectedDate;
                        mFromDate.setText(Utility.changeDateFormat(fromOrderDate,"yyyy-MM-dd","dd MMM yyyy"));
                        if(toOrderDate!=null && toOrderDate.length()>0) {
                            reloadOrders();
                        }
                    } else {
                        toOrderDate = selectedDate;
                        mToDate.setText(Utility.changeDateFormat(toOrderDate,"yyyy-MM-dd","dd MMM yyyy"));
                        if(fromOrderDate!=null && fromOrderDate.length()>0) {
                            reloadOrders();
                        }
                    }
                }
            }
        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(title);
        DatePicker dp = datePickerDialog.getDatePicker();
        // Capping the picker one second before now keeps future days out of the dialog; the check
        // above still guards the callback.
        dp.setMaxDate(newCalendar.getTimeInMillis()-1000);
        datePickerDialog.show();
    }

    /**
     * Adapter that reads the activity's list directly and turns each order's numeric status code
     * into a label.
     */
    private class OrdersAdapter extends ArrayAdapter<CreativeOrderHelper> {

        Context context;

        public OrdersAdapter(Context context,int resourceId, List<CreativeOrderHelper> items) {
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
            // The row position is used as the id, so ids change whenever the list is cleared.
            return position;
        }

        /*Holder class for a row's views*/
        private class ViewHolder {

            TextView name, status, category, description;
        }

        /*get view - which is used by a listView and it's used to hold(fill) data in an item*/
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder viewHolder = null;

            // A new row view's TextViews are found once and kept in its tag, so recycled rows skip
            // the lookups.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.service_request_row_item, null);

                viewHolder = new ViewHolder();

                viewHolder.name = convertView.findViewById(R.id.user_name);
                viewHolder.status = convertView.findViewById(R.id.order_status);
                viewHolder.category = convertView.findViewById(R.id.service_category);
                viewHolder.description = convertView.findViewById(R.id.service_description);

                convertView.setTag(viewHolder);

            } else

                viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.name.setText(creativeOrdersList.get(position).getUsername());
            viewHolder.category.setText(creativeOrdersList.get(position).getCategoryname());
            viewHolder.description.setText(creativeOrdersList.get(position).getRequirementdetails());

            // Status codes "1" to "6" map to Pending, Accepted, Payment Pending, Completed,
            // Rejected and Cancelled; null, empty or any other code shows an empty label.
            if(creativeOrdersList.get(position).getStatus()!=null && creativeOrdersList.get(position).getStatus().length()>0) {
                if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("1")) {
                    viewHolder.status.setText("Pending");
                } else if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("2")) {
                    viewHolder.status.setText("Accepted");
                } else if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("3")) {
                    viewHolder.status.setText("Payment Pending");
                } else if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("4")) {
                    viewHolder.status.setText("Completed");
                } else if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("5")) {
                    viewHolder.status.setText("Rejected");
                } else if(creativeOrdersList.get(position).getStatus().equalsIgnoreCase("6")) {
                    viewHolder.status.setText("Cancelled");
                } else {
                    viewHolder.status.setText("");
                }
            } else {
                viewHolder.status.setText("");
            }

            return convertView;
        }
    }

    /**
     * Starts a fresh search for the current dates: any earlier reply is marked stale, paging is
     * reset, the list is cleared and the first page is requested.
     */
    private void reloadOrders() {
        ordersRequestId++;
        // A pending page request is abandoned, so its footer comes off here; its late reply will
        // fail the request-id check and leave the footer alone.
        if(loadingMore) {
            loadingMore = false;
            ordersList.removeFooterView(footerView);
        }
        itemsAvailableToLoadMore = false;
        creativeOrdersList.clear();
        adapterForOrders.notifyDataSetChanged();
        // The list was just cleared, so this always asks for offset 0, with loadingMore false so
        // the progress dialog is shown.
        getOrders(creativeOrdersList.size());
    }

    /**
     * Builds the JSON request for one page and runs it on a GetOrdersTask; the offset is the
     * number of orders already held.
     */
    private void getOrders(int offset) {
        if(Utility.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone",session.getUserMobile());
                jsonObject.put("password",session.getUserPassword());
                jsonObject.put("pincode",pincode);
                jsonObject.put("cityname",cityName);
                jsonObject.put("typeid",serviceType);
                jsonObject.put("startdate",fromOrderDate);
                jsonObject.put("enddate",toOrderDate);
                jsonObject.put("malltype","all");
                jsonObject.put("offset",offset);

                // log a copy without the password
                JSONObject logObject = new JSONObject(jsonObject.toString());
                logObject.remove("password");
                Utility.printLog("JSONObject = "+logObject.toString());

                // The footer appears only for next-page requests; the first page uses the progress
                // dialog instead.
                if(loadingMore) {
                    ordersList.addFooterView(footerView);
                }

                String[] params = {"https://shop1.example/api/getCreativeOrdersManager", jsonObject.toString()};
                new GetOrdersTask().execute(params);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Resetting the flag lets a later scroll try again; no footer was added in this
            // branch.
            loadingMore = false;
            Toast.makeText(this,"Please check your network connection.",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the request on a background thread and merges the reply into the list on the main
     * thread.
     */
    private class GetOrdersTask extends AsyncTask<String,Void,String> {

        ProgressDialog dialog;
        /**
         * Set when the task object is created in getOrders, so it records the request id current
         * at that moment.
         */
        int requestId = ordersRequestId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only a first-page load blocks the screen with a non-cancelable dialog; a page load
            // relies on the footer.
            if(!loadingMore) {
                dialog = new ProgressDialog(CaptainServiceProviderCalendarOrdersActivity.this);
                dialog.setMessage(getString(R.string.please_wait));
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The helper's string result is passed to onPostExecute; a null result is treated as
            // an error there.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the staleness check, so a stale reply still clears
            // its own dialog.
            if(dialog!= null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A reload happened after this request was sent, so its orders belong to an older
            // search and are discarded.
            if(requestId != ordersRequestId) {
                return;
            }

            if(loadingMore) {
                loadingMore = false;
                ordersList.removeFooterView(footerView);
            }

            if (result != null) {
                Utility.printLog("GetOrdersTask result " + result);

                try {
                    JSONObject obj = new JSONObject(result);
                    String message = obj.getString("result");
                    if(message!= null && message.equals("success")) {
                        Gson gson = new Gson();
                        CreativeProductsHelper response = gson.fromJson(result, CreativeProductsHelper.class);

                        // An endflag of "0" enables more paging and any other non-empty value
                        // stops it; a null or empty endflag leaves the previous setting.
                        if(response.getEndflag()!=null && response.getEndflag().length()>0) {
                            if (response.getEndflag().equalsIgnoreCase("0")) {
                                itemsAvailableToLoadMore = true;
                            } else {
                                itemsAvailableToLoadMore = false;
                            }
                        }

                        // New orders are appended after those already shown; an empty page shows
                        // the empty message only when nothing is listed.
                        if(response.getOrders().size() > 0) {
                            noOrders.setVisibility(View.GONE);
                            for(int i=0;i<response.getOrders().size();i++) {
                                creativeOrdersList.add(response.getOrders().get(i));
                            }
                        } else if (creativeOrdersList.isEmpty()) {
                            noOrders.setVisibility(View.VISIBLE);
                        }

                        adapterForOrders.notifyDataSetChanged();

                    } else if(message!= null && message.equals("failure")) {
                        // On failure the empty message is shown only if no orders are listed, then
                        // the server's error text is displayed.
                        if(creativeOrdersList.size() == 0) {
                            noOrders.setVisibility(View.VISIBLE);
                        }
                        String errorMessage = obj.getString("error");
                        Utility.showDialog(CaptainServiceProviderCalendarOrdersActivity.this, errorMessage);
                    } else {
                        // Any result other than success or failure, bad JSON or a null response
                        // shows a generic error alert.
                        Utility.showErrorAlert(CaptainServiceProviderCalendarOrdersActivity.this);
                    }
                } catch (Exception e) {
                    Utility.showErrorAlert(CaptainServiceProviderCalendarOrdersActivity.this);
                    e.printStackTrace();
                }
            } else {
                Utility.showErrorAlert(CaptainServiceProviderCalendarOrdersActivity.this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The toolbar's up arrow behaves like back, so it gets the same closing animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Finishes instead of the default back handling so the custom exit animation can be
        // applied right after.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
