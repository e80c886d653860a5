/*
 * Search form for one ride category tab. The tab position given to newInstance picks a type
 * string. Taps or focus on the pickup and drop fields open a place-search activity, and the date
 * field opens a date picker. Place results come back through onActivityResult, which fills the
 * fields, stores city, pincode and area values, and may warn when the two cities differ. Search
 * validates the fields, splits the day-month-year text and starts ShareRideResultsActivity with
 * places, pincodes, type and date parts as extras.
 */
package com.travel.rideshare;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.renvenia.SearchAddressGooglePlacesActivity;
import com.norvinex.R;

import java.util.Calendar;

public class SearchRideFragment extends Fragment implements View.OnClickListener {

    /**
     * These text views are both what the user sees and what validateFields and the search step
     * read back.
     */
    private TextView pickup, drop, date;
    private Button search;
    private String pickup_areaName, drop_areaName;
    /**
     * Set from the place-search result extras, which may be null. The city fields hold a combined
     * label: an area "Harbour" with city "Lakeside" gives "Harbour - Lakeside".
     */
    private String pickup_city = "", pickup_pincode = "", drop_city = "", drop_pincode = "";

    /**
     * Tab index read from the arguments. It sets type, which checks validateFields runs, and
     * whether checkForIntraCity warns.
     */
    private int Itemposition;
    private static final String ARG_POSITION = "position";

    /**
     * The two city names keep the bare city with no area prefix, so checkForIntraCity compares
     * cities only.
     */
    private String type = "", pickup_city_name = "", drop_city_name = "";

