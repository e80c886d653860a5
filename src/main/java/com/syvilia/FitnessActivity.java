/*
 * Shows a form for one fitness record and computes BMI from its height and weight. onCreate first
 * builds the views with the current date and time as defaults. When the "edit" extra is set, it
 * then overwrites them with the passed values, splitting height and weight into number and unit.
 * Date and time come from managed picker dialogs, and height and weight from an input dialog; a
 * confirmed input or a change to the weight text recomputes the BMI label. Saving checks the
 * required fields and hands the values to healthDatabase.UpdateFitnessItem when editing, or to
 * addFitnessItem otherwise, then closes the screen. The toolbar save item reuses the same button
 * path.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.InfoDialog;
import com.norvinex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FitnessActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText date, time, height, weight, comments;
    private Spinner weightUnits, heightUnits;
    private TextView textBMI;
    private RelativeLayout mLayoutBMI;
    private Button save;
    private Button reset;
    private HealthDatabase healthDatabase;
    /**
     * True only when started with the "edit" extra; decides whether saving updates the row with
     * itemId or adds a new one.
     */
    private boolean isEdit = false;
    private int itemId=0;
    /**
     * Last chosen date and time, with month zero-based as Calendar gives it; onCreateDialog reads
     * these to seed the pickers.
     */
    private int year, month, day, hour, minute;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int SHOW_DATE_DIALOG = 1;
    private static final int SHOW_TIME_DIALOG = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness);

        // initializeViews runs first so the edit branch below can overwrite its current date and
        // time defaults.
        initializeViews();
        Intent intent=getIntent();
        if(intent!=null)
        {
            isEdit=intent.getBooleanExtra("edit",false);
            if(isEdit)
            {
                itemId=intent.getIntExtra("id",0);
                date.setText(intent.getStringExtra("date"));
                time.setText(intent.getStringExtra("time"));

                // Height and weight arrive as number, space, unit, the form the save branch of
                // onClick writes; for example "170 Cm" splits into "170" and "Cm". A value without
                // a space has no second element. Units are selected before the numbers are set so
                // that the BMI computed next uses them.
                String[] heightArray=intent.getStringExtra("height").split(" ");
                // Spinner position 1 is selected only for the unit text Cm; any other unit leaves
                // the spinner where it was.
                if(heightArray[1].equalsIgnoreCase("Cm"))
                {
                    heightUnits.setSelection(1);
                }
                height.setText(heightArray[0]);

                String[] weightArray=intent.getStringExtra("weight").split(" ");
                if(weightArray[1].equalsIgnoreCase("Lb"))
                {
                    weightUnits.setSelection(1);
                }
                // Weight is set after height so that the weight TextWatcher sees both fields
                // filled and recomputes BMI, which is not passed as an extra.
                weight.setText(weightArray[0]);

                comments.setText(intent.getStringExtra("desc"));


            }

        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_save) {
            // Routes the toolbar save item through the button's click handler so validation and
            // storage run exactly as for the button.
            save.performClick();
        } else {
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen and plays the exit animation pair; used by the up button and after a
        // successful save.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private void initializeViews() {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_fitness);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fitness");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // createInstance is called with this context before getInstance fetches the shared
        // database object.
        HealthDatabase.createInstance(this);
        healthDatabase = HealthDatabase.getInstance();

        date = (EditText) findViewById(R.id.date);
        time = (EditText) findViewById(R.id.time);
        height = (EditText) findViewById(R.id.height);
        weight = (EditText) findViewById(R.id.weight);
        comments = (EditText) findViewById(R.id.desc);
        weightUnits = (Spinner) findViewById(R.id.spinner_units);
        heightUnits = (Spinner) findViewById(R.id.height_units);
        textBMI = (TextView) findViewById(R.id.textBMI);

        save = (Button) findViewById(R.id.save_task);
        reset = (Button) findViewById(R.id.reset_task);
        mLayoutBMI = (RelativeLayout) findViewById(R.id.layoutBMI);

        // Clicks on all these views go to onClick, which tells them apart by view id.
        date.setOnClickListener(this);
        time.setOnClickListener(this);
        height.setOnClickListener(this);
        weight.setOnClickListener(this);
        reset.setOnClickListener(this);
        save.setOnClickListener(this);
        mLayoutBMI.setOnClickListener(this);
        weightUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only weight is watched; height changes reach calculateBMI through the input
                // dialog instead. The both-filled check means clearing either field leaves the BMI
                // label unchanged.
                if(height.getText().toString().trim().length()>0&&weight.getText().toString().trim().length()>0)
                calculateBMI();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Spinner items come from string-array resources; their text is what gets stored after the
        // number and compared in calculateBMI.
        ArrayAdapter adapter;
        // weight units
        adapter = ArrayAdapter.createFromResource(this, R.array.weight_units_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightUnits.setAdapter(adapter);

        // heights units
        adapter = ArrayAdapter.createFromResource(this, R.array.height_units_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        heightUnits.setAdapter(adapter);


        //set date and time
        Calendar c = Calendar.getInstance();
        // Seeds the picker fields and the shown date and time with the current moment.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        String am_pm = "";

        // Builds month-day-year from the zero-based Calendar month plus one, then reformats it.
        // Day 5 of month index 2 gives "3-5-<year>", shown as "05-Mar-<year>".
        String oldDateString = (month + 1) + "-" + day + "-" + year;
        Log.d("date", "------------> " + oldDateString);
        SimpleDateFormat inputDate = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        Date d1;
        try {
            d1 = inputDate.parse(oldDateString);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            date.setText(newDateFormat.format(d1));

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The AM/PM suffix is decided from the 24-hour value, because hh formatting drops that
        // information.
        if (hour >= 12) {
            am_pm = " PM";
        } else {
            am_pm = " AM";
        }

        // Lenient parsing with hh accepts 24-hour input: "14:7" is shown as "02:07" plus " PM",
        // and "0:7" as "12:07" plus " AM".
        oldDateString = hour + ":" + minute;
        Log.d("date", "------------> " + oldDateString);
        SimpleDateFormat oldFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        try {
            d1 = oldFormat.parse(oldDateString);
            time.setText(oldFormat.format(d1) + am_pm);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.time:
                showDialog(SHOW_TIME_DIALOG);
                break;

            case R.id.date:
                showDialog(SHOW_DATE_DIALOG);
                break;

            case R.id.height:
                showNumberPicker("height");
                break;

            case R.id.weight:
                showNumberPicker("weight");
                break;

            case R.id.layoutBMI:

                InfoDialog dialog=new InfoDialog(this,3);
                dialog.show();
                break;

            case R.id.save_task:
                // Nothing is stored when validation fails, since validateFields has already shown
                // a toast.
                boolean status=validateFields();
                if(status)
                {
                    // Height and weight are stored as number, space, spinner unit so onCreate can
                    // split them back. BMI is stored as the label shows it, and the last argument
                    // is the current time in milliseconds as text.
                    if(isEdit)
                    {
                        healthDatabase.UpdateFitnessItem(itemId,date.getText().toString().trim()
                                ,time.getText().toString().trim(),height.getText().toString().trim()+" "+heightUnits.getSelectedItem().toString()
                                ,weight.getText().toString().trim()+" "+weightUnits.getSelectedItem().toString()
                                ,textBMI.getText().toString().trim(),comments.getText().toString().trim(),""+System.currentTimeMillis());
                    }
                    else
                    {
                        // create new fitness item
                        healthDatabase.addFitnessItem(date.getText().toString().trim()
                                ,time.getText().toString().trim(),height.getText().toString().trim()+" "+heightUnits.getSelectedItem().toString()
                                ,weight.getText().toString().trim()+" "+weightUnits.getSelectedItem().toString()
                                ,textBMI.getText().toString().trim(),comments.getText().toString().trim(),""+System.currentTimeMillis());

                    }

                    // Closes the form only after storing, returning to the list, which queries
                    // again on resume.
                    onBackPressed();
                }
                break;

            case R.id.reset_task:
                // Comments and both unit spinners are left as they are. Clearing weight fires its
                // watcher, but the both-filled check stops a recalculation, so the BMI label is
                // reset to "0" explicitly.
                date.setText("");
                time.setText("");
                height.setText("");
                weight.setText("");
                textBMI.setText("0");
                break;

            default:
                break;
        }

    }

    private boolean validateFields() {
        boolean status=false;
        // Checks the fields in form order and reports only the first empty one; comments and BMI
        // are never required.
        if (date.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter date", Toast.LENGTH_LONG).show();

        } else if (time.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter time", Toast.LENGTH_LONG).show();

        } else if (height.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter height", Toast.LENGTH_LONG).show();

        } else if (weight.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter weight", Toast.LENGTH_LONG).show();

        } else
        {
            status=true;
        }

        return  status;
    }

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Keeps the fields in step with the chosen time.
            hour = hourOfDay;
            FitnessActivity.this.minute = minute;
            String timeString = hourOfDay + ":" + minute;
            String am_pm = "";


            if (hourOfDay >= 12) {
                am_pm = " PM";
            } else {
                am_pm = " AM";
            }
            Log.d("date", "------------> " + timeString);
            // Same 24-hour to 12-hour conversion as the initial time in initializeViews.
            SimpleDateFormat oldFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
            Date d1;
            try {
                d1 = oldFormat.parse(timeString);
                time.setText(oldFormat.format(d1) + am_pm);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Managed showDialog calls this only the first time each id is requested, so the pickers start
     * from the year, month, day, hour and minute fields as they are then. Any other id yields
     * null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case SHOW_DATE_DIALOG:
                dialog = new DatePickerDialog(this, onDateSetListener, year, month, day);
                break;

            case SHOW_TIME_DIALOG:
                // The picker runs in 24-hour mode, while the field displays 12-hour time with
                // AM/PM.
                dialog = new TimePickerDialog(FitnessActivity.this, timeSetListener, hour, minute, true);

                break;
        }
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int mYear, int monthOfYear, int dayOfMonth) {
            year = mYear;
            // Month and day are read back from the picker; the text below uses the callback's
            // zero-based monthOfYear plus one.
            month = view.getMonth();
            day = view.getDayOfMonth();
            String date = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year;
            Log.d("date", "------------> " + date);
            SimpleDateFormat oldFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
            Date d1;
            try {
                d1 = oldFormat.parse(date);
                SimpleDateFormat newDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                FitnessActivity.this.date.setText(newDateFormat.format(d1));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Reuses the reminder interval layout as a one-field number prompt with its spinner hidden;
     * type selects which field receives the value.
     */
    private void showNumberPicker(final String type) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View promptView = layoutInflater.inflate(R.layout.reminder_interval_picker, null);

        final EditText editText = (EditText) promptView.findViewById(R.id.et_interval);
        Spinner measuresSpinner = (Spinner) promptView.findViewById(R.id.interval_type);

        measuresSpinner.setVisibility(View.GONE);

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        if (type.equalsIgnoreCase("height")) {

            alertDialogBuilder.setTitle("Put your height in centimeters");
            editText.setHint("Enter height");

        } else {

            // The title shows the selected weight unit's text, for example "Put your weight in
            // Lb".
            alertDialogBuilder.setTitle("Put your weight in " + weightUnits.getSelectedItem().toString());
            editText.setHint("Enter weight");

        }


        alertDialogBuilder.setView(promptView);
        // Not cancelable, so the dialog closes only through Confirm or Cancel.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Confirm copies the trimmed input, possibly empty, into the chosen field;
                        // for weight, setText also fires the weight watcher.
                        if (type.equalsIgnoreCase("height")) {
                            height.setText(editText.getText().toString().trim());
                        } else {
                            weight.setText(editText.getText().toString().trim());
                        }

                        // BMI is recalculated only once both fields have text.
                        if(height.getText().toString().trim().length()>0&&weight.getText().toString().trim().length()>0)
                        calculateBMI();

                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


        // create an alert dialog
        android.support.v7.app.AlertDialog alertD = alertDialogBuilder.create();

        alertD.show();
    }

    /**
     * Converts height to centimetres and weight to kilograms, then shows kilograms divided by
     * metres squared, cut to at most four characters.
     */
    private void calculateBMI() {
        // Any parse failure, such as non-numeric text, is swallowed by the catch at the end,
        // leaving the previous BMI text in place.
        try {
            String height_st="";
            // Only a height unit whose text is "In" is converted, by 2.54; any other is taken as
            // centimetres. For example, 67 In gives 170.18.
            if(heightUnits.getSelectedItem().toString().trim().equalsIgnoreCase("In"))
            {
                height_st=""+Double.parseDouble(height.getText().toString().trim())*2.54;
            }
            else
            {
                height_st=height.getText().toString().trim();
            }

            Double height_int = Double.parseDouble(height_st);
            Utility.printLog("calculate", "height=" + height_int);

            String weight_st = weight.getText().toString().trim();

            Double kg = Double.parseDouble(weight_st);
            // Pounds convert at 0.45359237 kg each; any other unit is taken as kilograms.
            if (weightUnits.getSelectedItem().toString().trim().equalsIgnoreCase("Lb")) {
                kg = kg * 0.45359237;
            }
            Utility.printLog("weight", weight_st);

            // Used only for the log line, showing the formula's inputs.
            String message="BMI is = %1$s / %2$s * %3$s";
            message=String.format(message,kg,(height_int / 100),(height_int / 100));
            Utility.printLog("calculate",message);

            // Example: 65 kg and 170 cm give 65 / (1.7 * 1.7) ≈ 22.4913.
            Double bmi = kg / ((height_int / 100) * (height_int / 100));
            String bmi1 = String.valueOf(bmi);
            // Digits are truncated, not rounded: a longer string keeps its first four characters,
            // so "22.4913…" becomes "22.4", while "9.5" or "5.25" is kept whole.
            if (bmi1.length() > 4) {
                bmi1 = String.valueOf(bmi).substring(0, 4);
            } else if (bmi1.length() == 4) {
                bmi1 = String.valueOf(bmi).substring(0, 4);
            } else if (bmi1.length() == 3) {
                bmi1 = String.valueOf(bmi).substring(0, 3);
            } else {
                bmi1 = String.valueOf(bmi).substring(0, 1);
            }

            textBMI.setText(bmi1);
        }catch (Exception e){}
    }
}
