/*
 * Shows the user's habits in a list sorted by reminder time of day, and lets the user open, add
 * and switch notification reminders for each habit. initHabits loads the habits from
 * DBHelperHabits on a background thread, sorts them, and passes them to a new ListHabitsAdapter,
 * which builds each row with a score ring, the next reminder time and a notification switch.
 * Switch changes and the options-menu toggle save the habit through updateHabit, then either set
 * an alarm through addReminder or clear it through ReminderHelper.removeReminder. The menu toggle
 * also stores a "show_notifications" flag in shared preferences. currentListPosition is saved
 * before HabitProgressActivity opens, and every reload scrolls back to it.
 */
package com.peldelin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.peldelin.utils.DateUtils;
import com.jalrovia.date.DateHelper;
import com.jalrovia.utils.ReminderHelper;
import com.rentavan.ReminderReceiver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

public class HabitsMainActivity extends AppCompatActivity {
    private ListView lvhabits;
    private FloatingActionButton fab;
    private SessionManager session;
    /**
     * Replaced by a new adapter on every load rather than updated in place.
     */
    private HabitsMainActivity.ListHabitsAdapter habitsAdapter;
    private DBHelperHabits dbhelper;
    /**
     * Request code for both the add launch from the FAB and the edit launch from a row;
     * onActivityResult reloads the list when either returns RESULT_OK.
     */
    private final int EDIT_HABIT = 12;
    /**
     * First visible row, saved just before HabitProgressActivity starts and passed to setSelection
     * after each reload, so the list reopens near where the user left it.
     */
    private int currentListPosition = 0;
    /**
     * Holds only the show_notifications flag read by onPrepareOptionsMenu and written by
     * onOptionsItemSelected.
     */
    private SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_habits);
        // MODE_MULTI_PROCESS makes the framework reload this preferences file from disk if another
        // process has written to it.
        prefs= getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);
        initializeViews();
    }

    private void initializeViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Habits");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        SessionManager.createInstance(HabitsMainActivity.this);
        session = SessionManager.getInstance();
        Utility.sendFirebaseLogEvent(HabitsMainActivity.this, "Habits", session.getUserMobile(), session.getUserName(), "Habits", "List");
        dbhelper = DBHelperHabits.getInstance();
        lvhabits = (ListView) findViewById(R.id.listView);
        fab = (FloatingActionButton) findViewById(R.id.fab_add_habit);
        initHabits();
        lvhabits.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The FAB's own scroll offset is the Y translation it animates back to once touch
                // scrolling stops.
                int btn_initPosY = fab.getScrollY();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Cancelling first stops a running slide, so the new animation starts from
                    // where the button is now; translationYBy adds 150 px to that position.
                    fab.animate().cancel();
                    fab.animate().translationYBy(150);

                } else {
                    fab.animate().cancel();
                    fab.animate().translationY(btn_initPosY);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Worked example: with 20 habits and rows 14 to 19 on screen, 14 + 6 == 20, so the
                // FAB is hidden at the end of the list; whenever row 0 is visible the FAB is
                // shown, even if the whole list fits on screen.
                if (totalItemCount > 0) {
                    if (firstVisibleItem == 0) {
                        fab.setVisibility(View.VISIBLE);
                    } else {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if (lastItem == totalItemCount) {
                            fab.setVisibility(View.INVISIBLE);
                        } else {
                            fab.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // Starts HabitProgressActivity with no extras; a row click instead sends Edit=true and the
        // habit.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentListPosition = lvhabits.getFirstVisiblePosition();
                Intent intent = new Intent(HabitsMainActivity.this, HabitProgressActivity.class);
                startActivityForResult(intent, EDIT_HABIT);
            }
        });
    }

    public void initHabits() {
        new HabitLoaderClass().execute();
    }

    /**
     * Only the read and the sort run off the UI thread; onPostExecute runs on the UI thread, where
     * the adapter is swapped and the scroll position restored.
     */
    private class HabitLoaderClass extends AsyncTask<Void, Void, ArrayList<Habit>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Habit> doInBackground(Void... voids) {
            ArrayList<Habit> habits = dbhelper.getAllHabits();
            Collections.sort(habits, new Comparator<Habit>() {
                @Override
                public int compare(Habit habit1, Habit habit2) {
                    // Each reminder is formatted as "hh:mm a" and parsed back, which drops the
                    // date, so 9:30 AM on any day sorts before 2:15 PM on any other. A reminder of
                    // 0 sorts by the local clock time of the epoch, and a ParseException leaves
                    // compare at 0, so that pair counts as equal.
                    int compare = 0;
                    try {
                        compare = new SimpleDateFormat("hh:mm a").parse(getDate(habit1.getReminder())).compareTo(new SimpleDateFormat("hh:mm a").parse(getDate(habit2.getReminder())));
                    } catch (ParseException e) {

                    }
                    return compare;
                }
            });
            return habits;
        }

        @Override
        protected void onPostExecute(ArrayList<Habit> habits) {
            super.onPostExecute(habits);
            habitsAdapter = new ListHabitsAdapter(habits);
            lvhabits.setAdapter(habitsAdapter);
            lvhabits.setSelection(currentListPosition);
        }
    }


    /**
     * Turns milliseconds into a 12-hour "hh:mm a" string in the device time zone; in the shown
     * code it serves only as the sort key above.
     */
    private String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * month is zero-based, as Calendar expects (0 is January). Calendar.set does not clear
     * milliseconds, so the current time's milliseconds carry into the result.
     */
    public long D2MS(int month, int day, int year, int hour, int minute,
                     int second) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    class ListHabitsAdapter extends BaseAdapter {
        ArrayList<Habit> listhabits;
        GregorianCalendar day;
        LayoutInflater inflater;

        ListHabitsAdapter(ArrayList<Habit> habits) {
            listhabits = habits;
            inflater = LayoutInflater.from(HabitsMainActivity.this);
            day = DateUtils.getStartOfTodayCalendar();
        }

        public int getCount() {
            return listhabits.size();
        }


        public Habit getItem(int i) {
            return listhabits.get(i);
        }

        /**
         * Every row reports id 0; rows are identified by position through getItem.
         */
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows are never recycled; each call inflates a new one
            View convertView = inflater.inflate(R.layout.habit_list_item, null);
            // Tapping the text area opens the habit for editing; the switch is handled separately.
            LinearLayout linearv_text = (LinearLayout) convertView.findViewById(R.id.lv_text);
            CircularProgressBar score = (CircularProgressBar) convertView.findViewById(R.id.profile_pic);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.labell);
            TextView tv_content = (TextView) convertView.findViewById(R.id.labell_content);
            TextView view1 = (TextView) convertView.findViewById(R.id.date_one);
            final View categiryMarker = convertView.findViewById(R.id.category_marker);
            final Switch mySwitch = (Switch) convertView.findViewById(R.id.mySwitch);
            final Habit rowItem = getItem(position);
            Utility.printLog("getView rowId=" + rowItem.getRowId());
            // The score is computed on the UI thread each time a row is built.
            int habitscore = DBHelperHabits.getInstance().calculateScore(rowItem);
            score.setProgress(habitscore);
            score.setTitleColor(rowItem.getColor());
            // With a reminder, the ring title shows the next occurrence from
            // nextReminderFromRecurrenceRule under a daily rule, as 24-hour HH:mm from getTime;
            // with no reminder (0 or less) it shows "--".
            if (rowItem.getReminder() > 0) {
                long nextReminder = DateHelper.nextReminderFromRecurrenceRule(rowItem.getReminder(), "FREQ=DAILY;WKST=MO");
                score.setTitle(getTime(nextReminder));
            } else {
                score.setTitle("--");
            }
            tvTitle.setText(rowItem.getName());
            tv_content.setText(rowItem.getDescription());
            categiryMarker.setBackgroundColor(rowItem.getColor());
            // The checked state is set before any listener is attached to this new view, so
            // setting it here does not fire onCheckedChanged.
            if (rowItem.getShowNotification() == 1) {
                mySwitch.setChecked(true);
            } else {
                mySwitch.setChecked(false);
            }
            linearv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentListPosition = lvhabits.getFirstVisiblePosition();
                    // The habit is read again by position when the click happens; it is passed as
                    // a Serializable under "HABIT".
                    Habit habit = getItem(position);
                    Intent intent = new Intent(HabitsMainActivity.this, HabitProgressActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("Edit", true);
                    mBundle.putSerializable("HABIT", habit);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, EDIT_HABIT);
                }
            });
            mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    Utility.printLog("onCheckedChanged =" + isChecked + " at " + position);
                    final Habit habit = getItem(position);
                    // Turning the switch on saves the flag and schedules the alarm right away.
                    // Turning it off changes nothing until the user confirms with Yes.
                    if (isChecked) {
                        habit.setShowNotification(1);
                        dbhelper.updateHabit(habit, true);
                        addReminder(habit);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HabitsMainActivity.this);
                        builder.setTitle("Notification Alert !");
                        builder.setMessage("Would you like to turn off notification for this habit?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // On Yes, the flag is cleared and the alarm cancelled before the
                                // habit is saved.
                                habit.setShowNotification(0);
                                ReminderHelper.removeReminder(HabitsMainActivity.this, habit);
                                dbhelper.updateHabit(habit, true);
                            }

                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Setting the switch back to checked fires onCheckedChanged with
                                // true again, so the habit is saved and addReminder is called once
                                // more.
                                buttonView.setChecked(true);
                            }
                        });
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                // Back or an outside tap counts as No, so the switch returns to
                                // on.
                                buttonView.setChecked(true);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Schedules one RTC_WAKEUP alarm for the habit. A reminder still in the future is used as is;
     * a past reminder is rolled to its next daily occurrence; a habit with no reminder (zero) gets
     * no alarm. Any exception is only logged and no alarm is set.
     */
    private void addReminder(Habit savedHabit) {
        try {
            long currentMills = System.currentTimeMillis();
            long mills = savedHabit.getReminder();
            Utility.printLog("setAlarm currentMills=" + currentMills);
            if (mills <= 0) {
                return;
            }
            long nextReminder = 0;
            if (mills > 0 && mills > currentMills) {
                nextReminder = mills;
                Utility.printLog("setAlarm getReminder=" + mills);
            } else {
                nextReminder = DateHelper.nextReminderFromRecurrenceRule(mills, "FREQ=DAILY;WKST=MO");
                Utility.printLog("setAlarm nextReminder=" + nextReminder);
            }

            // AlarmManager.set replaces any alarm already set with an equal PendingIntent, meaning
            // the same request code and a matching intent.
            int notificationId = ReminderHelper.getRequestCode(savedHabit);
            Intent intent = new Intent(HabitsMainActivity.this, ReminderReceiver.class);
            // ReminderReceiver gets TYPE "habit" and the habit id as extras.
            intent.putExtra("TYPE", "habit");
            intent.putExtra("ID", savedHabit.getId());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(HabitsMainActivity.this, notificationId, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // This is a one-shot alarm, not a repeating one, so each call schedules a single
            // occurrence.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextReminder, pendingIntent);
        } catch (Exception e) {
            Utility.printLog("setAlarm Exception alarm=" + e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_habits, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two toggle items is visible, matching the stored flag; the flag is
        // true when it has never been set.
        final boolean showNotifications = prefs.getBoolean(
                "show_notifications", true);
        if (showNotifications) {
            menu.findItem(R.id.switch_off_notifications).setVisible(true);
            menu.findItem(R.id.switch_on_notifications).setVisible(false);
        } else {
            menu.findItem(R.id.switch_off_notifications).setVisible(false);
            menu.findItem(R.id.switch_on_notifications).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        final int id = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.switch_off_notifications) {
            // The flag is saved before the task below updates the habits, so the menu switches
            // over at once.
            prefs.edit().putBoolean("show_notifications", false).apply();
            new RemoveHabitsReminders().execute();
        } else if (id == R.id.switch_on_notifications) {
            prefs.edit().putBoolean("show_notifications", true).apply();
            new AddHabitsReminders().execute();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 24-hour "HH:mm" in the device time zone, used for the ring title.
     */
    private String getTime(long mills) {
        Date date = new Date(mills);
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }

    /**
     * Only getAllHabits runs in the background. Setting the flag on each habit, saving it and
     * scheduling its alarm all happen in onPostExecute on the UI thread while the progress dialog,
     * which cannot be cancelled, is shown. The list is then reloaded. Habits with no reminder
     * still get the flag set to 1, but addReminder sets no alarm for them.
     */
    private class AddHabitsReminders extends AsyncTask<Void, Void, ArrayList<Habit>> {
        ProgressDialog dialog = new ProgressDialog(HabitsMainActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(HabitsMainActivity.this.getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected ArrayList<Habit> doInBackground(Void... voids) {
            ArrayList<Habit> habits = dbhelper.getAllHabits();
            return habits;
        }

        @Override
        protected void onPostExecute(ArrayList<Habit> habits) {
            super.onPostExecute(habits);
            // An empty or null list skips the loop, but the dialog is still dismissed and the list
            // reloaded.
            if (habits != null && habits.size() > 0) {
                for (Habit habit : habits) {
                    habit.setShowNotification(1);
                    dbhelper.updateHabit(habit, true);
                    addReminder(habit);
                }
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            initHabits();

        }
    }

    /**
     * Works like AddHabitsReminders in reverse: on the UI thread it clears the flag on every
     * habit, cancels its alarm, saves it, and then reloads the list.
     */
    class RemoveHabitsReminders extends AsyncTask<Void, Void, ArrayList<Habit>> {
        ProgressDialog dialog = new ProgressDialog(HabitsMainActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(HabitsMainActivity.this.getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected ArrayList<Habit> doInBackground(Void... voids) {
            ArrayList<Habit> habits = dbhelper.getAllHabits();
            return habits;
        }

        @Override
        protected void onPostExecute(ArrayList<Habit> habits) {
            super.onPostExecute(habits);
            if (habits != null && habits.size() > 0) {
                for (Habit habit : habits) {
                    habit.setShowNotification(0);
                    ReminderHelper.removeReminder(HabitsMainActivity.this, habit);
                    dbhelper.updateHabit(habit, true);
                }
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            initHabits();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a result other than RESULT_OK, leaves the list as it is.
        switch (requestCode) {
            case (EDIT_HABIT):
                if (resultCode == Activity.RESULT_OK) {
                    initHabits();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // overridePendingTransition is called right after finish, so the closing uses these custom
        // animations.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }


}
