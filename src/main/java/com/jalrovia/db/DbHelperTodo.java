package com.jalrovia.db;

import android.content.Context;

import com.jalrovia.models.Note;
import com.norvinex.Dailylife;

import java.util.ArrayList;

/**
 * The to-dos database: the same columns as the notes one, in a database of its own.
 */
public class DbHelperTodo extends DbHelper {

    private static DbHelperTodo instance;

    public static synchronized DbHelperTodo getInstance() {
        return getInstance(Dailylife.getAppContext());
    }

    public static synchronized DbHelperTodo getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelperTodo(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelperTodo(Context context) {
        super(context, "todos");
    }

    /**
     * Declared here too: TodoListsActivity finds it with getDeclaredMethod on this class.
     */
    @Override
    public ArrayList<Note> getAllNotes(Boolean newestFirst) {
        return super.getAllNotes(newestFirst);
    }
}
