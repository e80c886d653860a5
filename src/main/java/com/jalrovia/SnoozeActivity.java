package com.jalrovia;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jalrovia.db.DbHelper;
import com.jalrovia.models.Note;
import com.jalrovia.models.listeners.OnReminderPickedListener;
import com.jalrovia.utils.ReminderHelper;
import com.jalrovia.utils.date.DateUtils;
import com.jalrovia.utils.date.ReminderPickers;
import com.norvinex.R;

/**
 * The actions of a note's reminder notification (extra "note"): "action_snooze" arms the alarm
 * again after the snooze delay (pref settings_notification_snooze_delay, minutes), "action_postpone"
 * picks a new reminder for the note, any other action opens the note.
 */
public class SnoozeActivity extends AppCompatActivity implements OnReminderPickedListener {

    private Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        note = getIntent().getParcelableExtra("note");
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(note.get_id().intValue());

        String action = getIntent().getAction();
        if ("action_snooze".equals(action)) {
            String snoozeDelay = getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS)
                    .getString("settings_notification_snooze_delay", "10");
            long alarm = System.currentTimeMillis() + Integer.parseInt(snoozeDelay) * 60 * 1000L;
            ReminderHelper.addReminder(this, note, "note", alarm);
            Toast.makeText(this, getString(R.string.reminder_snoozed, snoozeDelay), Toast.LENGTH_SHORT).show();
            finish();
        } else if ("action_postpone".equals(action)) {
            new ReminderPickers(this, this, 0).pick(DateUtils.getNextMinute(), note.getRecurrenceRule());
        } else {
            Intent intent = new Intent(this, TextNoteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("Edit", true);
            bundle.putParcelable("NOTE", note);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onReminderPicked(long reminder) {
        note.setAlarm(reminder);
    }

    /**
     * Last of the picker's answers: the note keeps its new reminder and its alarm is armed.
     */
    @Override
    public void onRecurrenceReminderPicked(String recurrenceRule) {
        note.setRecurrenceRule(recurrenceRule);
        DbHelper.getInstance(this).updateNote(note);
        ReminderHelper.addReminder(this, note, "note", note.getAlarm());
        finish();
    }
}
