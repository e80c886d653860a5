package com.jalrovia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.utilities.Utility;
import com.jalrovia.date.DateHelper;
import com.jalrovia.db.DbHelper;
import com.jalrovia.models.Note;
import com.jalrovia.models.listeners.OnReminderPickedListener;
import com.jalrovia.utils.ReminderHelper;
import com.jalrovia.utils.date.DateUtils;
import com.jalrovia.utils.date.ReminderPickers;
import com.norvinex.R;

/**
 * Writes a new text note or edits one (extras "Edit" true and "NOTE"), with an optional reminder.
 * Saved with the save item or on leaving; an empty note is not kept. CreateTodoActivity does the
 * same for to-dos.
 */
public class TextNoteActivity extends AppCompatActivity implements OnReminderPickedListener {

    protected Note note;
    private EditText title;
    private EditText content;
    private ImageView reminderIcon;
    private TextView datetime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_note);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_note);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getScreenTitle());
        Utility.applyFontForToolbarTitle(this, toolbar);

        title = (EditText) findViewById(R.id.note_title);
        content = (EditText) findViewById(R.id.note_content);
        reminderIcon = (ImageView) findViewById(R.id.reminder_icon);
        datetime = (TextView) findViewById(R.id.datetime);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("Edit")) {
            note = extras.getParcelable("NOTE");
            title.setText(note.getTitle());
            content.setText(note.getContent());
        } else {
            note = new Note();
        }
        showReminder();

        View reminderLayout = findViewById(R.id.reminder_layout);
        reminderLayout.setOnClickListener(v -> {
            ReminderPickers reminderPicker = new ReminderPickers(this, this, 0);
            reminderPicker.pick(note.getAlarm() != null ? note.getAlarm() : DateUtils.getNextMinute(),
                    note.getRecurrenceRule());
        });
        reminderLayout.setOnLongClickListener(v -> {
            new MaterialDialog.Builder(this)
                    .content(R.string.remove_reminder)
                    .positiveText(R.string.ok)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog materialDialog) {
                            note.setAlarm(null);
                            note.setRecurrenceRule(null);
                            showReminder();
                        }
                    })
                    .build().show();
            return true;
        });
    }

    protected String getScreenTitle() {
        return getString(R.string.note);
    }

    protected DbHelper getDb() {
        return DbHelper.getInstance(this);
    }

    /**
     * TYPE of the note's alarms, as ReminderReceiver reads it.
     */
    protected String getReminderType() {
        return "note";
    }

    private void showReminder() {
        if (note.getAlarm() == null) {
            reminderIcon.setImageResource(R.drawable.ic_alarm_add_black_18dp);
            datetime.setText(R.string.add_reminder);
        } else {
            reminderIcon.setImageResource(R.drawable.ic_alarm_black_18dp);
            datetime.setText(TextUtils.isEmpty(note.getRecurrenceRule())
                    ? DateHelper.getNoteReminderText(note.getAlarm())
                    : DateHelper.getNoteRecurrentReminderText(note.getAlarm(), note.getRecurrenceRule()));
        }
    }

    @Override
    public void onReminderPicked(long reminder) {
        note.setAlarm(reminder);
        showReminder();
    }

    @Override
    public void onRecurrenceReminderPicked(String recurrenceRule) {
        note.setRecurrenceRule(recurrenceRule);
        showReminder();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.menu_note_save:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        saveNote();
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Stores the note and arms its reminder (or cancels it when it has none still to come).
     */
    private void saveNote() {
        String titleText = title.getText().toString().trim();
        String contentText = content.getText().toString().trim();
        if (titleText.length() == 0 && contentText.length() == 0) {
            return;
        }
        note.setTitle(titleText);
        note.setContent(contentText);
        getDb().updateNote(note);
        if (ReminderHelper.restoreReminder(this, note, getReminderType()) == 0) {
            ReminderHelper.removeReminder(this, note);
        }
        setResult(RESULT_OK);
    }
}
