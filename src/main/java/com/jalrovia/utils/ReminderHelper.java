package com.jalrovia.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalrovia.date.DateHelper;
import com.jalrovia.models.Note;
import com.peldelin.Habit;
import com.rentavan.ReminderReceiver;

import java.util.Calendar;

/**
 * Arms and cancels the alarms of notes, to-dos and habits. Every alarm is a broadcast to
 * com.rentavan.ReminderReceiver with extras ID and TYPE ("note", "todo", "habit"), under the request
 * code ReminderReceiver.getRequestCode gives, so the receiver's own re-arming replaces it.
 */
public class ReminderHelper {


    /**
     * Arms the note's alarm at time (ms), type "note" or "todo".
     */
    public static void addReminder(Context context, Note note, String type, long time) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("ID", note.get_id());
        intent.putExtra("TYPE", type);
        PendingIntent sender = PendingIntent.getBroadcast(context, getRequestCode(note), intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, sender);
    }

    /**
     * Arms the note's next alarm: its time if still ahead, else the next occurrence of its rule.
     * Returns that time, 0 when nothing was armed.
     */
    public static long restoreReminder(Context context, Note note, String type) {
        long alarm = note.getAlarm() != null ? note.getAlarm() : 0;
        long next = alarm > System.currentTimeMillis() ? alarm
                : DateHelper.nextReminderFromRecurrenceRule(alarm, note.getRecurrenceRule());
        if (alarm > 0 && next > 0) {
            addReminder(context, note, type, next);
            return next;
        }
        return 0;
    }

    public static void removeReminder(Context context, Note note) {
        cancel(context, getRequestCode(note), 0);
    }

    /**
     * Cancels the habit's alarm, armed either with flags 0 or, for the seeded habits, FLAG_ONE_SHOT.
     */
    public static void removeReminder(Context context, Habit habit) {
        cancel(context, getRequestCode(habit), 0);
        cancel(context, getRequestCode(habit), PendingIntent.FLAG_ONE_SHOT);
    }

    private static void cancel(Context context, int requestCode, int flags) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, flags);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        sender.cancel();
    }

    /**
     * Creation time in seconds, as ReminderReceiver.getRequestCode(Note).
     */
    public static int getRequestCode(Note note) {
        Long prefix = note.getCreation() != null ? note.getCreation() : Calendar.getInstance().getTimeInMillis();
        return Long.valueOf(prefix / 1000).intValue();
    }

    /**
     * Habit id (its creation time in ms) in seconds, as ReminderReceiver.getRequestCode(Habit).
     */
    public static int getRequestCode(Habit habit) {
        Long prefix = habit.getId() != null ? habit.getId() : Calendar.getInstance().getTimeInMillis();
        return Long.valueOf(prefix / 1000).intValue();
    }
}
