/*
 * Collects a money reminder and saves it through DBDailylife, then schedules a ReminderReceiver
 * broadcast for the chosen reminder moment. The reminder holds an amount, title, description,
 * category, payment mode, income or expense choice, date and time, plus an optional reminder
 * moment, recurrence rule and ringtone. Pickers, dialogs and listeners write their choices into
 * shared fields: the day/month/year/hour/minute set, reminderInterval, reminderRecurrenceRule,
 * repeatAlarmInterval and ringTonePath. addReminder and the alarm code read those fields back at
 * save time. onCreate must run first: it defaults the date and time fields to now, wires the
 * listeners and opens the connection that saving and onDestroy use. A save runs checkEmpty,
 * addReminder, alarm scheduling and then closes the screen.
 */
package com.briledor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.utilities.Utility;
import com.norvinex.DBDailylife;
import com.norvinex.R;
import com.jalrovia.date.DateHelper;
import com.jalrovia.models.listeners.OnReminderPickedListener;
import com.jalrovia.utils.date.DateUtils;
import com.jalrovia.utils.date.ReminderPickers;
import com.rentavan.ReminderReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

/**
 * The deprecation warnings suppressed here come from the managed dialog calls, showDialog and
 * onCreateDialog, that drive the date and time pickers.
 */
