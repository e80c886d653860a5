package com.jalrovia.utils;

import android.content.Context;
import android.text.SpannedString;
import android.text.Spanned;

import com.jalrovia.models.Note;

import java.text.DateFormat;
import java.util.Date;

public class TextHelper {

    /**
     * The note's title and content; a note without a title takes its content's first line as title.
     */
    public static Spanned[] parseTitleAndContent(Context context, Note note) {
        String title = note.getTitle() != null ? note.getTitle().trim() : "";
        String content = note.getContent() != null ? note.getContent().trim() : "";
        if (title.length() == 0 && content.length() > 0) {
            int end = content.indexOf('\n');
            title = end < 0 ? content : content.substring(0, end);
            content = end < 0 ? "" : content.substring(end + 1).trim();
        }
        return new Spanned[]{new SpannedString(title), new SpannedString(content)};
    }

    /**
     * The title, or the note's creation date when it has none.
     */
    public static String getAlternativeTitle(Context context, Note note, Spanned title) {
        if (title != null && title.length() > 0) {
            return title.toString();
        }
        long creation = note.getCreation() != null ? note.getCreation() : System.currentTimeMillis();
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(creation));
    }

    public static String capitalize(String string) {
        if (string == null || string.length() == 0) {
            return string;
        }
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }
}
