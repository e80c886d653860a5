/*
 * Drives a ride-share search form in which the user picks a pickup place, a drop place and a date,
 * then opens ShareRideResultsActivity with those values. The tab position passed to newInstance
 * fixes the TYPE extra, the pickup hint and whether pickup is required. Place picks come back
 * through onActivityResult, which stores both a display label and a bare city name. The bare names
 * feed the same-city warning, and the stored labels are re-applied to the views in onResume. The
 * date picker writes "day-month-year" text into the date view, and the search click splits that
 * text to build the extras.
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

/**
 * One click handler serves all four views and branches on the view id; the same views also get
 * focus listeners, so either a tap or a focus change can open the place search or the date picker.
 */
public class InterCityFragment extends Fragment implements View.OnClickListener
{
    /**
     * Bundle key shared by newInstance, which writes the tab position, and onCreate, which reads
     * it back.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Tab position from the arguments. 0 makes pickup mandatory, and 1 to 3 make it optional; both
     * validateFields and the hint in onResume depend on this split.
     */
    private int Itemposition;
    /**
     * Display labels sent as PICKUP and DROP. When an area name is present they read "area -
     * city", otherwise just the city.
     */
    private String pickup_city = "";
    private String drop_city = "";
    /**
     * Bare city names without the area prefix, kept only so checkForInterCity can compare cities.
     */
    private String pickup_city_name = "";
    private String drop_city_name = "";
    /**
     * Sent as the TYPE extra. It stays "" for any position outside 0 to 3, because onCreate has no
     * other branch.
     */
    private String type = "";

    private TextView pickup,drop,date;
    private Button search;

    public static InterCityFragment newInstance(int position)
    {
        InterCityFragment f = new InterCityFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment came from newInstance; a fragment
        // built any other way would hit a NullPointerException here.
        Itemposition = getArguments().getInt(ARG_POSITION);
        if(Itemposition == 0)
        {
            type = "INTERCITY";
        }
        else if(Itemposition == 1)
        {
            type = "COLLEGE";
        }
        else if(Itemposition == 2)
        {
            type = "AIRPORT";
        }
        else if(Itemposition == 3)
        {
            type = "OFFICE";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
    {
         return inflater.inflate(R.layout.intercity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        pickup = (TextView)view.findViewById(R.id.pickup_location);
        drop = (TextView)view.findViewById(R.id.drop_location);
        date = (TextView)view.findViewById(R.id.ride_time);
        search = (Button)view.findViewById(R.id.search_ride);

        search.setOnClickListener(this);
        pickup.setOnClickListener(this);
        drop.setOnClickListener(this);
        date.setOnClickListener(this);

        // The focus listeners are attached after the views are looked up, because each listener
        // uses those fields.
        onFocusChange();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Utility.printLog("type = "+type);
        // The labels live in fields and not in the views, so they are copied back whenever the
        // fragment resumes; this restores the chosen places after the view is rebuilt.
        if(pickup_city != null && !pickup_city.equals(""))
        {
            pickup.setText(pickup_city);
        }
        if(drop_city !=null && !drop_city.equals(""))
        {
            drop.setText(drop_city);
        }

        // Only position 0 shows a required pickup hint, which matches validateFields skipping the
        // pickup check for every other position.
        if(Itemposition == 0)
        {
            pickup.setHint("Pickup location");
        }
        else if(Itemposition == 1)
        {
            pickup.setHint("Pickup location(optional)");
        }
        else if(Itemposition == 2)
        {
            pickup.setHint("Pickup location(optional)");
        }
        else if(Itemposition == 3)
        {
            pickup.setHint("Pickup location(optional)");
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.pickup_location)
        {
            Intent intent = new Intent(getActivity(), SearchAddressGooglePlacesActivity.class);
            // The request code tells onActivityResult which field the returned place belongs to.
            startActivityForResult(intent, VariableConstants.REQUEST_SHARE_RIDE_PICKUP);
        }
        else if(v.getId() == R.id.drop_location)
        {
            Intent intent = new Intent(getActivity(), SearchAddressGooglePlacesActivity.class);
            startActivityForResult(intent, VariableConstants.REQUEST_SHARE_RIDE_DROP);
        }
        else if(v.getId() == R.id.ride_time)
        {
            showDatePickerDialog();
        }
        else if(v.getId() == R.id.search_ride)
        {
            Utility.printLog("type Itemposition = "+Itemposition);

            // validateFields shows its own dialog on failure, so this branch needs no else.
            if(validateFields())
            {
                // The date text comes only from the picker in showDatePickerDialog, formatted as
                // day-month-year, so the split yields [day, month, year]. For example, "7-1-" plus
                // the year gives dates[0]="7" and dates[1]="1". If the text is empty,
                // validateFields has already stopped this branch.
                String[] dates = date.getText().toString().trim().split("-");

                Intent intent = new Intent(getActivity(), ShareRideResultsActivity.class);
                intent.putExtra("PICKUP",pickup_city);
                intent.putExtra("DROP",drop_city);
                intent.putExtra("TYPE",type);

                // The values are sent as strings without zero padding, and the month is already
                // 1-based.
                intent.putExtra("YEAR",dates[2]);
                intent.putExtra("MONTH",dates[1]);
                intent.putExtra("DAY",dates[0]);

                startActivity(intent);
            }
        }
    }

    private void onFocusChange()
    {
        // These listeners start the same place searches as onClick, but through the hosting
        // activity's startActivityForResult instead of the fragment's.
        pickup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    Intent intent = new Intent(getActivity(), SearchAddressGooglePlacesActivity.class);
                    getActivity().startActivityForResult(intent, VariableConstants.REQUEST_SHARE_RIDE_PICKUP);
                }
            }
        });

