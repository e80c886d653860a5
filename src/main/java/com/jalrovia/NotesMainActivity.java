package com.jalrovia;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.utilities.Utility;
import com.jalrovia.async.notes.NoteLoaderTask;
import com.jalrovia.db.DbHelper;
import com.jalrovia.models.Note;
import com.jalrovia.models.adapters.NoteAdapter;
import com.jalrovia.utils.ReminderHelper;
import com.norvinex.R;

import java.util.ArrayList;

/**
 * The notes list: newest first; the button writes a new note, a tap opens one to edit, a long press
 * offers to delete it. The list loads again whenever the screen comes back.
 */
public class NotesMainActivity extends AppCompatActivity implements NoteLoaderTask.OnNotesLoadedListener {

    private ListView listView;
    private NoteAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notes);
        Utility.applyFontForToolbarTitle(this, toolbar);

        DbHelper.getInstance(this);
        listView = (ListView) findViewById(R.id.notes_list);
        listView.setEmptyView(findViewById(R.id.empty_notes));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_note);
        fab.setOnClickListener(v -> startActivity(new Intent(this, TextNoteActivity.class)));

        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, TextNoteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("Edit", true);
            bundle.putParcelable("NOTE", listAdapter.getItem(position));
            intent.putExtras(bundle);
            startActivity(intent);
        });

        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            deleteNote(listAdapter.getItem(position));
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NoteLoaderTask.setOnNotesLoadedListener(this);
        NoteLoaderTask.getInstance().execute("getAllNotes", Boolean.TRUE);
    }

    @Override
    protected void onPause() {
        NoteLoaderTask.setOnNotesLoadedListener(null);
        super.onPause();
    }

    @Override
    public void onNotesLoaded(ArrayList<Note> notes) {
        listAdapter = new NoteAdapter(this, R.layout.note_row, notes);
        listView.setAdapter(listAdapter);
    }

    private void deleteNote(final Note note) {
        new MaterialDialog.Builder(this)
                .content(R.string.delete_note_confirmation)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        ReminderHelper.removeReminder(NotesMainActivity.this, note);
                        DbHelper.getInstance(NotesMainActivity.this).deleteNote(note);
                        listAdapter.remove(note);
                        Toast.makeText(NotesMainActivity.this, R.string.note_deleted, Toast.LENGTH_LONG).show();
                    }
                })
                .build().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
