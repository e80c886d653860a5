package com.norvinex;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the databases that open without one (notes, to-dos,
 * habits), e.g. from a receiver in a process no screen has started.
 */
public class Dailylife extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
