package com.norvinex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.briledor.DailyLifeAppTest;
import com.jalrovia.async.AlarmRestoreOnRebootService;
import com.jalrovia.date.DateHelper;
import com.peldelin.DBHelperHabits;
import com.peldelin.Habit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest extends DailyLifeAppTest {

    /** Request code to (trigger time, intent) of every scheduled alarm. */
    private static Map<Integer, ShadowAlarmManager.ScheduledAlarm> scheduled() {
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> byCode = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            byCode.put(shadowOf(alarm.operation).getRequestCode(), alarm);
        }
        return byCode;
    }

    private static Intent intent(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** The daily tip's re-arming is in DailyTipsTest: its request code may equal a reminder's (see the report). */
    @Test
    public void remindersAreArmedAgainAfterBoot() {
        remind("Gas", "100", 1, 0);
        remind("Done", "100", -1, 0);
        remind("Milk", "20", -1, 1);
        Cursor rows = DBDailylife.getInstance().getAllReminders();
        Map<String, String> codes = new HashMap<>();
        while (rows.moveToNext()) {
            codes.put(rows.getString(rows.getColumnIndex("title")), rows.getString(rows.getColumnIndex("notification_id")));
        }
        cancelAlarms();

        boot();

        Map<Integer, ShadowAlarmManager.ScheduledAlarm> byCode = scheduled();
        assertEquals(2, byCode.size());
        ShadowAlarmManager.ScheduledAlarm gas = byCode.get(Integer.parseInt(codes.get("Gas")));
        assertEquals(at(1, 9, 0).getTimeInMillis(), gas.triggerAtTime);
        assertEquals("reminder", intent(gas).getStringExtra("TYPE"));
        ShadowAlarmManager.ScheduledAlarm milk = byCode.get(Integer.parseInt(codes.get("Milk")));
        assertEquals(DateHelper.nextReminderFromRecurrenceRule(at(-1, 9, 0).getTimeInMillis(), "FREQ=DAILY;WKST=MO"),
                milk.triggerAtTime);
        assertEquals(AlarmRestoreOnRebootService.class.getName(),
                shadowOf((android.app.Application) app()).getNextStartedService().getComponent().getClassName());
        assertEquals(HabitsAlarmService.class.getName(),
                shadowOf((android.app.Application) app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void habitsAlarmServiceArmsEveryHabit() throws Exception {
        // The Habits tile stores the seeded habits; a reboot drops their alarms.
        com.peldelin.HabitsMainActivity screen = HomeTest.openTile(MainFragment.class, "Habits",
                com.peldelin.HabitsMainActivity.class);
        waitFor(() -> ((android.widget.ListView) screen.findViewById(R.id.listView)).getAdapter() != null);
        cancelAlarms();
        boot();
        shadowOf((android.app.Application) app()).getNextStartedService(); // AlarmRestoreOnRebootService
        Intent habits = shadowOf((android.app.Application) app()).getNextStartedService();
        Robolectric.buildService(HabitsAlarmService.class, habits).create();

        Map<Integer, ShadowAlarmManager.ScheduledAlarm> byCode = scheduled();
        for (Habit habit : DBHelperHabits.getInstance().getAllHabits()) {
            ShadowAlarmManager.ScheduledAlarm alarm = byCode.get((int) (habit.getId() / 1000));
            assertEquals("habit", intent(alarm).getStringExtra("TYPE"));
            assertEquals((long) habit.getId(), intent(alarm).getLongExtra("ID", 0));
            long expected = habit.getReminder() > System.currentTimeMillis() ? habit.getReminder()
                    : DateHelper.nextReminderFromRecurrenceRule(habit.getReminder(), "FREQ=DAILY;WKST=MO");
            assertEquals(expected, alarm.triggerAtTime);
        }
        assertEquals(12, byCode.size());
    }
}