    /**
     * Keeps the position in the arguments bundle rather than a field, so onCreate can read it back
     * when the fragment is recreated.
     */
    public static SearchRideFragment newInstance(int position) {
        SearchRideFragment f = new SearchRideFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments getArguments() returns null and
        // this line throws.
        Itemposition = getArguments().getInt(ARG_POSITION);

        // Positions 0 to 3 map to the four ride types; any other position leaves type as the empty
        // string.
        if (Itemposition == 0)
            type = "INTERCITY";
        else if (Itemposition == 1)
            type = "INTRACITY";
        else if (Itemposition == 2)
            type = "AIRPORT";
        else if (Itemposition == 3)
            type = "OFFICE";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every tab uses the same layout; only the behaviour keyed on Itemposition differs.
        return inflater.inflate(R.layout.intercity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pickup = (TextView) view.findViewById(R.id.pickup_location);
        drop = (TextView) view.findViewById(R.id.drop_location);
        date = (TextView) view.findViewById(R.id.ride_time);
        search = (Button) view.findViewById(R.id.search_ride);

        // All four views share this fragment's onClick, which dispatches on the view id.
        search.setOnClickListener(this);
        pickup.setOnClickListener(this);
        drop.setOnClickListener(this);
        date.setOnClickListener(this);

       // Focus listeners also open the choosers, so reaching a field by focus works like tapping
       // it.
       onFocusChange();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.printLog("type = " + type);
        if (Itemposition == 0)
        {
            pickup.setHint("Pickup location");
        }
        else if (Itemposition == 1)
        {
            pickup.setHint("Pickup location");
        }

        else if (Itemposition == 2)
        {
            pickup.setHint("Pickup location");
        }

        else if (Itemposition == 3) {
            pickup.setHint("Pickup location");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pickup_location) {
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with the pickup request code.
            Intent intent = new Intent(getActivity(), SearchAddressGooglePlacesActivity.class);
            intent.putExtra("chooser", "Pickup location");
            startActivityForResult(intent, VariableConstants.REQUEST_SHARE_RIDE_PICKUP);
        } else if (v.getId() == R.id.drop_location) {
            Intent intent = new Intent(getActivity(), SearchAddressGooglePlacesActivity.class);
            intent.putExtra("chooser", "Drop location");
            startActivityForResult(intent, VariableConstants.REQUEST_SHARE_RIDE_DROP);
        } else if (v.getId() == R.id.ride_time)
            showDatePickerDialog();
        else if (v.getId() == R.id.search_ride)
        {
            Utility.printLog("type Itemposition = " + Itemposition);

            if (validateFields()) {
                // The date text comes from showDatePickerDialog as day, then 1-based month, then
                // four-digit year, with no zero padding. So dates[0] is the day, dates[1] the
                // month and dates[2] the year.
                String[] dates = date.getText().toString().trim().split("-");

                Intent intent = new Intent(getActivity(), ShareRideResultsActivity.class);
                // PICKUP sends pickup_areaName, which is the area name or the place name fallback.
                // DROP sends the visible drop text.
                intent.putExtra("PICKUP", pickup_areaName);
                intent.putExtra("PICKUP_PINCODE", pickup_pincode);
                intent.putExtra("DROP", drop.getText().toString().trim());
                intent.putExtra("DROP_PINCODE", drop_pincode);
                intent.putExtra("TYPE", type);
                intent.putExtra("YEAR", dates[2]);
                intent.putExtra("MONTH", dates[1]);
                intent.putExtra("DAY", dates[0]);
                startActivity(intent);
            }
        }

    }

    /**
     * Unlike onClick, these listeners call startActivityForResult on the host activity. That
     * result goes to the activity, so it reaches this fragment only if the activity passes it on.
     */
    private void onFocusChange() {

        pickup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Intent intent = new Intent(getActivity(), SearchAddressGooglePlacesActivity.class);
                    intent.putExtra("chooser", "Pickup location");
                    getActivity().startActivityForResult(intent, VariableConstants.REQUEST_SHARE_RIDE_PICKUP);
                }
            }
        });
        drop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Intent intent = new Intent(getActivity(), SearchAddressGooglePlacesActivity.class);
                    intent.putExtra("chooser", "Drop location");
                    getActivity().startActivityForResult(intent, VariableConstants.REQUEST_SHARE_RIDE_DROP);
                }
            }
        });
        date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePickerDialog();
                }
            }
        });
    }

    /**
     * Tabs 1 to 3 each get their own search hint; tab 0 and any other position get the generic
     * one.
     */
    private String getHintText() {

        if (Itemposition == 1)
            return "Search by college name";
        else if (Itemposition == 2)
            return "Search by airport name";
        else if (Itemposition == 3)
            return "Search by office name";
        else
            return "Search Location";
    }

    /**
     * Checks stop at the first empty field, show a dialog for it and return false. Only the
     * intercity tab (position 0) requires a pickup, so other tabs can search with an empty pickup.
     */
    private boolean validateFields()
    {
        if (Itemposition == 0)
        {
            if (pickup.getText().toString().trim().length() == 0) {
                Utility.showDialog(getActivity(), "Please select source point");
                return false;
            } else if (drop.getText().toString().trim().length() == 0) {
                Utility.showDialog(getActivity(), "Please select drop point");
                return false;
            } else if (date.getText().toString().trim().length() == 0) {
                Utility.showDialog(getActivity(), "Please select ride date");
                return false;
            }
            else
                return true;
        }
        else
        {

            if (drop.getText().toString().trim().length() == 0) {
                Utility.showDialog(getActivity(), "Please select drop point");
                return false;
            } else if (date.getText().toString().trim().length() == 0) {
                Utility.showDialog(getActivity(), "Please select ride date");
                return false;
            }
            else
                return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utility.printLog("onActivityResult share requestCode=" + requestCode);
        // The pickup branch runs whenever data is non-null, whatever the result code. The drop
        // branch also requires RESULT_OK.
        if (requestCode == VariableConstants.REQUEST_SHARE_RIDE_PICKUP)
        {
            if (data != null)
            {
                // The bare city is copied before the area prefix is added, so pickup_city_name
                // stays comparable with drop_city_name.
                pickup_city = data.getStringExtra("city");
                pickup_city_name = pickup_city;

                pickup_pincode = data.getStringExtra("pincode");

                String areaName = data.getStringExtra("areaName");

                if (areaName != null && areaName.length() > 0)
                    pickup_city = areaName + " - " + pickup_city;

                pickup.setText(data.getStringExtra("place_name"));

                // Falls back to place_name when areaName is missing or empty, so the PICKUP extra
                // sent on search is set whenever a place was chosen.
                pickup_areaName = data.getStringExtra("areaName");

                if (pickup_areaName == null || pickup_areaName.length() == 0)
                    pickup_areaName = data.getStringExtra("place_name");

                // An empty place name shows a hint to search by city or place and skips the city
                // comparison.
                if (pickup.getText().toString().trim().length() == 0) {
                    Utility.showDialog(getActivity(), "Search with city/place names");
                } else  {

                    checkForIntraCity();
                }
            }
        } else if (requestCode == VariableConstants.REQUEST_SHARE_RIDE_DROP) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data != null) {
                        drop_city = data.getStringExtra("city");
                        drop_city_name = drop_city;
                        String areaName = data.getStringExtra("areaName");

                        drop_pincode = data.getStringExtra("pincode");

                        if (areaName != null && areaName.length() > 0)
                            drop_city = areaName + " - " + drop_city;

                        drop.setText(data.getStringExtra("place_name"));

                        // Unlike the pickup side, drop_areaName has no place-name fallback and may
                        // stay null or empty.
                        drop_areaName = data.getStringExtra("areaName");

                        if (drop.getText().toString().trim().length() == 0) {
                            Utility.showDialog(getActivity(), "Search with city/place names");
                        } else  {


                            checkForIntraCity();
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens on today's date. A chosen date is written as day-month-year, adding 1 to the month
     * because DatePicker months start at 0; the fifth of the third month becomes "5-3-" followed
     * by the year.
     */
    private void showDatePickerDialog() {
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        DatePicker dp = datePickerDialog.getDatePicker();
        // The minimum is set one second before the current time, so earlier days cannot be picked
        // while today can.
        dp.setMinDate(newCalendar.getTimeInMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Warns only when both bare city names are non-empty and differ, ignoring case. It does not
     * clear either field or block the search, and it is skipped on the intercity tab (position 0).
     */
    private void checkForIntraCity()
    {
        // Both names come from result extras and can be null, so each is checked before comparing.
        if (Itemposition != 0 && pickup_city_name != null && pickup_city_name.length() > 0 &&
                drop_city_name != null && drop_city_name.length() > 0 &&
                (!pickup_city_name.equalsIgnoreCase(drop_city_name))) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle("Alert!");
            dialogBuilder.setMessage("For intracity travel source city & destination city should be same. for different city travel find the rides in intercity tab.");
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialogBuilder.show();
        }
    }
}
