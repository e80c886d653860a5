/*
 * Shows one tab's list of bus tickets. The list comes in the fragment arguments as a Serializable
 * under "LIST". onCreateView reads it and onViewCreated binds it through AdapterforBusTrips, which
 * fills one row per ticket. Tapping a row opens BusTicketDetailsActivity with that ticket's TIN,
 * started from the host activity with request code 119.
 */
package com.travel.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;

import java.util.ArrayList;

public class BusHistoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listview;
    private LinearLayout tripsLayout;
    private TextView noOrders;
    private AdapterforBusTrips tripsAdapter;
    /**
     * Stays an empty list when the fragment has no arguments, so onViewCreated shows the empty
     * message.
     */
    private ArrayList<TicketHistoryPojo> tripsHistoryList = new ArrayList<>();
    /**
     * Must equal the request code BusHistoryActivity checks in onActivityResult, or a cancellation
     * will not trigger a reload.
     */
    private final int TICKET_CANCELLED = 119;

    public BusHistoryFragment() {
    }

    /**
     * Uses the same "LIST" key that onCreateView reads back.
     */
    public static BusHistoryFragment newInstance(ArrayList<TicketHistoryPojo> ticketsList) {
        BusHistoryFragment f = new BusHistoryFragment();
        Bundle b = new Bundle();
        b.putSerializable("LIST", ticketsList);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // This can be null if the bundle lacks "LIST". onViewCreated treats null the same as
            // an empty list.
            tripsHistoryList = (ArrayList<TicketHistoryPojo>) bundle.getSerializable("LIST");
            Utility.printLog("GetBusBookingsHistory tripsHistoryList size="+(tripsHistoryList != null ? tripsHistoryList.size() : 0));
        }
        View result = inflater.inflate(R.layout.orders_fragment,container,false);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listview = (ListView) view.findViewById(R.id.orders_listview);
        tripsLayout = (LinearLayout)view.findViewById(R.id.trips_layout);
        noOrders = (TextView)view.findViewById(R.id.no_orders);
        listview.setOnItemClickListener(this);

        // Runs after onCreateView, so tripsHistoryList already holds the argument list here.
        if(tripsHistoryList != null && tripsHistoryList.size() >0){
            noOrders.setVisibility(View.GONE);
            tripsAdapter = new AdapterforBusTrips(getActivity(),R.layout.bus_history_item,tripsHistoryList);
            listview.setAdapter(tripsAdapter);
        }else {
            noOrders.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates five rows into tripsLayout without filling them. Each row opens the details screen
     * with no TIN extra.
     */
    private void drawPassengerTrips(){

        for(int i=0;i<5;i++){
            LayoutInflater inflater = this.getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.bus_history_item,tripsLayout,false);
            tripsLayout.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(),BusTicketDetailsActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
                }
            });
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(),BusTicketDetailsActivity.class);
        // Indexing tripsHistoryList by position works because the adapter wraps this same list in
        // the same order.
        i.putExtra("TIN",tripsHistoryList.get(position).getTin());
        // Started on the activity rather than the fragment, so the result goes to
        // BusHistoryActivity.onActivityResult, which reloads the history.
        getActivity().startActivityForResult(i,TICKET_CANCELLED);
        getActivity().overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
    }

    private class AdapterforBusTrips extends ArrayAdapter<TicketHistoryPojo> {

        private ArrayList<TicketHistoryPojo> tripsDataList;
        LayoutInflater mInflater;
        Context context;

        public AdapterforBusTrips(Context c, int resId, ArrayList<TicketHistoryPojo> items){
            super(c,resId,items);
            this.context = c;
            tripsDataList = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View vi;
            // Reuses a recycled row when the list offers one and inflates a new row only
            // otherwise. Every field is set below either way, so no stale text remains.
            if(convertView==null){
                vi = mInflater.inflate(R.layout.bus_history_item, parent, false);
            }
            else{
                vi = convertView;
            }
            TextView travellerName = (TextView)vi.findViewById(R.id.traveller_name);
            TextView journeyPrice = (TextView)vi.findViewById(R.id.journey_price);
            TextView fromLocation = (TextView)vi.findViewById(R.id.from_location);
            TextView toLocation = (TextView)vi.findViewById(R.id.to_location);
            TextView ticketNum = (TextView)vi.findViewById(R.id.ticket_num);
            TextView journeyTime = (TextView)vi.findViewById(R.id.journey_time);
            TextView seatNum = (TextView)vi.findViewById(R.id.seat_number);
            TextView boardingPoint = (TextView)vi.findViewById(R.id.boarding_point);


            travellerName.setText(tripsDataList.get(position).getTravelname());
            // The fare text is prefixed with the R.string.rs resource and a space.
            journeyPrice.setText(getString(R.string.rs)+" "+tripsDataList.get(position).getTotalfare());
            fromLocation.setText(tripsDataList.get(position).getSourcecity());
            toLocation.setText(tripsDataList.get(position).getDestcity());
            ticketNum.setText("Ticket Number : "+tripsDataList.get(position).getTin());
            journeyTime.setText("Time : "+tripsDataList.get(position).getDoj()+" at "
                    +tripsDataList.get(position).getDeptime());
            seatNum.setText("Seat No : "+tripsDataList.get(position).getSeatnumbers());
            boardingPoint.setText("Boarding Point : "+tripsDataList.get(position).getPickuppoint());
            return vi;
        }

        @Override
        public int getCount() {
            return tripsDataList.size();
        }

        @Override
        public TicketHistoryPojo getItem(int position) {
            return tripsDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, since the tickets carry no numeric key here.
            return position;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs. Results from the details screen reach the activity, because the fragment
        // starts it through getActivity().
        Utility.printLog("onActivityResult history fragment requestCode="+requestCode);
    }
}
