package com.jalrovia;

import com.jalrovia.db.DbHelper;
import com.jalrovia.db.DbHelperTodo;
import android.widget.EditText;

import com.briledor.DailyLifeAppTest;
import com.jalrovia.todo.CreateTodoActivity;
import com.jalrovia.todo.TodoListsActivity;
import com.norvinex.AppTest;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.R;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Base of the notes and to-dos tests: fresh databases for each test, and a way to write a note. */
public abstract class NotesAppTest extends AppTest {

    @After
    public void dropDatabases() throws Exception {
        for (Class<?> c : new Class<?>[]{DbHelper.class, DbHelperTodo.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            DbHelper db = (DbHelper) instance.get(null);
            if (db != null) {
                db.close();
            }
            instance.set(null, null);
        }
    }

    protected static DbHelper notes() {
        return DbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static DbHelper todos() {
        return DbHelperTodo.getInstance(RuntimeEnvironment.getApplication());
    }

    private static long written;

    /**
     * Writes a note (or a to-do) from the Notes (To-dos) tile's add button; with days, a reminder that many days
     * ahead at 9:00, repeat item as in pick. Each in a new second: notes of one second share their alarm's code.
     */
    protected static TextNoteActivity write(boolean todo, String title, Integer days, int repeat) throws Exception {
        while (System.currentTimeMillis() / 1000 == written) {
            Thread.sleep(20);
        }
        written = System.currentTimeMillis() / 1000;
        android.app.Activity list = todo ? HomeTest.openTile(MainFragment.class, "To-dos", TodoListsActivity.class)
                : HomeTest.openTile(MainFragment.class, "Notes", NotesMainActivity.class);
        list.findViewById(todo ? R.id.fab_todo : R.id.fab_note).performClick();
        Class<? extends TextNoteActivity> screen = todo ? CreateTodoActivity.class : TextNoteActivity.class;
        TextNoteActivity write = HomeTest.openNext(list, screen);
        ((EditText) write.findViewById(R.id.note_title)).setText(title);
        ((EditText) write.findViewById(R.id.note_content)).setText(title + " details");
        if (days != null) {
            write.findViewById(R.id.reminder_layout).performClick();
            DailyLifeAppTest.pick(days, 9, 0, repeat);
        }
        write.onBackPressed();
        return write;
    }
}
