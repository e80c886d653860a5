package com.jalrovia.utils;

import android.content.Context;

public class Display {

    /**
     * Height in px of the system navigation bar, 0 when the system names none.
     */
    public static int getNavigationBarHeightKitkat(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
