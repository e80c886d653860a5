/*
 * A started service that, when created, schedules one wakeup alarm per stored habit and then stops
 * itself. For each habit it uses the stored reminder time if it is still in the future. Otherwise
 * it asks DateHelper for the next daily occurrence. Each alarm fires a broadcast to
 * ReminderReceiver with the habit id and type "habit", keyed by the request code from
 * getRequestCode. Binding is not supported.
 */
package com.norvinex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.app.utilities.Utility;
import com.peldelin.DBHelperHabits;
import com.peldelin.Habit;
import com.jalrovia.date.DateHelper;
import com.rentavan.ReminderReceiver;

import java.util.Calendar;
import java.util.List;

public class HabitsAlarmService extends Service{

    @Override
    public void onCreate(){
        super.onCreate();

        // Scheduling happens in onCreate, so it runs once per service instance. A start request
        // that arrives while the service is still alive does not reschedule.
        setHabitsAlarm(HabitsAlarmService.this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void setHabitsAlarm(Context mContext){

        try{
            List<Habit> habitList = DBHelperHabits.getInstance().getAllHabits();

            Log.d("Omni Notes", "setHabitsAlarm Found " + habitList.size() + " habits");

            int c = 0;

            for (Habit habit : habitList){

                int requestCode = getRequestCode(habit);
                long nextReminder;
                long currentTime = System.currentTimeMillis();
                long remTime = habit.getReminder();

                // A future reminder is used as is. A zero or past time falls through to the daily
                // rule, computed from the stored time.
                if (remTime > 0 && remTime > currentTime){
                    nextReminder = remTime;
                }
                else{
                    // Calculating next reminder for recurring reminder
                    String recurrenceRule = "FREQ=DAILY;WKST=MO";
                    nextReminder = DateHelper.nextReminderFromRecurrenceRule(remTime, recurrenceRule);
                }

                Utility.printLog("setHabitsAlarm nextReminder="+nextReminder);

                Intent rIntent = new Intent(mContext, ReminderReceiver.class);
                rIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rIntent.putExtra("ID", habit.getId());
                rIntent.putExtra("TYPE", "habit");

                // With flags 0, a habit whose request code matches an earlier PendingIntent for
                // this receiver reuses it. am.set then replaces that earlier alarm.
                PendingIntent sender = PendingIntent.getBroadcast(mContext,requestCode, rIntent, 0);

                AlarmManager am = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);

                am.set(AlarmManager.RTC_WAKEUP, nextReminder, sender);

                c++;
                if (c == habitList.size()){

                    Utility.printLog("setHabitsAlarm c="+c);
                    stopSelf();
                }

            }

        }catch (Exception e){
            Utility.printLog("setHabitsAlarm Exception="+e.toString());
        }finally {
            // stopSelf also runs here, so the service stops after an empty list or an exception as
            // well.
            stopSelf();
        }
    }

    /**
     * Divides the habit id by 1000 and truncates it to int. For example, id 25000 gives 25, and
     * every id from 0 to 999 gives 0. A null id uses the current time in milliseconds instead.
     */
    public static int getRequestCode(Habit habit) {
        Long requestCode;
        if (habit.getId() != null) {
            requestCode = habit.getId();
        } else {
            requestCode = Calendar.getInstance().getTimeInMillis();
        }
        return Long.valueOf(requestCode / 1000).intValue();
    }

}
