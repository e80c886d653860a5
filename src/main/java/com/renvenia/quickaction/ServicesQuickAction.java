package com.renvenia.quickaction;

import android.content.Context;

import com.banking.QuickAction;

/**
 * The popup action list of the education and services screens: a QuickAction whose click listener
 * is told the ServicesQuickAction it came from.
 */
public class ServicesQuickAction extends QuickAction {

    /** Receives the tapped item: its position in the popup and its action id. */
    public interface OnActionItemClickListener {
        void onItemClick(ServicesQuickAction source, int pos, int actionId);
    }

    public ServicesQuickAction(Context context) {
        super(context);
    }

    public void setOnActionItemClickListener(final OnActionItemClickListener listener) {
        super.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                listener.onItemClick(ServicesQuickAction.this, pos, actionId);
            }
        });
    }
}
