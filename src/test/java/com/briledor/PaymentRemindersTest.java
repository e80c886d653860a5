package com.briledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinex.DBDailylife;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentRemindersTest extends DailyLifeAppTest {

    private static DBDailylife db() {
        DBDailylife.createInstance(app());
        return DBDailylife.getInstance();
    }

    private static String column(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    @Test
    public void reminderIsSavedArmedAndFiresItsNotification() throws Exception {
        remind("House", "1200", 2, 1);
        Calendar when = at(2, 9, 0);
        assertEquals("Reminder added...", ShadowToast.getTextOfLatestToast());

        Cursor row = db().getAllReminders();
        assertTrue(row.moveToFirst());
        assertEquals("" + when.getTimeInMillis(), column(row, "repeatDays"));
        assertEquals("FREQ=DAILY;WKST=MO", column(row, "repeatMode"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("reminder", fired.getStringExtra("TYPE"));
        assertEquals(row.getLong(row.getColumnIndex("_id")), fired.getLongExtra("ID", 0));
        int notificationId = Integer.parseInt(column(row, "notification_id"));
        assertEquals(notificationId, shadowOf(alarm.operation).getRequestCode());

        fire(alarm);
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(notificationId);
        assertEquals("House bill\n₹ 1200", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void reminderSavedWithoutATimeArmsNoAlarm() {
        BrileDorActivity hub = money();
        remindersTab(hub).findViewById(R.id.fab_new_reminder).performClick();
        ReminderActivity screen = com.norvinex.HomeTest.openNext(hub, ReminderActivity.class);
        ((EditText) screen.findViewById(R.id.price)).setText("75");
        ((EditText) screen.findViewById(R.id.desc)).setText("Milk bill");
        screen.findViewById(R.id.btnAdd).performClick();
        assertEquals("Reminder added...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db().getAllReminders().getCount());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void reminderIsListedEditedAndDeleted() throws Exception {
        remind("Paper", "90", 1, 0);
        remind("Phone", "300", 2, 0);
        long due = at(2, 9, 0).getTimeInMillis();
        Cursor phone = db().getAllReminders();
        assertTrue(phone.moveToFirst());
        long id = phone.getLong(phone.getColumnIndex("_id"));

        BrileDorActivity hub = money();
        ListView list = (ListView) remindersTab(hub).findViewById(R.id.reminders_list);
        TextView date = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txn_date);
        assertEquals(android.text.format.DateFormat.format("dd-MMM-yyyy hh:mm aa", due).toString(), date.getText().toString());

        // The phone's notification sound, which the editor names.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(hub).getNextStartedActivity();
        assertEquals(column(phone, "notification_id"), edit.getStringExtra("notificationID"));
        EditReminder editor = Robolectric.buildActivity(EditReminder.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.price)).setText("350");
        editor.findViewById(R.id.btnAdd).performClick();
        assertEquals("Reminder updated...", ShadowToast.getTextOfLatestToast());
        Cursor row = db().getReminderById(id);
        assertTrue(row.moveToFirst());
        assertEquals(350, row.getInt(row.getColumnIndex("amount")));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("ID", 0) == id) {
                assertEquals(column(row, "notification_id"), "" + shadowOf(alarm.operation).getRequestCode());
                assertEquals(due, alarm.triggerAtTime);
            }
        }

        list = (ListView) remindersTab(money()).findViewById(R.id.reminders_list);
        deleteRows(list, 0);
        assertEquals(1, db().getAllReminders().getCount());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }
}
