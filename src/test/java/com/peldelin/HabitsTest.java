package com.peldelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.briledor.DailyLifeAppTest;
import com.jalrovia.date.DateHelper;
import com.norvinex.HomeTest;
import com.norvinex.MainActivity;
import com.norvinex.MainFragment;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HabitsTest extends DailyLifeAppTest {

    private static final String DAILY = "FREQ=DAILY;WKST=MO";

    private static Habit habitNamed(String name) {
        for (Habit habit : DBHelperHabits.getInstance().getAllHabits()) {
            if (habit.getName().equals(name)) {
                return habit;
            }
        }
        return null;
    }

    private static ListView list(Activity screen) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static HabitsMainActivity open() {
        return HomeTest.openTile(MainFragment.class, "Habits", HabitsMainActivity.class);
    }

    /** Taps the habit's row text, which opens its editor. */
    private static HabitProgressActivity edit(HabitsMainActivity screen, String name) throws Exception {
        ListView list = list(screen);
        int row = 0;
        while (!((Habit) list.getAdapter().getItem(row)).getName().equals(name)) {
            row++;
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.lv_text).performClick();
        HabitProgressActivity editor = HomeTest.openNext(screen, HabitProgressActivity.class);
        idle();
        return editor;
    }

    @Test
    public void seededHabitsAreListedByTimeOfDay() throws Exception {
        HabitsMainActivity screen = open();
        ListView list = list(screen);
        assertEquals(12, list.getAdapter().getCount());
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("Wake up early morning.", ((TextView) first.findViewById(R.id.labell)).getText().toString());
        assertEquals("05:00", ((CircularProgressBar) first.findViewById(R.id.profile_pic)).getTitle());
        assertFalse(((Switch) first.findViewById(R.id.mySwitch)).isChecked());
    }

    @Test
    public void habitIsAddedArmedAndEditedKeepingItsRule() throws Exception {
        HabitsMainActivity screen = open();
        screen.findViewById(R.id.fab_add_habit).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        HabitProgressActivity add = Robolectric.buildActivity(HabitProgressActivity.class, started).setup().get();
        ((EditText) add.findViewById(R.id.title_text)).setText("Drink green tea");
        add.findViewById(R.id.reminder_layout).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(16, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        Habit saved = habitNamed("Drink green tea");
        assertEquals(DAILY, saved.getRecurrenceRule());
        assertEquals(1, saved.getShowNotification());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarmOf(saved).triggerAtTime);
        assertEquals(16, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());

        HabitProgressActivity editor = edit(open(), "Drink green tea");
        // Row 13, the first habit after the 12 seeded ones, can be deleted.
        assertTrue(((android.support.v7.widget.Toolbar) editor.findViewById(R.id.toolbar_habit)).getMenu()
                .findItem(R.id.delete).isVisible());
        ((EditText) editor.findViewById(R.id.title_text)).setText("Drink tea");
        editor.onBackPressed();
        Habit edited = DBHelperHabits.getInstance().getHabit(saved.getId());
        assertEquals("Drink tea", edited.getName());
        assertEquals(DAILY, edited.getRecurrenceRule());
        assertEquals(13, DBHelperHabits.getInstance().getAllHabits().size());

        // The reminder removed by a long press on it: its alarm goes too.
        HabitProgressActivity again = edit(open(), "Drink tea");
        again.findViewById(R.id.reminder_layout).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        again.onBackPressed();
        assertEquals(0L, (long) DBHelperHabits.getInstance().getHabit(saved.getId()).getReminder());
        assertNull(alarmOf(saved));
    }

    @Test
    public void habitNotificationIsSwitchedOnAndOff() throws Exception {
        HabitsMainActivity screen = open();
        ListView list = list(screen);
        Habit first = (Habit) list.getAdapter().getItem(0);
        Switch toggle = (Switch) list.getAdapter().getView(0, null, list).findViewById(R.id.mySwitch);
        cancelAlarms();
        toggle.setChecked(true);
        assertEquals(1, habitNamed(first.getName()).getShowNotification());
        assertTrue(alarmOf(first).triggerAtTime > System.currentTimeMillis());

        toggle.setChecked(false);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, habitNamed(first.getName()).getShowNotification());
        assertNull(alarmOf(first));
    }

    @Test
    public void preInstalledHabitIsTurnedOffNotDeleted() throws Exception {
        HabitProgressActivity editor = edit(open(), "Wake up early morning.");
        Habit first = habitNamed("Wake up early morning.");
        shadowOf(editor).clickMenuItem(R.id.delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, habitNamed("Wake up early morning.").getShowNotification());
        assertNull(alarmOf(first));
    }

    @Test
    public void habitAlarmNotifiesAndArmsTheNextDay() throws Exception {
        Habit water = switchOn("water");
        fire(alarmOf(water));

        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) (water.getId() / 1000));
        assertEquals(water.getName(), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(106, open.getIntExtra("TYPE", 0));
        long next = water.getReminder() > System.currentTimeMillis() ? water.getReminder()
                : DateHelper.nextReminderFromRecurrenceRule(water.getReminder(), DAILY);
        assertEquals(next, alarmOf(water).triggerAtTime);
        assertFalse(alarms().getScheduledAlarms().isEmpty());
    }
}
