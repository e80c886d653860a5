/*
 * Form screen for adding or editing one blood pressure reading (date, time, systolic, diastolic
 * and a comment) in HealthDatabase. initializeViews wires the views and fills date and time with
 * the current moment. onCreate then overwrites the fields from the launching Intent when its
 * "edit" extra is true. The date and time fields open picker dialogs through showDialog and
 * onCreateDialog, and the picker listeners write formatted text back and keep the year, month,
 * day, hour and minute fields in step for the next picker. Saving validates the four required
 * fields, appends " mm Hg" to both pressures, inserts or updates by itemId, and closes the screen.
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

public class BloodPressureActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * True when launched with an "edit" extra; it makes save update a row instead of inserting
     * one.
     */
    private boolean isEdit = false;
    /**
     * Database id of the row being edited; stays 0 in add mode, where it is not read.
     */
    private int itemId = 0;
    private HealthDatabase healthDatabase;
    private EditText date, time, systolic,diastolic, comments;

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int SHOW_DATE_DIALOG = 1;
    private static final int SHOW_TIME_DIALOG = 2;
    private Button save, reset;

    /**
     * Picker state. month is 0-based, as Calendar and DatePickerDialog use it, so it seeds the
     * date dialog directly.
     */
    private int year;
    private int month;
    private int day;

    /**
     * hour runs from 0 to 23 because the time dialog is in 24-hour mode.
     */
    private int hour;
    private int minute;

   /**
    * Stores the picked time for the picker and shows it as 12-hour text. The "H:m" string is
    * parsed with the lenient "hh:mm" pattern, which rolls hours above 12 over. So 14 and 5 give
    * "14:5", which formats back as "02:05" and gets " PM". Hour 0 comes out as "12" with " AM".
    */
   private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            hour = hourOfDay;
            BloodPressureActivity.this.minute = minute;
            String timeString = hourOfDay + ":" + minute;
            String am_pm;
            // The suffix must come from the 24-hour value, because the formatted text no longer
            // carries it.
            if(hourOfDay>=12){
                am_pm=" PM";
            }
            else{
                am_pm=" AM";
            }
            Log.d("date", "------------> " + timeString);
            SimpleDateFormat df = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
            try {
                Date date = df.parse(timeString);
                time.setText(df.format(date)+am_pm);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };
   /**
    * Stores the picked date for the next dialog and shows it as day, short English month name and
    * year.
    */
   private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int mYear, int monthOfYear, int dayOfMonth) {

            year = mYear;
            // Reads month and day from the picker widget, which holds the values just chosen.
            month = view.getMonth();
            day = view.getDayOfMonth();
            // monthOfYear is 0-based, so 1 is added for the "MM-dd-yyyy" parse. Month index 2 and
            // day 7 become "3-7-" plus the year, shown as "07-Mar-" plus the year.
            String dateString = ((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);
            Log.d("date", "------------> " + dateString);
            SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
            try {
                Date dateObj = df.parse(dateString);
                df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                date.setText(df.format(dateObj));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);
        // Must run first: it binds the EditText fields and sets the current-time defaults, which
        // the edit branch below then replaces.
        initializeViews();

        Intent intent = getIntent();
        if (intent != null) {
            isEdit = intent.getBooleanExtra("edit", false);
            if (isEdit) {
                itemId = intent.getIntExtra("id", 0);
                date.setText(intent.getStringExtra("date"));
                time.setText(intent.getStringExtra("time"));

                // Stored values carry a unit, such as "120 mm Hg". Splitting on spaces and keeping
                // the first token restores just "120", and save adds the unit back.
                String[] systolicArray = intent.getStringExtra("systolic").split(" ");
                systolic.setText(systolicArray[0]);
                String[] diastolicArray = intent.getStringExtra("diastolic").split(" ");
                diastolic.setText(diastolicArray[0]);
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
        boolean handled = true;

        // The toolbar's up arrow leaves the same way as the back key, with the same transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_save) {
            // Routes the menu save through the button's handler, so validation and the insert or
            // update run on one path.
            save.performClick();
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Ends the screen without saving; the list that launched it reloads in its onResume.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private void initializeViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_fitness);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Blood Pressure");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // createInstance runs before getInstance so that the shared database object exists.
        HealthDatabase.createInstance(this);
        healthDatabase = HealthDatabase.getInstance();

        date = (EditText) findViewById(R.id.date);
        time = (EditText) findViewById(R.id.time);
        systolic = (EditText) findViewById(R.id.systolic);
        diastolic = (EditText) findViewById(R.id.diastolic);
        comments = (EditText) findViewById(R.id.desc);
        save = (Button) findViewById(R.id.save_task);
        reset = (Button) findViewById(R.id.reset_task);

        // Date and time open pickers when tapped; reset and save go to onClick.
        date.setOnClickListener(this);
        time.setOnClickListener(this);
        reset.setOnClickListener(this);
        save.setOnClickListener(this);

        // Seeds the picker state and the visible date and time with the current moment, using the
        // same formatting as the two listeners.
        Calendar mCal = Calendar.getInstance();
        year = mCal.get(Calendar.YEAR);
        month = mCal.get(Calendar.MONTH);
        day = mCal.get(Calendar.DAY_OF_MONTH);
        hour = mCal.get(Calendar.HOUR_OF_DAY);
        minute = mCal.get(Calendar.MINUTE);

        String dateString = ((month + 1) + "-" + day + "-" + year);
        Log.d("date", "------------> " + dateString);
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        try {
            Date dateObj = df.parse(dateString);
            df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            date.setText(df.format(dateObj));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String am_pm;
        if(hour>=12){
            am_pm=" PM";
        }
        else{
            am_pm=" AM";
        }
        String timeString = hour + ":" + minute;
        Log.d("date", "------------> " + timeString);
        // Same lenient 12-hour conversion as onTimeSet, so the default time and a picked time look
        // alike.
        df = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        try {
            Date dateObj = df.parse(timeString);
            time.setText(df.format(dateObj)+am_pm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.date:
                showDialog(SHOW_DATE_DIALOG);
                break;
            case R.id.time:
                showDialog(SHOW_TIME_DIALOG);
                break;
            case R.id.systolic:
                showNumberPicker("systolic");
                break;
            case R.id.diastolic:
                showNumberPicker("diastolic");
                break;
            // Both branches store the pressures with " mm Hg" appended and the current epoch
            // milliseconds as a text timestamp, then return to the list. Nothing is saved when
            // validation fails.
            case R.id.save_task:
                if (validateFields()) {
                    if (isEdit)
                        healthDatabase.updateBloodPressureItem(itemId, date.getText().toString().trim(), time.getText().toString().trim(),
                                systolic.getText().toString().trim()+" "+"mm Hg", diastolic.getText().toString().trim()+" "+"mm Hg", comments.getText().toString().trim(), ""
                                        + System.currentTimeMillis());
                    else
                        healthDatabase.addBloodPressureItem(date.getText().toString().trim(), time.getText().toString().trim(),
                                systolic.getText().toString().trim()+" "+"mm Hg", diastolic.getText().toString().trim()+" "+"mm Hg", comments.getText().toString().trim(), ""
                                        + System.currentTimeMillis());
                    onBackPressed();
                }
                break;
            // Clears all five fields, including the default date and time, so the next save fails
            // validation until they are filled again.
            case R.id.reset_task:
                date.setText("");
                time.setText("");
                systolic.setText("");
                diastolic.setText("");
                comments.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in the order date, time, systolic, diastolic and shows a toast for the
     * first empty one only. Whitespace-only input counts as empty, and comments may be empty.
     */
    private boolean validateFields() {
        boolean valid = false;
        if (date.getText().toString().trim().length() == 0)
            Toast.makeText(this, "Please enter date", Toast.LENGTH_LONG).show();
        else if (time.getText().toString().trim().length() == 0)
            Toast.makeText(this, "Please enter time", Toast.LENGTH_LONG).show();
        else if (systolic.getText().toString().trim().length() == 0)
            Toast.makeText(this, "Please enter systolic", Toast.LENGTH_LONG).show();
        else if (diastolic.getText().toString().trim().length() == 0)
            Toast.makeText(this, "Please enter diastolic", Toast.LENGTH_LONG).show();
        else
            valid = true;
        return valid;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case SHOW_DATE_DIALOG:
                dialog = new DatePickerDialog(this, onDateSetListener, year, month, day);
                break;
            case SHOW_TIME_DIALOG:
                // The last argument selects a 24-hour picker, although the field shows 12-hour
                // text.
                dialog = new TimePickerDialog(this, timeSetListener, hour, minute, true);
                break;
        }
        return dialog;
    }

    /**
     * Prompts for one pressure value, reusing the reminder interval layout with its unit spinner
     * hidden. type picks the dialog title, the hint and the field that receives the value.
     */
    private void showNumberPicker(final String type) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View promptView = layoutInflater.inflate(R.layout.reminder_interval_picker, null);
        final EditText editText = (EditText) promptView.findViewById(R.id.et_interval);
        Spinner spinner = (Spinner) promptView.findViewById(R.id.interval_type);
        spinner.setVisibility(View.GONE);

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        if(type.equalsIgnoreCase("systolic")) {
            alertDialogBuilder.setTitle("Put your systolic in mm Hg");
            editText.setHint("Enter systolic");
        }else{
            alertDialogBuilder.setTitle("Put your diastolic in mm Hg");
            editText.setHint("Enter diastolic");
        }

        alertDialogBuilder.setView(promptView);

        // Not cancelable, so only Confirm or Cancel closes it. Confirm copies the trimmed text as
        // entered.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(type.equalsIgnoreCase("systolic")) {
                            systolic.setText(editText.getText().toString().trim());
                        }else{
                            diastolic.setText(editText.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create an alert dialog
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
