/*
 * Lets the user filter flight results by airline and by non-stop flights, then returns that
 * choice. onCreate reads the current selection, the non-stop flag and the flight list from the
 * intent. It builds one row per distinct airline code, taken from each flight's first segment, and
 * marks rows already selected through checkBoxState, which the adapter allocates. Tapping a row or
 * its checkbox updates both checkBoxState and selectedflights and turns the back button into
 * "APPLY". The back button and the system back key both return the selection and flag with result
 * code 10, while reset clears both.
 */
package com.travel.flights;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.travel.flights.pojo.AvailSegmentsHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class FlightsFilterActivity extends AppCompatActivity {
    ListView preferedtravelv;
    Button back_button;
    Button reset_button;
    CheckBox check_nonstop_flights;
    boolean nonstopflights=false;
    /**
     * Read from the intent and set false once a filter is active or changed; it is not sent back.
     */
    boolean isappFirstTime=true;
    /**
     * One flag per distinct airline, indexed like flightservicesnames. The adapter constructor
     * allocates it, so the adapter must exist before the matching loop below writes to it.
     */
    boolean[] checkBoxState;
    ArrayList<String> flightservicesnames=new ArrayList<>();
    ArrayList<String> selectedflights=new ArrayList<>();
    View headerlayout;
    private ArrayList<AvailSegmentsHelper> mOnGoingFlightsList = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_flights_services);
        Intent flihtsi=getIntent();
        nonstopflights=flihtsi.getBooleanExtra("is_non_stop_flight",false);
        selectedflights=flihtsi.getStringArrayListExtra("check_selected_flights");
        isappFirstTime = flihtsi.getBooleanExtra("IS_APP_STARTFIRST_TIME", true);
        // The flight list whose airlines become the rows.
        mOnGoingFlightsList=(ArrayList)flihtsi.getSerializableExtra("FLIGHTS");
       preferedtravelv=(ListView)findViewById(R.id.prferred_traveller_list_view);
        back_button=(Button)findViewById(R.id.filter_back_button_flight);
        reset_button=(Button)findViewById(R.id.filter_reset_button_flight);
        headerlayout = View.inflate(this, R.layout.flights_filter_header_activity, null);
        check_nonstop_flights=(CheckBox)headerlayout.findViewById(R.id.checkbox_flights);
        // The header occupies list position 0, so every airline row sits one position above its
        // adapter index.
        preferedtravelv.addHeaderView(headerlayout);
        //adding flight services
        for(int i=0;i<mOnGoingFlightsList.size();i++){
            // Only the airline code of each flight's first segment is used to represent that
            // flight.
            flightservicesnames.add(mOnGoingFlightsList.get(i).getAvailSegments().get(0).getAirlineCode().toString());
        }
        //filtering the duplicates
        flightservicesnames=new ArrayList<String>(new LinkedHashSet<String>(flightservicesnames));
        FlightPreferedFilterAdapter fadapter=new FlightPreferedFilterAdapter(FlightsFilterActivity.this,flightservicesnames);
        preferedtravelv.setAdapter(fadapter);
        preferedtravelv.setItemsCanFocus(true);
        preferedtravelv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marks airlines that were already selected, comparing case-insensitively, so a selected
        // "ai" marks the row "AI".
        for (int a = 0; a < selectedflights.size(); a++) {
            for (int b = 0; b < flightservicesnames.size(); b++) {
                if (selectedflights.get(a).equalsIgnoreCase(flightservicesnames.get(b))) {
                    checkBoxState[b] = true;
                }
            }
        }

        check_nonstop_flights.setChecked(nonstopflights);
        check_nonstop_flights.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nonstopflights = isChecked;
                // Any change of the non-stop box shows the green APPLY state.
                back_button.setBackgroundColor(Color.rgb(164, 198, 57));
                back_button.setText("APPLY");
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterflightIntent=new Intent();
                filterflightIntent.putStringArrayListExtra("check_selected_flights",selectedflights);
                filterflightIntent.putExtra("is_non_stop_flight",nonstopflights);
                // The caller must look for result code 10 here, not RESULT_OK.
                setResult(10, filterflightIntent);
                finish();

            }
        });
        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nonstopflights=false;
                check_nonstop_flights.setChecked(nonstopflights);
                // Clears the non-stop flag, the selected airlines and every row mark, then redraws
                // the rows and restores the grey BACK state.
                selectedflights.clear();
                //setting the checkboxvalues to false
                for(int i=0;i<flightservicesnames.size();i++){
                    checkBoxState[i]=false;
                }
                fadapter.notifyDataSetChanged();
                back_button.setText("BACK");
                back_button.setBackgroundColor(Color.parseColor("#727272"));
            }
        });


        // list positions are shifted by one because of the header view
        preferedtravelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the header is ignored, because it has no adapter index.
                if (position < preferedtravelv.getHeaderViewsCount()) {
                    return;
                }
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_prefered_air);
                TextView view1 = (TextView) view.findViewById(R.id.air_flights_name);
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                    // position - 1 turns a list position into an adapter index; for example, a tap
                    // at position 1 toggles the first airline.
                    checkBoxState[position - 1] = false;
                    selectedflights.remove(fadapter.getItem(position-1));
                } else {
                    checkbox.setChecked(true);
                    checkBoxState[position - 1] = true;
                    selectedflights.add(fadapter.getItem(position-1));


                }
                Utility.printLog("", "checkbox from activity at " + position + fadapter.getItem(position - 1));
                back_button.setBackgroundColor(Color.rgb(164, 198, 57));
                back_button.setText("APPLY");
                isappFirstTime=false;
            }
        });
        // Shows APPLY from the start when the caller passed in an active filter.
        if(nonstopflights || !selectedflights.isEmpty() ){
            back_button.setBackgroundColor(Color.rgb(164, 198, 57));
            back_button.setText("APPLY");
            isappFirstTime=false;
        }
    }

    /**
     * The system back key returns the same data as the back button.
     */
    @Override
    public void onBackPressed() {
        Intent filterflightIntent=new Intent();
        filterflightIntent.putStringArrayListExtra("check_selected_flights",selectedflights);
        filterflightIntent.putExtra("is_non_stop_flight",nonstopflights);
        setResult(10, filterflightIntent);
        finish();
        super.onBackPressed();
    }

    public class FlightPreferedFilterAdapter extends BaseAdapter{

        Context context;
        LayoutInflater inflater;
        ArrayList<String> flightservicesnames;
        public FlightPreferedFilterAdapter(Context context, ArrayList<String> flightservicesnames) {
            this.context=context;
            this.inflater = LayoutInflater.from(this.context);
            this.flightservicesnames=flightservicesnames;
            // Allocating the array here ties its size to this list, and every new adapter starts
            // with all rows unmarked.
            checkBoxState = new boolean[flightservicesnames.size()];
        }

        @Override
        public int getCount() {
            return flightservicesnames.size();
        }

        @Override
        public String getItem(int position) {
            return flightservicesnames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView( int position,  View convertView,  ViewGroup parent) {
            Myvholder holder;
            if(convertView==null){
                convertView = inflater.inflate(R.layout.flights_prefer_list_row_layout, parent, false);
                holder = new Myvholder(convertView);
                holder.checbox=(CheckBox)convertView.findViewById(R.id.checkbox_prefered_air);
                holder.airlogo=(ImageView)convertView.findViewById(R.id.air_image);
                holder.airname=(TextView)convertView.findViewById(R.id.air_flights_name);
                convertView.setTag(holder);

            } else {
                holder = (Myvholder) convertView.getTag();
            }
            // Codes not listed below keep the generic icon and the name "Flight".
            int imageid=R.drawable.icon_flight_onward;
            String cc=getItem(position);
            String flighname="Flight";
            if(cc.equalsIgnoreCase("2T")){imageid=R.drawable.two_t; flighname="TruJet";}
            else if(cc.equalsIgnoreCase("6E")){imageid=R.drawable.six_e; flighname="IndiGo";}
            else if(cc.equalsIgnoreCase("9W")){imageid=R.drawable.nine_w; flighname="Jet Airways";}
            else if(cc.equalsIgnoreCase("AI")){imageid=R.drawable.a_i; flighname="Air India";}
            else if(cc.equalsIgnoreCase("G8")){imageid=R.drawable.g_eight; flighname="GoAir";}
            else if(cc.equalsIgnoreCase("I5")){imageid=R.drawable.i_five; flighname="AirAsia India";}
            else if(cc.equalsIgnoreCase("IX")){imageid=R.drawable.i_x; flighname="Air India Express";}
            else if(cc.equalsIgnoreCase("LB")){imageid=R.drawable.l_b; flighname="Air Costa";}
            else if(cc.equalsIgnoreCase("S2")){imageid=R.drawable.s_two; flighname="jetKonnect";}
            else if(cc.equalsIgnoreCase("SG")){imageid=R.drawable.sg; flighname="SpiceJet";}
            else if(cc.equalsIgnoreCase("UK")){imageid=R.drawable.uk; flighname="Vistara ";}
            holder.airlogo.setImageResource(imageid);
            holder.airname.setText(flighname);
            // A recycled row takes its check state from checkBoxState, not from the row it showed
            // before.
            holder.checbox.setChecked(checkBoxState[position]);
            // The listener is replaced on every bind so that it captures the current position.
            holder.checbox.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        checkBoxState[ position] = true;
                        selectedflights.add(getItem(position));
                    } else {
                        checkBoxState[ position] = false;
                        selectedflights.remove(getItem(position));

                    }
                    Utility.printLog("", "checkbox clicked at " + position + getItem(position));
                    back_button.setBackgroundColor(Color.rgb(164, 198, 57));
                    back_button.setText("APPLY");
                }
            });

            return convertView;
        }
        /**
         * The constructor sets nothing; getView fills the view fields after creating the holder.
         */
        public class Myvholder{
            CheckBox checbox;
            ImageView airlogo;
            TextView airname;
            CheckedTextView checkedTextView;
            public Myvholder(View item) {

            }
        }
    }

}
