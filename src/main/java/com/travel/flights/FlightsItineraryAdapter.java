/*
 * Turns a list of flight segments into itinerary rows for an Android list, with one row per
 * segment in the order the segment list holds them. Each inflated row keeps its child views in a
 * holder stored as the view tag, so recycled rows skip the lookups. For each row, getView reads
 * the segment at that position and fills in the carrier icon and label, departure and arrival
 * times and dates, the leg duration, and airport names looked up by IATA code in a cities JSON
 * string. Rows that have a following segment also show the layover up to that segment's departure.
 * The helpers expect every timestamp as dd/MM/yyyy HH:mm:ss.
 */
package com.travel.flights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinex.R;
import com.travel.flights.pojo.AvailSegmentItemHelper;
import com.travel.flights.pojo.AvailSegmentsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightsItineraryAdapter extends BaseAdapter {
    /**
     * getCount and getItem read this object's segment list on every call instead of keeping their
     * own copy.
     */
    AvailSegmentsHelper availflightitemObj;

    Context contex;
    LayoutInflater inflater;

    /**
     * JSON text holding an "airports" array whose entries carry a name and an IATA code under keys
     * defined by FlightsCitySelectorActivity. Every getView call parses it again.
     */
    String citiesjson;

    public FlightsItineraryAdapter(Context context,
                                   AvailSegmentsHelper availflightitemObj, String citiesjson) {
        super();
        this.contex = context;
        this.availflightitemObj = availflightitemObj;
        // The inflater is taken from the given context once and reused for every row.
        this.inflater = LayoutInflater.from(contex);
        this.citiesjson = citiesjson;
    }

    @Override
    public int getCount() {
        return availflightitemObj.getAvailSegments().size();
    }

    @Override
    public AvailSegmentItemHelper getItem(int position) {
        return availflightitemObj.getAvailSegments().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order rather than segment
        // identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MYVholder myvholder;
        // Only new rows are inflated. Recycled rows bring back the holder that was set on them
        // earlier, so the tag and the layout must stay paired.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itinerary_leg_flight,
                    parent, false);
            myvholder = new MYVholder(convertView);
            convertView.setTag(myvholder);
        } else {
            myvholder = (MYVholder) convertView.getTag();
        }

        // Set the icon
        String cc = getItem(position).getAirlineCode();

        // These defaults apply when the carrier code matches none of the branches below. Matching
        // ignores case, so "sg" picks the same entry as "SG".
        int imageid = R.drawable.icon_flight_onward;
        String flighname = "Flight";
        if (cc.equalsIgnoreCase("2T")) {
            imageid = R.drawable.two_t;
            flighname = "TruJet";
        } else if (cc.equalsIgnoreCase("6E")) {
            imageid = R.drawable.six_e;
            flighname = "IndiGo";
        } else if (cc.equalsIgnoreCase("9W")) {
            imageid = R.drawable.nine_w;
            flighname = "Jet Airways";
        } else if (cc.equalsIgnoreCase("AI")) {
            imageid = R.drawable.a_i;
            flighname = "Air India";
        } else if (cc.equalsIgnoreCase("G8")) {
            imageid = R.drawable.g_eight;
            flighname = "GoAir";
        } else if (cc.equalsIgnoreCase("I5")) {
            imageid = R.drawable.i_five;
            flighname = "AirAsia India";
        } else if (cc.equalsIgnoreCase("IX")) {
            imageid = R.drawable.i_x;
            flighname = "Air India Express";
        } else if (cc.equalsIgnoreCase("LB")) {
            imageid = R.drawable.l_b;
            flighname = "Air Costa";
        } else if (cc.equalsIgnoreCase("S2")) {
            imageid = R.drawable.s_two;
            flighname = "jetKonnect";
        } else if (cc.equalsIgnoreCase("SG")) {
            imageid = R.drawable.sg;
            flighname = "SpiceJet";
        } else if (cc.equalsIgnoreCase("UK")) {
            imageid = R.drawable.uk;
            flighname = "Vistara ";
        }

        myvholder.flightDetails_icon.setImageResource(imageid);

        myvholder.airline_name.setText(flighname);
        // Shows the carrier code joined directly to the flight number, so code "AI" with number
        // "101" gives "AI101".
        myvholder.flight_no.setText(getItem(position).getAirlineCode()
                + getItem(position).getFlightNumber());

        // from airport text
        myvholder.leg_from_header.setText(getItem(position).getOrigin());
        myvholder.leg_from_time.setText(timeformater(getItem(position).getDepartureDateTime()));
        myvholder.leg_from_date.setText(dateFormat(getItem(position).getDepartureDateTime()));

        // to airport text
        myvholder.leg_to_header.setText(getItem(position).getDestination());
        myvholder.leg_to_time.setText(timeformater(getItem(position).getArrivalDateTime()));
        myvholder.leg_to_date.setText(dateFormat(getItem(position).getArrivalDateTime()));
        // The argument order does not matter here because getTime uses the absolute difference.
        myvholder.itleg_duration.setText(getTime(getItem(position).getArrivalDateTime(), getItem(position).getDepartureDateTime()));

        // Scans every airport entry. One code can set both labels if origin and destination match
        // it. The labels are written only on a match, so a code missing from the JSON leaves the
        // text the row already had.
        try {
            // getting airport names from cities json
            JSONObject jsonobject = new JSONObject(citiesjson);
            JSONArray jsonarray = jsonobject.getJSONArray("airports");
            for (int j = 0; j < jsonarray.length(); j++) {
                JSONObject jarrayobj = jsonarray.getJSONObject(j);
                String airportname = jarrayobj.getString(
                        FlightsCitySelectorActivity.TAG_AIRPORT_NAME);
                String iatacode = jarrayobj.getString(
                        FlightsCitySelectorActivity.TAG_AIRPORT_IATA_CODE);

                if (getItem(position).getOrigin().equalsIgnoreCase(iatacode) || getItem(position).getDestination().equalsIgnoreCase(iatacode)) {

                    if (getItem(position).getOrigin().equalsIgnoreCase(iatacode)) {
                        myvholder.txtAirport1.setText(airportname);
                    }
                    if (getItem(position).getDestination().equalsIgnoreCase(iatacode)) {
                        myvholder.txtairport2.setText(airportname);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed string or a missing key stops the scan at that entry. The row is still
            // returned with the fields set above.
            e.printStackTrace();
        }

        // Connection time
        if (getCount() > position + 1) {
            myvholder.lyt_tranismitTime.setVisibility(View.VISIBLE);
            myvholder.txtTransitTime.setVisibility(View.VISIBLE);
            // The layover runs from this segment's arrival to the next segment's departure. An
            // arrival at 10:30:00 and a next departure at 12:15:00 give "Transit time:1h45m".
            myvholder.txtTransitTime.setText("Transit time:" + getTime(availflightitemObj.getAvailSegments()
                            .get(position).getArrivalDateTime(),
                    availflightitemObj.getAvailSegments().get(position + 1).getDepartureDateTime()));
        } else {
            myvholder.lyt_tranismitTime.setVisibility(View.GONE);
            myvholder.txtTransitTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views found by findViewById, so each lookup runs once per inflated row
     * rather than on every bind.
     */
    class MYVholder {
        TextView airline_name;
        TextView flight_no;
        TextView leg_from_header;
        TextView leg_from_time;
        TextView leg_from_date;
        TextView txtAirport1;
        TextView leg_to_header;
        TextView leg_to_time;
        TextView leg_to_date;
        TextView txtairport2;
        TextView itleg_duration;

        // Connection time
        TextView txtTransitTime;
        RelativeLayout lyt_tranismitTime;
        ImageView flightDetails_icon;

        public MYVholder(View item) {

            airline_name = (TextView) item.findViewById(R.id.airline_name);
            flight_no = (TextView) item.findViewById(R.id.flight_no);
            leg_from_header = (TextView) item.findViewById(R.id.leg_from_header);
            leg_from_time = (TextView) item.findViewById(R.id.leg_from_time);
            leg_from_date = (TextView) item.findViewById(R.id.leg_from_date);
            // The origin airport name goes into the view with id txtTerminal1, and the destination
            // name into txtTerminal2 below.
            txtAirport1 = (TextView) item.findViewById(R.id.txtTerminal1);
            leg_to_header = (TextView) item.findViewById(R.id.leg_to_header);
            leg_to_time = (TextView) item.findViewById(R.id.leg_to_time);
            leg_to_date = (TextView) item.findViewById(R.id.leg_to_date);
            txtairport2 = (TextView) item.findViewById(R.id.txtTerminal2);
            itleg_duration = (TextView) item.findViewById(R.id.itleg_duration);


            txtTransitTime = (TextView) item.findViewById(R.id.txtTransitTime);
            lyt_tranismitTime = (RelativeLayout) item.findViewById(R.id.lyt_tranismitTime);
            flightDetails_icon = (ImageView) item.findViewById(R.id.flightDetails_icon);
        }

    }

    /**
     * Parses the full timestamp and keeps only the 24-hour clock part, so a timestamp ending
     * 14:05:00 becomes "14:05".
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
        return postFormater.format(dateObj);
    }

    /**
     * Renders the short weekday name, the two-digit day and the abbreviated standalone month name.
     * SimpleDateFormat is built without a locale argument, so the device's default locale is used.
     */
    public String dateFormat(String date) {
        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date dateObj = null;
        try {
            dateObj = sd.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat postFormater = new SimpleDateFormat("EE, dd LLL");
        return postFormater.format(dateObj);
    }

    /**
     * Returns the gap between two timestamps as hours and leftover minutes, with no zero padding
     * and seconds dropped. If either string fails to parse, the method returns the initial empty
     * string.
     */
    public String getTime(String One, String Two) {
        String diff = "";
        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date dOne;
        Date dTwo;
        try {
            dOne = sd.parse(One);
            dTwo = sd.parse(Two);

            // The absolute value makes the result the same whichever timestamp is the later one.
            long timeDiff = Math.abs(dOne.getTime() - dTwo.getTime());
            // Minutes are the total minutes less those already counted in whole hours. A gap of
            // 9,300,000 ms gives 2 hours and 155 − 120 = 35 minutes, so "2h35m".
            diff = String.format("%dh%dm", TimeUnit.MILLISECONDS
                            .toHours(timeDiff),
                    TimeUnit.MILLISECONDS.toMinutes(timeDiff)
                            - TimeUnit.HOURS
                            .toMinutes(TimeUnit.MILLISECONDS
                                    .toHours(timeDiff)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

}
