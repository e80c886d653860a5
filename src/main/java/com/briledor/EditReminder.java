/*
 * Loads one stored reminder by the row id passed in the starting intent, lets the user change its
 * amount, texts, date, time, category, pay mode, income/expense type, ringtone and reminder time,
 * and writes it back. onCreate builds the views and fills the spinners first, then reads the row,
 * because a saved category, pay mode or type can only be selected once its spinner has an adapter.
 * Picker dialogs and listener callbacks write into shared fields (year, month, day, hour, minute,
 * reminderInterval, reminderRecurrenceRule, ringTonePath). The save handler reads those fields,
 * validates with checkEmpty, updates the row through addReminder, then cancels the old broadcast
 * alarm and sets a new one under the row id. The database connection taken in onCreate is closed
 * in onDestroy.
 */
package com.briledor;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
 * Implements OnReminderPickedListener so the ReminderPickers created in initViewReminder can
 * report the picked time and recurrence rule back through onReminderPicked and
 * onRecurrenceReminderPicked.
 */
public class EditReminder extends AppCompatActivity implements OnReminderPickedListener {

    TextView title;
    Spinner cat, pay, addto;
    CheckBox repeatAlarmCheck;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; the two must stay
     * distinct.
     */
    private static final int SHOW_DATE_DIALOG = 1;
    private static final int SHOW_TIME_DIALOG = 2;
    private int count = 0;
    /**
     * Request code for the ringtone picker; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int RQS_RINGTONEPICKER = 3;
    /**
     * month is a zero-based Calendar month (0 is January) and hour runs 0 to 23. Every display and
     * save path adds 1 to month before formatting it.
     */
    int year, month, day, hour, minute;
    String ringTonePath;
    boolean isFirst = false;
    Button btnSave, btnCancel, start, back;
    ImageView btnDate, btnTime;
    Cursor cur;
    DBDailylife connection;
    NotificationManager manager;
    EditText heading, price, desc;
    RelativeLayout dateLayout, timeLayout;
    TextView selectRingtone, dateText, timeText;
    List<String> addTo = new ArrayList<String>();
    /**
     * Both come from the intent extras as strings. transID is the row id used for loading,
     * updating and the new alarm's request code. notificationID is the request code the existing
     * alarm was registered under.
     */
    private String transID, notificationID;
    /**
     * Milliseconds between repeats, set from the number picker. Only setAlarm reads it, and 0
     * stands for no repeat.
     */
    private long repeatAlarmInterval;

    /**
     * Reminder moment in epoch milliseconds. It is read from the repeatDays column, set by
     * onReminderPicked and handed to AlarmManager on save; 0 means no reminder.
     */
    private long reminderInterval;
    /**
     * Recurrence rule text from the picker or the repeatMode column; null or empty means a one-off
     * reminder.
     */
    private String reminderRecurrenceRule;
    private LinearLayout reminder_layout;
    /**
     * Both hold the most recent ReminderPickers instance, which is assigned on each tap of the
     * reminder row.
     */
    public DatePickerDialog.OnDateSetListener onReminderDateSetListener;
    public TimePickerDialog.OnTimeSetListener onReminderTimeSetListener;
    private ImageView reminderIcon;
    private TextView datetime;

    /**
     * Process-wide counter handing out ids 1, 2, 3 and so on. It is atomic so concurrent callers
     * never get the same value, and it starts again at 1 in a new process.
     */
    public static class NotificationID {
        private static final AtomicInteger c = new AtomicInteger(0);

        public static int getID() {
            return c.incrementAndGet();
        }
    }

    private static final int NOTIFY_ME_ID = 1987;

