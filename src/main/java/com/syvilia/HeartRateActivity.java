/*
 * Lets the user record or edit one heart-rate entry, made of a date, a time, a pulse rate and an
 * optional comment, and saves it through HealthDatabase. onCreate builds the form through
 * initializeViews, which fills the date and time fields with the current moment. When the "edit"
 * extra is true, onCreate then overwrites those fields from the Intent extras. Tapping the date or
 * time field opens a picker dialog, and the picker's listener writes formatted text back along
 * with the shared year, month, day, hour and minute fields. The save button, or the toolbar save
 * item, validates the fields, adds or updates the row, and closes the screen.
 */
package com.syvilia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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

public class HeartRateActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText date;
    private EditText time;
    private EditText pulseRate;
    private EditText comments;
    private Button reset;
    private Button save;
    /**
     * Set from the "edit" extra in onCreate. It decides whether save updates row itemId or adds a
     * new row; itemId stays 0 when not editing.
     */
    private boolean isEdit = false;
    private int itemId = 0;
    /**
     * Picker state is seeded with the current date and time in initializeViews, updated by the two
     * listeners, and read by onCreateDialog as the pickers' starting values. month is zero-based,
     * as Calendar and DatePicker use it.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    private static final int SHOW_DATE_DIALOG = 1;
    private static final int SHOW_TIME_DIALOG = 2;
    private HealthDatabase healthDatabase;

    /**
     * Turns the picked 24-hour time into 12-hour text with an AM/PM suffix.
     */
    private TimePickerDialog.OnTimeSetListener
            timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            hour = hourOfDay;
            HeartRateActivity.this.minute = minute;

            String am_pm;
            // The raw text is the unpadded hour and minute, so 14 and 5 give "14:5". The lenient
            // "hh:mm" parse accepts hour 14, formatting it back yields "02:05", and " PM" is then
            // added. Hour 0 with minute 5 comes out as "12:05 AM", and hour 12 with minute 30 as
            // "12:30 PM".
            String timeString = hourOfDay + ":" + minute;
            // The suffix is chosen from the 24-hour value, because the formatted hh text alone
            // cannot tell morning from afternoon.
            if (hourOfDay >= 12) {
                am_pm = " PM";
            }else {
                am_pm = " AM";
            }
            Log.d("date", "------------> " + timeString);
            SimpleDateFormat df = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
            Date d1 = null;
            try {
                d1 = df.parse(timeString);

                timeString = df.format(d1) + am_pm;
                time.setText(timeString);

            } catch (ParseException e) {
                // A parse failure is only logged, and the time field keeps its previous text.
                e.printStackTrace();
            }
        }
    };

    /**
     * Writes the picked date into the date field as a two-digit day, a three-letter English month
     * name and a four-digit year, separated by dashes.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int mYear, int monthOfYear,
                              int dayOfMonth) {
            year = mYear;
            month = view.getMonth();
            day = view.getDayOfMonth();
            // monthOfYear is zero-based, so 1 is added before the "MM-dd-yyyy" parse. The parsed
            // Date is then printed with "dd-MMM-yyyy".
            String date = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year;
            Log.d("date", "------------> " + date);
            SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
            Date d1 = null;
            try {
                d1 = df.parse(date);
                SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                // HeartRateActivity.this is needed here because the local String named date
                // shadows the EditText field.
                HeartRateActivity.this.date.setText(df1.format(d1));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heartrate);
        // initializeViews must run first, because it finds the views and fills in the default date
        // and time that the edit extras below then replace.
        initializeViews();
        Intent intent = getIntent();
        if (intent != null) {
            isEdit = intent.getBooleanExtra("edit", false);

            if (isEdit) {
                itemId = intent.getIntExtra("id", 0);
                date.setText(intent.getStringExtra("date"));
                time.setText(intent.getStringExtra("time"));
                // The stored pulse rate carries the " bpm" suffix added on save, so only the first
                // space-separated token goes back into the field; for example, "72" is taken from
                // "72 bpm". The "pulserate" extra must be present whenever "edit" is true, or
                // split is called on null and throws.
                String[] pulserateArray = intent.getStringExtra("pulserate").split(" ");
                pulseRate.setText(pulserateArray[0]);
                comments.setText(intent.getStringExtra("desc"));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        // The toolbar Up arrow behaves like Back, so it leaves with the same exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_save) {
            // Saving from the menu goes through the button's click path, so validation and the
            // add-or-update choice run exactly as for a button tap.
            save.performClick();
        } else {
            success = super.onOptionsItemSelected(item);
        }
        return success;
    }

    @Override
    public void onBackPressed() {
        // finish runs before overridePendingTransition so that the custom animation replaces the
        // default one for this close.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private void initializeViews() {
        Toolbar mToolbar =  findViewById(R.id.toolbar_actionbar_fitness);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Heart Rate");
        Utility.applyFontForToolbarTitle(this,mToolbar);

        // createInstance is called before getInstance so the database object exists when it is
        // fetched.
        HealthDatabase.createInstance(this);
        healthDatabase = HealthDatabase.getInstance();

        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        pulseRate = findViewById(R.id.pulse_rate);
        comments = findViewById(R.id.desc);

        save = findViewById(R.id.save_task);
        reset = findViewById(R.id.reset_task);

        date.setOnClickListener(this);
        time.setOnClickListener(this);
        reset.setOnClickListener(this);
        save.setOnClickListener(this);

        // The current date and time seed both the picker fields and the initial field text, so a
        // new entry starts pre-filled with the present moment.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Uses the same month-plus-one and reformat steps as onDateSet, so the default date and a
        // picked date look the same.
        String date = (month + 1) + "-" + day + "-" + year;
        Log.d("date", "------------> " + date);
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        Date d1 = null;
        try {
            d1 = df.parse(date);
            SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            this.date.setText(df1.format(d1));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String am_pm;
        if (hour >= 12) {
            am_pm = " PM";
        }else {
            am_pm = " AM";
        }

        // The String local is reused for the time text, which gets the same 24-hour to 12-hour
        // conversion as onTimeSet.
        date = hour + ":" + minute;
        Log.d("date", "------------> " + date);
        SimpleDateFormat df1 = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        Date d11 = null;
        try {
            d11 = df1.parse(date);

            date = df1.format(d11) + am_pm;
            this.time.setText(date);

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
            case R.id.save_task:
                // When a required field is empty, nothing is written and the screen stays open.
                if (validateFields()) {
                    if (isEdit) {
                        // Both the update and add paths append " bpm" to the number and pass the
                        // current time in milliseconds, as text, as the last argument.
                        healthDatabase.updateHeartRateItem(itemId, date.getText().toString().trim(),
                                time.getText().toString().trim(),
                                pulseRate.getText().toString().trim() + " bpm",
                                comments.getText().toString().trim(),
                                "" + System.currentTimeMillis());
                    } else {
                        healthDatabase.addHeartRateItem(date.getText().toString().trim(),
                                time.getText().toString().trim(), pulseRate.getText().toString().trim() + " bpm",
                                comments.getText().toString().trim(), "" + System.currentTimeMillis());
                    }
                    // Closing after the write returns to the list, whose onResume re-queries the
                    // database and shows the change.
                    onBackPressed();
                }
                break;
            case R.id.reset_task:
                // Clearing all four fields means save fails validation until the date, time and
                // pulse rate are filled in again.
                date.setText("");
                time.setText("");
                pulseRate.setText("");
                comments.setText("");
                break;
            case R.id.pulse_rate:
                showNumberPicker();
                break;
        }
    }

    /**
     * Checks the date, then the time, then the pulse rate, and shows a toast only for the first
     * empty one; comments may stay empty. Whitespace-only text counts as empty because of trim.
     */
    private boolean validateFields() {
        boolean flag = false;
        if (date.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter date", Toast.LENGTH_LONG).show();
        } else if (time.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter time", Toast.LENGTH_LONG).show();
        } else if (pulseRate.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter pulse rate", Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * The framework calls this on the first showDialog for an id and then keeps and reuses that
     * dialog, so the year, month, day, hour and minute values only seed a picker the first time it
     * opens. The time picker is built in 24-hour mode, and any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
            case SHOW_DATE_DIALOG:
                dialog = new DatePickerDialog(this, onDateSetListener, year, month, day);
                break;

            case SHOW_TIME_DIALOG:
                dialog = new TimePickerDialog(this, timeSetListener, hour, minute, true);
                break;
        }
        return dialog;
    }

    /**
     * Reuses the reminder interval layout with its spinner hidden, and Confirm copies the trimmed
     * entry into the pulse rate field. The prompt is not cancelable, so only its two buttons close
     * it.
     */
    private void showNumberPicker() {
        View promptsView = getLayoutInflater().inflate(R.layout.reminder_interval_picker, null);

        final EditText editText = (EditText) promptsView.findViewById(R.id.et_interval);
        final Spinner days = (Spinner) promptsView.findViewById(R.id.interval_type);
        days.setVisibility(View.GONE);

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                this);
        alertDialogBuilder.setTitle("Put your pulse rate in bpm");
        editText.setHint("Enter pulse rate");
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Confirm",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                pulseRate.setText(editText.getText().toString().trim());
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }
}
