package com.lorlaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.utilities.SessionManager;
import com.briledor.DailyLifeAppTest;
import com.jalrovia.date.DateHelper;
import com.norvinex.R;
import com.rentavan.ReminderReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DailyTipsTest extends DailyLifeAppTest {

    @Test
    public void tipsAreListedAndOpenFullScreen() throws Exception {
        LorlaRiaActivity screen = Robolectric.buildActivity(LorlaRiaActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.tips_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Daily Wisdom", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tip_name)).getText().toString());

        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://tips.example/images/tips/health.png", open.getStringExtra("IMAGE"));
    }

    @Test
    public void dailyTipAlarmIsSetFiresAndComesBack() throws Exception {
        LorlaRiaActivity screen = Robolectric.buildActivity(LorlaRiaActivity.class).setup().get();
        ((ToggleButton) screen.findViewById(R.id.togglebutton)).setChecked(true);
        Calendar when = pick(1, 8, 0, 1);
        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isLorlaRiaEnabled());
        assertEquals("FREQ=DAILY;WKST=MO", session.getLorlaRiaRecurrenceRule());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("daily_tip", fired.getStringExtra("TYPE"));

        // It is due: the stored time is now a day earlier.
        long due = when.getTimeInMillis() - 24 * 3600000L;
        session.setLorlariaAlarmTime("" + due);
        new ReminderReceiver().onReceive(app(), fired);
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) (due / 1000));
        assertEquals("Check your daily tip", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
        assertEquals(DateHelper.nextReminderFromRecurrenceRule(due, "FREQ=DAILY;WKST=MO"), next.triggerAtTime);
        assertEquals(Integer.parseInt(session.getLorlariaNotificationId()), shadowOf(next.operation).getRequestCode());
    }
}
