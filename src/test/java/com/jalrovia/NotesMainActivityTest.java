package com.jalrovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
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
        NotesMainActivity activity = HomeTest.openTile(MainFragment.class, "Notes", NotesMainActivity.class);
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
        write(false, "Ideas", null, 0);
        NotesMainActivity main = open();
        ListView list = main.findViewById(R.id.notes_list);
        list.performItemClick(list.getChildAt(0), 0, 0);

        TextNoteActivity edit = Robolectric.buildActivity(TextNoteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Ideas details", ((EditText) edit.findViewById(R.id.note_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.note_content)).setText("A garden");
        edit.onBackPressed();

        assertEquals("A garden", notes().getAllNotes(true).get(0).getContent());
    }

    @Test
    public void deleteNote() throws Exception {
        write(false, "Old", null, 0);
        NotesMainActivity main = open();
        ListView list = main.findViewById(R.id.notes_list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(0, notes().getAllNotes(true).size());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.note_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNoteIsNotKept() throws Exception {
        NotesMainActivity main = open();
        main.findViewById(R.id.fab_note).performClick();
        TextNoteActivity write = HomeTest.openNext(main, TextNoteActivity.class);
        ((EditText) write.findViewById(R.id.note_title)).setText("   ");
        write.onBackPressed();
        assertEquals(0, notes().getAllNotes(true).size());
    }
}
