package com.jalrovia.models.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalrovia.date.DateHelper;
import com.jalrovia.db.DbHelperTodo;
import com.jalrovia.models.Note;
import com.jalrovia.models.holders.NoteViewHolder;
import com.norvinex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of notes or to-dos with their reminder and, in the to-do rows, the done box: ticking it
 * saves the to-do as done and strikes its title through. Keeps the positions selected in the
 * list's selection mode.
 */
public class NoteAdapter extends ArrayAdapter<Note> {

    private final Activity mActivity;
    private final int layout;
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public NoteAdapter(Activity activity, int layout, ArrayList<Note> notes) {
        super(activity, layout, notes);
        this.mActivity = activity;
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Note note = getItem(position);
        NoteViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(layout, parent, false);
            holder = new NoteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NoteViewHolder) convertView.getTag();
        }

        holder.title.setText(note.getTitle());
        holder.content.setText(note.getContent());
        holder.content.setVisibility(TextUtils.isEmpty(note.getContent()) ? View.GONE : View.VISIBLE);
        holder.date.setText(getReminderText(note));
        if (holder.done != null) {
            final NoteViewHolder rowHolder = holder;
            holder.done.setOnCheckedChangeListener(null);
            holder.done.setChecked(note.isDone());
            strikeThrough(holder, note.isDone());
            holder.done.setOnCheckedChangeListener((button, isChecked) -> {
                note.setDone(isChecked);
                DbHelperTodo.getInstance(mActivity).updateNote(note);
                strikeThrough(rowHolder, isChecked);
            });
        }

        if (selectedItems.get(position)) {
            holder.cardLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.list_bg_selected));
        } else {
            restoreDrawable(note, holder.cardLayout);
        }
        return convertView;
    }

    private String getReminderText(Note note) {
        if (note.getAlarm() == null) {
            return "";
        }
        return TextUtils.isEmpty(note.getRecurrenceRule()) ? DateHelper.getNoteReminderText(note.getAlarm())
                : DateHelper.getNoteRecurrentReminderText(note.getAlarm(), note.getRecurrenceRule());
    }

    private void strikeThrough(NoteViewHolder holder, boolean done) {
        int flags = holder.title.getPaintFlags();
        holder.title.setPaintFlags(done ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Puts back the row's unselected background.
     */
    public void restoreDrawable(Note note, View cardLayout) {
        cardLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
    }

    public void addSelectedItem(int position) {
        selectedItems.put(position, true);
    }

    public void removeSelectedItem(int position) {
        selectedItems.delete(position);
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public void clearSelectedItems() {
        selectedItems.clear();
    }

    public void remove(List<Note> notes) {
        for (Note note : notes) {
            remove(note);
        }
    }
}
