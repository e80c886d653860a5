/*
 * Lists the customer's ride-share history from a local database in a ListView and opens a chat
 * screen for the tapped ride. onViewCreated fetches the shared database instance and wires the
 * list's click handler; onResume registers a broadcast receiver and calls loadRides, which reads
 * the rides, builds a fresh adapter and toggles the empty-list message. While the fragment is
 * resumed, a broadcast with this fragment's action string reloads the list the same way, and
 * onPause unregisters that receiver. The ridesHistory field is shared by the adapter and the click
 * handler, so both see the list from the latest load.
 */
package com.travel.rideshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.Utility;
import com.banking.DBServicesHistory;
import com.banking.DBShareRideHelper;
import com.norvinex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomerShareRidesHistoryFragment extends Fragment {

    private ListView listview;
    private DBServicesHistory ridesDB;
    private TextView noOrders;
    /**
     * Replaced, not cleared, on each load; it starts as an empty list so the field is non-null
     * before the first load.
     */
    private ArrayList<DBShareRideHelper> ridesHistory = new ArrayList<DBShareRideHelper>();
    private RidesHistoryAdapter ridesAdapter;
    private BroadcastReceiver receiver;
    private IntentFilter filter;

    /**
     * The position argument is unused and the arguments bundle stays empty, so every instance is
     * built the same way.
     */
    public static CustomerShareRidesHistoryFragment newInstance(int position) {
        CustomerShareRidesHistoryFragment f = new CustomerShareRidesHistoryFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The filter and receiver are built once here and reused for each register and unregister
        // pair in onResume and onPause.
        filter = new IntentFilter();
        filter.addAction("com.travel.rideshare.CustomerShareRidesHistoryFragment");

        // reloads the ride history when the broadcast arrives
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Reuses onResume's loading path to query the database again and rebuild the
                // adapter.
                loadRides();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orders_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The database instance is set up from the host activity and then fetched; loadRides needs
        // ridesDB and the views set, which holds because onViewCreated runs before onResume.
        DBServicesHistory.createInstance(getActivity());
        ridesDB = DBServicesHistory.getInstance();
        listview = (ListView) view.findViewById(R.id.orders_listview);
        noOrders = (TextView) view.findViewById(R.id.no_orders);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes ridesHistory, which is the same list the adapter
                // shows since both come from one load; OWNER_TYPE is sent as the fixed value
                // OWNER.
                Intent intent = new Intent(getActivity(), RideChatActivity.class);
                intent.putExtra("NAME", ridesHistory.get(position).CustName);
                intent.putExtra("NUMBER", ridesHistory.get(position).CustNumber);
                intent.putExtra("IMAGE", ridesHistory.get(position).CustImage);
                intent.putExtra("FROM_TO", ridesHistory.get(position).from_to);
                intent.putExtra("ID", ridesHistory.get(position).rideId);
                intent.putExtra("TIME", ridesHistory.get(position).rideTime);
                intent.putExtra("OWNER_TYPE", "OWNER");
                intent.putExtra("STATUS", ridesHistory.get(position).rideStatus);
                intent.putExtra("TOTAL_SEATS", ridesHistory.get(position).totaSeats);
                intent.putExtra("SEATS_BOOKING", ridesHistory.get(position).seatsBooking);
                intent.putExtra("SEAT_PRICE", ridesHistory.get(position).pricePerSeat);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered with the broadcast permission, so only senders holding it can trigger a
        // reload; the matching unregisterReceiver call is in onPause.
        getActivity().registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);
        loadRides();
    }

    private void loadRides() {
        // The query result replaces the list and a new adapter is set instead of notifying the old
        // one, so the list shows the rows exactly as returned; zero rides makes the noOrders
        // message VISIBLE, while three rides makes it GONE.
        ridesHistory = ridesDB.getCustomerShareRideHistory();
        ridesAdapter = new RidesHistoryAdapter(getActivity(), ridesHistory);
        listview.setAdapter(ridesAdapter);
        if (ridesHistory.size() == 0)
            noOrders.setVisibility(View.VISIBLE);
        else
            noOrders.setVisibility(View.GONE);
    }

    /**
     * Adapter over the list handed to it; it keeps that reference, so its rows follow that list
     * object.
     */
    private class RidesHistoryAdapter extends BaseAdapter {
        Context context;
        ArrayList<DBShareRideHelper> rowItems;

        public RidesHistoryAdapter(Context cxt, ArrayList<DBShareRideHelper> products) {
            this.context = cxt;
            this.rowItems = products;
            layoutInflater = (LayoutInflater) cxt.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        private class ViewHolder {
            TextView productName, dateTime, price, status, placeName, seatsBooking;
            ImageView productImage, arrow;
            RelativeLayout layout;
            CardView cardView;
        }

        LayoutInflater layoutInflater;

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        /**
         * The row position doubles as the id, so ids are not stable across reloads.
         */
        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A newly inflated row gets a ViewHolder stored as its tag, and a recycled row reuses
            // it. In both cases the layout and card tags are set to the current row's ride, so a
            // recycled view never keeps the ride of its previous row.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.ride_history_row_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.productName = (TextView) view.findViewById(R.id.tvDescr);
                viewHolder.dateTime = (TextView) view.findViewById(R.id.tvPrice);
                viewHolder.status = (TextView) view.findViewById(R.id.tvStatus);
                viewHolder.productImage = (ImageView) view.findViewById(R.id.productImage);
                viewHolder.placeName = (TextView) view.findViewById(R.id.place_name);
                viewHolder.price = (TextView) view.findViewById(R.id.tvTotalPrice);
                viewHolder.seatsBooking = (TextView) view.findViewById(R.id.tvSeats_booked);
                viewHolder.layout = (RelativeLayout) view.findViewById(R.id.item_layout);
                viewHolder.arrow = (ImageView) view.findViewById(R.id.arrow);
                viewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
                view.setTag(viewHolder);
                viewHolder.layout.setTag(rowItems.get(position));
                viewHolder.cardView.setTag(rowItems.get(position));
            } else {
                ((ViewHolder) view.getTag()).layout.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).cardView.setTag(rowItems.get(position));
            }

            ViewHolder holder = (ViewHolder) view.getTag();

            holder.productName.setText(rowItems.get(position).CustName);
            holder.dateTime.setText(rowItems.get(position).rideTime);
            holder.placeName.setText(rowItems.get(position).from_to);
            holder.status.setText(rowItems.get(position).rideStatus);
            // Total price is seats booked times price per seat, both parsed as floats and passed
            // to Utility.round; for example, 3 seats at 150 gives 450.0 before rounding. A
            // non-numeric string in either field throws NumberFormatException.
            holder.price.setText(getString(R.string.rs) + " " + Utility.round(Float.valueOf(rowItems.get(position).seatsBooking) * Float.valueOf(rowItems.get(position).pricePerSeat)));
            holder.seatsBooking.setText("Seats Booked : " + rowItems.get(position).seatsBooking);

            String images = rowItems.get(position).CustImage;
            // An image is loaded only for a non-empty string. Otherwise any pending load is
            // cancelled and the default image is shown.
            if (images != null && images.length() > 0) {
                Picasso.with(context)
                        .load(images)
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.ic_ride_share)
                        .error(R.drawable.ic_ride_share)
                        .into(holder.productImage);
            } else {
                // Cancelling stops a load started for this recycled view's earlier row from later
                // replacing the default image.
                Picasso.with(context).cancelRequest(holder.productImage);
                holder.productImage.setImageResource(R.drawable.ic_ride_share);
            }
            holder.arrow.setVisibility(View.VISIBLE);
            return view;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume, so broadcasts stop reloading the list once the
        // fragment is paused.
        getActivity().unregisterReceiver(receiver);
    }
}
