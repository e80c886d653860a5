/*
 * Runs when the system reports that boot has completed. onReceive starts two services and re-arms
 * one alarm. It then walks the stored reminder rows and registers each flagged row with
 * AlarmManager again. The repeat column picks the path: "true" rows go through convertMills into
 * setRepeatAlarm, other non-empty values go to setAlarm, and rows with no flag are skipped.
 */
package com.norvinex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.app.utilities.Utility;
import com.briledor.MySimpleNotification;
import com.lorlaria.SampleAlarmReceiver;
import com.jalrovia.async.AlarmRestoreOnRebootService;
import com.jalrovia.date.DateHelper;
import com.rentavan.ReminderReceiver;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * After boot, starts the restore services (notes and to-dos, habits), re-arms the daily tips alarm
 * and reschedules every stored reminder.
 */
public class BootReceiver extends BroadcastReceiver{

    SampleAlarmReceiver alarm = new SampleAlarmReceiver();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Utility.printLog("BootReceiver onReceive");
        // Any other action goes to the final else, which only logs, and nothing is scheduled.
        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        {
            Utility.printLog("BootReceiver onReceive BOOT_COMPLETED");
            if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
                Intent service = new Intent(context, AlarmRestoreOnRebootService.class);
                context.startService(service);
                context.startService(new Intent(context, HabitsAlarmService.class));
            }
            //restore LorlaRia
            alarm.setAlarm(context);

            //Now Restore Alarms
            DBDailylife.createInstance (context);
            // The database singleton is created from this context just above and then fetched; the
            // cursor is closed after the loop whether or not any row was read.
            DBDailylife dailyLifeDB = DBDailylife.getInstance();
            Cursor cursor = dailyLifeDB.getAllReminders();
            // A null or empty cursor skips the loop, so no reminders are armed.
            if( cursor != null && cursor.getCount() > 0 ){
                if( cursor.moveToFirst() ){
                    do{
                        //code to restore alarms
                        String isAlarmRepeat = cursor.getString(cursor.getColumnIndex("repeat"));
                        if( isAlarmRepeat != null && isAlarmRepeat.length() > 0 ){

                            // The two repeat columns change meaning by branch. For repeating rows,
                            // repeatMode is the unit and repeatDays the count, so "Hours" with "2"
                            // gives a 7,200,000 ms interval. For one-shot rows, repeatDays is
                            // passed as the alarm time and repeatMode as the recurrence rule.
                            if( isAlarmRepeat.equalsIgnoreCase("true")){
                                //repeat
                                long intervalTime = convertMills(cursor.getString(cursor.getColumnIndex("repeatMode"))
                                        , cursor.getString(cursor.getColumnIndex("repeatDays"))
                                        );
                                // The row id travels as the notification extra, and date_time is
                                // the first trigger time.
                                setRepeatAlarm( context, cursor.getInt(cursor.getColumnIndex("_id"))
                                        , cursor.getString(cursor.getColumnIndex("date_time")), intervalTime);
                            }
                            else{
                                //no repeat
                                setAlarm(context, cursor.getInt(cursor.getColumnIndex("_id"))
                                        , cursor.getString(cursor.getColumnIndex("repeatDays"))
                                        , cursor.getString(cursor.getColumnIndex("repeatMode"))
                                        , cursor.getString(cursor.getColumnIndex("notification_id")));
                            }
                        }
                    }while ( cursor.moveToNext() );
                }
            }
            if( cursor != null ){
                cursor.close();
            }
        }
        else{
            Utility.printLog("BootReceiver onReceive BOOT_COMPLETED failed");
        }
    }
    
    /**
     * Method used for setting the repeating alarm.
     */
    private void setRepeatAlarm(Context context, int txnId, String dateTime, long mills) {
        // Extras play no part in PendingIntent matching, so each repeating reminder needs its own
        // request code; with flags 0, a reused code with an equal intent would return the existing
        // PendingIntent.
        int mNotificationId = NotificationID.getID();
        //starts the Notification activity
        Intent myIntent = new Intent(context, MySimpleNotification.class);
        myIntent.putExtra("NotifID", txnId);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,mNotificationId,myIntent
                , 0);

        // Type 0 is RTC_WAKEUP, wall-clock time that wakes the device. A first trigger already in
        // the past fires at once, then every mills milliseconds.
        alarmManager.setRepeating(0, Long.valueOf(dateTime), mills, pendingIntent);
    }

    /**
     * Arms a reminder again as ReminderActivity armed it: a "reminder" broadcast to ReminderReceiver
     * under its stored request code (so deleting the reminder cancels it, and the receiver re-arms
     * its rule), at its alarm time (repeatDays, epoch ms) if still ahead, else at the rule's next
     * occurrence; a reminder with neither is not armed.
     */
    private void setAlarm(Context context, int txnId, String dateTime, String rule, String notificationId) {
        if (dateTime == null || dateTime.length() == 0) {
            return;
        }
        // Parsed as epoch milliseconds, so the text must be a plain decimal number for
        // Long.valueOf to accept it.
        long mills = Long.valueOf(dateTime);
        long nextReminder = mills > System.currentTimeMillis() ? mills
                : DateHelper.nextReminderFromRecurrenceRule(mills, rule);
        // A stored time of zero or below, or a non-positive result from the recurrence helper,
        // leaves the reminder unarmed.
        if (mills <= 0 || nextReminder <= 0) {
            return;
        }
        Intent myIntent = new Intent(context, ReminderReceiver.class);
        myIntent.putExtra("ID", (long) txnId);
        myIntent.putExtra("TYPE", "reminder");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.valueOf(notificationId), myIntent
                , 0);

        alarmManager.set(0, nextReminder, pendingIntent);
    }

    /**
     * Turns a unit name and a count into milliseconds, matching the unit without regard to case;
     * for example, "Days" with "1" gives 86,400,000. A null argument or any other unit name
     * returns 0.
     */
    private long convertMills(String type, String val){
        if( type != null && val != null ){
            long time = 0;
            if( type.equalsIgnoreCase("Days")){

                time = TimeUnit.DAYS.toMillis(Long.valueOf(val));
                return time;
            }
            else if( type.equalsIgnoreCase("Hours")){
                time = TimeUnit.HOURS.toMillis(Long.valueOf(val));
                return time;
            }
            else if( type.equalsIgnoreCase("Minutes")){
                time = TimeUnit.MINUTES.toMillis(Long.valueOf(val));
                return time;
            }
        }
        return 0;
    }

    //Provides unique notification IDs.
    public static class NotificationID{
        /**
         * Starts at 0 with the loaded class, so IDs begin again at 1 after each process start;
         * incrementAndGet keeps concurrent callers from getting the same value.
         */
        private final static AtomicInteger counter = new AtomicInteger(0);
        public static int getID() {
            return counter.incrementAndGet();
        }
    }

}
