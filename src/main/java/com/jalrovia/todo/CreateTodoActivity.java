package com.jalrovia.todo;

import com.jalrovia.TextNoteActivity;
import com.jalrovia.db.DbHelper;
import com.jalrovia.db.DbHelperTodo;
import com.norvinex.R;

/**
 * Writes a new to-do or edits one (extras "Edit" true and "NOTE"): TextNoteActivity over the to-dos
 * database, with alarms of TYPE "todo".
 */
public class CreateTodoActivity extends TextNoteActivity {

    @Override
    protected String getScreenTitle() {
        return getString(R.string.todo);
    }

    @Override
    protected DbHelper getDb() {
        return DbHelperTodo.getInstance(this);
    }

    @Override
    protected String getReminderType() {
        return "todo";
    }
}
