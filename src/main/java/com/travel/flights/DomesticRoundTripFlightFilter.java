/*
 * Lets the user narrow round-trip flight results by airline and by a non-stop option, then hands
 * those choices back to the calling screen. onCreate reads the earlier choices and both flight
 * lists from the launching Intent. It builds a de-duplicated list of first-segment airline codes
 * and shows it in a ListView, under a header that holds the non-stop checkbox. The inner adapter
 * allocates checkBoxState, which it shares with the activity, and row clicks, checkbox clicks and
 * reset all keep that array and selectedflights in step. The back button returns result code 10
 * and the system back key returns 21, both carrying the selected codes and the non-stop flag.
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

public class DomesticRoundTripFlightFilter extends AppCompatActivity {
	ListView preferedtravelv;
	Button back_button, reset_button;
	CheckBox check_nonstop_flights;
	/**
	 * Non-stop filter flag, taken from the Intent, changed by the header checkbox and cleared by
	 * reset.
	 */
	boolean nonstopflights = false;
    /**
     * Taken from the Intent and set false once the user changes a row or earlier choices exist; it
     * is not put into either result Intent.
     */
    boolean isappFirstTime = true;
	/**
	 * Distinct airline codes shown as rows; index b here matches checkBoxState[b] and adapter
	 * position b, because the adapter holds this same list.
	 */
	ArrayList<String> flightservicesnames = new ArrayList<>();
	/**
	 * Airline codes the user has chosen; received and returned under the key
	 * check_selected_flights.
	 */
	ArrayList<String> selectedflights = new ArrayList<>();
	View headerlayout;
	/**
	 * Per-row checked flags indexed like flightservicesnames; it stays null until the adapter
	 * constructor allocates it.
	 */
	boolean checkBoxState[] ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_flights_services);

		Intent flightIntent=getIntent();


        // Earlier filter state comes from the launching screen, so reopening the filter shows the
        // previous choices.
        nonstopflights =flightIntent.getBooleanExtra("is_non_stop_flight",false);
        selectedflights=flightIntent.getStringArrayListExtra("check_selected_flights");
        isappFirstTime =flightIntent.getBooleanExtra("IS_APP_STARTFIRST_TIME",true);
        // Only the first segment of each AvailSegmentsHelper entry is read below.
        ArrayList<AvailSegmentsHelper> mOnGoingFlightsList=(ArrayList<AvailSegmentsHelper> )flightIntent.getSerializableExtra("FLIGHTS");
        ArrayList<AvailSegmentsHelper> mReturnFlightsList=(ArrayList<AvailSegmentsHelper> )flightIntent.getSerializableExtra("RETURN_FLIGHTS");


		preferedtravelv = (ListView) findViewById(R.id.prferred_traveller_list_view);
		back_button = (Button) findViewById(R.id.filter_back_button_flight);
		reset_button = (Button) findViewById(R.id.filter_reset_button_flight);
		headerlayout = View.inflate(this,R.layout.flights_filter_header_activity, null);
        check_nonstop_flights = (CheckBox) headerlayout.findViewById(R.id.checkbox_flights);
        // The header takes list position 0, which is why the item click handler subtracts one from
        // positions.
        preferedtravelv.addHeaderView(headerlayout);  
    

		   // Each onward and return flight adds the airline code of its first segment, so the user
		   // picks from one combined list.
		   for(int i=0;i<mOnGoingFlightsList.size();i++){
			   flightservicesnames.add(mOnGoingFlightsList.get(i).getAvailSegments().get(0).getAirlineCode().toString());  
		   	}
		  for(int i=0;i<mReturnFlightsList.size();i++){
			   flightservicesnames.add(mReturnFlightsList.get(i).getAvailSegments().get(0).getAirlineCode().toString());

		   }

	    // to remove duplicates in an ArrayList
        flightservicesnames= new ArrayList<String>(new LinkedHashSet<String>(flightservicesnames));
 
       // Building the adapter allocates checkBoxState, so this has to happen before the restore
       // loop below writes into it.
       final FlightPreferedFilterAdapterRT fadapter = new FlightPreferedFilterAdapterRT(DomesticRoundTripFlightFilter.this, flightservicesnames);
		preferedtravelv.setAdapter(fadapter);
        preferedtravelv.setItemsCanFocus(true);
        // Checked state is tracked in checkBoxState and selectedflights, not in the ListView's own
        // choice state.
        preferedtravelv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Utility.printLog("","fliter activity array size "+flightservicesnames.size());
        // Restores earlier ticks by matching each saved code case-insensitively against every row,
        // e.g. a saved "ab" marks the row "AB" as checked.
        for(int a=0;a<selectedflights.size();a++){
            for(int b=0;b<flightservicesnames.size();b++){
                if(selectedflights.get(a).equalsIgnoreCase(flightservicesnames.get(b))){
                    checkBoxState[b]=true;
                }
            }
        }
        check_nonstop_flights.setChecked(nonstopflights);
        // Any change to the non-stop box turns the back button into a green APPLY button.
        check_nonstop_flights.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nonstopflights=isChecked;
                back_button.setBackgroundColor(Color.rgb(164, 198, 57));
                back_button.setText("APPLY");
            }
        });

		// Returns result code 10 with the current selections, so the caller can tell this apart
		// from the back key's 21.
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent filterflightIntent = new Intent();
			
				filterflightIntent.putStringArrayListExtra("check_selected_flights",selectedflights);
                filterflightIntent.putExtra("is_non_stop_flight",  nonstopflights);

				setResult(10, filterflightIntent);
				finish();

			}
		});
		// Clears both filters and every row flag, redraws the rows through notifyDataSetChanged,
		// and restores the grey BACK label.
		reset_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                nonstopflights=false;
                check_nonstop_flights.setChecked(nonstopflights);
                selectedflights.clear();
                for(int i=0;i<flightservicesnames.size();i++){
                    checkBoxState[i]=false;
                }
                fadapter.notifyDataSetChanged();
                back_button.setText("BACK");
                back_button.setBackgroundColor(Color.parseColor("#727272"));
			}
		});
		// A tap anywhere on a row toggles that row's checkbox and records the change in both
		// checkBoxState and selectedflights.
		preferedtravelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header; returning here keeps position - 1 from reaching -1.
				if (position < preferedtravelv.getHeaderViewsCount()) {
					return;
				}
				CheckBox checkbox=(CheckBox)view.findViewById(R.id.checkbox_prefered_air);
				TextView view1=(TextView)view.findViewById(R.id.air_flights_name);
                checkbox.setChecked(!checkbox.isChecked());
                    // list positions are shifted by one because of the header view
                    if (checkbox.isChecked()) {
                        checkBoxState[position - 1] = true;
                        selectedflights.add(fadapter.getItem(position - 1));
                    } else {
                        checkBoxState[position - 1] = false;
                        selectedflights.remove(fadapter.getItem(position - 1));
                    }
                   Utility.printLog("","checkbox from activity at "+position+fadapter.getItem(position - 1));
                    back_button.setBackgroundColor(Color.rgb(164, 198, 57));
                    back_button.setText("APPLY");
                    isappFirstTime =false;
			}
		});

		// When earlier choices were passed in, the button starts in its APPLY state.
		if(nonstopflights||!selectedflights.isEmpty()){
		    back_button.setBackgroundColor(Color.rgb(164, 198, 57));
            back_button.setText("APPLY");
            isappFirstTime =false;
        }



	}



	@Override
	public void onBackPressed() {
		// The back key sends the same extras as the back button but with result code 21.
		Intent filterflightRTIntent = new Intent();

        filterflightRTIntent.putStringArrayListExtra("check_selected_flights",selectedflights);
        filterflightRTIntent.putExtra("is_non_stop_flight",  nonstopflights);

		setResult(21, filterflightRTIntent);
		finish();
		super.onBackPressed();
	}

	/**
	 * Adapter over the airline code list; it writes the activity's checkBoxState and
	 * selectedflights directly, so rows and activity share one copy of the selection.
	 */
	public class FlightPreferedFilterAdapterRT extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<String> flightservicesnames;

		public FlightPreferedFilterAdapterRT(Context context, ArrayList<String> flightservices) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.flightservicesnames = flightservices;

            // The array is sized to the list given here, so that list must not change length
            // afterwards.
            checkBoxState= new boolean[flightservices.size()];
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
			// Every row reports id 0; the click handlers work from position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Myvholder holder = null;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.flights_prefer_list_row_layout, parent, false);
				holder = new Myvholder(convertView);
				holder.checbox = (CheckBox) convertView.findViewById(R.id.checkbox_prefered_air);
				holder.airlogo = (ImageView) convertView.findViewById(R.id.air_image);
				holder.airname = (TextView) convertView.findViewById(R.id.air_flights_name);

				convertView.setTag(holder);
			} else {
				holder = (Myvholder) convertView.getTag();
			}
            // Known carrier codes, compared case-insensitively, pick a logo and a display name;
            // any other code keeps the generic onward icon and the label Flight.
            int imageid=R.drawable.icon_flight_onward;
            String cc=getItem(position);
            String flighname="Flight";
            if(cc.equalsIgnoreCase("2T")){
                imageid=R.drawable.two_t;
                flighname="TruJet";
            }else if(cc.equalsIgnoreCase("6E")){
                imageid=R.drawable.six_e;
                flighname="IndiGo";
            }else if(cc.equalsIgnoreCase("9W")){
                imageid=R.drawable.nine_w;
                flighname="Jet Airways";
            }else if(cc.equalsIgnoreCase("AI")){
                imageid=R.drawable.a_i;
                flighname="Air India";
            }else if(cc.equalsIgnoreCase("G8")){
                imageid=R.drawable.g_eight;
                flighname="GoAir";
            }else if(cc.equalsIgnoreCase("I5")){
                imageid=R.drawable.i_five;
                flighname="AirAsia India";
            }else if(cc.equalsIgnoreCase("IX")){
                imageid=R.drawable.i_x;
                flighname="Air India Express";
            }else if(cc.equalsIgnoreCase("LB")){
                imageid=R.drawable.l_b;
                flighname="Air Costa";
            }else if(cc.equalsIgnoreCase("S2")){
                imageid=R.drawable.s_two;
                flighname="jetKonnect";
            }else if(cc.equalsIgnoreCase("SG")){
                imageid=R.drawable.sg;
                flighname="SpiceJet";
            }else if(cc.equalsIgnoreCase("UK")){
                imageid=R.drawable.uk;
                flighname="Vistara ";
            }
            holder.airlogo.setImageResource(imageid);
            holder.airname.setText(flighname);


            // Set from checkBoxState on every bind, because a recycled row still carries the
            // previous row's tick.
            holder.checbox.setChecked(checkBoxState[position]);
            // A new listener is attached on each bind so that it captures this row's position;
            // direct taps on the box update the state here.
            holder.checbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked=((CheckBox)v).isChecked();
                    if(checked){
                        checkBoxState[position]=true;
                        selectedflights.add(getItem(position));
                    }else{
                        checkBoxState[position]=false;
                        selectedflights.remove(getItem(position));
                    }
                    Utility.printLog("","checkbox clicked at "+position+getItem(position));
                    back_button.setBackgroundColor(Color.rgb(164, 198, 57));
                    back_button.setText("APPLY");
                }
            });
			return convertView;
		}

		public class Myvholder {
			CheckBox checbox;
			ImageView airlogo;
			TextView airname;
            CheckedTextView checkedTextView;

			/**
			 * The constructor sets no fields; getView assigns them right after creating the
			 * holder.
			 */
			public Myvholder(View item) {
			}
		}
	}

}
