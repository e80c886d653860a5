/*
 * Shows the flight options handed over by the launching screen as a list. The user can sort them
 * by price, departure time or duration, narrow them through a filter screen, and open the
 * itinerary for a tapped flight. The full list from the intent is never reordered or filtered. A
 * second list holds what is displayed; the adapter is bound to that second list, so every sort and
 * filter changes it in place and then notifies the adapter. Each sort button flips between
 * ascending and descending on repeated clicks, tracked by one flag per sort. The filter screen
 * gets the full list and the current filter state and returns a new state, from which the
 * displayed list is rebuilt and the active sort applied again.
 */
package com.travel.flights;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.travel.flights.pojo.AvailPaxFareHelper;
import com.travel.flights.pojo.AvailSegmentItemHelper;
import com.travel.flights.pojo.AvailSegmentsHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class SelectFlightsActivity extends AppCompatActivity {
    private TextView Tv_NO_travellers,TVfromcity,Tvtocity,TVjournyDate,totalflights;
    private ListView flightslistv;
    private FlightsServicesAdapter flightsadapter;
    private RadioButton rbSortDeprt,rbSortDuration,rbSortPrice;
    private RadioGroup radiogroup_sorting;
    private ImageButton fabflights;
    private Toolbar tollbar;
    /**
     * Sent to the filter screen on each launch and overwritten from its result, which defaults to
     * false when the result lacks the extra.
     */
    private boolean isappFirstTime=true;
    /**
     * Each flag sets the direction of the next click on its sort button: true sorts ascending and
     * clears the flag, false sorts ascending, reverses to descending and sets the flag again.
     */
    private boolean inc_order_time = true,inc_order_price = true,inc_order_duration = true;
    private boolean isnonStopFlights=false;
    private ArrayList<String> selectedFlightsName=new ArrayList<>();//selecting flights name which will be send to flights filter class
    /**
     * The full result set from the intent; filtering always rebuilds from it, and the filter
     * screen receives it rather than the displayed subset.
     */
    private ArrayList<AvailSegmentsHelper> mOnGoingFlightsList=new ArrayList<>();
    /**
     * The list the adapter shows; it is only cleared, added to and sorted in place, never
     * reassigned, because the adapter holds this same instance.
     */
    private ArrayList<AvailSegmentsHelper> mDuplicateOnGoingFlightsList=new ArrayList<>();
    /**
     * Read once from the launching intent and passed unchanged to the itinerary screen for every
     * tapped flight.
     */
    private String userTrackId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_flight_services_layout);
        tollbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tollbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, tollbar);

        Tv_NO_travellers=(TextView)tollbar.findViewById(R.id.tv_no_of_travellers);
        TVfromcity=(TextView)tollbar.findViewById(R.id.tvfromcity);
        Tvtocity=(TextView)tollbar.findViewById(R.id.tvtocity);
        TVjournyDate=(TextView)tollbar.findViewById(R.id.tvdateof_journy);

        totalflights=(TextView)findViewById(R.id.totalfights);

        flightslistv=(ListView)findViewById(R.id.flightsservices_list);
        radiogroup_sorting= (RadioGroup) findViewById(R.id.rg_segment_text_);
        rbSortDeprt=(RadioButton)findViewById(R.id.rbdeparture);
        rbSortDuration=(RadioButton)findViewById(R.id.rbsortduration);
        rbSortPrice=(RadioButton)findViewById(R.id.rbsortprice);

        fabflights=(ImageButton)findViewById(R.id.fab_flights);
        // Route, traveller count and date come from static fields of FlightsMainActivity, so that
        // screen must have set them before this one starts.
        TVfromcity.setText(FlightsMainActivity.AIrport_FRomcity);
        Tvtocity.setText(FlightsMainActivity.AIrport_Tocity);
        Tv_NO_travellers.setText(FlightsMainActivity.travellers);
        TVjournyDate.setText(FlightsMainActivity.JOURNY_DATE);
        Intent intent=getIntent();
        if(intent!=null){
            userTrackId=intent.getStringExtra("TRACK_ID");
            mOnGoingFlightsList= (ArrayList<AvailSegmentsHelper>) intent.getSerializableExtra("FLIGHTS");
            // The displayed list gets its own copy of the entries, so sorting it in place leaves
            // the order of the full list untouched.
            mDuplicateOnGoingFlightsList.addAll(mOnGoingFlightsList);
        }
        flightsadapter = new FlightsServicesAdapter(SelectFlightsActivity.this, mDuplicateOnGoingFlightsList);
        flightslistv.setAdapter(flightsadapter);
        flightslistv.setItemsCanFocus(false);
        // If any fare fails to parse, the sort stops and the exception is logged, and neither the
        // price arrow nor the flight count is set.
        try {//sorting flights list by price on starting
            Collections.sort(mDuplicateOnGoingFlightsList, new Comparator<AvailSegmentsHelper>() {
                @Override
                public int compare(AvailSegmentsHelper lhs, AvailSegmentsHelper rhs) {
                    int grand_total_1 = 0;
                    grand_total_1 = getPriceDiff(lhs,rhs);
                    return grand_total_1;
                }
            });

            // Marks the current order as ascending and clears the flag, so the first click on the
            // price button shows descending prices.
            if (inc_order_price) {
                rbSortPrice.setText("Price↓");
                inc_order_price = false;
            }
            flightsadapter.notifyDataSetChanged();
            totalflights.setText("Total Flights "+ mDuplicateOnGoingFlightsList.size());
        }catch (Exception e){
            Utility.printLog("error exception"," exception in on post exceute is:"+e);
        }
        // The buttons' click listeners do the sorting; this listener only strips the arrow from
        // every button that is not checked, so only the active sort shows a direction.
        radiogroup_sorting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbSortPrice.getId() != checkedId) {
                    rbSortPrice.setText("Price");
                }
                if (rbSortDeprt.getId() != checkedId) {
                    rbSortDeprt.setText("Depart");
                }
                if (rbSortDuration.getId() != checkedId) {
                    rbSortDuration.setText("Duration");
                }
            }
        });
        fabflights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent flightfilter=new Intent(SelectFlightsActivity.this,FlightsFilterActivity.class);
                flightfilter.putExtra("is_non_stop_flight",isnonStopFlights);
                flightfilter.putStringArrayListExtra("check_selected_flights",selectedFlightsName);
                flightfilter.putExtra("IS_APP_STARTFIRST_TIME",isappFirstTime);
                // The filter screen receives the full list, not the displayed one, so it can offer
                // every airline even while a filter is active.
                flightfilter.putExtra("FLIGHTS", mOnGoingFlightsList);
                // Request code 10 is the value onActivityResult checks before rebuilding the
                // displayed list.
                startActivityForResult(flightfilter,10);
            }
        });
        flightslistv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent itineraryintent = new Intent(SelectFlightsActivity.this, FlightsItinerarySingleTrip.class);
                itineraryintent.putExtra("position",position);
                // position indexes the displayed list, so the flight sent is the one shown in that
                // row after any sort or filter.
                itineraryintent.putExtra("FLIGHTS", (Serializable)mDuplicateOnGoingFlightsList.get(position));
                itineraryintent.putExtra("TRACK_ID",userTrackId);
                startActivity(itineraryintent);
            }
        });
        flightslistv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastPosition=0;
                Utility.printLog("log","log firstVisibleItem:"+firstVisibleItem+"--visibleItemCount--"+visibleItemCount+"---totalItemCount--"+totalItemCount);
                // lastPosition is one past the last visible row: with firstVisibleItem 5,
                // visibleItemCount 5 and totalItemCount 10 it is 10, which equals the total, so
                // the button is hidden while the list's end is on screen.
                lastPosition=firstVisibleItem+visibleItemCount;
                // When the whole list fits on screen, the button keeps whatever visibility it
                // already had.
                if(visibleItemCount==totalItemCount){
                }else if(lastPosition==totalItemCount){
                    fabflights.setVisibility(View.INVISIBLE);
                }else{
                    fabflights.setVisibility(View.VISIBLE);
                }
            }
        });
        rbSortDeprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deptsortMerhod();
            }
        });
        rbSortDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DurationSortMethod();
            }
        });
        rbSortPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pricesortMethod();
            }
        });
    }
    /**
     * Always sorts ascending by total fare first, then either keeps that order or reverses it,
     * depending on inc_order_price, and flips the flag for the next call.
     */
    private void pricesortMethod(){
        Collections.sort(mDuplicateOnGoingFlightsList, new Comparator<AvailSegmentsHelper>() {
            @Override
            public int compare(AvailSegmentsHelper lhs, AvailSegmentsHelper rhs) {
                int grand_total_1 = 0;
                grand_total_1 = getPriceDiff(lhs,rhs);
                return grand_total_1;
            }
        });

        if (inc_order_price) {
            rbSortPrice.setText("Price↓");
            flightsadapter.notifyDataSetChanged();
            inc_order_price = false;
        } else {
            rbSortPrice.setText("Price↑");
            // Reversing the ascending result gives descending prices without a second comparator.
            Collections.reverse(mDuplicateOnGoingFlightsList);
            flightsadapter.notifyDataSetChanged();
            inc_order_price = true;
        }
        flightsadapter.notifyDataSetChanged();
    }
    private void deptsortMerhod(){
        // Expects day/month/year with 24-hour time; only the first segment's departure is
        // compared, so a connecting trip sorts by its first leg's departure.
        final SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Collections.sort(mDuplicateOnGoingFlightsList, new Comparator<AvailSegmentsHelper>() {
            @Override
            public int compare(AvailSegmentsHelper lhs, AvailSegmentsHelper rhs) {
                Date d1 = null;
                Date d2=null;
                int diff=0;
                try {
                    d1 = dateFormat.parse(lhs.getAvailSegments().get(0).getDepartureDateTime());
                    d2 = dateFormat.parse(rhs.getAvailSegments().get(0).getDepartureDateTime());
                    diff = d1.compareTo(d2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return diff;
            }
        });
        if (inc_order_time) {
            rbSortDeprt.setText("Depart↓");
            flightsadapter.notifyDataSetChanged();
            inc_order_time = false;
        } else {
            rbSortDeprt.setText("Depart↑");
            // Reversing the ascending result gives latest departures first.
            Collections.reverse(mDuplicateOnGoingFlightsList);
            flightsadapter.notifyDataSetChanged();
            inc_order_time = true;
        }
        flightsadapter.notifyDataSetChanged();
    }
    private void DurationSortMethod(){
        // Duration here is the first segment's departure-to-arrival span, so for a multi-segment
        // trip only the first leg counts.
        final SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Collections.sort(mDuplicateOnGoingFlightsList, new Comparator<AvailSegmentsHelper>() {
            @Override
            public int compare(AvailSegmentsHelper lhs, AvailSegmentsHelper rhs) {
                Date d1 = null,d2=null,d3=null,d4=null;
                String total_trvl_time_1="";
                String total_trvl_time_2="";
                int result_duration=0;

                try {
                    d1 = dateFormat.parse(lhs.getAvailSegments().get(0).getDepartureDateTime());
                    d2 = dateFormat.parse(lhs.getAvailSegments().get(0).getArrivalDateTime());
                    // UtilityFlights.getTime takes the arrival first and the departure second; its
                    // string result is parsed below with the HH:mm pattern, so it must be in that
                    // form or the pair compares as equal.
                    total_trvl_time_1= UtilityFlights.getTime(d2,d1);
                    d3 = dateFormat.parse(rhs.getAvailSegments().get(0).getDepartureDateTime());
                    d4 = dateFormat.parse(rhs.getAvailSegments().get(0).getArrivalDateTime());
                    total_trvl_time_2 = UtilityFlights.getTime(d4,d3);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date d5 = sdf.parse(total_trvl_time_1);
                    Date d6 = sdf.parse(total_trvl_time_2);
                    // Parsed as times of day, shorter spans compare lower: results of 02:05 and
                    // 11:40 give a negative value, placing the first flight ahead.
                    result_duration=d5.compareTo(d6);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return result_duration;
            }
        });
        if (inc_order_duration) {
            rbSortDuration.setText("Duration↓");
            flightsadapter.notifyDataSetChanged();
            inc_order_duration = false;
        } else {
            rbSortDuration.setText("Duration↑");
            // Reversing the ascending result puts the longest first legs first.
            Collections.reverse(mDuplicateOnGoingFlightsList);
            flightsadapter.notifyDataSetChanged();
            inc_order_duration = true;
        }
        flightsadapter.notifyDataSetChanged();
    }
    /**
     * Returns the comparison of the two fare totals. Each total sums gross amount times
     * passenger count for every segment, using only the first fare entry. Totals are compared
     * exactly: 1200.4 against 1200.0 gives 1, and 1200.0 against 1200.0 gives 0.
     */
    private int getPriceDiff(AvailSegmentsHelper lhs,AvailSegmentsHelper rhs){
        float grand_total_1=0;float grand_total_2=0;
        float adult,child,infant;
        // Segments of one option are summed, so a two-leg trip costs the sum of both legs' fares
        // for the same passengers.
        for (int i = 0; i < lhs.getAvailSegments().size(); i++) {
            // A passenger type with a count of zero is skipped, and its fare string is never
            // parsed. With 2 adults and 1 child, fares of 100.5 and 60 give 2 × 100.5 + 60 = 261
            // for that segment.
            if (FlightsMainActivity.adult > 0) {
                adult = FlightsMainActivity.adult * Float.parseFloat
                        (lhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getGrossAmount());
                grand_total_1 = grand_total_1 + adult;
            }
            if (FlightsMainActivity.children  > 0) {
                child = FlightsMainActivity.children * Float.parseFloat
                        (lhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().getGrossAmount());
                grand_total_1 = grand_total_1 + child;
            }
            if (FlightsMainActivity.infant > 0) {
                infant = FlightsMainActivity.infant * Float.parseFloat
                        (lhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().getGrossAmount());
                grand_total_1 = grand_total_1 + infant;

            }
        }
        // The same sum for the right-hand option, kept separate so each total is built only from
        // its own segments.
        for (int i = 0; i < rhs.getAvailSegments().size(); i++) {
            if (FlightsMainActivity.adult > 0) {
                adult = FlightsMainActivity.adult * Float.parseFloat
                        (rhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getGrossAmount());
                grand_total_2 = grand_total_2 + adult;
            }
            if (FlightsMainActivity.children  > 0) {
                child = FlightsMainActivity.children * Float.parseFloat
                        (rhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().getGrossAmount());
                grand_total_2 = grand_total_2 + child;
            }
            if (FlightsMainActivity.infant > 0) {
                infant = FlightsMainActivity.infant * Float.parseFloat
                        (rhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().getGrossAmount());
                grand_total_2 = grand_total_2 + infant;

            }
        }
        return Float.compare(grand_total_1, grand_total_2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The displayed list is emptied for every returned result, before the request code is
        // checked.
        mDuplicateOnGoingFlightsList.clear();//clearing duplicate list
        if(requestCode==10){
            // These three values replace the previous filter state, so the next launch of the
            // filter screen restores them.
            selectedFlightsName = data.getStringArrayListExtra("check_selected_flights");
            isnonStopFlights=data.getBooleanExtra("is_non_stop_flight",false);
            isappFirstTime=data.getBooleanExtra("IS_APP_STARTFIRST_TIME", false );

            // Non-stop means the option has exactly one segment.
            if (isnonStopFlights){
                if (selectedFlightsName.isEmpty()){
                    for(int i=0;i<mOnGoingFlightsList.size();i++){
                        // With no airline selected, every one-segment option is shown.
                        if(mOnGoingFlightsList.get(i).getAvailSegments().size()==1) {
                            mDuplicateOnGoingFlightsList.add(mOnGoingFlightsList.get(i));
                        }
                    }
                }else {
                    // Flights are added grouped in the order of the selected names, and a name
                    // listed twice adds its matching flights twice. Matching ignores case and
                    // looks only at the first segment's airline code.
                    for (int i=0;i<selectedFlightsName.size();i++){
                        for(int j=0;j<mOnGoingFlightsList.size();j++) {
                            if(selectedFlightsName.get(i).equalsIgnoreCase(mOnGoingFlightsList.get(j).getAvailSegments().get(0).
                                    getAirlineCode()) && mOnGoingFlightsList.get(j).getAvailSegments().size()==1){
                                mDuplicateOnGoingFlightsList.add(mOnGoingFlightsList.get(j));
                            }
                        }
                    }
                }
            }else{
                if(selectedFlightsName.isEmpty()){
                    // Neither filter is active, so the full list is shown again in its received
                    // order until the sort below runs.
                    mDuplicateOnGoingFlightsList.addAll(mOnGoingFlightsList);
                }else{
                    for (int i=0;i<selectedFlightsName.size();i++){
                        for(int j=0;j<mOnGoingFlightsList.size();j++) {
                            if(selectedFlightsName.get(i)
                                    .equalsIgnoreCase(mOnGoingFlightsList.get(j).getAvailSegments().get(0).getAirlineCode())){
                                mDuplicateOnGoingFlightsList.add(mOnGoingFlightsList.get(j));
                            }
                        }
                    }
                }
            }
            // Re-applies whichever sort is checked; if none is checked, the rebuilt list keeps its
            // order from the filtering loops.
            int id_rb_checked_present = radiogroup_sorting.getCheckedRadioButtonId();
            if (id_rb_checked_present == R.id.rbsortduration) {
                // Flipping the flag first cancels the flip inside the sort method, so the
                // direction shown before filtering is kept: if Duration↑ was showing (flag true),
                // the flag becomes false, DurationSortMethod reverses to descending and sets the
                // flag back to true.
                inc_order_duration = !inc_order_duration;
                DurationSortMethod();
            }else if (id_rb_checked_present == R.id.rbdeparture) {
                // Same pre-inversion as above, keeping the current departure direction.
                inc_order_time = !inc_order_time ? true : false;
                deptsortMerhod();
            }else if (id_rb_checked_present == R.id.rbsortprice) {
                // Same pre-inversion, keeping the current price direction.
                inc_order_price = !inc_order_price ? true : false;
                pricesortMethod();
            }
            // The count reflects the filtered list, not the full result set.
            totalflights.setText("Total Flights "+ mDuplicateOnGoingFlightsList.size());
            flightsadapter.notifyDataSetChanged();
        }
        // Runs for any returned result: a white icon means no airline is selected and the non-stop
        // filter is off, and a black icon means some filter is active.
        if(selectedFlightsName.size()==0 && !isnonStopFlights){
            fabflights.setImageResource(R.drawable.ic_filter_white_24dp);
        }else{
            fabflights.setImageResource(R.drawable.ic_filter_black_24dp);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isterminate =false;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen and reports the item as handled; other
            // items go to the default handling.
            case android.R.id.home:
                finish();
                isterminate=true;
                break;
            default:
                isterminate=super.onOptionsItemSelected(item);
                break;
        }
        return isterminate;
    }
}
