package com.briledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.norvinex.AppTest;
import com.norvinex.DBDailylife;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.R;
import com.peldelin.DBHelperHabits;
import com.peldelin.Habit;
import com.peldelin.HabitsMainActivity;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

/** Base of the daily money, habits and tips tests: fresh databases for each test, pickers, alarms. */
public abstract class DailyLifeAppTest extends AppTest {

    @After
    public void dropDatabases() throws Exception {
        for (Class<?> c : new Class<?>[]{DBDailylife.class, DBHelperHabits.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) != null) {
                ((android.database.sqlite.SQLiteOpenHelper) instance.get(null)).close();
            }
            instance.set(null, null);
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The Daily Money hub as its home tile opens it. */
    protected static BrileDorActivity money() {
        return HomeTest.openTile(MainFragment.class, "Daily Money", BrileDorActivity.class);
    }

    /** The hub's reminders tab. */
    protected static View remindersTab(BrileDorActivity hub) {
        ((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(1);
        return hub.getSupportFragmentManager().getFragments().get(1).getView();
    }

    /** Saves a payment reminder (description title + " bill") from the reminders tab, due days ahead at 9:00, repeat item as in pick. */
    protected static void remind(String title, String amount, int days, int repeat) {
        BrileDorActivity hub = money();
        remindersTab(hub).findViewById(R.id.fab_new_reminder).performClick();
        ReminderActivity screen = HomeTest.openNext(hub, ReminderActivity.class);
        ((EditText) screen.findViewById(R.id.title)).setText(title);
        ((EditText) screen.findViewById(R.id.price)).setText(amount);
        ((EditText) screen.findViewById(R.id.desc)).setText(title + " bill");
        screen.findViewById(R.id.reminder_layout).performClick();
        pick(days, 9, 0, repeat);
        screen.findViewById(R.id.btnAdd).performClick();
    }

    /** Opens the Habits tile and switches on the reminder of the habit whose name holds part. */
    public static Habit switchOn(String part) throws Exception {
        ListView list = (ListView) HomeTest.openTile(MainFragment.class, "Habits", HabitsMainActivity.class)
                .findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        int row = 0;
        while (!((Habit) list.getAdapter().getItem(row)).getName().contains(part)) {
            row++;
        }
        ((Switch) list.getAdapter().getView(row, null, list).findViewById(R.id.mySwitch)).setChecked(true);
        return (Habit) list.getAdapter().getItem(row);
    }

    /** The alarm armed under the habit's request code. */
    public static ShadowAlarmManager.ScheduledAlarm alarmOf(Habit habit) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == habit.getId() / 1000
                    && shadowOf(alarm.operation).getSavedIntent().getLongExtra("ID", 0) == habit.getId()) {
                return alarm;
            }
        }
        return null;
    }

    /** The phone's boot broadcast, as after a reboot. */
    public static void boot() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    /** Cancels every alarm, as a reboot does. */
    public static void cancelAlarms() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
    }

    /** Fires the alarm as the AlarmManager does: drops it and sends its PendingIntent. */
    public static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        alarm.operation.send();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** That many days from today at hour:minute. */
    public static Calendar at(int days, int hour, int minute) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, days);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, minute);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    /** Answers the ReminderPickers dialogs: a day that many days ahead at hour:minute, repeat item (0 none, 1 daily). */
    public static Calendar pick(int days, int hour, int minute, int repeat) {
        Calendar when = at(days, hour, minute);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, repeat, repeat);
        idle();
        return when;
    }

    /** Long-press selection of the given rows, then the action mode's Delete. */
    protected static void deleteRows(ListView list, int... positions) throws Exception {
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        Field field = android.widget.AbsListView.class.getDeclaredField("mChoiceActionMode");
        field.setAccessible(true);
        android.view.ActionMode mode = (android.view.ActionMode) field.get(list);
        mode.getMenu().performIdentifierAction(com.norvinex.R.id.delete, 0);
        idle();
    }
}
