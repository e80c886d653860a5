package com.jalrovia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrovia.models.Note;
import com.norvinex.Dailylife;

import java.util.ArrayList;

/**
 * The notes database. DbHelperTodo keeps the to-dos the same way in a database of its own.
 * getInstance() without a context uses the application's, so receivers and background tasks can
 * reach it in a process no screen has started.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NOTES = "notes";

    private static DbHelper instance;

    public static synchronized DbHelper getInstance() {
        return getInstance(Dailylife.getAppContext());
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext(), "notes");
        }
        return instance;
    }

    protected DbHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NOTES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, creation INTEGER, "
                + "last_modification INTEGER, title TEXT, content TEXT, alarm INTEGER, recurrence_rule TEXT, "
                + "done INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts a new note (no id yet) or updates a stored one, and returns it with its id.
     */
    public Note updateNote(Note note) {
        long now = System.currentTimeMillis();
        if (note.getCreation() == null) {
            note.setCreation(now);
        }
        note.setLastModification(now);
        ContentValues values = new ContentValues();
        values.put("creation", note.getCreation());
        values.put("last_modification", note.getLastModification());
        values.put("title", note.getTitle());
        values.put("content", note.getContent());
        values.put("alarm", note.getAlarm());
        values.put("recurrence_rule", note.getRecurrenceRule());
        values.put("done", note.isDone() ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        if (note.get_id() == null) {
            note.set_id(db.insert(TABLE_NOTES, null, values));
        } else {
            db.update(TABLE_NOTES, values, "_id = ?", new String[]{String.valueOf(note.get_id())});
        }
        return note;
    }

    public Note getNote(long id) {
        ArrayList<Note> notes = getNotes("_id = ?", new String[]{String.valueOf(id)}, true);
        return notes.size() > 0 ? notes.get(0) : null;
    }

    /**
     * All notes, newest first when newestFirst is true, else oldest first.
     */
    public ArrayList<Note> getAllNotes(Boolean newestFirst) {
        return getNotes(null, null, newestFirst);
    }

    /**
     * Notes whose title or content contains the pattern.
     */
    public ArrayList<Note> getNotesByPattern(String pattern) {
        String like = "%" + pattern + "%";
        return getNotes("title LIKE ? OR content LIKE ?", new String[]{like, like}, true);
    }

    /**
     * Notes with a reminder set, for re-arming their alarms.
     */
    public ArrayList<Note> getNotesWithReminder() {
        return getNotes("alarm IS NOT NULL", null, true);
    }

    public boolean deleteNote(Note note) {
        return getWritableDatabase().delete(TABLE_NOTES, "_id = ?", new String[]{String.valueOf(note.get_id())}) > 0;
    }

    private ArrayList<Note> getNotes(String selection, String[] args, boolean newestFirst) {
        ArrayList<Note> notes = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_NOTES, null, selection, args, null, null,
                newestFirst ? "creation DESC, _id DESC" : "creation ASC, _id ASC");
        while (cursor.moveToNext()) {
            Note note = new Note();
            note.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
            note.setCreation(cursor.getLong(cursor.getColumnIndex("creation")));
            note.setLastModification(cursor.getLong(cursor.getColumnIndex("last_modification")));
            note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            note.setContent(cursor.getString(cursor.getColumnIndex("content")));
            int alarm = cursor.getColumnIndex("alarm");
            note.setAlarm(cursor.isNull(alarm) ? null : cursor.getLong(alarm));
            note.setRecurrenceRule(cursor.getString(cursor.getColumnIndex("recurrence_rule")));
            note.setDone(cursor.getInt(cursor.getColumnIndex("done")) == 1);
            notes.add(note);
        }
        cursor.close();
        return notes;
    }
}
