/*
 * Lets the user pick a boarding point, and then a dropping point if the trip has any, for one trip
 * in SelectBusServiceActivity's static trip list. The trip is chosen by the
 * BUS_SERVICES_LIST_POSITION extra, and both picks are handed to BusPassengerInfo. The adapter and
 * the search watcher share one list object, temp_boarding_arry, so every change to it shows in the
 * ListView after notifyDataSetChanged. A tap on a boarding point swaps that list's contents for
 * the trip's dropping points, which also switches the list that search filters. While the network
 * is down, a tap only shows a toast.
 */
package com.travel.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.travel.flights.UtilityFlights;

import java.util.ArrayList;
import java.util.HashMap;

public class BusBoardingPointActivity extends AppCompatActivity {
    ListView lv_places;
    LinearLayout rl_no_cities;
    RelativeLayout txtpop;
    /**
     * Built over temp_boarding_arry itself, not a copy, so clearing or refilling that list changes
     * the rows on screen.
     */
    BusBoardingAdapter adapter;
    Intent boardintent;

    EditText edt_search;
    Toolbar tlbar;
    ImageView img_cross;
    TextView txt_heading;

    /**
     * Rows now shown: a copy of the trip's boarding or dropping list, or the part of it whose
     * bpName matches the search text. Each map needs bpName, address, landmark and time keys for
     * the row view.
     */
    ArrayList<HashMap<String, String>> temp_boarding_arry;

