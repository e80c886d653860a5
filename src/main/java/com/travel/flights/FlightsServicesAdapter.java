/*
 * Binds a list of flight options to list rows, one row per AvailSegmentsHelper. getView reuses
 * rows through a HolderClass kept in the view tag and picks a logo and label from the first
 * segment's airline code. It shows the first departure and last arrival as HH:mm, a stop label
 * taken from the segment count, and a total fare built from passenger counts held in static fields
 * of FlightsMainActivity. When FlightsMainActivity.flightDiscount is positive, the row shows the
 * discounted total beside the original total, which is struck through.
 */
package com.travel.flights;

import android.content.Context;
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

public class FlightsServicesAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context contex;
	ArrayList<AvailSegmentsHelper> availFlightItemsarray;
	/**
	 * Scratch field that each getView call rewrites before use; it carries nothing from one row to
	 * the next.
	 */
	String stops;
	public FlightsServicesAdapter(Context contex, ArrayList<AvailSegmentsHelper> availFlightItemsarray) {

		this.contex=contex; this.availFlightItemsarray=availFlightItemsarray;

		inflater=LayoutInflater.from(this.contex);
	}

	@Override
	public int getCount() {

		return availFlightItemsarray.size();
	}

	@Override
	public AvailSegmentsHelper getItem(int position) {
		return availFlightItemsarray.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HolderClass holder;
		// A new row is inflated and its child views are looked up once. Recycled rows take their
		// holder back from the tag, so the tag must always hold a HolderClass.
		if(view==null){
			view=inflater.inflate(R.layout.select_flight_item_adapter_row,parent, false);


			holder=new HolderClass(view);

			view.setTag(holder);
		}

		else{

			holder=(HolderClass)view.getTag();
		}
        int imageid=R.drawable.icon_flight_onward;
		String flighname="Flight";
		// Each option must have at least one segment; logo and name come from the first
		// segment only.
		String cc=availFlightItemsarray.get(position).getAvailSegments().get(0).getAirlineCode();
		// Codes are compared ignoring case. A code not in this chain keeps the generic onward icon
		// and the label "Flight".
		if(cc.equalsIgnoreCase("2T")) {
			imageid=R.drawable.two_t;
			flighname="TruJet";
		}
		else if(cc.equalsIgnoreCase("6E")) {
			imageid=R.drawable.six_e;
			flighname="IndiGo";
		}
		else if(cc.equalsIgnoreCase("9W")) {
			imageid=R.drawable.nine_w;
			flighname="Jet Airways";
		}
		else if(cc.equalsIgnoreCase("AI")) {
			imageid=R.drawable.a_i;
			flighname="Air India";
		}
		else if(cc.equalsIgnoreCase("G8")) {
			imageid=R.drawable.g_eight;
			flighname="GoAir";
		}
		else if(cc.equalsIgnoreCase("I5")) {
			imageid=R.drawable.i_five;
			flighname="AirAsia India";
		}
		else if(cc.equalsIgnoreCase("IX")) {
			imageid=R.drawable.i_x;
			flighname="Air India Express";
		}
		else if(cc.equalsIgnoreCase("LB")) {
			imageid=R.drawable.l_b;
			flighname="Air Costa";
		}
		else if(cc.equalsIgnoreCase("S2")) {
			imageid=R.drawable.s_two;
			flighname="jetKonnect";
		}
		else if(cc.equalsIgnoreCase("SG")) {
			imageid=R.drawable.sg;
			flighname="SpiceJet";
		}
		else if(cc.equalsIgnoreCase("UK")) {
			imageid=R.drawable.uk;
			flighname="Vistara ";
		}
		holder.airlogo.setImageResource(imageid);
		holder.flightsnumber.setText(flighname);


		// Departure time comes from the first segment, and arrival time from the last
		// segment.
		holder.starttime.setText(timeformater(availFlightItemsarray.get(position).getAvailSegments().get(0).getDepartureDateTime()));
		holder.endtime.setText(timeformater(availFlightItemsarray.get(position).getAvailSegments().get(availFlightItemsarray.get(position).getAvailSegments().size()-1).getArrivalDateTime()));
		holder.duration.setText(availFlightItemsarray.get(position).getTotoalDuration());

	    // Stops are the segment count minus one: 1 segment gives "non-stop", 2 give "1 stop", and
	    // 3 give "2 stops".
	    if(availFlightItemsarray.get(position).getAvailSegments().size()>1){
			int count=availFlightItemsarray.get(position).getAvailSegments().size()-1;
	    	if(count==1){stops=count+" stop";}
			else stops=count+" stops";
		}
		else{stops="non-stop";}

		holder.No_ofstops.setText(stops);
		// For each segment, adds the gross amount of its first fare detail for each passenger
		// type, times that type's count. For example, two segments with adult fares 3000 and 2500
		// and 2 adults give (3000+2500)*2 = 11000. A type with a count of 0 is skipped, so its
		// fare object is never read.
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
			// Shows the total minus the full discount, so 11000 with a discount of 500 shows
			// 10500, with the undiscounted total struck through beside it.
			holder.price.setText(contex.getString(R.string.rs)+" "+(totalPrice-FlightsMainActivity.flightDiscount));
			holder.discountPrice.setText(contex.getString(R.string.rs)+" "+totalPrice);
			holder.discountPrice.setPaintFlags(holder.discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			holder.price.setText(contex.getString(R.string.rs)+" "+totalPrice);
			// Empty text hides the old-price label on rows shown without a discount.
			holder.discountPrice.setText("");
		}
		return view;
	}
	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	public class HolderClass
	{
		ImageView airlogo;
		TextView flightsnumber,starttime,endtime,duration,No_ofstops,price,discountPrice;
		public HolderClass(View item)
		{

			airlogo=(ImageView) item.findViewById(R.id.air_logo);
			flightsnumber=(TextView) item.findViewById(R.id.airways_number);
			starttime=(TextView) item.findViewById(R.id.tv_start_time);
			endtime=(TextView) item.findViewById(R.id.tv_end_time);
			duration=(TextView) item.findViewById(R.id.tv_duration);
			No_ofstops=(TextView) item.findViewById(R.id.number_of_stops);
			price=(TextView) item.findViewById(R.id.tv_flights_price);
			discountPrice=(TextView) item.findViewById(R.id.tv_flights_discount_price);
		}

	}
	/**
	 * Parses a "dd/MM/yyyy HH:mm:ss" string and keeps only the hour and minute in 24-hour form, so
	 * a time of 14:30:00 on any day becomes "14:30". Both formatters are created anew on each
	 * call.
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
