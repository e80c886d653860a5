package com.norvinex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The application: keeps its context for the databases that open without one (notes, to-dos,
 * habits), e.g. from a receiver in a process no screen has started. Alarms do not outlive a
 * reboot, so each start of the process (also the one BootReceiver's broadcast starts) has
 * HabitsAlarmService arm every habit's next alarm again.
 */
public class Dailylife extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        startService(new Intent(this, HabitsAlarmService.class));
    }

    public static Context getAppContext() {
        return context;
    }
}
