/*
 * Shows the signed-in user's orders between two chosen dates, loaded page by page from a remote
 * endpoint and listed with styling for each status. Tapping the from or to field opens a date
 * picker. Once both dates are set, reloadOrders clears the list, bumps a request counter and calls
 * getOrders at offset zero. getOrders posts a JSON body through an AsyncTask whose onPostExecute
 * parses it with Gson and appends orders to ordersLists, which the adapter also reads. Scrolling
 * to the bottom while the server's end flag says more remain requests the next page, and replies
 * from a superseded date range are dropped by comparing request ids.
 */
package com.food;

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

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarOrdersFragment extends Fragment implements View.OnClickListener {
	
	private TextView mFromDate, mToDate;
	/**
	 * Dates are kept as yyyy-MM-dd strings and sent to the server as startdate and enddate; a
	 * fetch starts from the picker only once both are non-empty.
	 */
	private String fromOrderDate, toOrderDate;
	private ListView ordersList;
	private OrdersAdapter adapterForOrders;
	/**
	 * The one backing list, read by the adapter and appended to by the fetch task; its size is
	 * also the offset of the next page request.
	 */
	private ArrayList<OrdersList> ordersLists = new ArrayList<OrdersList> ();
	private TextView noOrders;
	private SessionManager session;
    private View footerView;
    /**
     * True while a scroll-triggered page request is in flight; it replaces the progress dialog
     * with the footer and stops onScroll from firing repeat requests.
     */
    private boolean loadingMore = false;
    /**
     * Taken from the response end flag, where "0" means more pages remain; a reload clears it so
     * scrolling cannot page an old range.
     */
    private boolean itemsAvailableToLoadMore = false;
    /**
     * Read from the IS_USER argument and passed on to the order summary screen.
     */
    private boolean isUserSummary = false;
    /**
     * Each reload increments this; a task remembers the value when created and ignores its reply
     * if the value has changed since.
     */
    private int ordersRequestId = 0;
    
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_calender_orders, container, false);

        // With no arguments, isUserSummary stays false.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            isUserSummary = bundle.getBoolean("IS_USER");
        } else {
            Utility.printLog("onCreateView bundle null");
        }

		return view;
	}

	@Override
	public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		mFromDate = (TextView) v.findViewById(R.id.from_date);
		mToDate = (TextView) v.findViewById(R.id.to_date);
		noOrders = (TextView) v.findViewById(R.id.no_orders);
		ordersList = (ListView) v.findViewById(R.id.orders_list);
		
		// Placeholder shown until both dates are chosen; onPostExecute later swaps in the "no
		// orders" text.
		noOrders.setText("Select from & to dates to show orders between");
		noOrders.setVisibility(View.VISIBLE);
		
		SessionManager.createInstance(getActivity());
		session = SessionManager.getInstance();
		
		mFromDate.setOnClickListener(this);
		mToDate.setOnClickListener(this);
		
		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once, then added in getOrders and removed in onPostExecute or reloadOrders
		// around each page request.
		footerView = inflator.inflate(R.layout.loadmore_footer, null, false);
		
		adapterForOrders = new OrdersAdapter(getActivity(), ordersLists);
		ordersList.setAdapter(adapterForOrders);
		
		ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
                // Ignores taps past the data rows, such as the footer, whose position equals
                // ordersLists.size() while it is attached.
                if (position >= ordersLists.size()) {
                    return;
                }
                Intent i = new Intent(getActivity(),ShopOrderSummaryNew.class);
                i.putExtra("ORDER_ID", ordersLists.get(position).getInfo().getId());
                i.putExtra("IS_USER", isUserSummary);
                i.putExtra("STORE_ID", ordersLists.get(position).getInfo().getStoreId());
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
		});

	       
        ordersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //Check if more items available.
                if (itemsAvailableToLoadMore && !loadingMore) {
                    // Example: first visible row 10 with 8 rows visible out of 18 gives lastItem
                    // 18, equal to the total, so the last row is on screen and the next page is
                    // fetched at offset ordersLists.size().
                    int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        // Set before getOrders so that the footer is added, the dialog is skipped
                        // and later scroll events do not start a second request.
                        loadingMore = true;
                        getOrders(ordersLists.size());
                    }
                }
            }
        });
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
	 * Opens a picker that starts on today. A picked date later than now is refused with a Toast.
	 * Otherwise it is stored zero-padded and shown as dd MMM yyyy, and a reload starts if the
	 * other end of the range is already set.
	 */
	private void showDatePickerDialog(final boolean isFromDate, String title) {
	    Calendar newCalendar = Calendar.getInstance();
	    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picked day keeps the time of day from this earlier getInstance call, so
				// today passes the check below and only later days are refused.
				Calendar newDate = Calendar.getInstance();
	            newDate.set(year, monthOfYear, dayOfMonth);
	            
	            if (newDate.getTimeInMillis() > System.currentTimeMillis()) {
	            	Toast.makeText(getActivity(), "Invalid date, please try again", Toast.LENGTH_LONG).show();
	            } else {
	            	// monthOfYear is zero-based, so March arrives as 2; with day 5 this produces
	            	// "03" and "05", giving year-03-05.
	            	String month = (monthOfYear+1)+"";
		            String day = dayOfMonth+"";
		            if (month.length() == 1) {
		            	month = "0"+month;
		            }
		            if (day.length() == 1) {
		            	day = "0"+day;
		            }
		            
	            	String dateString = year+"-"+month+"-"+day;
	            	if (isFromDate) {
						fromOrderDate = dateString;
	            		mFromDate.setText(Utility.changeDateFormat(fromOrderDate, "yyyy-MM-dd", "dd MMM yyyy"));
	            		if (toOrderDate != null && toOrderDate.length() > 0) {
	            			reloadOrders();
	            		}
	            	} else {
						toOrderDate = dateString;
	            		mToDate.setText(Utility.changeDateFormat(toOrderDate, "yyyy-MM-dd", "dd MMM yyyy"));
	            		if (fromOrderDate != null && fromOrderDate.length() > 0) {
	            			reloadOrders();
	            		}
	            	}
	            }
	        }

	    },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.setTitle(title);
		
		DatePicker dp = datePickerDialog.getDatePicker();
		// Caps the picker at one second before now, which keeps future days out of the picker
		// itself.
		dp.setMaxDate(newCalendar.getTimeInMillis() - 1000);
		
	    datePickerDialog.show();
	}

	/**
	 * Posts the JSON body in urls[1] to the URL in urls[0] off the main thread, then merges the
	 * parsed reply into ordersLists on the main thread.
	 */
	private class HttpAsyncTaskForGetOrders extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        /**
         * Captured when getOrders creates the task, after any increment made by reloadOrders.
         */
        int requestId = ordersRequestId;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            // Only the first page of a range gets a blocking dialog; scroll pages show the footer
            // instead.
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
            // Dismissed before the stale check, so a superseded request does not leave its dialog
            // on screen.
            if (dialog != null) {
                dialog.dismiss();
            }
            // A reply for an earlier date range is discarded here, so it can neither append old
            // orders nor change the paging state.
            if (requestId != ordersRequestId) {
                return;
            }
            // Ends the scroll load and takes the footer back off, so onScroll can trigger the next
            // page.
            if (loadingMore) {
                loadingMore = false;
                ordersList.removeFooterView(footerView);
            }

			try {
				noOrders.setText("No orders found for selected dates.");
				Utility.printLog("getOrders result="+result);
				if (result != null) {
					Gson gson = new Gson();
					OrdersPojo response = gson.fromJson(result, OrdersPojo.class);
					Utility.printLog("getOrders size="+(response != null && response.getOrders() != null ? response.getOrders().size() : 0));
                    // A missing or empty end flag leaves itemsAvailableToLoadMore as it was.
                    if (response != null && response.getEndflag() != null && response.getEndflag().length() > 0) {
                        if (response.getEndflag().equalsIgnoreCase("0")) {
                            itemsAvailableToLoadMore = true;
                        } else {
                            itemsAvailableToLoadMore = false;
                        }
                    }
					if (response != null && response.getOrders() != null) {
						if (response.getOrders().size() > 0) {
							noOrders.setVisibility(View.GONE);
							for (int i=0; i<response.getOrders().size(); i++) {
								ordersLists.add(response.getOrders().get(i));
							}
						} else if (ordersLists.isEmpty()) {
							noOrders.setVisibility(View.VISIBLE);
						}
					} else {
						noOrders.setVisibility(View.VISIBLE);
					}
					adapterForOrders.notifyDataSetChanged();
				} else {
					Utility.showErrorAlert(getActivity());
				}
			} catch (Exception e) {
				Utility.showErrorAlert(getActivity());
			}
		}
	}
	
	/**
	 * Starts a fresh query for the current date range, dropping all loaded rows and any paging in
	 * progress.
	 */
	private void reloadOrders() {
		ordersRequestId++;
		// A page request still pending for the old range is abandoned: its footer comes off now,
		// and the id bump above makes its reply be ignored.
		if (loadingMore) {
			loadingMore = false;
			ordersList.removeFooterView(footerView);
		}
		itemsAvailableToLoadMore = false;
		ordersLists.clear();
		adapterForOrders.notifyDataSetChanged();
		// The offset is zero here because the list was just cleared.
		getOrders(ordersLists.size());
	}

	/**
	 * Builds the request body from the session credentials, the chosen dates and the page offset,
	 * then starts the task. Without a network connection nothing is sent.
	 */
	private void getOrders(int offset) {
		if (Utility.isNetworkAvailable(getActivity())) {
			try {
		        JSONObject jsonObject = new JSONObject();
		        // Both userId and phone carry the stored mobile number.
		        jsonObject.put("userId", session.getUserMobile());
		        jsonObject.put("phone", session.getUserMobile());
				jsonObject.put("password", session.getUserPassword());
		        
				jsonObject.put("startdate", fromOrderDate);
				jsonObject.put("enddate", toOrderDate);
                jsonObject.put("offset", offset);
		        Utility.printLog("getOrders startdate="+fromOrderDate+" enddate="+toOrderDate+" offset="+offset);

                // The footer is attached only for scroll-triggered pages, matching the removal in
                // onPostExecute.
                if (loadingMore) {
                    ordersList.addFooterView(footerView);
                }

                String url[] = {"https://shop1.orders.example/shop/getpresentordersuser", jsonObject.toString()};
				new HttpAsyncTaskForGetOrders().execute(url);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Clears the flag so a later scroll can retry; no footer was added on this path.
			loadingMore = false;
			Toast.makeText(getActivity(), "Please check your network connection.", Toast.LENGTH_LONG).show();
		}
	}

	   /**
	    * Draws one row per entry in the fragment's ordersLists. getCount and getItem read that
	    * field directly rather than the list passed to the constructor.
	    */
	   public class OrdersAdapter extends BaseAdapter {
	        Context context;
	        LayoutInflater layoutInflater;

	        public OrdersAdapter(Context cxt, ArrayList<OrdersList> products) {
	            this.context = cxt;
	            this.layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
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
	            // The row position doubles as the id, since the orders carry no numeric id here.
	            return position;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            final View rowView;
	            // New rows are inflated and their subviews cached in a ViewHolder tag; recycled
	            // rows reuse the tag and are fully rebound below.
	            if (convertView == null) {
	                rowView = layoutInflater.inflate(R.layout.shopper_home_orders_row_item, null);
	                ViewHolder viewHolder = new ViewHolder();

	                viewHolder.storeName = (TextView) rowView.findViewById(R.id.store_name);
	                viewHolder.orderId = (TextView) rowView.findViewById(R.id.order_id);
	                viewHolder.itemsCount = (TextView) rowView.findViewById(R.id.product_quantity);
	                viewHolder.totalPrice = (TextView) rowView.findViewById(R.id.total_price);
	                viewHolder.status = (TextView) rowView.findViewById(R.id.order_status);
	                viewHolder.datesLayout = (LinearLayout) rowView.findViewById(R.id.dates_layout);

					viewHolder.acceptedDate = (TextView) rowView.findViewById(R.id.accept_order_date);
					viewHolder.shippedDate = (TextView) rowView.findViewById(R.id.ship_order_date);
					viewHolder.deliveredDate = (TextView) rowView.findViewById(R.id.delivered_order_date);

	                rowView.setTag(viewHolder);
	            } else {
	                rowView = convertView;
	            }

	            ViewHolder holder = (ViewHolder) rowView.getTag();

	            holder.storeName.setText(ordersLists.get(position).getInfo().getStoreName());
				holder.orderId.setText("Order Id : "+ordersLists.get(position).getInfo().getId());
	            holder.itemsCount.setText("Items : "+ordersLists.get(position).getInfo().getTotalproducts());
	            holder.totalPrice.setText("Total Price : Rs."+ordersLists.get(position).getInfo().getTotalamount());
	            
	            // Status codes "1" to "6" map to Pending, Accepted, Shipping, Completed, Cancelled
	            // and User Cancelled. Any other value, null or empty shows "Not avl". Only codes 2
	            // to 4 show the dates block.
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
						// Server timestamps in yyyy-MM-dd HH:mm:ss are shown as dd MMM yyyy;
						// accepted orders label the ship and delivery dates as expected.
						holder.acceptedDate.setText("Accepted\n"+Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
						holder.shippedDate.setText("Exp Shipping\n"+Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
						holder.deliveredDate.setText("Exp Delivery\n"+Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
		            } else if (ordersLists.get(position).getInfo().getStatus().equals("3")) {
			            holder.status.setTextColor(getResources().getColor(R.color.red));
	            		holder.status.setBackgroundResource(R.drawable.border_red_round_corner);
			            holder.status.setText("Shipping");
			            holder.datesLayout.setVisibility(View.VISIBLE);
						holder.acceptedDate.setText("Accepted\n"+Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
						holder.shippedDate.setText("Shipped\n"+Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
						holder.deliveredDate.setText("Delivered");
						holder.deliveredDate.setText("Exp Delivery\n"+Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
		            } else if (ordersLists.get(position).getInfo().getStatus().equals("4")) {
			            holder.status.setTextColor(getResources().getColor(R.color.app_color));
	            		holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
			            holder.status.setText("Completed");
			            holder.datesLayout.setVisibility(View.VISIBLE);
						// Completed orders show all three dates as actual rather than expected.
						holder.acceptedDate.setText("Accepted\n"+Utility.changeDateFormat(ordersLists.get(position).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
						holder.shippedDate.setText("Shipped\n"+Utility.changeDateFormat(ordersLists.get(position).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
						holder.deliveredDate.setText("Delivered\n"+Utility.changeDateFormat(ordersLists.get(position).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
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

					// Padding is set after the background resource, which can replace a view's
					// padding, so that every status badge keeps the same insets.
					holder.status.setPadding(10, 5, 10, 5);
	            } else {
					holder.status.setTextColor(getResources().getColor(R.color.app_color));
					holder.status.setBackgroundResource(R.drawable.border_app_color_round_corner);
	            	holder.status.setText("Not avl");
					holder.datesLayout.setVisibility(View.GONE);
					holder.status.setPadding(10, 5, 10, 5);
	            }
	            
	            return rowView;
	        }

	        /**
	         * Holds the row's subviews so that rebinding a recycled row skips the findViewById
	         * lookups.
	         */
	        private class ViewHolder {
	            TextView storeName;
				TextView orderId;
	            TextView itemsCount;
	            TextView totalPrice;
	            TextView status;
	            LinearLayout datesLayout;
	            TextView acceptedDate;
	            TextView shippedDate;
	            TextView deliveredDate;
	        }
	        

	    }
}
