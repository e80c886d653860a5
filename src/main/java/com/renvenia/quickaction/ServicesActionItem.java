package com.renvenia.quickaction;

import android.graphics.drawable.Drawable;

import com.banking.ActionItem;

/** One entry of a ServicesQuickAction popup: an id reported on click, a title and an optional icon. */
public class ServicesActionItem extends ActionItem {

    public ServicesActionItem(int actionId, String title, Drawable icon) {
        super(actionId, title, icon);
    }
}
