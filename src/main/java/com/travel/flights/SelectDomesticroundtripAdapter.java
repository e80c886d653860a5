/*
 * Binds the flight options for one leg of a round trip to list rows, in the same way as
 * FlightsServicesAdapter but with a highlighted selection. getView reuses rows through a
 * ViewHolder tag and fills in the logo, label, HH:mm times, stop label and a total fare weighted
 * by passenger counts. It then paints the row at mselectedrow green and every other row
 * transparent. setSelected only stores the index, so the caller must refresh the list, for example
 * with notifyDataSetChanged, before the highlight moves.
 */
package com.travel.flights;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinex.R;
import com.travel.flights.pojo.AvailSegmentsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectDomesticroundtripAdapter extends BaseAdapter{
    LayoutInflater inflater;
    Context contex;
    /**
     * Scratch field that each row rewrites before use.
     */
    String stops;
    ArrayList<AvailSegmentsHelper> availFlightItemsarray;
    public SelectDomesticroundtripAdapter(Context contex,ArrayList<AvailSegmentsHelper> availFlightItemsarray){
        this.contex=contex; this.availFlightItemsarray=availFlightItemsarray;

        inflater=LayoutInflater.from(this.contex);
    }
    /**
     * Index of the highlighted row. It starts at 0, so the first option is highlighted before any
     * selection, and a value outside 0 to count-1 highlights no row.
     */
    int mselectedrow=0;
    public void setSelected(int valor)
    {
        mselectedrow= valor;
    }
    @Override
    public int getCount() {
        return availFlightItemsarray.size();
    }

    @Override
    public String getItem(int position) {

        return availFlightItemsarray.get(position).getAvailSegments().get(0).getAirlineCode();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only newly inflated rows look up their views; recycled rows take the holder back from
        // the tag.
        if (view == null) {

            // Inflated with a null parent, so the layout_ attributes on the root of the row XML
            // are not applied.
            view = inflater.inflate(R.layout.select_domestic_roundtrip_listitem_row, null);
            viewHolder = new ViewHolder();
            viewHolder.airlogoRT = (ImageView) view.findViewById(R.id.air_logoRT);
            viewHolder.flightsnumberRT = (TextView) view.findViewById(R.id.airways_numberRT);
            viewHolder.starttimeRT = (TextView) view.findViewById(R.id.tv_start_timeRT);
            viewHolder.endtimeRT = (TextView) view.findViewById(R.id.tv_end_timeRT);
            viewHolder.durationRT = (TextView) view.findViewById(R.id.tv_durationRT);
            viewHolder.No_ofstopsRT = (TextView) view.findViewById(R.id.number_of_stopsRT);
            viewHolder.priceRT = (TextView) view.findViewById(R.id.tv_flights_priceRT);
            viewHolder.discountPrice = (TextView) view.findViewById(R.id.tv_flights_discount_priceRT);
            view.setTag(viewHolder);
        }

        else

            viewHolder = (ViewHolder) view.getTag();
        int imageid=R.drawable.icon_flight_onward;
        String flighname="Flight";
        // Each option needs at least one segment, because the row reads segment 0 for airline and
        // departure time, and the last segment for arrival time.
        String cc=availFlightItemsarray.get(position).getAvailSegments().get(0).getAirlineCode();
        // Codes match ignoring case. Unknown codes fall back to the generic onward icon and
        // "Flight".
        if(cc.equalsIgnoreCase("2T")) {imageid=R.drawable.two_t; flighname="TruJet";}
        else if(cc.equalsIgnoreCase("6E")) {imageid=R.drawable.six_e; flighname="IndiGo";}
        else if(cc.equalsIgnoreCase("9W")) {imageid=R.drawable.nine_w; flighname="Jet Airways";}
        else if(cc.equalsIgnoreCase("AI")) {imageid=R.drawable.a_i; flighname="Air India";}
        else if(cc.equalsIgnoreCase("G8")) {imageid=R.drawable.g_eight; flighname="GoAir";}
        else if(cc.equalsIgnoreCase("I5")) {imageid=R.drawable.i_five; flighname="AirAsia India";}
        else if(cc.equalsIgnoreCase("IX")) {imageid=R.drawable.i_x; flighname="Air India Express";}
        else if(cc.equalsIgnoreCase("LB")) {imageid=R.drawable.l_b; flighname="Air Costa";}
        else if(cc.equalsIgnoreCase("S2")) {imageid=R.drawable.s_two; flighname="jetKonnect";}
        else if(cc.equalsIgnoreCase("SG")) {imageid=R.drawable.sg; flighname="SpiceJet";}
        else if(cc.equalsIgnoreCase("UK")) {imageid=R.drawable.uk; flighname="Vistara ";}
        viewHolder.airlogoRT.setImageResource(imageid);
        viewHolder.flightsnumberRT.setText(flighname);


        viewHolder.starttimeRT.setText(timeformater(availFlightItemsarray.get(position).getAvailSegments().get(0).getDepartureDateTime()));
        viewHolder.endtimeRT.setText(timeformater(availFlightItemsarray.get(position).getAvailSegments().get(availFlightItemsarray.get(position).getAvailSegments().size()-1).getArrivalDateTime()));
        viewHolder.durationRT.setText(availFlightItemsarray.get(position).getTotoalDuration());

        // The stop label is the segment count minus one: 1 segment is "non-stop" and 3 segments
        // are "2 stops".
        if(availFlightItemsarray.get(position).getAvailSegments().size()>1){
            int count=availFlightItemsarray.get(position).getAvailSegments().size()-1;
            if(count==1){stops=count+" stop";}
            else stops=count+" stops";
        }
        else{stops="non-stop";}

        viewHolder.No_ofstopsRT.setText(stops);
        // Adds each segment's first-fare-detail gross amount per passenger type, times that type's
        // count. For example, one segment with an adult fare of 4000 and a child fare of 3000, for
        // 1 adult and 2 children, gives 4000 + 6000 = 10000. Types with a count of 0 are skipped,
        // and a gross amount that is not a number makes Float.parseFloat throw.
        float totalPrice=0;
        for(int i=0;i<availFlightItemsarray.get(position).getAvailSegments().size();i++){
            if(FlightsMainActivity.adult>0)
                totalPrice+=Float.parseFloat(availFlightItemsarray.get(position).getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getGrossAmount())* FlightsMainActivity.adult;
            if(FlightsMainActivity.children>0)
                totalPrice+=Float.parseFloat(availFlightItemsarray.get(position).getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().getGrossAmount())* FlightsMainActivity.children;
            if(FlightsMainActivity.infant>0)
                totalPrice+=Float.parseFloat(availFlightItemsarray.get(position).getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().getGrossAmount())* FlightsMainActivity.infant;
        }
        if(FlightsMainActivity.flightDiscount>0){
            // Only half of flightDiscount comes off this leg's price, so a total of 10000 with a
            // discount of 400 shows 9800, while the full total is shown struck through.
            viewHolder.priceRT.setText(contex.getString(R.string.rs)+" "+(totalPrice-FlightsMainActivity.flightDiscount/2));
            viewHolder.discountPrice.setText(contex.getString(R.string.rs)+" "+totalPrice);
            viewHolder.discountPrice.setPaintFlags(viewHolder.discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            viewHolder.priceRT.setText(contex.getString(R.string.rs)+" "+totalPrice);
            viewHolder.discountPrice.setText("");
        }
        // The background is set in both branches because rows are recycled; otherwise a reused
        // view would keep a previous row's green.
        if (position==mselectedrow)
            view.setBackgroundColor(Color.GREEN);
        else
            view.setBackgroundColor(Color.TRANSPARENT);

        return view;
    }
    /**
     * Holds a row's child views so that findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView airlogoRT;
        TextView flightsnumberRT,starttimeRT,endtimeRT,durationRT,No_ofstopsRT,priceRT,discountPrice;

    }
    /**
     * Keeps only the hour and minute of a "dd/MM/yyyy HH:mm:ss" string, so a time of 07:05:00
     * becomes "07:05". Both formatters are created anew on each call.
     */
    public String timeformater(String time) {
        SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date dateObj = null;
        try {
            dateObj = curFormater.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");
        time = postFormater.format(dateObj);
        return time;
    }

}
