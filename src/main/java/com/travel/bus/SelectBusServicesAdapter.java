/*
 * Feeds the bus-trip list with one row per BusAvaliableTripsPojo. Each row is inflated once, and
 * its views are cached in a CompleteListViewHolder stored as the view's tag; recycled rows reuse
 * that holder instead of searching the layout again. getView formats the times through
 * UtilityFlights, hides the rating when it is "0", and adds a "from" prefix to the price when a
 * trip has several fares.
 */
package com.travel.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvinex.R;
import com.travel.flights.UtilityFlights;

import java.util.ArrayList;

public class SelectBusServicesAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it change what the
     * adapter shows.
     */
    ArrayList<BusAvaliableTripsPojo> rowItem;

    SelectBusServicesAdapter(Context context, ArrayList<BusAvaliableTripsPojo> rowObjectsArrayList) {
        this.context = context;
        this.rowItem = rowObjectsArrayList;
    }

    @Override
    public int getCount() {
        return rowItem.size();
    }

    @Override
    public BusAvaliableTripsPojo getItem(int position) {
        return rowItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {

        View view = converView;
        CompleteListViewHolder completeListViewHolder;

        // A null convertView means there is no recycled row, so a new one is inflated and tagged
        // with its holder.
        if (converView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = layoutInflater.inflate(R.layout.bus_service_list_item_adapter_row, null);
            completeListViewHolder = new CompleteListViewHolder(view);
            view.setTag(completeListViewHolder);

        } else {
            completeListViewHolder = (CompleteListViewHolder) view.getTag();
        }

        // Departure and arrival times must be numeric strings: they are parsed to int before
        // formatting, and a non-numeric value throws NumberFormatException.
        completeListViewHolder.txt_startTime.setText(UtilityFlights.timeformat(Integer.parseInt(getItem(position).getDepartureTime())));
        completeListViewHolder.txt_endTime.setText(UtilityFlights.timeformat(Integer.parseInt(getItem(position).getArrivalTime())));
        completeListViewHolder.txt_bus_service_name.setText(rowItem.get(position).getTravels());
        // getTimeDiff receives arrival first, then departure.
        completeListViewHolder.txt_total_journy.setText(UtilityFlights.getTimeDiff(rowItem.get(position).getArrivalTime(),rowItem.get(position).getDepartureTime()));
        completeListViewHolder.txt_available_seats.setText(getItem(position).getAvailableSeats()+" seats");
        completeListViewHolder.txt_seat_type.setText(rowItem.get(position).getBusType());


        // Only the exact rating "0" hides the bar; any other value is parsed as a float, so "3.5"
        // shows three and a half stars.
        if(getItem(position).getRating().equalsIgnoreCase("0")){
                completeListViewHolder.bus_rating.setVisibility(View.GONE);
        }
        else{
            completeListViewHolder.bus_rating.setVisibility(View.VISIBLE);
            completeListViewHolder.bus_rating.setRating(Float.parseFloat(rowItem.get(position).getRating()));
        }

        // At least one fare is expected, because both branches read index 0. For fares [450, 600]
        // the text is "from ₹450"; for [450] it is "₹450".
        if(getItem(position).getFares().size()>1){
            completeListViewHolder.txt_bus_price.setText("from ₹"+String.valueOf(getItem(position).getFares().get(0)));
        }
        else{
            completeListViewHolder.txt_bus_price.setText("₹"+String.valueOf(getItem(position).getFares().get(0)));
        }

        return view;
    }

    /**
     * Caches the row's view lookups so they run once per inflated row, not on every bind.
     */
    class CompleteListViewHolder {
        public TextView txt_startTime, txt_endTime,txt_bus_service_name,txt_total_journy,
                txt_seat_type,txt_available_seats,txt_bus_price;
        RatingBar bus_rating;

        public CompleteListViewHolder(View v) {
            txt_startTime = (TextView) v.findViewById(R.id.bus_timings_start_time);
            txt_endTime = (TextView) v.findViewById(R.id.bus_timings_end_time);
            txt_bus_price = (TextView) v.findViewById(R.id.bus_price);
            txt_bus_service_name = (TextView) v.findViewById(R.id.service_traveler_name);
            txt_total_journy = (TextView) v.findViewById(R.id.total_journy_duration);
            txt_seat_type = (TextView) v.findViewById(R.id.tv_bus_service__seat_type);
            txt_available_seats = (TextView) v.findViewById(R.id.available_seats_tv);
            bus_rating = (RatingBar) v.findViewById(R.id.bus_service_ratingbar);
        }
    }


}
