/*
 * Shows onward and return flight options in two lists, lets the user pick one of each, and
 * displays the combined fare less a discount before booking. The lists received from the launching
 * intent are kept as master lists. Copies of them are the working lists that the adapters display,
 * re-sort by price or departure time, and rebuild from the filter screen's result. Every
 * selection, sort or filter recomputes each side's total from per-segment gross fares and the
 * passenger counts held in static fields of FlightsMainActivity. The saved selected positions must
 * stay in step with the working lists, because the book button sends the entries at those
 * positions.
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
import android.widget.Button;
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
import java.util.concurrent.TimeUnit;

public class SelectFlightsDomesticRoundTrip extends AppCompatActivity {

    private Toolbar RTtoolbar;
    private TextView TVfromcityRT,TVtocityRT,TVdateof_travelsRT,TVprevamount, TVtotalRTprice,TVfromTo, TVfromtoDate,TVfromToRT,TVfromtoDateRT;
    private RadioGroup rgsegmentOn,rgsegmentRT;
    private RadioButton rbonwardTimeSort,rbreturnTimeSort,rbonwardPriceSort,rbreturnPriceSort;
    private Button bookroundtrip;
    private ImageButton fab_filterRt;
    private ListView lv_domestic_onward, lv_domestic_return;
    private SelectDomesticroundtripAdapter flightsadapter_onward,flightsadapter_return;
    /**
     * Passed to the filter screen and replaced by the value it returns, so that screen can tell
     * whether it is being opened with no earlier filter state.
     */
    private boolean isappFirstTime = true;
    /**
     * onwardPrice and retuenprice hold the totals of the currently selected entry on each side, or
     * 0 when that side has no entries. TotalPrice is their sum before the discount is taken off.
     */
    private float onwardPrice = 0, retuenprice = 0,TotalPrice;
    private String userTrackId;
    /**
     * Reads the journey dates stored in FlightsMainActivity, which are expected as MM/dd/yyyy.
     * dateinto turns them into the short day-and-month form used in the toolbar.
     */
    private SimpleDateFormat dateparse = new SimpleDateFormat("MM/dd/yyyy");
    private SimpleDateFormat dateinto = new SimpleDateFormat("dd MMM");
    /**
     * Each of these four flags says whether the next sort on that button gives ascending order
     * (true) or the reverse (false). Every sort flips the flag, so repeated clicks alternate the
     * direction and the arrow on the button.
     */
    private boolean inc_order_time = true;
    private boolean inc_order_price = true;
    private boolean inc_order_timeRT = true;
    private boolean inc_order_priceRT = true;
    /**
     * Filter state that goes to the filter screen and comes back from it. It holds the non-stop
     * switch and the airline codes the user ticked, and an empty list means no airline filter.
     */
    private boolean isnonStopFlights = false;
    private ArrayList<String> selectedFlightsName = new ArrayList<>();
    /**
     * Indexes into the working lists of the selected onward and return entries. They are reset to
     * 0 after every sort or filter, because reordering would otherwise make them point at a
     * different flight.
     */
    private int lv_domestic_onward_position=0,lv_domestic_return_position=0;
    /**
     * Loads the flight lists and journey details, builds both adapters, sorts each side by price
     * and selects the cheapest entry, then wires the click, scroll, filter and booking handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flights_domestic_rounttrip);

        RTtoolbar = (Toolbar) findViewById(R.id.roundtriptoolbar);
        setSupportActionBar(RTtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this,RTtoolbar);
        Intent intent = getIntent();
        if(intent!=null) {
            userTrackId = intent.getStringExtra("TRACK_ID");
            mOnGoingFlightsList = (ArrayList<AvailSegmentsHelper>) intent.getSerializableExtra("FLIGHTS");
            // The working list is a separate ArrayList holding the same elements, so sorting or
            // filtering it never reorders the master list that is later handed to the filter
            // screen.
            mDuplicateOnGoingFlightsList.addAll(mOnGoingFlightsList);
            mReturnFlightsList = (ArrayList<AvailSegmentsHelper>) intent.getSerializableExtra("RETURN_FLIGHTS");
            mDuplicateReturnFlightsList.addAll(mReturnFlightsList);
        }

        TVfromcityRT =(TextView) RTtoolbar.findViewById(R.id.tvfromcityRT);
        TVtocityRT =(TextView) RTtoolbar.findViewById(R.id.tvtocityRT);
        TVdateof_travelsRT =(TextView) RTtoolbar.findViewById(R.id.tvdateof_journyRT);
        TVprevamount =(TextView)findViewById(R.id.prev_price);
        TVtotalRTprice=(TextView)findViewById(R.id.txt_amount);
        TVfromTo=(TextView)findViewById(R.id.txtfromTo);
        TVfromtoDate=(TextView)findViewById(R.id.txtDate);
        TVfromToRT=(TextView)findViewById(R.id.txtfromToRT);
        TVfromtoDateRT=(TextView)findViewById(R.id.txtDateRT);
        rgsegmentOn=(RadioGroup)findViewById(R.id.segmentOn);
        rgsegmentRT=(RadioGroup)findViewById(R.id.segmentRT);
        rbonwardTimeSort=(RadioButton)findViewById(R.id.onwardTimeSort);
        rbonwardPriceSort=(RadioButton)findViewById(R.id.onwardPriceSort);
        rbreturnTimeSort=(RadioButton)findViewById(R.id.returnTimeSort);
        rbreturnPriceSort=(RadioButton)findViewById(R.id.returnPriceSort);
        bookroundtrip=(Button)findViewById(R.id.bookBtnRT);
        lv_domestic_onward=(ListView)findViewById(R.id.list_domestic_onward);
        lv_domestic_return=(ListView)findViewById(R.id.list_domestic_return);
        fab_filterRt=(ImageButton)findViewById(R.id.fab_flightsRT);

        // Date parsing can throw ParseException. Any exception inside this block is only logged,
        // and the rest of the block is skipped, including adapter creation, so a bad date leaves
        // both lists without adapters.
        try {
            TVfromTo.setText(FlightsMainActivity.Airport_Fromcode+" to "+FlightsMainActivity.Airport_Tocode);
            TVfromToRT.setText(FlightsMainActivity.Airport_Tocode+" to "+FlightsMainActivity.Airport_Fromcode);

            TVfromcityRT.setText(FlightsMainActivity.AIrport_FRomcity);
            TVtocityRT.setText(FlightsMainActivity.AIrport_Tocity);
            // Builds the toolbar subtitle as the onward and return dates in the short form, joined
            // by a dash, then a bar and the traveller text.
            TVdateof_travelsRT.setText(dateinto.format(dateparse.parse(FlightsMainActivity.JOURNY_DATE))+" - "+dateinto.format(dateparse.parse(FlightsMainActivity.JOURNY_RETURN_DATE))+" | "+FlightsMainActivity.travellers);

            TVfromtoDate.setText(new SimpleDateFormat("E, dd MMM").format(dateparse.parse(FlightsMainActivity.JOURNY_DATE)));
            TVfromtoDateRT.setText(new SimpleDateFormat("E, dd MMM").format(dateparse.parse(FlightsMainActivity.JOURNY_RETURN_DATE)));

            // The adapter is attached before sorting because sortOnwardprice notifies and selects
            // through it. inc_order_price starts true, so this first call sorts in ascending order
            // and selects the cheapest flight. It also flips the flag, so the first tap on Price
            // shows the list in reverse. A list with a single entry is never sorted and gets no
            // selection from this call.
            if (mDuplicateOnGoingFlightsList.size() > 0) {
                //first sorting for getting cheapest price flight
                flightsadapter_onward = new SelectDomesticroundtripAdapter(SelectFlightsDomesticRoundTrip.this, mDuplicateOnGoingFlightsList);
                lv_domestic_onward.setAdapter(flightsadapter_onward);
                // At this point retuenprice is still 0, so the total shown here covers only the
                // onward side. The return sort below, and the lines after the try block, compute
                // the full total.
                sortOnwardprice();
            }
            if (mDuplicateReturnFlightsList.size() > 0){
                flightsadapter_return = new SelectDomesticroundtripAdapter(SelectFlightsDomesticRoundTrip.this, mDuplicateReturnFlightsList);
                lv_domestic_return.setAdapter(flightsadapter_return);
                sortReturnPrice();
            }
        } catch (Exception e) {
            Utility.printLog("exception=" + e.toString());
        }
        sortingMethods();
        // After the sorts above, index 0 is the selected entry on each side. A side with no
        // entries keeps a price of 0.
        if (mDuplicateOnGoingFlightsList.size() > 0) {
            onwardPrice = getTotalOnWardPrice(0);
        }
        if (mDuplicateReturnFlightsList.size() > 0) {
            retuenprice = getTotalReturnPrice(0);
        }
        TotalPrice = onwardPrice + retuenprice;
        // Example: an onward total of 4500, a return total of 5200 and a flightDiscount of 200
        // pass 9500 to Utility.round, and the result is shown after the currency string.
        TVtotalRTprice.setText(getString(R.string.rs) +Utility.round(TotalPrice - FlightsMainActivity.flightDiscount));
        lv_domestic_onward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row, recomputes that side's total, and saves the position that
                // the book button will use. The display is then refreshed so the highlight moves.
                flightsadapter_onward.setSelected(position);
                onwardPrice = getTotalOnWardPrice(position);
                TotalPrice = onwardPrice + retuenprice;
                TVtotalRTprice.setText(getString(R.string.rs) +Utility.round(TotalPrice - FlightsMainActivity.flightDiscount));
                lv_domestic_onward_position = position;
                flightsadapter_onward.notifyDataSetChanged();
            }
        });
        lv_domestic_return.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the onward handler. It changes only the return side's price and
                // position, and reuses the current onwardPrice.
                flightsadapter_return.setSelected(position);
                retuenprice = getTotalReturnPrice(position);
                Utility.printLog("Price onwardPrice=" + onwardPrice);
                Utility.printLog("Price retuenprice=" + retuenprice);
                TotalPrice = onwardPrice + retuenprice;
                TVtotalRTprice.setText(getString(R.string.rs) +Utility.round(TotalPrice - FlightsMainActivity.flightDiscount));
                lv_domestic_return_position = position;
                flightsadapter_return.notifyDataSetChanged();
            }
        });
        // Hides the filter button once the last return row is on screen and shows it again when
        // scrolling back. Example: 10 rows, with the first visible at 6 and 4 visible, gives
        // lastItem 10, which equals the total, so the button is hidden. When every row fits on
        // screen, the two counts are equal and visibility is left as it was.
        lv_domestic_return.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                if (visibleItemCount != totalItemCount) {
                    if (lastItem == totalItemCount) {
                        fab_filterRt.setVisibility(View.INVISIBLE);
                    } else {
                        fab_filterRt.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Sends the full master lists and the current filter state, so the filter screen always
        // works from every received flight. Request code 21 is the one onActivityResult handles.
        fab_filterRt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent roundtripfilter = new Intent(SelectFlightsDomesticRoundTrip.this, DomesticRoundTripFlightFilter.class);
                roundtripfilter.putExtra("is_non_stop_flight",isnonStopFlights);
                roundtripfilter.putStringArrayListExtra("check_selected_flights", selectedFlightsName);
                roundtripfilter.putExtra("IS_APP_STARTFIRST_TIME", isappFirstTime);
                roundtripfilter.putExtra("FLIGHTS", mOnGoingFlightsList);
                roundtripfilter.putExtra("RETURN_FLIGHTS", mReturnFlightsList);
                startActivityForResult(roundtripfilter, 21);
            }
        });
        // Booking needs at least one entry on each side. Only the selected entry from each working
        // list is sent, together with its position and the tracking id.
        bookroundtrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDuplicateOnGoingFlightsList.size() > 0) {
                    if (mDuplicateReturnFlightsList.size() > 0) {
                        Intent itineraryintent = new Intent(SelectFlightsDomesticRoundTrip.this, NEWFlightsRoundTripItinearry.class);
                        itineraryintent.putExtra("positiononward",lv_domestic_onward_position);
                        itineraryintent.putExtra("positionreturn",lv_domestic_return_position);
                        itineraryintent.putExtra("FLIGHTS", (Serializable) mDuplicateOnGoingFlightsList.get(lv_domestic_onward_position));
                        itineraryintent.putExtra("RETURN_FLIGHTS", (Serializable) mDuplicateReturnFlightsList.get(lv_domestic_return_position));
                        itineraryintent.putExtra("TRACK_ID",userTrackId);
                        startActivity(itineraryintent);
                    } else {
                        UtilityFlights.showAlertDialog("Select Atleast one return Flight", SelectFlightsDomesticRoundTrip.this);
                    }
                } else {
                    UtilityFlights.showAlertDialog("Select Atleast One Onward Flight ", SelectFlightsDomesticRoundTrip.this);
                }
            }
        });
    }
    /**
     * Sums the fare across every segment of the chosen onward entry. For each segment it uses the
     * first fare detail and, for each passenger type with a count above zero, adds that type's
     * gross amount times the count. Types with a zero count are never read. Example: two segments
     * with adult fares 2000 and 1500 and child fares 1800 and 1200, for 2 adults and 1 child, give
     * 7000 + 3000 = 10000. position must be a valid index into the working list. A gross amount
     * that is not a plain number makes Float.parseFloat throw NumberFormatException.
     */
    private float getTotalOnWardPrice(int position){
        float AdultGrossPrice=0,ChildGrossPrice=0,InfantGrossPrice=0;
        for (int i=0;i<mDuplicateOnGoingFlightsList.get(position).getAvailSegments().size();i++){
            if (FlightsMainActivity.adult > 0) {
                AdultGrossPrice = AdultGrossPrice + Float.parseFloat(mDuplicateOnGoingFlightsList.get(position).getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getGrossAmount()) * FlightsMainActivity.adult;
            }
            if (FlightsMainActivity.children > 0) {
                ChildGrossPrice = ChildGrossPrice + Float.parseFloat(mDuplicateOnGoingFlightsList.get(position).getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().getGrossAmount()) * FlightsMainActivity.children;
            }
            if (FlightsMainActivity.infant > 0) {
                InfantGrossPrice = InfantGrossPrice + Float.parseFloat(mDuplicateOnGoingFlightsList.get(position).getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().getGrossAmount()) * FlightsMainActivity.infant;
            }
        }

        return AdultGrossPrice+ChildGrossPrice+InfantGrossPrice;
    }
    /**
     * Same calculation for the return working list. It must stay identical to getTotalOnWardPrice
     * and getPriceDiff so that the displayed totals agree with the price sort order.
     */
    private float getTotalReturnPrice(int position){
        float AdultGrossPrice=0,ChildGrossPrice=0,InfantGrossPrice=0;
        for (int i=0;i<mDuplicateReturnFlightsList.get(position).getAvailSegments().size();i++){
            if (FlightsMainActivity.adult > 0) {
                AdultGrossPrice = AdultGrossPrice + Float.parseFloat(mDuplicateReturnFlightsList.get(position).getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getGrossAmount()) * FlightsMainActivity.adult;
            }
            if (FlightsMainActivity.children > 0) {
                ChildGrossPrice = ChildGrossPrice + Float.parseFloat(mDuplicateReturnFlightsList.get(position).getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().getGrossAmount()) * FlightsMainActivity.children;

            }
            if (FlightsMainActivity.infant > 0) {
                InfantGrossPrice = InfantGrossPrice + Float.parseFloat(mDuplicateReturnFlightsList.get(position).getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().getGrossAmount()) * FlightsMainActivity.infant;
            }
        }
        return AdultGrossPrice+ChildGrossPrice+InfantGrossPrice;
    }

    /**
     * Treats an empty string as zero, strips thousands separators, then truncates toward zero.
     * Example: "1,234.75" becomes 1234.75 and is returned as 1234. A null argument throws at the
     * length check.
     */
    public int priceformatter(String fare) {
        if (fare.length() == 0) {
            fare = "0.0";
        }
        fare = fare.replaceAll(",", "");
        Utility.printLog("", "far size" + fare.length());
        return (int) Float.parseFloat(fare);
    }
    /**
     * Because the absolute difference is taken, the order of the arguments does not matter.
     * Minutes are what remains after removing whole hours, and seconds are dropped. Example: 150
     * minutes 40 seconds apart gives "2h30m".
     */
    public String getTimeDif(Date dateOne, Date dateTwo) {
        String diff = "";
        long timeDiff = Math.abs(dateOne.getTime() - dateTwo.getTime());
        diff = String.format("%dh%dm", TimeUnit.MILLISECONDS.toHours(timeDiff), TimeUnit.MILLISECONDS.toMinutes(timeDiff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeDiff)));
        return diff;
    }
    /**
     * The radio-group listeners put the plain label back on whichever button in the group is not
     * checked, so only the active sort shows an arrow. The price buttons reuse the shared sort
     * methods, while the time buttons sort in place here.
     */
    private void sortingMethods() {
        rgsegmentOn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbonwardPriceSort.getId() != checkedId)
                    rbonwardPriceSort.setText("Price");
                if(rbonwardTimeSort.getId() != checkedId)
                    rbonwardTimeSort.setText("Time");
            }
        });
        rgsegmentRT.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbreturnPriceSort.getId() != checkedId)
                    rbreturnPriceSort.setText("Price");
                if(rbreturnTimeSort.getId() != checkedId)
                    rbreturnTimeSort.setText("Time");
            }
        });
        rbonwardPriceSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOnwardprice();
            }
        });
        rbreturnPriceSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortReturnPrice();
            }
        });
        rbonwardTimeSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDuplicateOnGoingFlightsList.size() > 1) {
                    // Departure times use a different pattern from the journey dates. Only the
                    // first segment's departure is compared. A departure that fails to parse makes
                    // the comparator return 0, so that pair is treated as equal.
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Collections.sort(mDuplicateOnGoingFlightsList, new Comparator<AvailSegmentsHelper>() {
                        @Override
                        public int compare(AvailSegmentsHelper lhs, AvailSegmentsHelper rhs) {
                            try {
                                Date d1 = dateFormat.parse(lhs.getAvailSegments().get(0).getDepartureDateTime());
                                Date d2 = dateFormat.parse(rhs.getAvailSegments().get(0).getDepartureDateTime());
                                return d1.compareTo(d2);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    // Uses the same alternating scheme as the price sort: ascending with a down
                    // arrow, then reversed with an up arrow on the next tap.
                    if (inc_order_time) {
                        rbonwardTimeSort.setText("Time" + '\u2193');
                        flightsadapter_onward.notifyDataSetChanged();
                        inc_order_time = false;
                    } else {
                        rbonwardTimeSort.setText("Time" + '\u2191');
                        Collections.reverse(mDuplicateOnGoingFlightsList);
                        flightsadapter_onward.notifyDataSetChanged();
                        inc_order_time = true;
                    }
                    // The reorder moves the previously selected flight, so the new first entry
                    // becomes the selection and the total is recomputed.
                    selectFirstOnward();
                    flightsadapter_onward.notifyDataSetChanged();
                }
            }
        });
        // Return-side copy of the onward time sort. It uses its own flag, so each list keeps its
        // own direction.
        rbreturnTimeSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDuplicateReturnFlightsList.size() > 1) {
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Collections.sort(mDuplicateReturnFlightsList, new Comparator<AvailSegmentsHelper>() {
                        @Override
                        public int compare(AvailSegmentsHelper lhs, AvailSegmentsHelper rhs) {
                            try {
                                Date d1 = dateFormat.parse(lhs.getAvailSegments().get(0).getDepartureDateTime());
                                Date d2 = dateFormat.parse(rhs.getAvailSegments().get(0).getDepartureDateTime());
                                return d1.compareTo(d2);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    if (inc_order_timeRT) {
                        rbreturnTimeSort.setText("Time" + '\u2193');
                        flightsadapter_return.notifyDataSetChanged();
                        inc_order_timeRT = false;
                    } else {
                        rbreturnTimeSort.setText("Time" + '\u2191');
                        Collections.reverse(mDuplicateReturnFlightsList);
                        flightsadapter_return.notifyDataSetChanged();
                        inc_order_timeRT = true;
                    }
                    selectFirstReturn();
                    flightsadapter_return.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sorts the onward working list by total fare using getPriceDiff, then reverses it on every
     * second call. Lists with zero or one entry are left untouched, and their selection and total
     * are not reset. flightsadapter_onward must already exist, which holds only when the list was
     * non-empty in onCreate.
     */
    void sortOnwardprice(){
        if (mDuplicateOnGoingFlightsList.size() > 1) {
            Collections.sort(mDuplicateOnGoingFlightsList, new Comparator<AvailSegmentsHelper>() {
                @Override
                public int compare(AvailSegmentsHelper lhs, AvailSegmentsHelper rhs) {
                    return getPriceDiff(lhs, rhs);
                }
            });
            if (inc_order_price) {
                rbonwardPriceSort.setText("Price" + '\u2193');
                flightsadapter_onward.notifyDataSetChanged();
                inc_order_price = false;
            } else {
                rbonwardPriceSort.setText("Price" + '\u2191');
                Collections.reverse(mDuplicateOnGoingFlightsList);
                flightsadapter_onward.notifyDataSetChanged();
                inc_order_price = true;
            }
            selectFirstOnward();
            flightsadapter_onward.notifyDataSetChanged();
        }
    }

    /**
     * Combines the new onward total with the return total already held, so the displayed sum stays
     * correct whichever side was re-sorted.
     */
    private void selectFirstOnward() {
        lv_domestic_onward_position = 0;
        flightsadapter_onward.setSelected(0);
        onwardPrice = getTotalOnWardPrice(0);
        TotalPrice = onwardPrice + retuenprice;
        TVtotalRTprice.setText(getString(R.string.rs) +Utility.round(TotalPrice - FlightsMainActivity.flightDiscount));
    }

    /**
     * Counterpart of selectFirstOnward for the return list. It keeps the current onwardPrice.
     */
    private void selectFirstReturn() {
        lv_domestic_return_position = 0;
        flightsadapter_return.setSelected(0);
        retuenprice = getTotalReturnPrice(0);
        TotalPrice = onwardPrice + retuenprice;
        TVtotalRTprice.setText(getString(R.string.rs) +Utility.round(TotalPrice - FlightsMainActivity.flightDiscount));
    }

    /**
     * Return-side copy of sortOnwardprice. It uses inc_order_priceRT, so the two lists alternate
     * direction independently.
     */
    void sortReturnPrice(){
        if (mDuplicateReturnFlightsList.size() > 1) {
            Collections.sort(mDuplicateReturnFlightsList, new Comparator<AvailSegmentsHelper>() {
                @Override
                public int compare(AvailSegmentsHelper lhs, AvailSegmentsHelper rhs) {
                    return getPriceDiff(lhs, rhs);
                }
            });
            if (inc_order_priceRT) {
                rbreturnPriceSort.setText("Price" + '\u2193');
                flightsadapter_return.notifyDataSetChanged();
                inc_order_priceRT = false;
            } else {
                rbreturnPriceSort.setText("Price" + '\u2191');
                Collections.reverse(mDuplicateReturnFlightsList);
                flightsadapter_return.notifyDataSetChanged();
                inc_order_priceRT = true;
            }
            selectFirstReturn();
            flightsadapter_return.notifyDataSetChanged();
        }
    }

    /**
     * Both sides are totalled exactly as in getTotalOnWardPrice and compared exactly: 1000.3
     * against 1000.0 gives 1. Collections.sort is stable, so flights with equal totals keep their
     * current relative order.
     */
    private int getPriceDiff(AvailSegmentsHelper lhs, AvailSegmentsHelper rhs) {

        float p1 = 0,p2=0;
        for (int i=0;i<lhs.getAvailSegments().size();i++){
            if (FlightsMainActivity.adult > 0) {
                p1 = p1 + Float.parseFloat(lhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getGrossAmount()) * FlightsMainActivity.adult;
            }
            if (FlightsMainActivity.children > 0) {
                p1 = p1 + Float.parseFloat(lhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().getGrossAmount()) * FlightsMainActivity.children;
            }
            if (FlightsMainActivity.infant > 0) {
                p1 = p1 + Float.parseFloat(lhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().getGrossAmount()) * FlightsMainActivity.infant;
            }
        }

        for (int i=0;i<rhs.getAvailSegments().size();i++){
            if (FlightsMainActivity.adult > 0) {
                p2 = p2 + Float.parseFloat(rhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getGrossAmount()) * FlightsMainActivity.adult;
            }
            if (FlightsMainActivity.children > 0) {
                p2 = p2 + Float.parseFloat(rhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().getGrossAmount()) * FlightsMainActivity.children;
            }
            if (FlightsMainActivity.infant > 0) {
                p2 = p2 + Float.parseFloat(rhs.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().getGrossAmount()) * FlightsMainActivity.infant;
            }
        }
        // A negative result when p1 is smaller puts cheaper flights first, before any reversal.
        return Float.compare(p1, p2);
    }
    /**
     * The master lists hold every flight received and are only read after onCreate. The working
     * lists below are the same objects the adapters were constructed with, which is why clearing
     * and refilling them and then notifying the adapters updates the screen.
     */
    private ArrayList<AvailSegmentsHelper> mOnGoingFlightsList = new ArrayList<>();
    private ArrayList<AvailSegmentsHelper> mDuplicateOnGoingFlightsList = new ArrayList<>();
    private ArrayList<AvailSegmentsHelper> mReturnFlightsList = new ArrayList<>();
    private ArrayList<AvailSegmentsHelper> mDuplicateReturnFlightsList = new ArrayList<>();
    /**
     * The working lists are emptied before the request code is checked, so they are refilled only
     * for request 21. With the non-stop switch on, a flight must have exactly one segment. An
     * airline filter matches the first segment's airline code, ignoring case. Example: ticked
     * codes ["XY"] with non-stop on keep only one-segment flights whose first code is "XY" or
     * "xy". Results are grouped in the order of the ticked codes and are not re-sorted. The sort
     * flags and arrow labels keep their previous state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDuplicateOnGoingFlightsList.clear();
        mDuplicateReturnFlightsList.clear();
        switch (requestCode) {
            case 21:
                selectedFlightsName = data.getStringArrayListExtra("check_selected_flights");
                isnonStopFlights = data.getBooleanExtra("is_non_stop_flight",false);
                isappFirstTime = data.getBooleanExtra("IS_APP_STARTFIRST_TIME", false);
                if(!isnonStopFlights){
                    if (selectedFlightsName.isEmpty()){
                        mDuplicateOnGoingFlightsList.addAll(mOnGoingFlightsList);
                        if(mReturnFlightsList.size()>0) {
                            mDuplicateReturnFlightsList.addAll(mReturnFlightsList);
                        }
                    }
                    else {
                        // Loops over ticked codes first and flights second. A flight is added once
                        // per ticked code that matches it, so a code that appears twice in the
                        // list adds its flights twice.
                        for (int i=0;i<selectedFlightsName.size();i++){
                            for (int j=0;j<mOnGoingFlightsList.size();j++){
                                if (selectedFlightsName.get(i).equalsIgnoreCase(mOnGoingFlightsList.get(j).getAvailSegments().get(0).getAirlineCode())){
                                    mDuplicateOnGoingFlightsList.add(mOnGoingFlightsList.get(j));
                                }
                            }
                        }
                        if(mReturnFlightsList.size()>0) {
                            for (int i = 0; i < selectedFlightsName.size(); i++) {
                                for (int j = 0; j < mReturnFlightsList.size(); j++) {
                                    if (selectedFlightsName.get(i).equalsIgnoreCase(mReturnFlightsList.get(j).getAvailSegments().get(0).getAirlineCode())) {
                                        mDuplicateReturnFlightsList.add(mReturnFlightsList.get(j));
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    if (selectedFlightsName.isEmpty()){
                        for (int i=0;i<mOnGoingFlightsList.size();i++){
                            if(mOnGoingFlightsList.get(i).getAvailSegments().size()==1){
                                mDuplicateOnGoingFlightsList.add(mOnGoingFlightsList.get(i));
                            }
                        }
                        if(mReturnFlightsList.size()>0) {
                            for (int i=0;i<mReturnFlightsList.size();i++){
                                if(mReturnFlightsList.get(i).getAvailSegments().size()==1){
                                    mDuplicateReturnFlightsList.add(mReturnFlightsList.get(i));
                                }
                            }
                        }
                    }
                    else {
                        for (int i=0;i<selectedFlightsName.size();i++){
                            for (int j=0;j<mOnGoingFlightsList.size();j++){
                                if (selectedFlightsName.get(i).equalsIgnoreCase(mOnGoingFlightsList.get(j).getAvailSegments().get(0).getAirlineCode())&&mOnGoingFlightsList.get(j).getAvailSegments().size()==1){
                                    mDuplicateOnGoingFlightsList.add(mOnGoingFlightsList.get(j));
                                }
                            }
                        }
                        if(mReturnFlightsList.size()>0) {
                            for (int i = 0; i < selectedFlightsName.size(); i++) {
                                for (int j = 0; j < mReturnFlightsList.size(); j++) {
                                    if (selectedFlightsName.get(i).equalsIgnoreCase(mReturnFlightsList.get(j).getAvailSegments().get(0).getAirlineCode())&&mReturnFlightsList.get(j).getAvailSegments().size()==1) {
                                        mDuplicateReturnFlightsList.add(mReturnFlightsList.get(j));
                                    }
                                }
                            }
                        }
                    }
                }
                // Any old selection may point past the end of the rebuilt lists, so both sides
                // fall back to their first entry. A side left empty contributes 0 to the total.
                onwardPrice=0;retuenprice=0;
                lv_domestic_onward_position=0;lv_domestic_return_position=0;
                // Both adapters must exist here, which holds only if each list had entries when
                // the screen was created.
                flightsadapter_onward.setSelected(0);flightsadapter_return.setSelected(0);
                if (mDuplicateOnGoingFlightsList.size() > 0) {
                    onwardPrice = getTotalOnWardPrice(0);
                }
                if (mDuplicateReturnFlightsList.size() > 0) {
                    retuenprice = getTotalReturnPrice(0);
                }
                TotalPrice = onwardPrice + retuenprice;
                TVtotalRTprice.setText(getString(R.string.rs) +Utility.round(TotalPrice - FlightsMainActivity.flightDiscount));
                flightsadapter_return.notifyDataSetChanged();
                flightsadapter_onward.notifyDataSetChanged();
                break;
        }
        // Runs for every result. The white filter icon means no airline is ticked and non-stop is
        // off. Any active filter switches to the black icon.
        if (selectedFlightsName.size()==0&&!isnonStopFlights){
            fab_filterRt.setImageResource(R.drawable.ic_filter_white_24dp);
        }
        else {
            fab_filterRt.setImageResource(R.drawable.ic_filter_black_24dp);
        }
    }
    /**
     * The toolbar's up arrow closes this screen. Every other menu item is left to the superclass,
     * and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
