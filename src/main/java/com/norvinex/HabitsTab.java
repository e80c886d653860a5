/*
 * Shows the user's habits as a list ordered by reminder time of day, and lets the user add and
 * edit habits and switch their notifications. Loading runs in HabitLoaderClass: it reads every
 * habit from DBHelperHabits off the main thread, sorts them, and hands them to a new
 * ListHabitsAdapter on the list view. The options menu flips the show_notifications preference and
 * runs AddHabitsReminders or RemoveHabitsReminders, which update each stored habit and its alarm
 * and then reload the list. The add and edit screens both return under EDIT_HABIT, and a RESULT_OK
 * result reloads the list so it matches the database.
 */
package com.norvinex;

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
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.app.utilities.Utility;
import com.peldelin.CircularProgressBar;
import com.peldelin.DBHelperHabits;
import com.peldelin.Habit;
import com.peldelin.HabitProgressActivity;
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

/**
 * Fragment containing habits list
 */
public class HabitsTab extends Fragment {
    /**
     * Request code for both the add and edit screens.
     */
    private final int EDIT_HABIT = 12;
    /**
     * Returns a fragment carrying an empty argument Bundle.
     */
    public static HabitsTab newInstance(int section) {
        HabitsTab fragment = new HabitsTab();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    private FloatingActionButton fab;
    private ListHabitsAdapter habitsAdapter;
    /**
     * Holds the views of one list row, each found by id in the constructor.
     */
    static class MyViewHolder {
        CircularProgressBar score;
        TextView tvTitle, tv_content,tv_date1;
        LinearLayout linearv_text;
        View categiryMarker;
         Switch mySwitch;

        public MyViewHolder(View view){
            linearv_text= (LinearLayout) view.findViewById(R.id.lv_text);
            score = (CircularProgressBar) view.findViewById(R.id.profile_pic);
            tvTitle = (TextView) view.findViewById(R.id.labell);
            tv_content = (TextView) view.findViewById(R.id.labell_content);
            tv_date1 = (TextView) view.findViewById(R.id.date_one);
            categiryMarker = view.findViewById(R.id.category_marker);
            mySwitch = (Switch) view.findViewById(R.id.mySwitch);

        }
    }
    private ListView lvhabits;
    private DBHelperHabits dbhelper;
    /**
     * Set from getActivity() in initializeViews before the first load. The adapter's inflater, the
     * intents it starts and its dialogs all use it.
     */
    private static Context mContext;
    /**
     * Holds the show_notifications flag that drives the menu items and the bulk reminder tasks.
     */
    private SharedPreferences prefs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // called.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.list_habits, container, false);
        // MODE_MULTI_PROCESS makes the store re-read its file when fetched, so changes written by
        // other processes are seen.
        prefs = getActivity().getSharedPreferences("it.feio.android.omninotes_preferences",
                Context.MODE_MULTI_PROCESS);
        initializeViews(view);
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_habits, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Defaults to true, so with no saved value the switch-off item shows. Exactly one of the
        // two items is visible, and it is the action that flips the current state.
        boolean showNotifications = prefs.getBoolean("show_notifications", true);
        if(showNotifications){
            menu.findItem(R.id.switch_off_notifications).setVisible(true);
            menu.findItem(R.id.switch_on_notifications).setVisible(false);
        } else {
            menu.findItem(R.id.switch_off_notifications).setVisible(false);
            menu.findItem(R.id.switch_on_notifications).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case R.id.switch_off_notifications:
                // The flag is written first. The task then clears every habit's flag and alarm and
                // reloads the list.
                prefs.edit().putBoolean("show_notifications", false).apply();
                new RemoveHabitsReminders().execute();
                ret = true;
                break;
            case R.id.switch_on_notifications:
                // The task turns the flag on for every habit, schedules each alarm and reloads the
                // list.
                prefs.edit().putBoolean("show_notifications", true).apply();
                new AddHabitsReminders().execute();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    private void initializeViews(View view){
        mContext = getActivity();
        Toolbar mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.GONE);
        // One shared helper instance, used by the adapter and by all three tasks.
        dbhelper = DBHelperHabits.getInstance();
        lvhabits = (ListView) view.findViewById(R.id.listView);
        fab = (FloatingActionButton) view.findViewById(R.id.fab_add_habit);
        // Starts the background load at once. lvhabits must already be set because the loader's
        // onPostExecute sets the adapter on it.
        initHabits();

        lvhabits.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The button's own scroll offset is used as its resting translation.
                int btn_initPosY = fab.getScrollY();
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    fab.animate().cancel();
                    // While a finger drags the list, the button slides 150 px further down.
                    // cancel() stops any running slide first, so repeated drags add up from the
                    // current position.
                    fab.animate().translationYBy(150);
                } else {
                    fab.animate().cancel();
                    // On idle or fling, the button animates back to its resting translation.
                    fab.animate().translationY(btn_initPosY);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: first visible 5, 4 visible, 9 total gives lastItem 9, which equals
                // totalItemCount. The button hides while the last row is on screen. An empty list
                // (0 + 0 == 0) also hides it.
                int lastItem = firstVisibleItem + visibleItemCount;

                if (lastItem == totalItemCount) {
                    fab.setVisibility(View.INVISIBLE);
                } else {
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the habit screen without the 'Edit' or 'HABIT' extras that the row tap
                // sends.
                Intent intent = new Intent(mContext, HabitProgressActivity.class);
                startActivityForResult(intent,EDIT_HABIT);
            }
        });
    }


    /**
     * Each call starts a new HabitLoaderClass. It shows a blocking dialog and replaces the adapter
     * when done.
     */
    public void initHabits(){
        new HabitLoaderClass().execute();
    }

    /**
     * Keeps only the 12-hour clock time and AM/PM in the default time zone and drops the date. The
     * sort comparator parses this back, so habits order by time of day. Example: a value at 18:30
     * local time gives "06:30 PM".
     */
    private String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * month is zero-based as in Calendar.set, so January is 0. Out-of-range values roll over:
     * month 12 becomes January of the next year. The milliseconds come from the current time,
     * since set() does not touch MILLISECOND.
     */
    public long D2MS(int month, int date, int year, int hours, int minute, int seconds){
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, date, hours, minute, seconds);
        return cal.getTimeInMillis();
    }

    /**
     * Binds each habit to a row and wires the row's tap and switch back to the fragment.
     * listhabits is the loader's list object itself.
     */
    class ListHabitsAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<Habit> listhabits;
        GregorianCalendar day;
        ListHabitsAdapter(ArrayList<Habit> listhabits) {
            this.listhabits = listhabits;
            inflater = LayoutInflater.from(mContext);
            day = DateUtils.getStartOfTodayCalendar();
        }

        @Override
        public int getCount() {
            return listhabits.size();
        }

        @Override
        public Habit getItem(int i) {
            return listhabits.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            View view = null;
            if (view == null) {
                view = inflater.inflate(R.layout.habit_list_item, null);
            }

            LinearLayout linearv_text;
            CircularProgressBar score;
            TextView tvTitle, tv_content,tvDate1;
            Switch mySwitch;
            View categiryMarker;

            score = (CircularProgressBar) view.findViewById(R.id.profile_pic);
            tvTitle = (TextView) view.findViewById(R.id.labell);
            tv_content = (TextView) view.findViewById(R.id.labell_content);
            tvDate1 = (TextView) view.findViewById(R.id.date_one);
            categiryMarker = view.findViewById(R.id.category_marker);
            mySwitch = (Switch) view.findViewById(R.id.mySwitch);
            linearv_text = (LinearLayout) view.findViewById(R.id.lv_text);

            Habit habit = getItem(position);
            Utility.printLog("getView rowId=" + habit.getRowId());
            // The score is computed for every row each time the row is bound.
            int mScore = DBHelperHabits.getInstance().calculateScore(habit);
            score.setProgress(mScore);
            score.setTitleColor(habit.getColor());
            // A reminder of 0 or less means none and shows "--". Otherwise the title is the next
            // time from a daily rule starting at the stored reminder, formatted by getTime as
            // "HH:mm".
            if (habit.getReminder() > 0) {
                long mills = DateHelper.nextReminderFromRecurrenceRule(habit.getReminder(), "FREQ=DAILY;WKST=MO");
                score.setTitle(getTime(mills));
            }else {
                score.setTitle("--");
            }
            tvTitle.setText(habit.getName());
            tv_content.setText(habit.getDescription());
            categiryMarker.setBackgroundColor(habit.getColor());
            // Only 1 counts as on. The state is set before the listener is attached, so binding a
            // row does not save anything or open the dialog.
            int on_off = habit.getShowNotification();
            if (on_off == 1 ) {
                mySwitch.setChecked(true);
            } else {
                mySwitch.setChecked(false);
            }

            linearv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the habit again by the captured position when tapped.
                    Habit habit2 = getItem(position);

                    Intent intent = new Intent(mContext, HabitProgressActivity.class);
                    Bundle mBundle = new Bundle();
                    // 'Edit' true plus the serialized habit under 'HABIT' opens the shared screen
                    // for this habit. EDIT_HABIT makes a RESULT_OK reload the list.
                    mBundle.putBoolean("Edit",true);
                    mBundle.putSerializable("HABIT",habit2);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent,EDIT_HABIT);
                }
            });

            mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    Utility.printLog("onCheckedChanged =" + isChecked + " at " + position);
                    final Habit habit2 = getItem(position);
                    // Turning on saves and schedules the alarm at once. Turning off asks first,
                    // and only Yes saves the flag as 0 and removes the alarm.
                    if (isChecked == true) {

                        habit2.setShowNotification(1);
                        dbhelper.updateHabit(habit2, true);
                        addReminder(habit2);
                    } else {
                        // Create the Dialog here
                        AlertDialog.Builder builder= new AlertDialog.Builder(mContext);
                        builder.setTitle("Notification Alert !");
                        builder.setMessage("Would you like to hide notification for this habit?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                habit2.setShowNotification(0);
                                ReminderHelper.removeReminder(getActivity(), habit2);
                                dbhelper.updateHabit(habit2, true);
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                               dialogInterface.dismiss();
                                // Setting the switch back on calls this listener again with true.
                                // That saves the flag as 1 and schedules the alarm again.
                                buttonView.setChecked(true);
                            }
                        });
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Back press or a tap outside the dialog counts as No and restores
                                // the switch.
                                buttonView.setChecked(true);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }


                }
            });

            return view;
        }


    }
    /**
     * Schedules one RTC_WAKEUP broadcast to ReminderReceiver carrying TYPE "habit" and the habit
     * id. Example: a reminder already past moves to its next daily occurrence instead of firing at
     * once. Any exception is only logged, so a failed schedule shows nothing to the user.
     */
    private void addReminder(Habit mHabit) {
        try {
            Intent alarm = new Intent(getActivity(), ReminderReceiver.class);
            long currentMills = System.currentTimeMillis();
            long mills = mHabit.getReminder();
            Utility.printLog("setAlarm currentMills=" + currentMills);
            // 0 or negative means the habit has no reminder, so nothing is scheduled.
            if (mills <= 0) {
                return;
            }
            long alarmTime;
            // An absolute reminder still in the future is used as is. A past one is
            // replaced by the next occurrence from the daily rule.
            if (mills > 0 && mills > currentMills) {
                alarmTime = mills;
                Utility.printLog("setAlarm getReminder=" + alarmTime);
            } else {
                alarmTime = DateHelper.nextReminderFromRecurrenceRule(mills, "FREQ=DAILY;WKST=MO");
                Utility.printLog("setAlarm nextReminder=" + alarmTime);
            }

            // The request code ties this PendingIntent to the habit. A later call with the same
            // code and intent yields the same PendingIntent, so AlarmManager replaces the earlier
            // alarm instead of adding a second one.
            int requestCode = ReminderHelper.getRequestCode(mHabit);
            alarm.putExtra("TYPE", "habit");
            alarm.putExtra("ID", mHabit.getId());
            PendingIntent pending = PendingIntent.getBroadcast(getActivity(), requestCode, alarm, 0);
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // Since API 19, set() is inexact, so delivery may come somewhat after alarmTime.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pending);
        } catch (Exception e) {
            Utility.printLog("setAlarm Exception alarm=" + e.toString());
        }
    }

    /**
     * Gives the 24-hour clock time in the default time zone, e.g. "19:05", with the date dropped.
     */
    private String getTime(long mills){
        Date date=new Date(mills);
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateFormatted = formatter.format(date);
        return dateFormatted;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // The add and edit screens both use EDIT_HABIT, so any saved change reloads the list. A
        // cancelled screen leaves the list as is.
        switch (requestCode) {
            case EDIT_HABIT:
                if (resultCode == Activity.RESULT_OK) {

                    initHabits();
                }
                break;
        }
    }

    /**
     * Loads all habits off the main thread, then turns notifications on for each one.
     */
    private class AddHabitsReminders extends AsyncTask<Void,Void,ArrayList<Habit>>{

        /**
         * Built when the task is constructed, so getActivity() must be non-null at that point.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Back cannot close the dialog, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected ArrayList<Habit> doInBackground(Void... voids) {
            return dbhelper.getAllHabits();
        }


        /**
         * Runs on the main thread. Every habit gets the flag set to 1, is saved, and gets an
         * alarm if it has a reminder. The list is then reloaded so the switches match. A null or empty list saves
         * nothing but still reloads.
         */
        @Override
        protected void onPostExecute(ArrayList<Habit> habits) {
            super.onPostExecute(habits);
            if (habits != null && habits.size() > 0) {
                Habit habit;
                for (int pos = 0; pos < habits.size(); pos++) {
                    habit = habits.get(pos);
                    habit.setShowNotification(1);
                    dbhelper.updateHabit(habit, true);
                    addReminder(habit);
                }
            }
            if (dialog != null)
                dialog.dismiss();
                initHabits();
            }
        }

    /**
     * Mirrors AddHabitsReminders. After the same load, each habit gets flag 0 and its alarm is
     * removed before it is saved. The list reloads even when no habits were found.
     */
    class RemoveHabitsReminders extends AsyncTask<Void,Void,ArrayList<Habit>>{

        ProgressDialog dialog = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected ArrayList<Habit> doInBackground(Void... voids) {
            return dbhelper.getAllHabits();
        }


        @Override
        protected void onPostExecute(ArrayList<Habit> habits) {
            super.onPostExecute(habits);
            if (habits != null && habits.size() > 0) {
                Habit habit;
                for (int pos = 0; pos < habits.size(); pos++) {
                    habit = habits.get(pos);
                    habit.setShowNotification(0);
                    ReminderHelper.removeReminder(getActivity(), habit);
                    dbhelper.updateHabit(habit, true);
                }
            }

            if (dialog != null)
                dialog.dismiss();
            initHabits();
            }
        }

    /**
     * Loads and sorts the habits off the main thread, then installs a fresh adapter on the main
     * thread.
     */
    private class HabitLoaderClass extends AsyncTask<Void,Void,ArrayList<Habit>>{

        ProgressDialog dialog = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected ArrayList<Habit> doInBackground(Void... voids) {
            ArrayList<Habit> listhabits = dbhelper.getAllHabits();
            // Sorts ascending by the reminder's time of day. Each reminder is formatted to "hh:mm
            // a" and parsed back, which leaves only hours and minutes on a fixed base day.
            // Example: 21:00 yesterday and 08:00 today sort with 08:00 first. A habit with no
            // reminder (0) compares as the epoch instant in the local zone. If parsing fails, the
            // pair counts as equal, and the stable sort keeps the database order for ties.
            Collections.sort(listhabits, new Comparator<Habit>() {
                @Override
                public int compare(Habit t1, Habit t) {
                    int result=0;
                    try {
                        Date dt = new SimpleDateFormat("hh:mm a").parse(getDate(t1.getReminder()));
                        Date dt1 = new SimpleDateFormat("hh:mm a").parse(getDate(t.getReminder()));

                     result=   dt.compareTo(dt1);
                    }catch (ParseException e){

                    }

                    return result;
                }
            });
            return listhabits;

        }

        @Override
        protected void onPostExecute(ArrayList<Habit> habits) {
            super.onPostExecute(habits);
            if (dialog != null)
                dialog.dismiss();
            // A new adapter on every load means scores and switches always reflect the latest
            // read.
            habitsAdapter = new ListHabitsAdapter(habits);
            lvhabits.setAdapter(habitsAdapter);
        }
    }
}
