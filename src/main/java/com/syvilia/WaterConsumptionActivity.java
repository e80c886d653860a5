/*
 * Shows a form for creating a water consumption entry, or editing one whose values arrive as
 * intent extras from the list screen. onCreate builds the views and fills in the current date and
 * time, then overwrites them with the extras when the "edit" flag is set. The date and time fields
 * open picker dialogs, and the picker listeners write formatted text back into those fields. Save
 * (the button or the toolbar menu item) checks the required fields, then updates or inserts a row
 * through HealthDatabase and closes the screen.
 */
package com.syvilia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen for adding or editing a water consumption entry.
 */
public class WaterConsumptionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    private static final int SHOW_DATE_DIALOG = 1;
    private static final int SHOW_TIME_DIALOG = 2;

    private EditText date, waterLevel, time,comments;
    private Spinner waterUnits;
    private Button save, reset;
    private HealthDatabase healthDatabase;
    /**
     * Set from the "edit" extra in onCreate; on save it decides between updating the row itemId
     * and inserting a new one.
     */
    private boolean isEdit = false;
    private int itemId = 0;
    /**
     * Picker state: seeded with the current date and time in initializeViews, updated by the
     * picker listeners, and used as the dialogs' starting values.
     */
    private int day, month, year;
    private int hour, minute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);

        // Runs first so the fields exist and hold today's date and time; the edit branch below
        // then overwrites them.
        initializeViews();
        Intent intent = getIntent();
        if (intent != null) {
            isEdit = intent.getBooleanExtra("edit", false);
            if (isEdit) {
                itemId = intent.getIntExtra("id", 0);
                date.setText(intent.getStringExtra("date"));
                time.setText(intent.getStringExtra("time"));
                // The stored level has the form "<amount> <unit>", as built on save, so index 0 is
                // the amount and index 1 the unit; a value with no space leaves no index 1 to
                // read.
                String[] waterlevelArray = intent.getStringExtra("waterlevel").split(" ");
                // Only "Glass" selects spinner position 1; any other unit keeps the default
                // position 0. For "3 Glass" the spinner shows position 1 and the field shows "3".
                if (waterlevelArray[1].equalsIgnoreCase("Glass")) {
                    waterUnits.setSelection(1);
                }
                waterLevel.setText(waterlevelArray[0]);
                comments.setText(intent.getStringExtra("desc"));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and the menu save item clicks the save button so both take the same
        // validate-and-store path in onClick.
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_save) {
            //Save button is clicked.
            save.performClick();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Every exit, including the one after saving, finishes with the same custom animation
        // pair.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private void initializeViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_fitness);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Water Consumption");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // createInstance is called before getInstance so the shared database instance exists for
        // this context.
        HealthDatabase.createInstance(this);
        healthDatabase = HealthDatabase.getInstance();

        date = (EditText) findViewById(R.id.date);
        time = (EditText) findViewById(R.id.time);
        waterLevel = (EditText) findViewById(R.id.water_level);
        waterUnits = (Spinner) findViewById(R.id.water_units_tv);
        comments = (EditText) findViewById(R.id.desc);
        save = (Button) findViewById(R.id.save_task);
        reset = (Button) findViewById(R.id.reset_task);
        date.setOnClickListener(this);
        time.setOnClickListener(this);
        reset.setOnClickListener(this);
        save.setOnClickListener(this);

        // Spinner choices come from a string array resource; onCreate assumes the "Glass" unit
        // sits at position 1.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                        R.array.water_units_array, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        waterUnits.setAdapter(adapter);

        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Calendar months are 0-based, so one is added before parsing with the "MM-dd-yyyy"
        // pattern; the result is reformatted as two-digit day, short English month name and
        // four-digit year.
        String myDate = (month + 1) + "-" + day  + "-" + year;
        Log.d("date", "------------> "+myDate);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        try {
            Date date1 = sdf.parse(myDate);
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            String convertedDate = sdf1.format(date1);
            date.setText(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // AM/PM is chosen from the 24-hour value before the time is reformatted to a 12-hour
        // clock.
        String zone = hour>= 12 ? " PM" : " AM";
        myDate = hour + ":" + minute;
        Log.d("date", "------------> "+myDate);
        // The lenient "hh:mm" parse and format turn 24-hour values into 12-hour text: hour 13,
        // minute 5 gives "13:5", which is shown as "01:05 PM".
        sdf = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        try {
            Date date1 = sdf.parse(myDate);
            time.setText(sdf.format(date1)+zone);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                showDialog(SHOW_DATE_DIALOG);
                break;
            case R.id.time:
                showDialog(SHOW_TIME_DIALOG);
                break;

            case R.id.save_task:
                // Nothing is stored when validation fails; the validation toast has already told
                // the user which field is missing.
                if (validateFields()) {
                    if (isEdit) {
                        // The level is stored as trimmed amount, a space and the spinner text, the
                        // same form that onCreate splits on edit; the last argument is the current
                        // time in milliseconds as a string.
                        healthDatabase.updateWaterLevelItem(itemId, date.getText().toString().trim(),
                                time.getText().toString().trim(), waterLevel.getText().toString().trim()+" "+waterUnits.getSelectedItem().toString(),
                                comments.getText().toString().trim(), "" + System.currentTimeMillis());
                    } else {
                        healthDatabase.addWaterLevelItem(date.getText().toString().trim(),
                                time.getText().toString().trim(), waterLevel.getText().toString().trim()+" "+waterUnits.getSelectedItem().toString(),
                                comments.getText().toString().trim(), "" + System.currentTimeMillis());
                    }
                    // Leaves the screen only after a successful store.
                    onBackPressed();
                }
                break;
            case R.id.reset_task:
                // Clears the four text fields only; the spinner selection and the picker state
                // stay as they were.
                date.setText("");
                time.setText("");
                waterLevel.setText("");
                comments.setText("");
                break;
            // Opens a free-text dialog whose confirmed value replaces the water level field.
            case R.id.pulse_rate:
                showNumberPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Checks date, then time, then water level, and stops at the first empty one with a toast;
     * comments are optional.
     */
    private boolean validateFields() {
        boolean flag = false;
        if (date.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter date", Toast.LENGTH_LONG).show();
        } else if (time.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter time", Toast.LENGTH_LONG).show();
        } else  if (waterLevel.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter water level", Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than the two picker ids yields null.
        Dialog dialog = null;

        switch (id) {
            case SHOW_DATE_DIALOG:
                // Activity.showDialog calls onCreateDialog only the first time for each id, so the
                // dialog starts from the date in the fields at that moment and later opens reuse
                // the same dialog.
                dialog = new DatePickerDialog(this, onDateSetListener, year, month, day);
                break;
            case SHOW_TIME_DIALOG:
                // The picker uses a 24-hour view, while the field shows the value converted to
                // 12-hour text with AM/PM.
                dialog = new TimePickerDialog(this, timeSetListener, hour, minute, true);
                break;

        }
        return dialog;
    }

    /**
     * Stores the picked hour and minute, then formats them the same way initializeViews does.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int minute) {
            WaterConsumptionActivity.this.hour = hour;
            WaterConsumptionActivity.this.minute = minute;
            String zone = hour>= 12 ? " PM" : " AM";
            String myDate = hour + ":" + minute;
            Log.d("date", "------------> "+myDate);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
            try {
                Date date1 = sdf.parse(myDate);
                time.setText(sdf.format(date1)+zone);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            WaterConsumptionActivity.this.year = year;
            // The month and day are read back from the picker view; month stays 0-based, as the
            // date dialog expects.
            month = view.getMonth();
            day = view.getDayOfMonth();
            // Adds one to the 0-based month before parsing, then formats the date as in
            // initializeViews.
            String myDate = (monthOfYear + 1) + "-" + dayOfMonth  + "-" + WaterConsumptionActivity.this.year;
            Log.d("date", "------------> "+myDate);

            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
            try {
                Date date1 = sdf.parse(myDate);
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                String convertedDate = sdf1.format(date1);
                date.setText(convertedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reuses the interval picker layout with its spinner hidden, so only the text box is shown.
     */
    private void showNumberPicker() {
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.reminder_interval_picker, null);

        final EditText editText = (EditText) view.findViewById(R.id.et_interval);
        Spinner spinner = (Spinner) view.findViewById(R.id.interval_type);
        spinner.setVisibility(View.GONE);

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                this);
        alertDialogBuilder.setTitle("Put your pulse rate in bpm");
        editText.setHint("Enter pulse rate");
        // set the picker layout to alertdialog builder
        alertDialogBuilder.setView(view);

        // set dialog buttons
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Confirm",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // On confirm, the trimmed text replaces the water level field as
                                // typed, without a unit.
                                waterLevel.setText(editText.getText().toString().trim());

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });

        // create alert dialog
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

}
