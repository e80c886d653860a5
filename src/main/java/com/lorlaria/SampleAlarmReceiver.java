package com.lorlaria;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.app.utilities.SessionManager;
import com.jalrovia.date.DateHelper;
import com.rentavan.ReminderReceiver;

/**
 * Arms the daily tip alarm again after a reboot (BootReceiver), as LorlaRiaActivity set it: a
 * "daily_tip" broadcast to ReminderReceiver under the stored request code, at the stored time if it
 * is still ahead, else at the rule's next occurrence. Like ReminderReceiver, it arms it whether or
 * not the tip is enabled; the receiver only notifies when it is.
 */
public class SampleAlarmReceiver {

    public void setAlarm(Context context) {
        SessionManager.createInstance(context);
        SessionManager session = SessionManager.getInstance();
        if (session.getLorlariaAlarmTime() == null || session.getLorlariaNotificationId() == null) {
            return;
        }
        long alarm = Long.valueOf(session.getLorlariaAlarmTime());
        long next = alarm > System.currentTimeMillis() ? alarm
                : DateHelper.nextReminderFromRecurrenceRule(alarm, session.getLorlaRiaRecurrenceRule());
        if (next > 0) {
            Intent intent = new Intent(context, ReminderReceiver.class);
            intent.putExtra("TYPE", "daily_tip");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    Integer.valueOf(session.getLorlariaNotificationId()), intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, next, pendingIntent);
        }
    }
}
