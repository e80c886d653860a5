package com.jalrovia;

import com.jalrovia.db.DbHelper;
import com.jalrovia.db.DbHelperTodo;
import com.jalrovia.models.Note;
import com.norvinex.AppTest;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Base of the notes and to-dos tests: fresh databases for each test, and a way to store a note. */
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

    private static int stored;

    /** Each stored note is created a second before the last: alarms are told apart by creation second. */
    protected static Note store(DbHelper db, String title, Long alarm, String rule) {
        Note note = new Note();
        note.setCreation(System.currentTimeMillis() - 1000L * ++stored);
        note.setTitle(title);
        note.setContent(title + " details");
        note.setAlarm(alarm);
        note.setRecurrenceRule(rule);
        return db.updateNote(note);
    }
}