    /**
     * Index of the unit chosen in the interval picker: 0 days, 1 hours, 2 minutes. It is a field,
     * so it keeps its value between openings of the picker.
     */
    private int TimeModeSelectedItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView adds content, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_reminder);
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed the toolbar, which is why getSupportActionBar is
        // non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reminder");

        Utility.applyFontForToolbarTitle(this, mToolbar);


        title = (TextView) findViewById(R.id.txtLabel);

        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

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
        back = (Button) findViewById(at.markushi.ui.R.id.back);
        selectRingtone = (TextView) findViewById(R.id.select_ringtone);
        repeatAlarmCheck = (CheckBox) findViewById(R.id.repeat_checkbox);

        dateLayout = (RelativeLayout) findViewById(R.id.dateLayout);
        timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
        reminder_layout = (LinearLayout)findViewById(R.id.reminder_layout);
        reminderIcon = (ImageView)findViewById(R.id.reminder_icon);
        datetime = (TextView)findViewById(R.id.datetime);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        btnSave.setOnClickListener(onSaveClick);
        btnCancel.setOnClickListener(onCancelClick);


        // Today's date and the current time are the defaults. The row loaded below replaces the
        // date, but hour and minute keep the current time, so the time picker opens at "now".
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);


        // The Calendar month is shifted to 1-based before parsing. For example, month 0 and day 9
        // give "1-9-<year>", which parses as MM-dd-yyyy and is shown as "09-Jan-<year>" with the
        // default locale's short month name.
        String str = (month + 1) + "-" + day + "-" + year;
        Log.d("date", "------------> " + str);
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        try {
            Date d1 = df.parse(str);
            SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
            dateText.setText(df1.format(d1));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String am_pm;
        // The AM/PM suffix is chosen from the 24-hour value, because the "hh:mm" format below
        // writes no marker of its own.
        if (hour >= 12) {
            am_pm = " PM";
        } else {
            am_pm = " AM";
        }
        // The hour is parsed leniently against "hh" and re-formatted in 12-hour form. For example,
        // 17 and 5 give "17:5", which becomes "05:05" and is shown as "05:05 PM"; hour 0 comes out
        // as "12:..." with " AM".
        str = hour + ":" + minute;
        Log.d("date", "------------> " + str);
        SimpleDateFormat df1 = new SimpleDateFormat("hh:mm");
        try {
            Date d1 = df1.parse(str);
            timeText.setText(df1.format(d1) + am_pm);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        dateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // showDialog routes to onCreateDialog with this id.
                showDialog(SHOW_DATE_DIALOG);
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDialog(SHOW_TIME_DIALOG);
            }
        });

        selectRingtone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ringTonePath is reset to the default notification URI before the picker opens.
                // If the picker comes back without RESULT_OK, that default is what gets saved.
                Uri uriNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringTonePath = uriNotification.toString();
                Intent pickRingtone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select ringtone for notifications:");

                // Silent is hidden and a Default entry is offered, so the picker returns a real
                // sound URI.
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uriNotification);

                // The pick arrives in onActivityResult under RQS_RINGTONEPICKER.
                startActivityForResult(pickRingtone, RQS_RINGTONEPICKER);
            }
        });

        repeatAlarmCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isFirst starts false, so every checked-change event opens the interval picker or
                // clears the repeat interval.
                if (isFirst) {
                    isFirst = false;
                } else {
                    if (isChecked) {
                        showNumberPicker();
                    } else {
                        // Unchecking drops the repeat and restores the placeholder label. The
                        // number picker's Cancel path lands here too, because it unchecks the box.
                        repeatAlarmInterval = 0;
                        repeatAlarmCheck.setText("Repeat alarm for every _ _ days");
                    }

                }
            }
        });

        // createInstance has to run before getInstance so that the shared connection exists.
        DBDailylife.createInstance(this);
        connection = DBDailylife.getInstance();

        String[] myList = connection.getCategories();
        // Icons are matched to categories by position. MyCustomAdapter gives a fallback icon to
        // any category past the eighth.
        int iconID[] = {R.drawable.movies,
                R.drawable.food, R.drawable.medical_icon, R.drawable.clothes, R.drawable.gift,
                R.drawable.auto, R.drawable.travel, R.drawable.stationary};

        List<String> choices = new ArrayList<String>();

        // A null list from the database leaves the spinner empty rather than failing.
        if (myList != null) {
            for (int j = 0; j < myList.length; j++)
                choices.add(myList[j]);
        }

        MyCustomAdapter categoryAdapter = new MyCustomAdapter(this, choices, iconID);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryAdapter.notifyDataSetChanged();
        cat.setAdapter(categoryAdapter);

        myList = connection.getPaymodes();
        choices = new ArrayList<String>();
        if (myList != null) {
            for (int j = 0; j < myList.length; j++)
                choices.add(myList[j]);
        }
        MyPaymodeAdapter paymodeAdapter = new MyPaymodeAdapter(this, choices);
        paymodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymodeAdapter.notifyDataSetChanged();
        pay.setAdapter(paymodeAdapter);

        // The display order Income, Expense is what getIndex searches when restoring the saved
        // type.
        addTo.add("Income");
        addTo.add("Expense");

        MyPaymodeAdapter addtoAdapter = new MyPaymodeAdapter(this, addTo);
        addtoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addto.setAdapter(addtoAdapter);


        //-------------------getting details for edit

        Bundle extras = getIntent().getExtras();
        // The extras must be present and transID must be a decimal integer, or parsing below
        // throws.
        transID = extras.getString("transID");
        notificationID = extras.getString("notificationID");

        // The cursor is closed after the block below whether or not a row was found.
        cur = connection.getReminderById(Integer.parseInt(transID));

        // If no row matches, every view keeps the defaults set above.
        if (cur.moveToFirst()) {
            price.setText(String.valueOf(cur.getInt(cur.getColumnIndex("amount"))));
            desc.setText(cur.getString(cur.getColumnIndex("desc")));
            heading.setText(cur.getString(cur.getColumnIndex("title")));

            // tdate is stored as yyyy-MM-dd. If it fails to parse, year, month and day stay at
            // today and the date label keeps today's date.
            String tmp = cur.getString(cur.getColumnIndex("tdate"));


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = null;
            try {
                d1 = sdf.parse(tmp);
                c.setTime(d1);

                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
                dateText.setText(sdf1.format(d1));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // The stored time string is shown as-is and saved back unchanged unless the time
            // picker replaces it.
            timeText.setText(cur.getString(cur.getColumnIndex("ttime")));


            ringTonePath = cur.getString(cur.getColumnIndex("notification_ringtone"));

            // A null or empty stored ringtone falls back to the default notification URI, so a
            // save always writes a non-empty path.
            if (ringTonePath != null && ringTonePath.length() > 0) {
                Uri uri = Uri.parse(ringTonePath);
                Ringtone ringTone = RingtoneManager.getRingtone(getApplicationContext(), uri);
                selectRingtone.setText("Reminder Ringtone : " + ringTone.getTitle(this));
            } else {
                ringTonePath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
            }

            // The column must hold a decimal number; Long.parseLong throws on null or on other
            // text.
            reminderInterval =  Long.parseLong(cur.getString(cur.getColumnIndex("repeatDays")));
            reminderRecurrenceRule = cur.getString(cur.getColumnIndex("repeatMode"));

            // Runs only after both reminder fields are loaded, because it renders them into the
            // reminder row.
            initViewReminder();

            String tmpCategory = cur.getString(cur.getColumnIndex("category"));
            String tmpMode = cur.getString(cur.getColumnIndex("pay_mode"));
            String tmpType = cur.getString(cur.getColumnIndex("type"));

            // Each value maps to a position by case-insensitive text match. An unknown value
            // selects position 0.
            cat.setSelection(getIndex(cat, tmpCategory));
            pay.setSelection(getIndex(pay, tmpMode));
            addto.setSelection(getIndex(addto, tmpType));
        }
        cur.close();
    }

    // returns the position of the spinner item matching tmp, or 0 if none matches
    public int getIndex(Spinner spinner, String tmp) {
        // Every position is checked and a later match overwrites an earlier one, so duplicates
        // resolve to the last. A null tmp never matches, and the result is then 0.
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            // types are stored in lower case, so compare without case
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(tmp)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Converts a millisecond string into whole units of the named mode, dropping any remainder.
     * For example, ("Hours", "5400000") gives 1. A null argument or an unrecognised mode gives 0,
     * and a non-numeric value throws NumberFormatException.
     */
    private long convertMills(String mode, String value) {
        if (mode != null && value != null) {
            if (mode.equalsIgnoreCase("Days")) {
                return TimeUnit.MILLISECONDS.toDays(Long.valueOf(value));
            } else if (mode.equalsIgnoreCase("Hours")) {
                return TimeUnit.MILLISECONDS.toHours(Long.valueOf(value));
            } else if (mode.equalsIgnoreCase("Minutes")) {
                return TimeUnit.MILLISECONDS.toMinutes(Long.valueOf(value));
            }
        }
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Home goes through onBackPressed to get the same exit animation. The save menu item
        // reuses the save button's click handler, so both save paths behave the same.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        } else if (item.getItemId() == R.id.menu_save) {
            btnSave.performClick();


        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Wires the reminder row (tap to pick, long press to clear) and shows the current reminder
     * text if there is one.
     */
    private void initViewReminder(){

        reminder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity serves as both context and listener, and the picker is preset to
                // the next minute rather than to the stored reminder.
                ReminderPickers reminderPicker = new ReminderPickers(EditReminder.this, EditReminder.this, 0);
                Long presetDateTime = DateUtils.getNextMinute();
                reminderPicker.pick(presetDateTime, null);
                onReminderDateSetListener = reminderPicker;
                onReminderTimeSetListener = reminderPicker;
            }
        });


        reminder_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MaterialDialog dialog = new MaterialDialog.Builder(EditReminder.this)
                        .content(R.string.remove_reminder)
                        .positiveText(R.string.ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                // Clearing only changes the in-memory fields. It reaches the
                                // database and the alarm on the next save, which then cancels the
                                // old alarm and sets none because the interval is 0.
                                reminderInterval = 0;
                                reminderRecurrenceRule = null;
                                reminderIcon.setImageResource(R.drawable.ic_alarm_black_18dp);
                                datetime.setText("");

                            }
                        })
                        .build();
                dialog.show();
                return true;
            }
        });

        // For no reminder (interval 0) the text is empty, so the icon and label stay as the layout
        // sets them.
        String reminderString = initReminder();
        if (!StringUtils.isEmpty(reminderString)) {
            reminderIcon.setImageResource(R.drawable.ic_alarm_add_black_18dp);
            datetime.setText(reminderString);
        }
    }

    /**
     * Chooses the label: empty when reminderInterval is 0, recurrent text when a rule is set,
     * otherwise the plain reminder text.
     */
    private String initReminder(){
        return reminderInterval == 0
                ? ""
                : reminderRecurrenceRule != null && !TextUtils.isEmpty(reminderRecurrenceRule)
                ? DateHelper.getNoteRecurrentReminderText(reminderInterval, reminderRecurrenceRule)
                : DateHelper.getNoteReminderText(reminderInterval);
    }

    @Override
    public void onReminderPicked(long reminder) {
        reminderInterval = reminder;
        reminderIcon.setImageResource(R.drawable.ic_alarm_black_18dp);
        datetime.setText(DateHelper.getNoteReminderText(reminder));

    }

    @Override
    public void onRecurrenceReminderPicked(String recurrenceRule) {
        reminderRecurrenceRule = recurrenceRule;
        if (!TextUtils.isEmpty(recurrenceRule)) {

            Log.d("Omni Notes", "Recurrent reminder set: " + recurrenceRule);
            datetime.setText(DateHelper.getNoteRecurrentReminderText(reminderInterval, recurrenceRule));
        }
    }

    //method will check and give validation
    public boolean checkEmpty() {
        // Returns true when something needs fixing. Checks run in order (price empty, price not
        // whole, description empty) and only the first failing field gets an error and focus.
        boolean missing = true;
        String amt = price.getText().toString();
        String head = heading.getText().toString();
        String des = desc.getText().toString();
        if (amt.equals("")) {
            price.setError("please enter price here");
            price.requestFocus();
        } else if (!ReminderActivity.isWholeAmount(amt)) {
            price.setError("please enter a whole amount");
            price.requestFocus();
        } else if (des.equals("")) {
            desc.setError("please enter item descrioption here");
            desc.requestFocus();
        } else {
            missing = false;
        }
        return missing;
    }

    //method to update the reminder
    public long addReminder() {
        // checkEmpty has made sure the amount parses as an int.
        int rAmount = Integer.parseInt(price.getText().toString());
        String rTitle = heading.getText().toString();
        String rDesc = desc.getText().toString();
        String rDate = "";
        // Builds the date from the shared fields and round-trips it through yyyy-MM-dd to zero-pad
        // it. For example, month 2 and day 7 give "<year>-3-7", which is saved as "<year>-03-07".
        String str = year + "-" + (month + 1) + "-" + day;
        Log.d("date", "------------> " + str);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = df.parse(str);
            rDate = df.format(d1);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The time is taken from the label text, in the "hh:mm AM/PM" form the pickers write, not
        // from the hour and minute fields.
        String rTime = timeText.getText().toString();
        String rCat = cat.getSelectedItem().toString();
        String rPaymode = pay.getSelectedItem().toString();
        // The type is stored in lower case; getIndex's case-insensitive match maps it back to the
        // spinner entry.
        String rType = addto.getSelectedItem().toString().toLowerCase();
        // reminderInterval is saved as its decimal string in the same column onCreate parses with
        // Long.parseLong, so the two must stay in step.
        return connection.updateReminder(transID, rAmount, rTitle, rDesc, rDate, rTime, rCat, rPaymode, rType,
                Utility.getMonthName(month), "false", "" + reminderInterval, reminderRecurrenceRule, ringTonePath);
    }

    //ONCLICK LISTENERS

    private View.OnClickListener onSaveClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Nothing is written or scheduled unless validation passes.
            if (!checkEmpty()) {
                // addReminder returns the changed-row count, not an id: the alarm and the stored
                // request code belong to transID.
                addReminder();
                // The reminder's row id is the request code, as in ReminderActivity, so it is unique
                // among reminders and stays so after the process restarts.
                int notificationId = Integer.parseInt(transID);

                Intent intent = new Intent(EditReminder.this, ReminderReceiver.class);
                intent.putExtra("ID", Long.parseLong(transID));
                intent.putExtra("TYPE", "reminder");

                // Getting a reference to the System Service ALARM_SERVICE
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                // The reminder's previous alarm (request code notificationID) is cancelled, so only
                // the edited time fires.
                if (notificationID != null) {
                    PendingIntent old = PendingIntent.getBroadcast(getApplicationContext(), Integer.valueOf(notificationID),
                            new Intent(EditReminder.this, ReminderReceiver.class), 0);
                    alarmManager.cancel(old);
                    old.cancel();
                }
                // Taken after the cancel above, which may have cancelled a PendingIntent with this
                // same request code.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationId, intent, 0);

                // RTC_WAKEUP reads reminderInterval as wall-clock epoch milliseconds, not as a
                // duration. A time already past makes AlarmManager fire at once. 0 means the
                // reminder was removed, so no alarm is set.
                if (reminderInterval != 0)
                    alarmManager.set(AlarmManager.RTC_WAKEUP, reminderInterval, pendingIntent);

                // Records the request code the alarm now uses and the save time in milliseconds,
                // so a later edit can cancel this alarm through notificationID.
                connection.updateReminderNotificationIdandTime(transID, "" + notificationId, System.currentTimeMillis() + "");

                Toast.makeText(EditReminder.this, "Reminder updated...", Toast.LENGTH_LONG).show();

                // Leaves the screen with the same transition as the back button.
                onBackPressed();

            }

        }
    };
    /**
     * Leaves without saving and without the custom transition that onBackPressed plays.
     */
    private View.OnClickListener onCancelClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();

        }
    };
    /**
     * Opens the repeat-interval picker, the same dialog the repeat checkbox opens when checked.
     */
    private View.OnClickListener onDaysClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            showNumberPicker();
        }
    };

    //----------------------Time and Date Pickers-------------------
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Uses the managed-dialog mechanism behind showDialog. The current year, month, day, hour
        // and minute seed each picker when it is created.
        switch (id) {
            case SHOW_DATE_DIALOG:
                return new DatePickerDialog(this, onDateSetListener, year, month, day);
            case SHOW_TIME_DIALOG:
                // The last argument makes the picker show a 24-hour clock, while the label it
                // writes uses 12-hour form.
                return new TimePickerDialog(this, timeSetListener, hour, minute, true);

        }
        return null;
    }
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The field is qualified with the class name because the parameter minute shadows it.
            hour = hourOfDay;
            EditReminder.this.minute = minute;

            String str = hourOfDay + ":" + minute;
            String am_pm;
            if (hourOfDay >= 12) {
                am_pm = " PM";
            } else {
                am_pm = " AM";
            }
            Log.d("date", "------------> " + str);
            SimpleDateFormat df = new SimpleDateFormat("hh:mm");
            Date d1 = null;
            try {
                d1 = df.parse(str);

                timeText.setText(df.format(d1) + am_pm);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    };
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The shared fields are taken from the picker itself; the label below is built from
            // the callback arguments, which carry the same values.
            EditReminder.this.year = view.getYear();
            month = view.getMonth();
            day = view.getDayOfMonth();
            String str = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year;
            Log.d("date", "------------> " + str);
            SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
            try {
                Date d1 = df.parse(str);
                SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
                dateText.setText(df1.format(d1));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Schedules a notification activity for the stored date and time: it first cancels the earlier
     * activity PendingIntent, then sets a one-shot or repeating alarm depending on the checkbox.
     * result travels to the activity as the NotifID extra.
     */
    public void setAlarm(int result) {

        // cancel the previous pending notification
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent myIntent = new Intent(EditReminder.this, MySimpleNotification.class);
            // If notificationID is null or not a number, Integer.valueOf throws here. The catch
            // logs it and scheduling goes on below.
            PendingIntent pendingIntent = PendingIntent.getActivity(EditReminder.this, Integer.valueOf(notificationID),
                    myIntent, 0);
            if (pendingIntent != null) {
                pendingIntent.cancel();
                alarmManager.cancel(pendingIntent);
            }

        } catch (Exception e) {
            Utility.printLog("PendingIntent cancel Exception =" + e.toString());
        }


        Intent myIntent = new Intent(EditReminder.this, MySimpleNotification.class);
        myIntent.putExtra("NotifID", result);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 0 with no update flag, so every call shares one PendingIntent slot for this
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(EditReminder.this, 0, myIntent, 0);

        Log.d("Date", "Date selected is------->dd - mm - yyyy:" + day + "-" + month + "-" + year);

        Calendar calendar = Calendar.getInstance();

        // Seconds are zeroed so the alarm fires on the minute. Fields left unset (such as
        // milliseconds) keep the current instant's values.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // With the box checked, repeatAlarmInterval is the period in milliseconds; otherwise the
        // alarm fires once.
        if (repeatAlarmCheck.isChecked()) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    repeatAlarmInterval, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Shows a dialog with a number field and a Days/Hours/Minutes spinner. OK turns the number
     * into repeatAlarmInterval in milliseconds and writes it into the checkbox label; an empty
     * field, or Cancel, clears the interval and unchecks the box.
     */
    private void showNumberPicker() {

        LayoutInflater li = getLayoutInflater();
        final View dialogView = li.inflate(R.layout.reminder_interval_picker, null);

        final EditText editText = (EditText) dialogView.findViewById(R.id.et_interval);
        final Spinner timeSpinner = (Spinner) dialogView.findViewById(R.id.interval_type);

        List<String> choices = new ArrayList<String>();
        choices.add("Days");
        choices.add("Hours");
        choices.add("Minutes");

        Timedapter timedApter = new Timedapter(this, choices);
        timedApter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timedApter.notifyDataSetChanged();
        timeSpinner.setAdapter(timedApter);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Select no.of days");
        alertDialogBuilder.setView(dialogView);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Blank input (after trimming) counts as cancelling.
                        if (editText.getText().toString().trim().length() > 0) {

                            if (TimeModeSelectedItem == 0) {
                                alertDialogBuilder.setTitle("Select no.of days");
                                // For example, 3 with Hours selected sets 3 × 3,600,000 =
                                // 10,800,000 ms and the label "Repeat alarm for every 3 hours".
                                repeatAlarmInterval = TimeUnit.DAYS.toMillis(Integer.parseInt(editText
                                        .getText().toString().trim()));
                                repeatAlarmCheck
                                        .setText("Repeat alarm for every " + editText.getText().toString().trim() + " days");
                            } else if (TimeModeSelectedItem == 1) {
                                alertDialogBuilder.setTitle("Select hours");
                                repeatAlarmInterval = TimeUnit.HOURS.toMillis(Integer.parseInt(editText
                                        .getText().toString().trim()));
                                repeatAlarmCheck
                                        .setText("Repeat alarm for every " + editText.getText().toString().trim() + " hours");
                            } else if (TimeModeSelectedItem == 2) {
                                alertDialogBuilder.setTitle("Select minutes");
                                repeatAlarmInterval = TimeUnit.MINUTES.toMillis(Integer.parseInt(editText
                                        .getText().toString().trim()));
                                repeatAlarmCheck
                                        .setText("Repeat alarm for every " + editText.getText().toString().trim() + " minutes");
                            }
                        } else {
                            // Unchecking here fires the checkbox listener's unchecked branch as
                            // well, which again sets 0 and the placeholder text.
                            repeatAlarmInterval = 0;
                            repeatAlarmCheck.setChecked(false);
                            repeatAlarmCheck.setText("Repeat alarm for every _ _ days");
                        }
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                repeatAlarmInterval = 0;
                                repeatAlarmCheck.setChecked(false);
                                repeatAlarmCheck.setText("Repeat alarm for every _ _ days");
                            }
                        });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();


        // show it
        alertDialog.show();
        // The listener is attached after show, and it retitles the live dialog and changes the
        // hint to match the chosen unit.
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker gives a result other than RESULT_OK and is ignored, leaving the path
        // set before launch.
        if (requestCode == RQS_RINGTONEPICKER && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            ringTonePath = uri.toString();
            Ringtone ringTone = RingtoneManager.getRingtone(getApplicationContext(), uri);
            selectRingtone.setText("Reminder Ringtone : " + ringTone.getTitle(this));
        }
    }

    // adapter for category spinner
    public class MyCustomAdapter extends ArrayAdapter<String> {
        /**
         * Kept so getCustomView can label rows; it is the same list the superclass holds.
         */
        List<String> items;
        int[] itemIcon;

        public MyCustomAdapter(Context context, List<String> items, int[] itemIcon) {
            super(context, R.layout.spinner_list_item, items);
            this.items = items;
            this.itemIcon = itemIcon;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView. Icons follow
            // position, and any position past the icon array gets the new_transaction icon; with
            // ten categories, positions 8 and 9 get it.
            View row = getLayoutInflater().inflate(R.layout.spinner_list_item, parent, false);
            TextView label = (TextView) row.findViewById(R.id.txtCat);
            label.setText(items.get(position));
            ImageView icon = (ImageView) row.findViewById(R.id.imgIcon);
            if (position < itemIcon.length) {
                icon.setImageResource(itemIcon[position]);
            } else {
                icon.setImageResource(R.drawable.new_transaction);
            }
            return row;
        }
    }

    // adapter for paymode spinner
    public class MyPaymodeAdapter extends ArrayAdapter<String> {
        /**
         * Single-label adapter used for both the pay-mode and the Income/Expense spinners.
         */
        List<String> items;

        public MyPaymodeAdapter(Context context, List<String> items) {
            super(context, R.layout.spinner_single_item, items);
            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // The closed and open spinner use the same layout, inflated fresh each time.
            View row = getLayoutInflater().inflate(R.layout.spinner_single_item, parent, false);
            TextView label = (TextView) row.findViewById(R.id.spinnerItem);
            label.setText(items.get(position));
            return row;
        }
    }

    public class Timedapter extends ArrayAdapter<String> {
        /**
         * Labels for the interval units. Position order (Days, Hours, Minutes) is what
         * TimeModeSelectedItem's 0, 1 and 2 stand for.
         */
        List<String> items;

        public Timedapter(Context context, List<String> items) {
            super(context, R.layout.spinner_single_item, items);
            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.spinner_single_item, parent, false);
            TextView label = (TextView) row.findViewById(R.id.spinnerItem);
            label.setText(items.get(position));
            return row;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the shared connection opened in onCreate.
        super.onDestroy();
        if (connection != null)
            connection.close();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (connection != null)
            connection.close();
    }

    @Override
    public void onBackPressed() {
        // Every exit except Cancel comes through here (the back button, home and a successful
        // save), so they all play the same transition.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

}