        drop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    Intent intent = new Intent(getActivity(), SearchAddressGooglePlacesActivity.class);
                    getActivity().startActivityForResult(intent, VariableConstants.REQUEST_SHARE_RIDE_DROP);
                }
            }
        });

        date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    showDatePickerDialog();
                }
            }
        });
    }

    /**
     * The checks run in form order, and only the first empty field gets a dialog. Emptiness is
     * judged on trimmed view text, not on the stored fields.
     */
    private boolean validateFields()
    {
        if(Itemposition == 0)
        {
            if(pickup.getText().toString().trim().length() == 0)
            {
                Utility.showDialog(getActivity(), "Please select source point");
                return false;
            }
            else if(drop.getText().toString().trim().length() == 0)
            {
                Utility.showDialog(getActivity(), "Please select drop point");
                return false;
            }
            else if(date.getText().toString().trim().length() == 0)
            {
                Utility.showDialog(getActivity(), "Please select ride date");
                return false;
            }
        }
        else
        {
            // For positions other than 0, an empty pickup is allowed; the PICKUP extra is then
            // whatever pickup_city holds, "" if nothing was picked.
            if(drop.getText().toString().trim().length() == 0)
            {
                Utility.showDialog(getActivity(), "Please select drop point");
                return false;
            }
            else if(date.getText().toString().trim().length() == 0)
            {
                Utility.showDialog(getActivity(), "Please select ride date");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Utility.printLog("onActivityResult share requestCode=" + requestCode);

        // The pickup branch acts on any returned data, whatever the resultCode. The drop branch
        // also requires RESULT_OK.
        if(requestCode == VariableConstants.REQUEST_SHARE_RIDE_PICKUP)
        {
            if (data != null)
            {
                pickup_city = data.getStringExtra("city");
                // Captured before the area prefix is added, so the same-city check compares plain
                // cities. For example, area "A" with city "C" gives the label "A - C", while the
                // name stays "C".
                pickup_city_name = pickup_city;
                String pickup_area_name = data.getStringExtra("areaName");

                if (pickup_area_name != null && pickup_area_name.length() > 0)
                {
                    pickup_city = pickup_area_name + " - " + pickup_city;
                }
                // The view is updated only for a non-empty label, so a blank result leaves the
                // earlier selection visible.
                if (pickup_city != null && !pickup_city.equals(""))
                {
                    pickup.setText(pickup_city);
                }

                // An empty view after a result means no place was ever set, so the user is asked
                // to search by city or place name. Otherwise both names may now be known, and the
                // cities are compared.
                if (pickup.getText().toString().trim().length() == 0)
                {
                    Utility.showDialog(getActivity(), "Search with city/place names");
                }
                else
                {
                    checkForInterCity();
                }

                Utility.printLog("RIDE_PICKUP city=" + data.getStringExtra("city"));
                Utility.printLog("RIDE_PICKUP areaName=" + data.getStringExtra("areaName"));
            }
        }
        else if(requestCode == VariableConstants.REQUEST_SHARE_RIDE_DROP )
        {
            if(resultCode == Activity.RESULT_OK)
            {
                if (data != null)
                {
                    drop_city = data.getStringExtra("city");
                    drop_city_name = drop_city;
                    String drop_area_name = data.getStringExtra("areaName");

                    if (data != null)
                    {
                        if (drop_area_name != null && drop_area_name.length() > 0)
                        {
                            drop_city = drop_area_name + " - " + drop_city;
                        }
                        if (drop_city != null && !drop_city.equals(""))
                        {
                            drop.setText(drop_city);
                        }
                        if (drop.getText().toString().trim().length() == 0)
                        {
                            Utility.showDialog(getActivity(), "Search with city/place names");
                        }
                        else
                        {
                            checkForInterCity();
                        }
                    }
                }
            }
        }
    }

    private void showDatePickerDialog()
    {
        // One Calendar instance supplies both the initial selection (today) and the minimum
        // allowed date.
        final Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // DatePicker months are 0-based, so one is added. For example, monthOfYear 0 with
                // dayOfMonth 7 is written as "7-1-" followed by the year.
                date.setText(dayOfMonth+"-"+(monthOfYear + 1)+"-"+year);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // restrict the date selection to today onward
        DatePicker dp = datePickerDialog.getDatePicker();
        // The minimum is set one second before the current instant, which keeps today selectable
        // while blocking earlier days.
        dp.setMinDate(newCalendar.getTimeInMillis()-1000);
        datePickerDialog.show();
    }

    private void checkForInterCity()
    {
        // The check only warns and does not clear either field. Before a drop is chosen,
        // drop_city_name is still "", so a real pickup city never matches it.
        if(pickup_city_name != null && drop_city_name != null )
        {
            // The comparison ignores case, so "Pune" and "pune" count as the same city and trigger
            // the dialog.
            if(pickup_city_name.equalsIgnoreCase(drop_city_name))
            {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("Alert!");
                dialogBuilder.setMessage("For intercity travel source city & destination city should be different. for same city travel find the rides in intracity tab.");
                dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.show();
            }
        }
    }
}
