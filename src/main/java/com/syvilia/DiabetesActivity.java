/*
 * Provides the screen for entering or editing one blood sugar reading with its date, time, unit
 * and comment, and stores it through the shared HealthDatabase. onCreate builds the views, and
 * initializeViews fills the date and time fields with the current moment; edit extras from the
 * intent then overwrite those fields. The date and time pickers write back into the shared hour,
 * minute, year, month and day fields and reformat the text fields. Saving validates the fields,
 * then either updates the row given by itemId or adds a new one, and closes the screen.
 */
package com.syvilia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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

public class DiabetesActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int SHOW_DATE_DIALOG = 1;
    private static final int SHOW_TIME_DIALOG = 2;
    /**
     * Set from the "edit" extra; chooses update of itemId instead of insert when saving.
     */
    private boolean isEdit = false;
    private int itemId = 0;
    private HealthDatabase healthDatabase;
    private EditText date, time, bloodSugar, comments;
    private Spinner spinnerFormula;
    private Button save, reset;

    /**
     * Current picker values, seeded from the clock; month is zero-based as in Calendar and is
     * passed straight to DatePickerDialog.
     */
    private int hour, minute, year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabetes);

        // Must run before the edit branch, because initializeViews writes the current date and
        // time into the fields and the edit extras have to overwrite them afterwards.
        initializeViews();
        Intent intent = getIntent();
        if (intent != null) {
            isEdit = intent.getBooleanExtra("edit", false);
            if (isEdit) {
                itemId = intent.getIntExtra("id", 0);
                date.setText(intent.getStringExtra("date"));
                time.setText(intent.getStringExtra("time"));
                // The stored value has the form "<number> <unit>", as written by the save branch
                // below, so element 0 is the number and element 1 the unit; a unit of "mg/DL" in
                // any case selects spinner entry 1, otherwise the spinner keeps its default.
                String[] bloodSugarArray = intent.getStringExtra("bllodsugar").split(" ");
                if (bloodSugarArray[1].equalsIgnoreCase("mg/DL")) {
                    spinnerFormula.setSelection(1);
                }
                bloodSugar.setText(bloodSugarArray[0]);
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
        boolean consumed = true;

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_save) {
            // Routes the toolbar save action through the button's click handler so both paths
            // share validateFields and the same insert/update logic.
            save.performClick();
        } else
            consumed = super.onOptionsItemSelected(item);

        return consumed;
    }


    @Override
    public void onBackPressed() {
        // The transition is overridden after finish so the closing animation replaces the default
        // one.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private void initializeViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_fitness);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Glucometer");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // The shared database is obtained by calling createInstance with this context and then
        // getInstance, in that order.
        HealthDatabase.createInstance(this);
        healthDatabase = HealthDatabase.getInstance();

        date = (EditText) findViewById(R.id.date);
        time = (EditText) findViewById(R.id.time);
        bloodSugar = (EditText) findViewById(R.id.blood_sugar);
        comments = (EditText) findViewById(R.id.desc);

        spinnerFormula = (Spinner) findViewById(R.id.spinner_units);

        save = (Button) findViewById(R.id.save_task);
        reset = (Button) findViewById(R.id.reset_task);

        date.setOnClickListener(this);
        time.setOnClickListener(this);

        reset.setOnClickListener(this);
        save.setOnClickListener(this);

        spinnerFormula.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.blood_sugar_units_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFormula.setAdapter(adapter);

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Calendar months are zero-based, so 1 is added before parsing as "MM-dd-yyyy"; for
        // example month 2 and day 7 give "3-7-…", which is re-emitted as "07-Mar-…" in the
        // "dd-MMM-yyyy" display format.
        String str=month+1+"-"+day+"-"+year;
        Log.d("date","------------> "+str);
        SimpleDateFormat df=new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);

        try {
            Date d1=df.parse(str);
            SimpleDateFormat df1=new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            date.setText(df1.format(d1));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The suffix is taken from the 24-hour value because the "hh:mm" format carries no AM/PM
        // marker.
        String am_pm = (hour >= 12) ? " PM" : " AM";

        // For hour 14 and minute 5 the string "14:5" is parsed leniently and formatted back
        // through "hh:mm" as "02:05", giving "02:05 PM"; hour 0 comes out as "12:…" with " AM".
        str=hour+":"+minute;
        Log.d("date","------------> "+str);
        df=new SimpleDateFormat("hh:mm",Locale.ENGLISH);
        try {
            Date d1 = df.parse(str);
            time.setText(df.format(d1)+am_pm);
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Stores the chosen time back into the shared fields and rebuilds the time text the same way
     * initializeViews does.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            hour = hourOfDay;
            DiabetesActivity.this.minute = minute;

            String am_pm = (hourOfDay >= 12) ? " PM" : " AM";
            String str=hourOfDay+":"+minute;
            Log.d("date","------------> "+str);
            SimpleDateFormat df=new SimpleDateFormat("hh:mm",Locale.ENGLISH);
            try {
                Date d1 = df.parse(str);
                time.setText(df.format(d1)+am_pm);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Stores the chosen date back into the shared fields; month and day are read from the picker
     * view, and the text is rebuilt with monthOfYear + 1 because the picker's month is zero-based.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int mYear, int monthOfYear, int dayOfMonth) {

            year = mYear;
            month = view.getMonth();
            day = view.getDayOfMonth();

        String str=monthOfYear+1+"-"+dayOfMonth+"-"+year;
        Log.d("date","------------> "+str);
        SimpleDateFormat df=new SimpleDateFormat("MM-dd-yyyy",Locale.ENGLISH);

        try {
            Date d1=df.parse(str);
            SimpleDateFormat df1=new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
            date.setText(df1.format(d1));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.date:
                // Uses the managed-dialog mechanism: onCreateDialog builds the dialog for this id
                // the first time it is shown.
                showDialog(SHOW_DATE_DIALOG);
                break;
            case R.id.time:
                showDialog(SHOW_TIME_DIALOG);
                break;
            case R.id.save_task:
                if (validateFields()) {
                    if (isEdit) {
                        // The blood sugar value and the selected spinner unit are joined with one
                        // space, which is the format onCreate splits when editing; the current
                        // time in milliseconds is passed as a string.
                        healthDatabase.updateDiabetesItem(itemId, date.getText().toString().trim(),
                                time.getText().toString().trim(),
                                bloodSugar.getText().toString().trim() + " " + spinnerFormula.getSelectedItem().toString(),
                                comments.getText().toString().trim(),
                                "" + System.currentTimeMillis());
                    } else {
                        healthDatabase.addDiabetesItem(date.getText().toString().trim(),
                                time.getText().toString().trim(),
                                bloodSugar.getText().toString().trim() + " " + spinnerFormula.getSelectedItem().toString(),
                                comments.getText().toString().trim(),
                                "" + System.currentTimeMillis());
                    }
                    // Closes the screen only after a successful save; on a failed validation the
                    // form stays open.
                    onBackPressed();
                }
                break;
            case R.id.reset_task:
                // Only date, time and blood sugar are cleared; the comment and the selected unit
                // are kept.
                date.setText("");
                time.setText("");
                bloodSugar.setText("");
                break;
            case R.id.blood_sugar:
                showNumberPicker();
                break;


        }
    }

    /**
     * Checks the fields in order date, time, blood sugar and shows a toast for the first empty one
     * only; the comment may be empty.
     */
    private boolean validateFields() {
        boolean valid = false;

        if (date.getText().toString().trim().length() == 0)
            Toast.makeText(this, "Please enter date", Toast.LENGTH_LONG).show();
        else if (time.getText().toString().trim().length() == 0)
            Toast.makeText(this, "Please enter time", Toast.LENGTH_LONG).show();
        else if (bloodSugar.getText().toString().trim().length() == 0)
            Toast.makeText(this, "Please enter blood sugar", Toast.LENGTH_LONG).show();
        else
            valid = true;
        return valid;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case SHOW_DATE_DIALOG:
                // Seeds the pickers from the shared fields; the time picker is shown in 24-hour
                // mode while the text field displays 12-hour time.
                return new DatePickerDialog(this, onDateSetListener, year, month, day);
            case SHOW_TIME_DIALOG:
                return new TimePickerDialog(this, timeSetListener, hour, minute, true);

        }
        return null;
    }

    /**
     * Reuses the interval picker layout with its type spinner hidden, so only the text entry
     * remains.
     */
    private void showNumberPicker() {
        View personalView = getLayoutInflater().inflate(R.layout.reminder_interval_picker, null);
        final EditText editText = (EditText) personalView.findViewById(R.id.et_interval);

        final Spinner spinnerType = (Spinner) personalView.findViewById(R.id.interval_type);
        spinnerType.setVisibility(View.GONE);



        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Put your blood sugar");

        editText.setHint("Enter blood sugar");

        // set view
        alertDialogBuilder.setView(personalView);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        bloodSugar.setText(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
