package com.jalrovia.async.notes;

import android.os.AsyncTask;
import android.util.Log;

import com.jalrovia.db.DbHelper;
import com.jalrovia.models.Note;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Loads notes from the notes database in the background: execute(methodName, argument) runs that
 * DbHelper query (e.g. "getAllNotes", Boolean.TRUE or "getNotesByPattern", text) and hands the list
 * to the listener set with setOnNotesLoadedListener.
 */
public class NoteLoaderTask extends AsyncTask<Object, Void, ArrayList<Note>> {

    public interface OnNotesLoadedListener {
        void onNotesLoaded(ArrayList<Note> notes);
    }

    private static NoteLoaderTask instance;
    private static OnNotesLoadedListener onNotesLoadedListener;

    private NoteLoaderTask() {
    }

    /**
     * A task ready to execute: a running one is cancelled, so only the latest query answers.
     */
    public static NoteLoaderTask getInstance() {
        if (instance != null && instance.getStatus() == Status.PENDING) {
            return instance;
        }
        if (instance != null && instance.getStatus() == Status.RUNNING) {
            instance.cancel(true);
        }
        instance = new NoteLoaderTask();
        return instance;
    }

    public static void setOnNotesLoadedListener(OnNotesLoadedListener listener) {
        onNotesLoadedListener = listener;
    }

    @Override
    protected ArrayList<Note> doInBackground(Object... params) {
        ArrayList<Note> notes = new ArrayList<>();
        try {
            DbHelper db = DbHelper.getInstance();
            Method method = db.getClass().getDeclaredMethod(params[0].toString(), params[1].getClass());
            notes = (ArrayList<Note>) method.invoke(db, params[1]);
        } catch (Exception e) {
            Log.e("NoteLoaderTask", "Error retrieving notes", e);
        }
        return notes;
    }

    @Override
    protected void onPostExecute(ArrayList<Note> notes) {
        if (onNotesLoadedListener != null) {
            onNotesLoadedListener.onNotesLoaded(notes);
        }
    }
}
