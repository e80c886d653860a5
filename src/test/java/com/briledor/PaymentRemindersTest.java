package com.briledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinex.DBDailylife;
import com.norvinex.R;
import com.rentavan.ReminderReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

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
    public void reminderIsSavedArmedAndFiresItsNotification() {
        ReminderActivity screen = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.title)).setText("House");
        ((EditText) screen.findViewById(R.id.price)).setText("1200");
        ((EditText) screen.findViewById(R.id.desc)).setText("Rent");
        screen.findViewById(R.id.reminder_layout).performClick();
        Calendar when = pick(2, 9, 0, 1);
        screen.findViewById(R.id.btnAdd).performClick();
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

        new ReminderReceiver().onReceive(app(), fired);
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(notificationId);
        assertEquals("Rent\n₹ 1200", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void reminderIsListedEditedAndDeleted() throws Exception {
        long due = System.currentTimeMillis() + 3 * 3600000L;
        db().addReminder(90, "Paper", "Newspaper", "2026-12-01", "07:00 AM", "Stationary", "Cash", "expense",
                "December", "false", "0", "", null);
        long id = db().addReminder(300, "Phone", "Phone bill", "2026-12-20", "10:00 AM", "Gift", "Cash", "expense",
                "December", "false", "" + due, "", null);
        db().updateReminderNotificationIdandTime("" + id, "77", "" + System.currentTimeMillis());
        Intent armed = new Intent(app(), ReminderReceiver.class).putExtra("ID", id).putExtra("TYPE", "reminder");
        ((android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).set(0, due,
                PendingIntent.getBroadcast(app(), 77, armed, 0));

        ActivityController<BrileDorActivity> controller = Robolectric.buildActivity(BrileDorActivity.class).setup();
        BrileDorActivity hub = controller.get();
        ((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = (ListView) hub.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.reminders_list);
        TextView date = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txn_date);
        assertEquals(android.text.format.DateFormat.format("dd-MMM-yyyy hh:mm aa", due).toString(), date.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(hub).getNextStartedActivity();
        assertEquals("77", edit.getStringExtra("notificationID"));
        EditReminder editor = Robolectric.buildActivity(EditReminder.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.price)).setText("350");
        editor.findViewById(R.id.btnAdd).performClick();
        assertEquals("Reminder updated...", ShadowToast.getTextOfLatestToast());
        Cursor row = db().getReminderById(id);
        assertTrue(row.moveToFirst());
        assertEquals(350, row.getInt(row.getColumnIndex("amount")));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(id, shadowOf(scheduled.get(0).operation).getSavedIntent().getLongExtra("ID", 0));
        assertEquals(column(row, "notification_id"), "" + shadowOf(scheduled.get(0).operation).getRequestCode());

        controller.pause().resume();
        deleteRows(list, 0);
        assertEquals(1, db().getAllReminders().getCount());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }
}
