/*
 * Lists the owner's shared-ride history from the local database and opens a chat screen for a
 * tapped row. The list is reloaded from DBServicesHistory on every resume and whenever a matching
 * broadcast arrives while the fragment is resumed. The receiver is registered in onResume and
 * unregistered in onPause, so it is registered only while the fragment is resumed. The inner
 * adapter binds each DBShareRideHelper row, including a total computed as seats booked times price
 * per seat.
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

public class OwnerShareRideFragment extends Fragment
{
    private ListView  listview;
    private DBServicesHistory ridesDB;
    /**
     * The field is replaced on each load, and the click listener indexes into it. It therefore
     * always matches the list given to the current adapter.
     */
    private ArrayList<DBShareRideHelper> ridesHistory = new ArrayList<>();
    private RidesHistoryAdapter ridesAdapter;
    private TextView noOrders;
    private BroadcastReceiver receiver;
    private IntentFilter filter;

    /**
     * The position parameter is not written into the bundle, so the arguments are empty.
     */
    public static OwnerShareRideFragment newInstance(int position)
    {
        OwnerShareRideFragment f = new OwnerShareRideFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // reload the list whenever this broadcast arrives
        filter = new IntentFilter();
        // The action string must match exactly what senders broadcast, or no reload happens.
        filter.addAction("com.travel.rideshare.OwnerShareRideFragment");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The reload reuses onResume's loading path: a fresh database read, a new adapter
                // and the empty-state toggle.
                loadRides();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.orders_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // createInstance has to run before getInstance so that the shared database helper exists
        // for loadRides.
        DBServicesHistory.createInstance(getActivity());
        ridesDB = DBServicesHistory.getInstance();

        listview = (ListView)view.findViewById(R.id.orders_listview);
        noOrders = (TextView)view.findViewById(R.id.no_orders);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row position maps directly onto ridesHistory, because the adapter reports the
                // list index as both the item and the id.
                Intent intent = new Intent(getActivity(), RideChatActivity.class);
                intent.putExtra("NAME",ridesHistory.get(position).CustName);
                intent.putExtra("NUMBER",ridesHistory.get(position).CustNumber);
                intent.putExtra("IMAGE",ridesHistory.get(position).CustImage);
                intent.putExtra("FROM_TO",ridesHistory.get(position).from_to);
                intent.putExtra("ID",ridesHistory.get(position).rideId);
                intent.putExtra("TIME",ridesHistory.get(position).rideTime);
                intent.putExtra("STATUS",ridesHistory.get(position).rideStatus);
                // OWNER_TYPE is always "CUSTOMER" here, whatever the row contains.
                intent.putExtra("OWNER_TYPE","CUSTOMER");
                intent.putExtra("TOTAL_SEATS",ridesHistory.get(position).totaSeats);
                intent.putExtra("SEATS_BOOKING",ridesHistory.get(position).seatsBooking);
                intent.putExtra("SEAT_PRICE",ridesHistory.get(position).pricePerSeat);

                startActivity(intent);

                // Activity Transition
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The permission argument limits delivery to senders holding Utility.BROADCAST_PERMISSION.
        // Registration here must stay paired with the unregister in onPause, because unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(receiver,filter, Utility.BROADCAST_PERMISSION, null);

        loadRides();
    }

    private void loadRides()
    {
        // get the data from db and populate the listview
        ridesHistory = ridesDB.getOwnerShareRideHistory();
        // Each load builds a new adapter over the new list instead of updating the old one.
        ridesAdapter = new RidesHistoryAdapter(getActivity(), ridesHistory);
        listview.setAdapter(ridesAdapter);

        // The empty-state text is toggled on every load, so it disappears once the database
        // returns rows.
        if(ridesHistory.size() == 0)
        {
            noOrders.setVisibility(View.VISIBLE);
        }
        else
        {
            noOrders.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * A fixed list adapter: the count, the items and the ids all come from the list passed in, and
     * the id equals the position.
     */
    private class RidesHistoryAdapter extends BaseAdapter
    {
        Context context;
        ArrayList<DBShareRideHelper> rowItems;
        LayoutInflater layoutInflater;

        public RidesHistoryAdapter(Context cxt, ArrayList<DBShareRideHelper> products)
        {
            this.context = cxt;
            this.rowItems = products;
            layoutInflater = (LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // holder pattern
            if (convertView == null)
            {
                convertView = layoutInflater.inflate(R.layout.ride_history_row_item, null);

                OwnerShareRideFragment.RidesHistoryAdapter.ViewHolder holder = new OwnerShareRideFragment.RidesHistoryAdapter.ViewHolder();
                holder.productName = (TextView) convertView.findViewById(R.id.tvDescr);
                holder.dateTime = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.status = (TextView)convertView.findViewById(R.id.tvStatus);
                holder.price = (TextView)convertView.findViewById(R.id.tvTotalPrice);
                holder.seatsBooking = (TextView)convertView.findViewById(R.id.tvSeats_booked);
                holder.productImage = (ImageView) convertView.findViewById(R.id.productImage);
                holder.placeName = (TextView)convertView.findViewById(R.id.place_name);
                holder.layout = (RelativeLayout)convertView.findViewById(R.id.item_layout);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

                holder.cardView = (CardView)convertView.findViewById(R.id.card_view);

                convertView.setTag(holder);
                // The row's data object is stored as a tag on the layout and the card, and it is
                // refreshed in the else branch. Recycled views therefore never keep the tag of an
                // earlier row.
                holder.layout.setTag(rowItems.get(position));
                holder.cardView.setTag(rowItems.get(position));
            }
            else
            {
                ((OwnerShareRideFragment.RidesHistoryAdapter.ViewHolder) convertView.getTag()).layout.setTag(rowItems.get(position));
                ((OwnerShareRideFragment.RidesHistoryAdapter.ViewHolder) convertView.getTag()).cardView.setTag(rowItems.get(position));
            }

            OwnerShareRideFragment.RidesHistoryAdapter.ViewHolder holder = (OwnerShareRideFragment.RidesHistoryAdapter.ViewHolder) convertView.getTag();
            holder.productName.setText(rowItems.get(position).CustName);
            holder.dateTime.setText(rowItems.get(position).rideTime);
            holder.placeName.setText(rowItems.get(position).from_to);

            holder.status.setText(rowItems.get(position).rideStatus);
            // Both fields are parsed as floats and multiplied before rounding. For example, seats
            // "2" and price "150.5" give 301.0. A non-numeric value makes Float.valueOf throw
            // NumberFormatException.
            holder.price.setText(getString(R.string.rs) + " " +  Utility.round( (Float.valueOf(rowItems.get(position).seatsBooking)) * (Float.valueOf(rowItems.get(position).pricePerSeat)) ));

            holder.seatsBooking.setText("Seats Booked : " + rowItems.get(position).seatsBooking);

            String images = rowItems.get(position).CustImage;

            // A non-empty image string is loaded as a URL, with the launcher icon shown while
            // loading and on failure. Otherwise the icon itself is loaded, so a recycled row never
            // keeps another customer's picture.
            if (images != null && images.length() > 0)
            {
                Picasso.with(context)
                        .load(images)
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .into(holder.productImage);
            }
            else
            {
                Picasso.with(context)
                        .load(R.drawable.ic_launcher)
                        .transform(new CircleTransform())
                        .into(holder.productImage);
            }

            // The arrow is set visible on every bind, so it shows on every row.
            holder.arrow.setVisibility(View.VISIBLE);
            return convertView;
        }

        private class ViewHolder
        {
            TextView productName;
            TextView dateTime;
            TextView status;
            TextView price;
            TextView seatsBooking;
            ImageView productImage;
            TextView placeName;
            RelativeLayout layout;
            ImageView arrow;
            CardView cardView;
        }
    }
}
