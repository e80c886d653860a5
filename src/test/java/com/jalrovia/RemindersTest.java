package com.jalrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.briledor.DailyLifeAppTest;
import com.jalrovia.async.AlarmRestoreOnRebootService;
import com.jalrovia.date.DateHelper;
import com.jalrovia.models.Note;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends NotesAppTest {

    /** The alarm's broadcast: to ReminderReceiver with TYPE and ID. */
    private static Intent target(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.rentavan.ReminderReceiver", intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void todoReminderIsArmedWhenSaved() throws Exception {
        TextNoteActivity create = write(true, "Water plants", 2, 1);
        assertTrue(((TextView) create.findViewById(R.id.datetime)).getText().toString().startsWith("Daily from"));

        Note todo = todos().getAllNotes(true).get(0);
        assertEquals("FREQ=DAILY;WKST=MO", todo.getRecurrenceRule());
        ShadowAlarmManager.ScheduledAlarm alarm = DailyLifeAppTest.alarms().getNextScheduledAlarm();
        assertEquals(DailyLifeAppTest.at(2, 9, 0).getTimeInMillis(), alarm.triggerAtTime);
        Intent intent = target(alarm);
        assertEquals("todo", intent.getStringExtra("TYPE"));
        assertEquals((long) todo.get_id(), intent.getLongExtra("ID", 0));
        assertEquals(todo.getCreation() / 1000, shadowOf(alarm.operation).getRequestCode());
    }

    /** The app shows no snooze action: the note's notification opens TextNoteActivity (see the report). */
    @Test
    public void snoozeArmsTheNoteAgain() throws Exception {
        write(false, "Meeting", 1, 0);
        Note note = notes().getAllNotes(true).get(0);
        Intent snooze = new Intent(RuntimeEnvironment.getApplication(), SnoozeActivity.class)
                .setAction("action_snooze").putExtra("note", note);
        long before = System.currentTimeMillis();
        SnoozeActivity activity = Robolectric.buildActivity(SnoozeActivity.class, snooze).setup().get();

        assertTrue(activity.isFinishing());
        ShadowAlarmManager.ScheduledAlarm alarm = DailyLifeAppTest.alarms().getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 10 * 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 10 * 60000);
        assertEquals("note", target(alarm).getStringExtra("TYPE"));
        assertEquals((long) note.get_id(), target(alarm).getLongExtra("ID", 0));
    }

    @Test
    public void alarmsComeBackAfterReboot() throws Exception {
        write(false, "Future", 1, 0);
        write(false, "Past", -1, 0);
        write(true, "Daily", -1, 1);
        write(true, "No reminder", null, 0);
        DailyLifeAppTest.cancelAlarms();

        DailyLifeAppTest.boot();
        Intent restore = shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(AlarmRestoreOnRebootService.class, restore).create().startCommand(0, 1);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = DailyLifeAppTest.alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = target(alarm);
            if (intent.getStringExtra("TYPE").equals("note")) {
                assertEquals((long) notes().getAllNotes(true).get(1).get_id(), intent.getLongExtra("ID", 0));
                assertEquals(DailyLifeAppTest.at(1, 9, 0).getTimeInMillis(), alarm.triggerAtTime);
            } else {
                assertEquals((long) todos().getAllNotes(true).get(1).get_id(), intent.getLongExtra("ID", 0));
                long yesterday = DailyLifeAppTest.at(-1, 9, 0).getTimeInMillis();
                assertEquals(DateHelper.nextReminderFromRecurrenceRule(yesterday, "FREQ=DAILY;WKST=MO"), alarm.triggerAtTime);
            }
        }
    }

    @Test
    public void recurrenceRules() {
        long now = System.currentTimeMillis();
        assertEquals(0, DateHelper.nextReminderFromRecurrenceRule(now - 1000, ""));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -10);
        Calendar next = (Calendar) start.clone();
        next.add(Calendar.WEEK_OF_YEAR, 2);
        assertEquals(next.getTimeInMillis(),
                DateHelper.nextReminderFromRecurrenceRule(start.getTimeInMillis(), "FREQ=WEEKLY;INTERVAL=2"));
    }
}
