package com.rentavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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
    public void firedNoteReminderPostsItsNotificationAndArmsTheNext() {
        Context app = RuntimeEnvironment.getApplication();
        long due = System.currentTimeMillis() - 60000;
        Note note = store(notes(), "Call the bank", due, "FREQ=DAILY;WKST=MO");

        new ReminderReceiver().onReceive(app, new Intent(app, ReminderReceiver.class)
                .putExtra("ID", (long) note.get_id()).putExtra("TYPE", "note"));

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(note.get_id().intValue());
        assertEquals("Call the bank", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Call the bank details", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TextNoteActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(due + 24 * 3600000L, next.triggerAtTime);
        assertEquals(ReminderReceiver.getRequestCode(note), shadowOf(next.operation).getRequestCode());
    }
}
