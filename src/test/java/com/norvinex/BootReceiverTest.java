package com.norvinex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.utilities.SessionManager;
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

    @Test
    public void remindersAndDailyTipAreArmedAgainAfterBoot() {
        long now = System.currentTimeMillis();
        DBDailylife.createInstance(app());
        DBDailylife db = DBDailylife.getInstance();
        long ahead = db.addReminder(100, "Gas", "Gas bill", "2026-12-20", "10:00 AM", "Auto", "Cash", "expense",
                "December", "false", "" + (now + 3600000), "", null);
        long past = db.addReminder(100, "Done", "Paid", "2026-12-01", "10:00 AM", "Auto", "Cash", "expense",
                "December", "false", "" + (now - 3600000), "", null);
        long daily = db.addReminder(20, "Milk", "Milk", "2026-12-01", "06:00 AM", "Food", "Cash", "expense",
                "December", "false", "" + (now - 3600000), "FREQ=DAILY;WKST=MO", null);
        db.updateReminderNotificationIdandTime("" + ahead, "11", "" + now);
        db.updateReminderNotificationIdandTime("" + past, "12", "" + now);
        db.updateReminderNotificationIdandTime("" + daily, "13", "" + now);
        SessionManager.createInstance(app());
        SessionManager.getInstance().setLorlariaAlarmTime("" + (now - 7200000));
        SessionManager.getInstance().setLorlariaNotificationId("21");
        SessionManager.getInstance().setLorlaRiaRecurrenceRule("FREQ=DAILY;WKST=MO");

        new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));

        Map<Integer, ShadowAlarmManager.ScheduledAlarm> byCode = scheduled();
        assertEquals(3, byCode.size());
        assertEquals(now + 3600000, byCode.get(11).triggerAtTime);
        assertEquals(ahead, intent(byCode.get(11)).getLongExtra("ID", 0));
        assertEquals("reminder", intent(byCode.get(11)).getStringExtra("TYPE"));
        assertEquals(now - 3600000 + 24 * 3600000L, byCode.get(13).triggerAtTime);
        assertEquals(daily, intent(byCode.get(13)).getLongExtra("ID", 0));
        assertEquals(now - 7200000 + 24 * 3600000L, byCode.get(21).triggerAtTime);
        assertEquals("daily_tip", intent(byCode.get(21)).getStringExtra("TYPE"));
        assertEquals(AlarmRestoreOnRebootService.class.getName(),
                shadowOf((android.app.Application) app()).getNextStartedService().getComponent().getClassName());
        assertEquals(HabitsAlarmService.class.getName(),
                shadowOf((android.app.Application) app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void habitsAlarmServiceArmsEveryHabit() {
        // The seeded habits' alarms are gone, as after a reboot.
        DBHelperHabits.getInstance().getAllHabits();
        cancelAlarms();
        assertEquals(0, alarms().getScheduledAlarms().size());
        Robolectric.buildService(HabitsAlarmService.class).create();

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