@SuppressWarnings("deprecation")
public class ReminderActivity extends AppCompatActivity implements
        OnReminderPickedListener {

    TextView title;

    Button back;

    Button start;

    EditText price;

    EditText desc;

    Spinner cat, pay, addto;

    Button btnSave, btnCancel;

    /**
     * Calendar-style values shared by the pickers, addReminder and setAlarm: month is zero-based
     * (0 is January) and hour runs 0 to 23.
     */
    int day, month, year,hour,minute;

    private int count = 0;

    private static final int NOTIFY_ME_ID = 1987;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; they only need to differ from
     * each other.
     */
    private static final int SHOW_DATE_DIALOG = 1;
    private static final int SHOW_TIME_DIALOG = 2;

    ImageView btnDate, btnTime;

    TextView dateText, timeText;

    List<String> addTo = new ArrayList<String>();

    NotificationManager manager;

    DBDailylife connection;

    /**
     * Repeat period in milliseconds, written by the interval dialog; 0 means no repeat and is
     * restored whenever the repeat checkbox is cleared.
     */
    private long repeatAlarmInterval;

    /**
     * Request code for the system ringtone picker, checked in onActivityResult so only that result
     * updates ringTonePath.
     */
    private static final int RQS_RINGTONEPICKER = 3;

    /**
     * Index of the unit spinner in the interval dialog: 0 days, 1 hours, 2 minutes, matching the
     * order the choices are added in showNumberPicker.
     */
    private int TimeModeSelectedItem = 0;

    CheckBox repeatAlarmCheck;

    TextView selectRingtone;

    /**
     * Sound URI as a string, saved with the row; it starts as the default notification sound set
     * at the end of onCreate.
     */
    String ringTonePath;

    EditText heading;

    private ImageView reminderIcon;
    private LinearLayout reminder_layout;
    private TextView datetime;

    RelativeLayout dateLayout, timeLayout;

    /**
     * Wall-clock time in epoch milliseconds of the picked reminder, passed straight to
     * AlarmManager.set with RTC_WAKEUP; 0 means no reminder was picked or it was removed by
     * long-press.
     */
    private long reminderInterval;

    /**
     * Recurrence text handed back by the reminder picker; null or empty means a one-off reminder,
     * and it is stored with the row as given.
     */
    private String reminderRecurrenceRule;

    /**
     * Both fields hold the ReminderPickers instance created on the latest tap of the reminder row,
     * so each tap replaces them.
     */
    public DatePickerDialog.OnDateSetListener onReminderDateSetListener;
    public TimePickerDialog.OnTimeSetListener onReminderTimeSetListener;

    /**
     * Order matters: validate, insert the row so its id exists, use that row id as request code
     * and alarm id, then store the code against the row. Only the request
     * code tells one reminder's PendingIntent apart from another, because PendingIntents are
     * matched by request code and intent, not by extras.
     */
    private View.OnClickListener onSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!checkEmpty()) {

                long result = addReminder();
                // getBroadcast takes an int request code, so the long row id is narrowed here and
                // the same int is stored back against the row.
                int ID = (int) result;

                final Intent emptyIntent = new Intent(ReminderActivity.this,
                        ReminderReceiver.class);
                // The full long id travels as an extra so the receiver can look the row up; the
                // narrowed ID only keys the PendingIntent.
                emptyIntent.putExtra("ID", result);
                emptyIntent.putExtra("TYPE", "reminder");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        getApplicationContext(), ID, emptyIntent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // A zero time means no reminder moment, so the row is still saved but no alarm is
                // set.
                if (reminderInterval != 0) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, reminderInterval, pendingIntent);
                }

                // Records the request code and the save moment (not the alarm time) as strings,
                // which is what makes a later lookup of this alarm's PendingIntent possible.
                connection.updateReminderNotificationIdandTime(result + "", ID
                        + "", System.currentTimeMillis() + "");

                Toast.makeText(ReminderActivity.this, "Reminder added...",
                        Toast.LENGTH_LONG).show();

                // Closes the screen with the custom exit animation instead of the default back
                // behaviour.
                onBackPressed();
            }

        }
    };

    private View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onDaysClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showNumberPicker();
        }
    };

    /**
     * Process-wide counter for alarm request codes used by setAlarm; the first value is 1, and the
     * count starts again when the process restarts.
     */
    public static class NotificationID {
        private final static AtomicInteger counter = new AtomicInteger(0);

        public static int getID() {
            return counter.incrementAndGet();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature has to be requested before content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_reminder);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reminder");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        title = (TextView) findViewById(R.id.txtLabel);

        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        btnDate = (ImageView) findViewById(R.id.btnSelectDate);
        btnTime = (ImageView) findViewById(R.id.btnSelectTime);
        dateText = (TextView) findViewById(R.id.dateText);
        timeText = (TextView) findViewById(R.id.timeText);

        heading = (EditText) findViewById(R.id.title);
        heading.requestFocus();
        price = (EditText) findViewById(R.id.price);
        desc = (EditText) findViewById(R.id.desc);
        cat = (Spinner) findViewById(R.id.category);
        pay = (Spinner) findViewById(R.id.paymode);
        addto = (Spinner) findViewById(R.id.addto);

        btnSave = (Button) findViewById(R.id.btnAdd);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        // The back button's id comes from a library R class, not the app's own R.
        back = (Button) findViewById(at.markushi.ui.R.id.back);

        selectRingtone = (TextView) findViewById(R.id.select_ringtone);
        repeatAlarmCheck = (CheckBox) findViewById(R.id.repeat_checkbox);
        dateLayout = (RelativeLayout) findViewById(R.id.dateLayout);
        timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
        reminder_layout = (LinearLayout) findViewById(R.id.reminder_layout);
        reminderIcon = (ImageView) findViewById(R.id.reminder_icon);
        datetime = (TextView) findViewById(R.id.datetime);
        initViewReminder();

        // setting onclick listener for button back
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnSave.setOnClickListener(onSaveClick);

        btnCancel.setOnClickListener(onCancelClick);


        // get the current date
        final Calendar c = Calendar.getInstance();
        // Defaulting every date and time field to now means a save without opening either picker
        // uses the current date and time.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // show current date
        String dategot = (month + 1) + "-" + (day) + "-" + year;
        Log.d("date", "------------> " + dategot);
        SimpleDateFormat curFormater = new SimpleDateFormat("MM-dd-yyyy");
        Date dateObj;
        try {
            dateObj = curFormater.parse(dategot);
            SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy");

            String newDateStr = postFormater.format(dateObj);

            dateText.setText(newDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String am_pm = "";
        // The AM/PM suffix comes from the 24-hour value here, because the "hh" pattern below drops
        // it.
        if (hour >= 12) {
            am_pm = " PM";
        } else {
            am_pm = " AM";
        }

        // show time
        String timegot = hour + ":" + minute;
        Log.d("date", "------------> " + timegot);
        SimpleDateFormat curFormater1 = new SimpleDateFormat("hh:mm");
        Date dateObj1;
        try {
            dateObj1 = curFormater1.parse(timegot);
            SimpleDateFormat postFormater1 = new SimpleDateFormat("hh:mm");

            String newTimeStr = postFormater1.format(dateObj1);

            timeText.setText(newTimeStr + am_pm);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.printLog("onClick dateLayout");
                // The first showDialog call for an id builds the dialog through onCreateDialog;
                // later calls reuse that dialog, which keeps the last value chosen in it.
                showDialog(SHOW_DATE_DIALOG);
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.printLog("onClick timeLayout");
               showDialog(SHOW_TIME_DIALOG);
            }
        });


        // Click listener for repeat alarm checkbox
        repeatAlarmCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        // Checking the box opens the interval dialog. Its Cancel and blank-OK
                        // paths call setChecked(false), which comes back here to clear the
                        // interval.
                        if (isChecked) {

                            showNumberPicker();

                        } else {
                            repeatAlarmInterval = 0;
                            repeatAlarmCheck
                                    .setText("Repeat alarm for every _ _ days");
                        }
                    }
                });

        // Click listener for select ringtone
        selectRingtone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ringTonePath switches to the default alarm sound as soon as the picker opens, so
                // cancelling the picker keeps that default and not an earlier choice.
                Uri uriNotification = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_ALARM);
                ringTonePath = uriNotification.toString();
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                        "Select ringtone for notification:");
                // Silent is hidden, so a successful pick in onActivityResult normally carries a
                // sound URI.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                        RingtoneManager.TYPE_ALARM);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        uriNotification);

                startActivityForResult(intent, RQS_RINGTONEPICKER);

            }
        });

        // createInstance has to come before getInstance, because this activity's connection is the
        // one getInstance returns.
        DBDailylife.createInstance(this);
        connection = DBDailylife.getInstance();

        String[] myList = connection.getCategories();

        // Icons line up with category positions 0 to 7; MyCustomAdapter uses a fallback icon for
        // any category beyond the eighth.
        int[] iconID = {R.drawable.movies, R.drawable.food,
                R.drawable.medical_icon, R.drawable.clothes, R.drawable.gift,
                R.drawable.auto, R.drawable.travel, R.drawable.stationary};
        List<String> choices = new ArrayList<String>();
        // A null category list from the database leaves the spinner empty instead of failing here.
        if (myList != null) {
            for (int j = 0; j < myList.length; j++) {
                choices.add(myList[j]);
            }
        }

        MyCustomAdapter categoryAdapter = new MyCustomAdapter(this, choices,
                iconID);
        categoryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryAdapter.notifyDataSetChanged();
        cat.setAdapter(categoryAdapter);

        String[] myList1 = connection.getPaymodes();
        List<String> choices1 = new ArrayList<String>();
        if (myList1 != null) {
            for (int j = 0; j < myList1.length; j++) {
                choices1.add(myList1[j]);
            }
        }
        MyPaymodeAdapter paymodeAdapter = new MyPaymodeAdapter(this, choices1);
        paymodeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymodeAdapter.notifyDataSetChanged();
        pay.setAdapter(paymodeAdapter);

        // The two display labels are lowercased to "income" or "expense" when addReminder stores
        // the type.
        addTo.add("Income");
        addTo.add("Expense");
        MyPaymodeAdapter addtoAdapter = new MyPaymodeAdapter(this, addTo);
        addtoAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addto.setAdapter(addtoAdapter);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringTonePath = uri.toString();
    }

    private void initViewReminder() {
        reminder_layout.setOnClickListener(v -> {

            // Passes this activity as both context and OnReminderPickedListener, so the picked
            // time and rule come back through onReminderPicked and onRecurrenceReminderPicked.
            ReminderPickers reminderPicker = new ReminderPickers(this, this, 0);
            // The picker opens preset to the next whole minute, not the date and time fields.
            Long presetDateTime = DateUtils.getNextMinute();
            reminderPicker.pick(presetDateTime, null);
            onReminderDateSetListener = reminderPicker;
            onReminderTimeSetListener = reminderPicker;
        });

        reminder_layout.setOnLongClickListener(v -> {

            // Long-press asks for confirmation, then clears both the reminder time and the rule,
            // so a later save schedules no alarm.
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .content(R.string.remove_reminder)
                    .positiveText(R.string.ok)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog materialDialog) {
                            reminderInterval = 0L;
                            reminderRecurrenceRule = null;
                            reminderIcon
                                    .setImageResource(R.drawable.ic_alarm_black_18dp);
                            datetime.setText("");
                        }
                    })
                    .build();
            dialog.show();
            return true;
        });

        // Shows a label only when reminder state is already set; during onCreate the fields still
        // hold their zero and null defaults, so the label stays empty.
        String reminderString = initReminder();
        if (!StringUtils.isEmpty(reminderString)) {
            reminderIcon.setImageResource(R.drawable.ic_alarm_add_black_18dp);
            datetime.setText(reminderString);
        }

    }


    /**
     * Picks the label form: empty for no reminder (0), the recurrent text when a non-empty rule
     * exists, otherwise the one-off reminder text for the stored time.
     */
    private String initReminder() {
        if (reminderInterval == 0) {
            return "";
        } else if (reminderRecurrenceRule != null
                && !TextUtils.isEmpty(reminderRecurrenceRule)) {
            return DateHelper.getNoteRecurrentReminderText(reminderInterval, reminderRecurrenceRule);
        } else {
            return DateHelper.getNoteReminderText(reminderInterval);
        }

    }

    @Override
    public void onReminderPicked(long reminder) {
        // The picked value is stored as the absolute alarm time used by the save handler.
        this.reminderInterval = reminder;
        Utility.printLog("onReminderPicked " + reminder);
        reminderIcon.setImageResource(R.drawable.ic_alarm_black_18dp);
        datetime.setText(DateHelper.getNoteReminderText(reminder));
    }

    @Override
    public void onRecurrenceReminderPicked(String recurrenceRule) {
        Utility.printLog("onReminderPicked recurrenceRule=" + recurrenceRule);
        // The rule is stored even when empty, but the label only changes for a non-empty rule,
        // combining it with the reminderInterval stored earlier.
        this.reminderRecurrenceRule = recurrenceRule;
        if (!TextUtils.isEmpty(recurrenceRule)) {
            datetime.setText(DateHelper.getNoteRecurrentReminderText(reminderInterval, reminderRecurrenceRule));
        }
    }

    /**
     * Returns true when input is invalid, the opposite of what the name suggests, and the save
     * handler proceeds only on false. Checks run in order price, whole number, description, and
     * only the first failing field gets an error and focus. The title is not required.
     */
    public boolean checkEmpty() {
        String amt = price.getText().toString();
        heading.getText().toString();
        String des = desc.getText().toString();

        boolean check = false;


        if (amt.equals("")) {
            price.setError("please enter price here");
            price.requestFocus();
            check = true;
        } else if (!isWholeAmount(amt)) {
            price.setError("please enter a whole amount");
            price.requestFocus();
            check = true;
        } else if (des.equals("")) {
            desc.setError("please enter item descrioption here");
            desc.requestFocus();
            check = true;
        }

        return check;
    }

    // true when amt parses as an int, as addReminder needs
    static boolean isWholeAmount(String amt) {
        try {
            Integer.parseInt(amt);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Precondition: price holds a decimal integer within int range, which checkEmpty ensures.
     * Returns the row id from DBDailylife.
     */
    public long addReminder() {

        // The three spinners below must have a selected item, since getSelectedItem returns null
        // for an empty spinner.
        int rAmount = Integer.parseInt(price.getText().toString());
        String rTitle = heading.getText().toString();
        String rDesc = desc.getText().toString();

        String myFormat = "yyyy-MM-dd";
        String rDate = "";

        // Rebuilds the date from the fields and reformats it with zero padding. Month index 2 and
        // day 5 turn "<year>-3-5" into "<year>-03-05"; if parsing fails, rDate stays empty.
        String dategot = year + "-" + (month + 1) + "-" + day;
        Log.d("date", "------------> " + dategot);
        SimpleDateFormat curFormater = new SimpleDateFormat(myFormat);
        Date dateObj;
        try {
            dateObj = curFormater.parse(dategot);
            SimpleDateFormat postFormater = new SimpleDateFormat(myFormat);
            rDate = postFormater.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The time is saved as the displayed 12-hour text, for example "03:07 PM", not as hour and
        // minute numbers.
        String rTime = timeText.getText().toString();
        String rCat = cat.getSelectedItem().toString();
        String rPaymode = pay.getSelectedItem().toString();
        String rType = addto.getSelectedItem().toString().toLowerCase();

        // Utility.getMonthName receives the zero-based month index; the literal "false" and the
        // reminder time as a string are stored alongside the ringtone URI.
        return connection.addReminder(rAmount, rTitle, rDesc, rDate, rTime,
                rCat, rPaymode, rType, Utility.getMonthName(month), "false",
                reminderInterval + "", reminderRecurrenceRule, ringTonePath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_save) {
            // Routes the menu save through the same click listener as the button, so validation
            // and alarm scheduling stay in one place.
            btnSave.performClick();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case SHOW_DATE_DIALOG:
                return new DatePickerDialog(this, onDateSetListener, year, month, day);
            case SHOW_TIME_DIALOG:
                // The last argument asks for a 24-hour picker, while timeSetListener converts the
                // result to a 12-hour display.
                return new TimePickerDialog(this, timeSetListener, hour, minute, true);
        }
        // Unknown ids return null, which the managed dialog mechanism treats as no dialog.
        return null;
    }

    /**
     * result is the row id carried to MySimpleNotification. The request code comes from
     * NotificationID, so each call gets a distinct PendingIntent within the process.
     */
    public void setAlarm(int result) {
        int ID = NotificationID.getID();

        Intent myIntent = new Intent(this, MySimpleNotification.class);
        myIntent.putExtra("NotifID", result);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ID,
                myIntent, 0);

        Log.d("Date", "Date selected is------->dd - mm - yyyy : " + day + "-"
                + month + "-" + year);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds are cleared so the alarm fires at the start of the chosen minute; milliseconds
        // keep their current value.
        calendar.set(Calendar.SECOND, 0);

        // With the box checked the alarm repeats every repeatAlarmInterval milliseconds from the
        // first trigger, otherwise it fires once.
        if (repeatAlarmCheck.isChecked()) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), repeatAlarmInterval, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        }

        // Stores the counter-based request code and the computed trigger time against the row.
        connection.updateReminderNotificationIdandTime(result + "", ID + "",
                calendar.getTimeInMillis() + "");
    }

    private OnDateSetListener onDateSetListener = new OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int monthOfYear, int dayOfMonth) {
            // The fields are read back from the picker view, and the display text is built from
            // the callback arguments, which carry the same values.
            year = view.getYear();
            month = view.getMonth();
            day = view.getDayOfMonth();

            // Same formatting as in onCreate, so the label looks identical whether it was set at
            // start-up or by the picker.
            String dategot = (monthOfYear + 1) + "-" + (dayOfMonth) + "-" + selectedYear;
            Log.d("date", "------------> " + dategot);
            SimpleDateFormat curFormater = new SimpleDateFormat("MM-dd-yyyy");
            Date dateObj;
            try {
                dateObj = curFormater.parse(dategot);
                SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy");

                String newDateStr = postFormater.format(dateObj);

                dateText.setText(newDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };

    private OnTimeSetListener timeSetListener = new OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteSet) {

            // These fields feed addReminder and setAlarm; the label below is only for display.
            hour = hourOfDay;
            minute = minuteSet;

            String am_pm = "";
            if (hourOfDay >= 12) {
                am_pm = " PM";
            } else {
                am_pm = " AM";
            }

            // Reuses the onCreate formatting: the suffix comes from the 24-hour value, then
            // lenient "hh:mm" parsing yields a 12-hour clock text.
            String timegot = hourOfDay + ":" + minute;
            Log.d("date", "------------> " + timegot);
            SimpleDateFormat curFormater = new SimpleDateFormat("hh:mm");
            Date dateObj;
            try {
                dateObj = curFormater.parse(timegot);
                SimpleDateFormat postFormater = new SimpleDateFormat("hh:mm");

                String newTimeStr = postFormater.format(dateObj);

                timeText.setText(newTimeStr + am_pm);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Category adapter pairing each name with an icon by position; getView and getDropDownView
     * share one row builder.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {

        List<String> items;

        int[] itemIcon;

        public MyCustomAdapter(Context context, List<String> items,
                               int[] itemIcon) {
            super(context, R.layout.spinner_list_item, items);

            this.items = items;
            this.itemIcon = itemIcon;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * A new row is inflated on every call and convertView is not reused. Positions past the
         * end of the icon array get the generic transaction icon.
         */
        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.spinner_list_item,
                    parent, false);
            TextView main_text = (TextView) mySpinner
                    .findViewById(R.id.txtCat);
            main_text.setText(items.get(position));

            ImageView left_icon = (ImageView) mySpinner
                    .findViewById(R.id.imgIcon);
            if (position < itemIcon.length)
                left_icon.setImageResource(itemIcon[position]);
            else
                left_icon.setImageResource(R.drawable.new_transaction);
            return mySpinner;
        }
    }

    /**
     * Text-only adapter used for both the payment-mode and the income/expense spinners.
     */
    public class MyPaymodeAdapter extends ArrayAdapter<String> {

        List<String> items;

        public MyPaymodeAdapter(Context context, List<String> items) {
            super(context, R.layout.spinner_single_item, items);

            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.spinner_single_item,
                    parent, false);
            TextView main_text = (TextView) mySpinner
                    .findViewById(R.id.spinnerItem);
            main_text.setText(items.get(position));

            return mySpinner;
        }
    }

    /**
     * Builds a dialog with a number field and a Days/Hours/Minutes spinner. OK converts the number
     * into repeatAlarmInterval and relabels the checkbox; Cancel, or OK with a blank field, clears
     * the interval and unchecks the box.
     */
    private void showNumberPicker() {

        View dialoguevw = getLayoutInflater().inflate(
                R.layout.reminder_interval_picker, null);

        final EditText editText = (EditText) dialoguevw
                .findViewById(R.id.et_interval);
        final Spinner timeSpinner = (Spinner) dialoguevw
                .findViewById(R.id.interval_type);

        List<String> choices = new ArrayList<String>();
        choices.add("Days");
        choices.add("Hours");
        choices.add("Minutes");

        Timedapter timedApter = new Timedapter(ReminderActivity.this, choices);
        timedApter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timedApter.notifyDataSetChanged();
        timeSpinner.setAdapter(timedApter);

        // build alert dialog
        final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                ReminderActivity.this);

        alertDialogBuilder.setTitle("Select no.of days");

        alertDialogBuilder.setView(dialoguevw);

        // With cancelling off, the dialog can only close through OK or Cancel, so the checkbox and
        // the interval cannot drift apart.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // convert the entered amount to milliseconds in the selected unit
                        if (editText.getText().toString().trim().length() > 0) {

                            if (TimeModeSelectedItem == 0) {
                                alertDialogBuilder.setTitle("Select no.of days");
                                // The trimmed number is converted in the unit chosen; for example
                                // "3" with Hours gives 3 × 3,600,000 = 10,800,000 ms.
                                repeatAlarmInterval = TimeUnit.DAYS
                                        .toMillis(Integer.parseInt(editText
                                                .getText().toString().trim()));
                                repeatAlarmCheck.setText("Repeat alarm for every "
                                        + editText.getText().toString().trim()
                                        + " days");
                            } else if (TimeModeSelectedItem == 1) {
                                alertDialogBuilder.setTitle("Select hours");
                                repeatAlarmInterval = TimeUnit.HOURS
                                        .toMillis(Integer.parseInt(editText
                                                .getText().toString().trim()));
                                repeatAlarmCheck.setText("Repeat alarm for every "
                                        + editText.getText().toString().trim()
                                        + " hours");
                            } else if (TimeModeSelectedItem == 2) {
                                alertDialogBuilder.setTitle("Select minutes");
                                repeatAlarmInterval = TimeUnit.MINUTES
                                        .toMillis(Integer.parseInt(editText
                                                .getText().toString().trim()));
                                repeatAlarmCheck.setText("Repeat alarm for every "
                                        + editText.getText().toString().trim()
                                        + " minutes");
                            }

                        } else {
                            repeatAlarmInterval = 0;
                            // Unchecking also fires the checkbox listener, which sets the interval
                            // and label to these same reset values.
                            repeatAlarmCheck.setChecked(false);
                            repeatAlarmCheck
                                    .setText("Repeat alarm for every _ _ days");
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        repeatAlarmInterval = 0;
                        repeatAlarmCheck.setChecked(false);
                        repeatAlarmCheck
                                .setText("Repeat alarm for every _ _ days");
                    }
                });

        // create alert dialog
        final android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        // The listener is attached after show. It records the unit index read by the OK handler
        // and updates the title and hint to match.
        timeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                TimeModeSelectedItem = position;

                if (TimeModeSelectedItem == 0) {
                    alertDialog.setTitle("Select no.of days");
                    editText.setHint("Enter days");
                } else if (TimeModeSelectedItem == 1) {
                    alertDialog.setTitle("Select hours");
                    editText.setHint("Enter hours");
                } else if (TimeModeSelectedItem == 2) {
                    alertDialog.setTitle("Select minutes");
                    editText.setHint("Enter minutes");
                }

            }
        });

    }

    /**
     * Text-only adapter for the interval unit spinner; positions 0, 1 and 2 must stay Days, Hours,
     * Minutes to match TimeModeSelectedItem.
     */
    public class Timedapter extends ArrayAdapter<String> {

        List<String> items;

        public Timedapter(Context context, List<String> items) {
            super(context, R.layout.spinner_single_item, items);

            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.spinner_single_item,
                    parent, false);
            TextView main_text = (TextView) mySpinner
                    .findViewById(R.id.spinnerItem);
            main_text.setText(items.get(position));

            return mySpinner;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful ringtone-picker result replaces ringTonePath; cancelling leaves the
        // value set when the picker opened.
        if (requestCode == RQS_RINGTONEPICKER && resultCode == RESULT_OK) {
            Uri ringtone = intent
                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            ringTonePath = ringtone.toString();

            // The ringtone is looked up only to show its title; the row stores the URI string.
            Ringtone notificationSound = RingtoneManager.getRingtone(
                    getApplicationContext(), ringtone);

            selectRingtone.setText("Reminder Ringtone : "
                    + notificationSound.getTitle(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before onCreate reached the point where the connection
        // is assigned.
        if (connection != null) connection.close();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Closes the connection again during finalization, with the same null guard as onDestroy.
        if (connection != null) connection.close();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The transition has to be set right after finish to take effect; super.onBackPressed is
        // not called because finish already closes the screen.
        overridePendingTransition(R.anim.anim_three,
                R.anim.anim_four);
    }
}
