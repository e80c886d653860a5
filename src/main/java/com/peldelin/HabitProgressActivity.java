/*
 * Lets the user add a new habit, or edit one passed in the launching Intent, then saves it and
 * schedules its alarm on leaving the screen. Every edit goes to habitTmp, a copy of the incoming
 * habit or a blank habit, so the passed-in object's fields stay unchanged. Saving happens in
 * onBackPressed, which the back key, the Up button and the turn-off action all reach. Picking a
 * time, removing a reminder, resetting and the reminder-listener callbacks set isReminderEdited,
 * which tells the edit path to cancel the old alarm and schedule a new one. Seeded habits with row
 * ids up to 12 can be reset from resource arrays; any other edited habit can be deleted instead.
 */
package com.peldelin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.jalrovia.date.DateHelper;
import com.jalrovia.models.listeners.OnReminderPickedListener;
import com.jalrovia.utils.ReminderHelper;
import com.rentavan.ReminderReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HabitProgressActivity extends AppCompatActivity implements OnReminderPickedListener {

    /**
     * Request code for the ringtone picker, matched again in onActivityResult.
     */
    private static final int RQS_RINGTONEPICKER = 3;
    /**
     * Set to the default alarm URI when the picker opens and to the picked URI on return. The
     * habit itself takes a ringtone only in onActivityResult.
     */
    String ringTonePath;
    private EditText title;
    private EditText content;
    private ImageView reminderIcon;
    private LinearLayout reminder_layout, ringtone_layout;
    private TextView datetime, ringtoneName;
    /**
     * The habit passed in for editing; it stays null when adding a new one.
     */
    private Habit habit;
    /**
     * Working copy that every screen action changes and onBackPressed saves.
     */
    private Habit habitTmp;
    private boolean isEdit;
    /**
     * Tells the edit save path to replace the alarm. New habits go through addReminder whatever
     * this flag holds.
     */
    private boolean isReminderEdited = false;
    private Toolbar toolbar;
    private SessionManager session;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_habit);

        toolbar = (Toolbar) findViewById(R.id.toolbar_habit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Add Habit");
        Utility.applyFontForToolbarTitle(this,toolbar);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        Utility.sendFirebaseLogEvent(this,"Habits",session.getUserMobile(),session.getUserName(),"Habits","Add Habit");

        title = (EditText) findViewById(R.id.title_text);
        content = (EditText) findViewById(R.id.content_text);
        reminderIcon = (ImageView) findViewById(R.id.reminder_icon);
        reminder_layout = (LinearLayout) findViewById(R.id.reminder_layout);
        ringtone_layout = (LinearLayout) findViewById(R.id.ringtone_layout);
        datetime = (TextView) findViewById(R.id.datetime);
        ringtoneName = (TextView) findViewById(R.id.ringtone_name);

        Intent intent = getIntent();
        if (intent != null) {
            isEdit = intent.getBooleanExtra("Edit", false);
            if (isEdit) {
                getSupportActionBar().setTitle("Edit Habit");

                // The HABIT extra fills the two text fields; the reminder and ringtone rows are
                // filled later from the copy.
                habit = (Habit) intent.getSerializableExtra("HABIT");
                if (habit != null) {
                    Utility.printLog("updateHabit KEY_ID 12=" + habit.getRowId());
                    title.setText(habit.getName());
                    content.setText(habit.getDescription());
                }
            }
        }

        // The copy must exist before initViewReminder runs, because that method reads its reminder
        // and ringtone.
        if (habit != null) {
            habitTmp = new Habit(habit);
        } else {
            habitTmp = new Habit();
        }

        initViewReminder();

        ringtone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens with the default alarm sound preselected, not the habit's
                // stored ringtone. It lists alarm sounds with a Default entry and no Silent entry.
                Uri uriNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                ringTonePath = uriNotification.toString();

                final Intent intentRing = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intentRing.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select ringtone for notification:");
                intentRing.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                intentRing.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true); //Show the "Default" ringtone.
                intentRing.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                intentRing.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uriNotification);
                startActivityForResult(intentRing, RQS_RINGTONEPICKER);
            }
        });

    }

    /**
     * Wires the tap and long-press handlers on the reminder and ringtone rows, then shows the
     * copy's current reminder and ringtone. A blank copy has reminder 0 and no ringtone, so both
     * rows keep their layout text.
     */
    private void initViewReminder() {

        reminder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts at the current time, and the chosen time is placed on today's
                // date taken from this same Calendar.
                final Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker = new TimePickerDialog(HabitProgressActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        try {

                            // Calendar.MONTH is 0-based, hence the + 1. Fields are not
                            // zero-padded, so picking 7:05 gives a time part of 7:5.
                            // SimpleDateFormat still parses it, because when parsing, a numeric
                            // field followed by a delimiter accepts fewer digits than the pattern.
                            String myDate = mcurrentTime.get(Calendar.DAY_OF_MONTH) + "-" + (mcurrentTime.get(Calendar.MONTH) + 1) + "-" + mcurrentTime.get(Calendar.YEAR);
                            String myTime = (selectedHour) + ":" + selectedMinute;
                            String timeString = myDate + " " + myTime;
                            // selectedHour is 0-23, so parse it as a 24-hour value
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            Date date = formatter.parse(timeString);

                            // Epoch milliseconds of the chosen time today, in the default time
                            // zone. The time may already be past; addReminder then moves it to the
                            // next daily occurrence.
                            long millis = date.getTime();
                            Utility.printLog("TimePicker time=" + timeString);
                            Utility.printLog("TimePicker millis=" + millis);


                            // Picking a time switches the copy to the daily rule and marks the
                            // reminder edited, so saving an edit replaces the alarm.
                            isReminderEdited = true;

                            habitTmp.setReminder(millis);                               //set time from alert dialog
                            habitTmp.setRecurrenceRule("FREQ=DAILY;WKST=MO");
                            datetime.setText(DateHelper.getNoteRecurrentReminderText(habitTmp.getReminder(), "FREQ=DAILY;WKST=MO"));

                        } catch (ParseException e) {
                            // A parse failure is only logged; the reminder and its text stay as
                            // they were.
                            Utility.printLog("TimePicker ParseException=" + e.toString());
                        }
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });


        reminder_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // On OK the reminder becomes 0, which makes an edit save cancel the old alarm
                // without adding a new one.
                MaterialDialog dialog = new MaterialDialog.Builder(HabitProgressActivity.this)
                        .content(R.string.remove_reminder)
                        .positiveText(R.string.ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {

                                isReminderEdited = true;
                                habitTmp.setReminder(Long.valueOf(0));
                                reminderIcon.setImageResource(R.drawable.ic_alarm_black_18dp);
                                datetime.setText("");
                            }
                        })
                        .build();
                dialog.show();
                return true;
            }
        });


        ringtone_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Removal is offered only when a ringtone is stored. The handler returns true
                // either way, so the long press is consumed and no tap follows it.
                if (habitTmp.getRingTone() != null && habitTmp.getRingTone().length() > 0) {
                    MaterialDialog dialog = new MaterialDialog.Builder(HabitProgressActivity.this)
                            .content(R.string.remove_ringtone)
                            .positiveText(R.string.ok)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {

                                    ringTonePath = null;
                                    habitTmp.setRingTone(null);
                                    ringtoneName.setText("Add ringtone ");
                                }
                            })
                            .build();
                    dialog.show();
                }

                return true;
            }
        });

        if (habitTmp.getReminder() != null && habitTmp.getReminder() > 0) {
            String reminderString;
            // The text always uses the daily rule, even if the stored rule differs.
            reminderString = DateHelper.getNoteRecurrentReminderText(habitTmp.getReminder(), "FREQ=DAILY;WKST=MO");
            reminderIcon.setImageResource(R.drawable.ic_alarm_add_black_18dp);
            datetime.setText(reminderString);
        }

        if (habitTmp.getRingTone() != null && habitTmp.getRingTone().length() > 0) {
            Uri uri = Uri.parse(habitTmp.getRingTone());
            Ringtone ringTone = RingtoneManager.getRingtone(getApplicationContext(), uri);
            ringtoneName.setText("Ringtone : " + ringTone.getTitle(HabitProgressActivity.this));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_habits, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (isEdit) {
            // Row ids 1 to 12 are the seeded, pre-installed habits: they offer reset instead of
            // delete. Reset reads index rowId - 1 from the resource arrays.
            if (habitTmp.getRowId() <= 12) {
                menu.findItem(R.id.delete).setVisible(false);
                menu.findItem(R.id.action_reset).setVisible(true);
            } else {
                menu.findItem(R.id.delete).setVisible(true);
                menu.findItem(R.id.action_reset).setVisible(false);
            }
        } else {
            menu.findItem(R.id.delete).setVisible(false);
            menu.findItem(R.id.action_reset).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean exit = true;
        // Up is handled as Back, so it also validates and saves.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.delete) {
            // Reads the original habit's row id, which the copy holds too. Only habits above 12
            // reach the confirm-delete dialog.
            if (habit.getRowId() > 12) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Delete habit!");
                builder.setMessage("Are you sure to delete habit?");
                builder.setPositiveButton(
                        "Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes using the copy and finishes directly, skipping
                                // onBackPressed, so the screen's unsaved edits are not written.
                                DBHelperHabits.getInstance().deleteHabit(habitTmp);
                                Intent i = HabitProgressActivity.this.getIntent();
                                setResult(RESULT_OK, i);
                                finish();
                            }
                        });
                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Alert !");
                builder.setMessage("You cannot delete pre-installed habits, rather you can hide notification by turning it off.");
                builder.setPositiveButton(
                        "turn off",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Notifications are switched off on the copy and its alarm is
                                // cancelled; the habit is kept and saved on back.
                                habitTmp.setShowNotification(0);
                                ReminderHelper.removeReminder(HabitProgressActivity.this, habitTmp);
                                onBackPressed();
                            }
                        });
                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else if (item.getItemId() == R.id.action_reset) {
            // Title, description and reminder time are restored from the same index of three
            // parallel arrays. Each times entry must parse with Long.valueOf. The ringtone and
            // notification flag are left as they are.
            String[] habitsTitles = getResources().getStringArray(R.array.habits_items_titles);
            String[] habitsDesc = getResources().getStringArray(R.array.habits_items_descriptions);
            String[] habitsTimes = getResources().getStringArray(R.array.habits_items_times);

            // Row id 1 maps to index 0, so each resource array needs at least 12 entries. Reset
            // changes only the screen and the copy; it is saved on back.
            title.setText(habitsTitles[habitTmp.getRowId() - 1]);
            content.setText(habitsDesc[habitTmp.getRowId() - 1]);
            habitTmp.setReminder(Long.valueOf(habitsTimes[habitTmp.getRowId() - 1]));
            isReminderEdited = true;
            habitTmp.setRecurrenceRule("FREQ=DAILY;WKST=MO");
            datetime.setText(DateHelper.getNoteRecurrentReminderText(habitTmp.getReminder(), "FREQ=DAILY;WKST=MO"));

        } else {
            // Items handled above return true so the menu event is consumed; any other item goes
            // to the superclass.
            exit = super.onOptionsItemSelected(item);
        }
        return exit;
    }

    @Override
    public void onReminderPicked(long reminder) {
        isReminderEdited = true;
        habitTmp.setReminder(reminder);
        reminderIcon.setImageResource(R.drawable.ic_alarm_black_18dp);
        datetime.setText(DateHelper.getNoteReminderText(reminder));
    }

    @Override
    public void onRecurrenceReminderPicked(String recurrenceRule) {
        isReminderEdited = true;
        habitTmp.setRecurrenceRule(recurrenceRule);
        // An empty rule is still stored on the copy, but the reminder text then stays as it was.
        if (!TextUtils.isEmpty(recurrenceRule)) {
            Log.d("Omni Notes", "Recurrent reminder set: " + recurrenceRule);
            datetime.setText(DateHelper.getNoteRecurrentReminderText(habitTmp.getReminder(), recurrenceRule));
        }

    }

    @Override
    public void onBackPressed() {
        // If both fields are blank, the screen closes without saving or setting a result, so the
        // caller gets the default RESULT_CANCELED. For an edit, this leaves the stored habit as it
        // was.
        if (validate()) {
            Utility.printLog("onBackPressed isEdit=" + isEdit);
            Utility.printLog("onBackPressed isReminderEdited=" + isReminderEdited);
            Utility.printLog("onBackPressed getReminder=" + habitTmp.getReminder());

            // Text is trimmed first, so leading and trailing spaces are never saved.
            habitTmp.setName(title.getText().toString().trim());
            habitTmp.setDescription(content.getText().toString().trim());
            if (isEdit) {

                Utility.printLog("onBackPressed updateHabit KEY_ID 1=" + habitTmp.getRowId());
                // The true flag is passed on the edit path and false on the add path. The habit
                // returned here is the one addReminder schedules.
                Habit savedHabit = DBHelperHabits.getInstance().updateHabit(habitTmp, true);

                // When the reminder changed the old alarm is removed, and a new one is added only
                // if the reminder is still set.
                if (isReminderEdited) {
                    ReminderHelper.removeReminder(HabitProgressActivity.this, habitTmp);
                    if (habitTmp.getReminder() > 0) {

                        addReminder(savedHabit);
                    }
                }

            } else {

                Utility.printLog("onBackPressed getReminder b=" + habitTmp.getReminder());

                // New habits get a fixed colour, an id from the current time in milliseconds and
                // notifications switched on. addReminder schedules nothing when the reminder is 0.
                int color = Color.parseColor("#33b5e5");
                habitTmp.setColor(color);

                Calendar c = Calendar.getInstance();
                habitTmp.setId(c.getTimeInMillis());
                habitTmp.setShowNotification(1);
                Habit savedHabit = DBHelperHabits.getInstance().updateHabit(habitTmp, false);

                addReminder(savedHabit);


            }

            // Both save paths return RESULT_OK with the launching Intent before closing.
            Intent i = this.getIntent();
            setResult(RESULT_OK, i);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Schedules one alarm for a saved habit: the stored time if it is still ahead, otherwise the
     * next daily occurrence. For example, a reminder stored for 07:00 today and checked at 09:00
     * is past, so DateHelper is asked for the next time under FREQ=DAILY;WKST=MO. A null habit or
     * a reminder of 0 does nothing.
     */
    private void addReminder(Habit savedHabit) {
        if (savedHabit != null) {
            if (savedHabit.getReminder() > 0) {
                try {
                    long currentMills = System.currentTimeMillis();
                    long nextReminder = 0;
                    long mills = savedHabit.getReminder();


                    Utility.printLog("setAlarm currentMills=" + currentMills);
                    if (mills > 0 && mills > currentMills) {
                        nextReminder = mills;
                        Utility.printLog("setAlarm getReminder=" + mills);
                    } else {

                        nextReminder = DateHelper.nextReminderFromRecurrenceRule(mills, "FREQ=DAILY;WKST=MO");
                        Utility.printLog("setAlarm nextReminder=" + nextReminder);

                    }
                    // The request code from ReminderHelper.getRequestCode ties the PendingIntent
                    // to this habit. The broadcast carries TYPE habit and the habit id as extras
                    // for ReminderReceiver.
                    int notificationId = ReminderHelper.getRequestCode(savedHabit);

                    Intent intent = new Intent(HabitProgressActivity.this, ReminderReceiver.class);
                    intent.putExtra("TYPE", "habit");
                    intent.putExtra("ID", savedHabit.getId());

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationId, intent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                    // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. Only this
                    // next occurrence is scheduled, and from API 19 the system may deliver set
                    // alarms late to batch them.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, nextReminder, pendingIntent);

                } catch (Exception e) {
                    // Any failure while scheduling is only logged, so the save and finish still go
                    // ahead.
                    Utility.printLog("setAlarm Exception alarm=" + e.toString());
                }
            }
        }
    }

    private boolean validate() {
        Utility.printLog("content=" + content.getText().toString());
        // Passes when the title or the description holds any non-whitespace text.
        return (title.getText().toString().trim().length() > 0 || content.getText().toString().trim().length() > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK return from the ringtone picker changes the copy; cancelling keeps the
        // previous ringtone. The picked URI is stored as a string, and its title is shown.
        if (requestCode == RQS_RINGTONEPICKER) {
            if (resultCode == RESULT_OK) {

                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                ringTonePath = uri.toString();
                habitTmp.setRingTone(ringTonePath);
                Ringtone ringTone = RingtoneManager.getRingtone(getApplicationContext(), uri);
                ringtoneName.setText("Ringtone : " + ringTone.getTitle(HabitProgressActivity.this));
            }

        }
    }
}