    /**
     * Index into SelectBusServiceActivity.duplicate_availableTripsarry. It is 0 when the extra is
     * absent and is passed on to BusPassengerInfo unchanged.
     */
    int listposition;
    /**
     * Holds the picked map object rather than a row index, so it stays valid after the shown list
     * is cleared for the dropping step.
     */
    private HashMap<String, String> boardingPoint;
    private HashMap<String, String> dropingPoint;
    /**
     * This flag stays false until a boarding point is tapped on a trip with dropping points. After
     * that, taps and search both work on dropping points, and nothing here sets it back to false.
     */
    private boolean isDestinationSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_bus_select_city);

        tlbar = (Toolbar) findViewById(R.id.toolbar_search_city_layout);
        setSupportActionBar(tlbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Utility.applyFontForToolbarTitle(this, tlbar);

        edt_search = (EditText) tlbar.findViewById(R.id.search_view_edit);
        img_cross = (ImageView) tlbar.findViewById(R.id.search_clear);

        lv_places = (ListView) findViewById(R.id.list_bus_city);
        rl_no_cities = (LinearLayout) findViewById(R.id.no_city);
        txt_heading = (TextView) findViewById(R.id.txtPopularCity);
        txt_heading.setText("Select Boarding Point...");
        boardintent = getIntent();
        //1)setting up adapter

        listposition = boardintent.getIntExtra("BUS_SERVICES_LIST_POSITION", 0);

        // Copying into a new ArrayList means the clear() calls below empty only this screen's
        // list, never the trip's own boarding list that search reads back from.
        temp_boarding_arry = new ArrayList<HashMap<String, String>>(SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getBoardingArrayList());


        adapter = new BusBoardingAdapter(temp_boarding_arry);
        lv_places.setAdapter(adapter);
        lv_places.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With no network the tap is dropped entirely: no point is stored and
                // isDestinationSelected keeps its value.
                if (UtilityFlights.isNetworkAvailable(BusBoardingPointActivity.this)) {
                    if (isDestinationSelected) {

                        // On this second step, position indexes the dropping points as shown,
                        // which may be a search-filtered subset.
                        dropingPoint = temp_boarding_arry.get(position);
                        Intent pasengerintent = new Intent(BusBoardingPointActivity.this, BusPassengerInfo.class);
                        pasengerintent.putExtra("BOARDING", boardingPoint);
                        pasengerintent.putExtra("DROPPING", dropingPoint);
                        pasengerintent.putExtra("BUS_SERVICES_LIST_POSITION", listposition);
                        startActivity(pasengerintent);
                    } else {
                        // position indexes the list as shown, so after a search it maps to the
                        // filtered row, not to the same index in the trip's full boarding list.
                        boardingPoint = temp_boarding_arry.get(position);
                        // A trip with no dropping points skips the second step and goes straight
                        // to passenger entry.
                        if( SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getDropingTimesArray().size()>0) {
                            isDestinationSelected = true;
                            // Clearing and refilling the same object keeps the adapter attached to
                            // it. The search text is not reset, so the dropping points appear
                            // unfiltered until the text next changes.
                            temp_boarding_arry.clear();

                            txt_heading.setText("Select Dropping Point...");
                            Utility.printLog("getDropingTimesArray size=" + SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getDropingTimesArray().size());
                            temp_boarding_arry.addAll(SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getDropingTimesArray());
                            adapter.notifyDataSetChanged();
                        }else {
                            // BusPassengerInfo receives a null DROPPING extra in this case.
                            dropingPoint=null;
                            Intent pasengerintent = new Intent(BusBoardingPointActivity.this, BusPassengerInfo.class);
                            pasengerintent.putExtra("BOARDING", boardingPoint);
                            pasengerintent.putExtra("DROPPING", dropingPoint);
                            pasengerintent.putExtra("BUS_SERVICES_LIST_POSITION", listposition);
                            startActivity(pasengerintent);

                        }
                    }
                }else {
                    Toast.makeText(BusBoardingPointActivity.this, "Network unavailable please check internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // setText("") fires onTextChanged, which makes the cross visible again, so hiding it after
        // that call is what leaves it gone.
        img_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edt_search.setText("");
                img_cross.setVisibility(View.GONE);

            }
        });
        //2)implementing text watcher
        edt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Rebuilds the shown list from the trip's full source list on every change, so
                // deleting characters brings back rows that an earlier query removed.
                temp_boarding_arry.clear();
                img_cross.setVisibility(View.VISIBLE);
                // Filters the list that taps are working on: dropping points once a boarding point
                // has been picked, boarding points before that.
                if (isDestinationSelected) {
                    for (int i = 0; i < SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getDropingTimesArray().size(); i++) {
                        // Case-insensitive substring match on bpName: the query "CEN" keeps a
                        // point named "Central". An empty query matches every entry, which is how
                        // the cross button brings back the full list.
                        if (SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getDropingTimesArray().get(i).get("bpName").toLowerCase().toString().contains(s.toString().toLowerCase())) {
                            temp_boarding_arry.add(SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getDropingTimesArray().get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    for (int i = 0; i < SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getBoardingArrayList().size(); i++) {
                        if (SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getBoardingArrayList().get(i).get("bpName").toLowerCase().toString().contains(s.toString().toLowerCase())) {
                            temp_boarding_arry.add(SelectBusServiceActivity.duplicate_availableTripsarry.get(listposition).getBoardingArrayList().get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                // Shows the no-results block when nothing matched, including when the source list
                // itself is empty.
                if (temp_boarding_arry.size() == 0) {
                    rl_no_cities.setVisibility(View.VISIBLE);

                } else {
                    rl_no_cities.setVisibility(View.GONE);

                }
                // While the cross reports itself pressed, the no-results block stays hidden
                // whatever the filter produced.
                if (img_cross.isPressed()) {
                    rl_no_cities.setVisibility(View.GONE);

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen without passing any selection back.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows one row per map in rowItem and reuses recycled rows through a view holder stored in
     * each row's tag.
     */
    public class BusBoardingAdapter extends BaseAdapter {
        ArrayList<HashMap<String, String>> rowItem;

        BusBoardingAdapter(ArrayList<HashMap<String, String>> rowItem) {
            this.rowItem = rowItem;
        }

        @Override
        public int getCount() {
            return rowItem.size();
        }

        @Override
        public HashMap getItem(int position) {
            return rowItem.get(position);
        }

        /**
         * Every row reports id 0, and the click handler goes by position instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            CompleteListViewHolder viewHolder;


            // A row is inflated only when no recycled view is offered. Otherwise the holder cached
            // in its tag is reused, which saves three findViewById lookups.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(
                        R.layout.lv_rowitem_tw_textviews, null);
                viewHolder = new CompleteListViewHolder(v);
                v.setTag(viewHolder);
            } else {
                viewHolder = (CompleteListViewHolder) v.getTag();
            }

            viewHolder.txt_location.setText(rowItem.get(position).get("bpName"));

            // String concatenation prints a missing address or landmark as the text "null", for
            // example "Main Road, null".
            viewHolder.txt_bp_name.setText(rowItem.get(position).get("address") + ", " + rowItem.get(position).get("landmark"));
            // time must parse as a whole number. Otherwise Integer.parseInt throws
            // NumberFormatException out of getView.
            viewHolder.txt_bp_time.setText(UtilityFlights.timeformat(Integer.parseInt(rowItem.get(position).get("time"))));
            return v;

        }


        /**
         * Caches the three text views of one row so each inflated view is searched only once.
         */
        class CompleteListViewHolder {
            public TextView txt_location, txt_bp_name, txt_bp_time;

            public CompleteListViewHolder(View base) {
                txt_location = (TextView) base.findViewById(R.id.location_name);
                txt_bp_name = (TextView) base.findViewById(R.id.tv_bp_name);
                txt_bp_time = (TextView) base.findViewById(R.id.tv_bp_time);

            }


        }
    }
}
