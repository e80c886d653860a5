package com.jalrovia.async;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalrovia.db.DbHelper;
import com.jalrovia.db.DbHelperTodo;
import com.jalrovia.models.Note;
import com.jalrovia.utils.ReminderHelper;

/**
 * Started by BootReceiver: alarms do not survive a reboot, so this arms again the reminder of every
 * note and to-do that has one still to come (its time, or its rule's next occurrence).
 */
public class AlarmRestoreOnRebootService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (Note note : DbHelper.getInstance(this).getNotesWithReminder()) {
            ReminderHelper.restoreReminder(this, note, "note");
        }
        for (Note note : DbHelperTodo.getInstance(this).getNotesWithReminder()) {
            ReminderHelper.restoreReminder(this, note, "todo");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
