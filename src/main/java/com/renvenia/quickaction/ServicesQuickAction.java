package com.renvenia.quickaction;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup list of actions shown under (or, near the screen bottom, above) an anchor view.
 * Add items with addActionItem, set the click listener, then show(anchor); a tap reports the
 * item's position and action id and closes the popup.
 */
public class ServicesQuickAction {

    /** Receives the tapped item: its position in the popup and its action id. */
    public interface OnActionItemClickListener {
        void onItemClick(ServicesQuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final LinearLayout root;
    private final PopupWindow window;
    private final List<ServicesActionItem> items = new ArrayList<ServicesActionItem>();
    private OnActionItemClickListener listener;

    public ServicesQuickAction(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(4);
        root.setPadding(0, pad, 0, pad);

        window = new PopupWindow(root, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        window.setElevation(dp(8));
    }

    public void addActionItem(ServicesActionItem item) {
        final int pos = items.size();
        items.add(item);

        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(dp(48));
        row.setPadding(dp(16), 0, dp(24), 0);
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon.setBounds(0, 0, dp(24), dp(24));
            row.setCompoundDrawables(icon, null, null, null);
            row.setCompoundDrawablePadding(dp(16));
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        row.setBackground(a.getDrawable(0));
        a.recycle();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if (listener != null) {
                    listener.onItemClick(ServicesQuickAction.this, pos, items.get(pos).getActionId());
                }
            }
        });
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the popup centred under the anchor; it flips above when there is no room below. */
    public void show(View anchor) {
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = Math.max(0, (anchor.getWidth() - root.getMeasuredWidth()) / 2);
        window.showAsDropDown(anchor, xOff, 0);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
