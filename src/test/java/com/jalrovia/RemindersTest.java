package com.jalrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrovia.async.AlarmRestoreOnRebootService;
import com.jalrovia.date.DateHelper;
import com.jalrovia.models.Note;
import com.jalrovia.todo.CreateTodoActivity;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends NotesAppTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm's broadcast: to ReminderReceiver with TYPE and ID. */
    private static Intent target(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.rentavan.ReminderReceiver", intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void todoReminderIsArmedWhenSaved() {
        CreateTodoActivity create = Robolectric.buildActivity(CreateTodoActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.note_title)).setText("Water plants");
        create.findViewById(R.id.reminder_layout).performClick();

        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog repeat = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        repeat.getListView().performItemClick(null, 1, 1);
        assertTrue(((TextView) create.findViewById(R.id.datetime)).getText().toString().startsWith("Daily from"));
        create.onBackPressed();

        Note todo = todos().getAllNotes(true).get(0);
        assertEquals("FREQ=DAILY;WKST=MO", todo.getRecurrenceRule());
        when.set(Calendar.HOUR_OF_DAY, 7);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);
        Intent intent = target(alarm);
        assertEquals("todo", intent.getStringExtra("TYPE"));
        assertEquals((long) todo.get_id(), intent.getLongExtra("ID", 0));
        assertEquals(todo.getCreation() / 1000, shadowOf(alarm.operation).getRequestCode());
    }

    @Test
    public void snoozeArmsTheNoteAgain() {
        Note note = store(notes(), "Meeting", System.currentTimeMillis() - 1000, null);
        Intent snooze = new Intent(RuntimeEnvironment.getApplication(), SnoozeActivity.class)
                .setAction("action_snooze").putExtra("note", note);
        long before = System.currentTimeMillis();
        SnoozeActivity activity = Robolectric.buildActivity(SnoozeActivity.class, snooze).setup().get();

        assertTrue(activity.isFinishing());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 10 * 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 10 * 60000);
        assertEquals("note", target(alarm).getStringExtra("TYPE"));
        assertEquals((long) note.get_id(), target(alarm).getLongExtra("ID", 0));
    }

    @Test
    public void alarmsComeBackAfterReboot() {
        long now = System.currentTimeMillis();
        Note future = store(notes(), "Future", now + 3600000, null);
        store(notes(), "Past", now - 3600000, null);
        Note daily = store(todos(), "Daily", now - 3600000, "FREQ=DAILY;WKST=MO");
        store(todos(), "No reminder", null, null);

        Robolectric.buildService(AlarmRestoreOnRebootService.class).create().startCommand(0, 1);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = target(alarm);
            if (intent.getStringExtra("TYPE").equals("note")) {
                assertEquals((long) future.get_id(), intent.getLongExtra("ID", 0));
                assertEquals(now + 3600000, alarm.triggerAtTime);
            } else {
                assertEquals((long) daily.get_id(), intent.getLongExtra("ID", 0));
                assertEquals(now - 3600000 + 24 * 3600000L, alarm.triggerAtTime);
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
