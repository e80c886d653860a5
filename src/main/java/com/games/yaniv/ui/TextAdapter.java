package com.games.yaniv.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/*
 * Cells of a score grid: the first row and the last row (headings and totals) are bold.
 */
public class TextAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> texts;
    private final int numColumns;

    public TextAdapter(Context context, List<String> texts, int numColumns) {
        this.context = context;
        this.texts = texts;
        this.numColumns = numColumns;
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setText(texts.get(position));
        view.setGravity(Gravity.CENTER);
        boolean heading = position < numColumns || position >= texts.size() - numColumns;
        view.setTypeface(null, heading ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
