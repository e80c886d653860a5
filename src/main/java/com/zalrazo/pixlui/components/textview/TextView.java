package com.zalrazo.pixlui.components.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's TextView, used as a plain text view (empty-list text, list footer).
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
