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
import com.norvinex.HomeTest;
import com.norvinex.MainActivity;
import com.norvinex.R;
import com.peldelin.Habit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;


@RunWith(RobolectricTestRunner.class)
public class DailyTipsTest extends DailyLifeAppTest {

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The tips, as the notification of the "Read Daily Wisdom." habit opens them through the home screen. */
    private static LorlaRiaActivity openTips() throws Exception {
        Habit wisdom = switchOn("Daily Wisdom");
        fire(alarmOf(wisdom));
        Notification shown = shadowOf(notifications()).getNotification((int) (wisdom.getId() / 1000));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        return HomeTest.openNext(Robolectric.buildActivity(MainActivity.class, open).setup().get(), LorlaRiaActivity.class);
    }

    private static ShadowAlarmManager.ScheduledAlarm tipAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if ("daily_tip".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("TYPE"))) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void tipsAreListedAndOpenFullScreen() throws Exception {
        LorlaRiaActivity screen = openTips();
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
        LorlaRiaActivity screen = openTips();
        ((ToggleButton) screen.findViewById(R.id.togglebutton)).setChecked(true);
        // Yesterday's 8:00, daily: the alarm is due at once.
        long due = pick(-1, 8, 0, 1).getTimeInMillis();
        long next = DateHelper.nextReminderFromRecurrenceRule(due, "FREQ=DAILY;WKST=MO");
        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isLorlaRiaEnabled());
        assertEquals("FREQ=DAILY;WKST=MO", session.getLorlaRiaRecurrenceRule());
        assertEquals(due, tipAlarm().triggerAtTime);
        int code = shadowOf(tipAlarm().operation).getRequestCode();

        fire(tipAlarm());
        Notification shown = shadowOf(notifications()).getNotification((int) (due / 1000));
        assertEquals("Check your daily tip", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(next, tipAlarm().triggerAtTime);
        assertEquals(code, shadowOf(tipAlarm().operation).getRequestCode());

        // After a reboot it is armed again.
        cancelAlarms();
        boot();
        assertEquals(next, tipAlarm().triggerAtTime);
        assertEquals(code, shadowOf(tipAlarm().operation).getRequestCode());
    }
}
