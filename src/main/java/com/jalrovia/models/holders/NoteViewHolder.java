package com.jalrovia.models.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinex.R;

/**
 * The views of a note row; done is there only in the to-do rows.
 */
public class NoteViewHolder {

    public LinearLayout cardLayout;
    public TextView title;
    public TextView content;
    public TextView date;
    public CheckBox done;

    public NoteViewHolder(View view) {
        cardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
        title = (TextView) view.findViewById(R.id.note_title);
        content = (TextView) view.findViewById(R.id.note_content);
        date = (TextView) view.findViewById(R.id.note_date);
        done = (CheckBox) view.findViewById(R.id.note_done);
    }
}
