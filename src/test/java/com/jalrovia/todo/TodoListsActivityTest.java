package com.jalrovia.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrovia.NotesAppTest;
import com.jalrovia.models.Note;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TodoListsActivityTest extends NotesAppTest {

    private TodoListsActivity open() throws Exception {
        TodoListsActivity activity = HomeTest.openTile(MainFragment.class, "To-dos", TodoListsActivity.class);
        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return activity;
    }

    private static int rows(TodoListsActivity activity) {
        ListView list = activity.findViewById(R.id.list);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void addTodo() throws Exception {
        TodoListsActivity list = open();
        assertEquals(0, rows(list));
        list.findViewById(R.id.fab_todo).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateTodoActivity.class.getName(), next.getComponent().getClassName());

        CreateTodoActivity create = Robolectric.buildActivity(CreateTodoActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.note_title)).setText("Buy milk");
        shadowOf(create).clickMenuItem(R.id.menu_note_save);

        TodoListsActivity again = open();
        assertEquals(1, rows(again));
        View row = ((ListView) again.findViewById(R.id.list)).getChildAt(0);
        assertEquals("Buy milk", ((TextView) row.findViewById(R.id.note_title)).getText().toString());
    }

    @Test
    public void editTodo() throws Exception {
        write(true, "Call bank", null, 0);
        TodoListsActivity list = open();
        ListView listView = list.findViewById(R.id.list);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("Edit", false));

        CreateTodoActivity edit = Robolectric.buildActivity(CreateTodoActivity.class, next).setup().get();
        assertEquals("Call bank", ((EditText) edit.findViewById(R.id.note_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.note_title)).setText("Call bank at 10");
        edit.onBackPressed();

        assertEquals("Call bank at 10", todos().getAllNotes(true).get(0).getTitle());
    }

    @Test
    public void tickDone() throws Exception {
        write(true, "Pay rent", null, 0);
        TodoListsActivity list = open();
        View row = ((ListView) list.findViewById(R.id.list)).getChildAt(0);
        ((CheckBox) row.findViewById(R.id.note_done)).performClick();
        assertTrue(todos().getAllNotes(true).get(0).isDone());
    }

    @Test
    public void deleteTodos() throws Exception {
        write(true, "One", null, 0);
        write(true, "Two", null, 0);
        TodoListsActivity list = open();
        ListView listView = list.findViewById(R.id.list);
        String kept = ((Note) listView.getItemAtPosition(1)).getTitle();
        listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
        Field field = TodoListsActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ((ActionMode) field.get(list)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        waitFor(() -> list.getString(R.string.todo_deleted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, todos().getAllNotes(true).size());
        assertEquals(kept, todos().getAllNotes(true).get(0).getTitle());
    }
}
