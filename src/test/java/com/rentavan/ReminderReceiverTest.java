package com.rentavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.briledor.DailyLifeAppTest;
import com.jalrovia.NotesAppTest;
import com.jalrovia.TextNoteActivity;
import com.jalrovia.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest extends NotesAppTest {

    @Test
    public void firedNoteReminderPostsItsNotificationAndArmsTheNext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        write(false, "Call the bank", -1, 1);
        Note note = notes().getAllNotes(true).get(0);
        ShadowAlarmManager alarms = DailyLifeAppTest.alarms();

        DailyLifeAppTest.fire(alarms.getNextScheduledAlarm());

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(note.get_id().intValue());
        assertEquals("Call the bank", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Call the bank details", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TextNoteActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        long due = DailyLifeAppTest.at(-1, 9, 0).getTimeInMillis();
        assertEquals(com.jalrovia.date.DateHelper.nextReminderFromRecurrenceRule(due, "FREQ=DAILY;WKST=MO"), next.triggerAtTime);
        assertEquals(ReminderReceiver.getRequestCode(note), shadowOf(next.operation).getRequestCode());
    }
}
