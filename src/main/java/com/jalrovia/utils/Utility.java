package com.jalrovia.utils;

import android.content.Context;

public class Utility {

    public static boolean isNetworkAvailable(Context context) {
        return com.app.utilities.Utility.isNetworkAvailable(context);
    }
}
