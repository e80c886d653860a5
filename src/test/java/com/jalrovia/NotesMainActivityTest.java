package com.jalrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrovia.models.Note;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesMainActivityTest extends NotesAppTest {

    private NotesMainActivity open() throws Exception {
        NotesMainActivity activity = Robolectric.buildActivity(NotesMainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.notes_list);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return activity;
    }

    @Test
    public void createNoteAndSeeItListed() throws Exception {
        NotesMainActivity main = open();
        assertEquals(0, ((ListView) main.findViewById(R.id.notes_list)).getAdapter().getCount());
        main.findViewById(R.id.fab_note).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();

        TextNoteActivity write = Robolectric.buildActivity(TextNoteActivity.class, next).setup().get();
        ((EditText) write.findViewById(R.id.note_title)).setText("Shopping");
        ((EditText) write.findViewById(R.id.note_content)).setText("Eggs, bread");
        shadowOf(write).clickMenuItem(R.id.menu_note_save);

        ListView list = open().findViewById(R.id.notes_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Shopping", ((TextView) list.getChildAt(0).findViewById(R.id.note_title)).getText().toString());
    }

    @Test
    public void editNote() throws Exception {
        Note stored = store(notes(), "Ideas", null, null);
        NotesMainActivity main = open();
        ListView list = main.findViewById(R.id.notes_list);
        list.performItemClick(list.getChildAt(0), 0, 0);

        TextNoteActivity edit = Robolectric.buildActivity(TextNoteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Ideas details", ((EditText) edit.findViewById(R.id.note_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.note_content)).setText("A garden");
        edit.onBackPressed();

        assertEquals("A garden", notes().getNote(stored.get_id()).getContent());
    }

    @Test
    public void deleteNote() throws Exception {
        Note stored = store(notes(), "Old", null, null);
        NotesMainActivity main = open();
        ListView list = main.findViewById(R.id.notes_list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertNull(notes().getNote(stored.get_id()));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.note_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNoteIsNotKept() {
        TextNoteActivity write = Robolectric.buildActivity(TextNoteActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.note_title)).setText("   ");
        write.onBackPressed();
        assertEquals(0, notes().getAllNotes(true).size());
    }
}
