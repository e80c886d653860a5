/*
 * Screenless activity that posts one notification for a task or reminder and then finishes at
 * once. onCreate reads the "NotifID" and "isTask" extras, loads the description and ringtone from
 * the matching database row, and falls back to the system default notification sound.
 * sendNotification builds the notification so that tapping it opens TaskNotification or
 * TransactionNotification with the same id. That id is both the notification id and the
 * PendingIntent request code, which is how TaskNotification can cancel it.
 */
package com.briledor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Window;

import com.norvinex.DBDailylife;
import com.razorpay.R;

public class MySimpleNotification extends Activity {
    /**
     * Shown as the text when no row is found for the id.
     */
    CharSequence message = "New Transaction is saved";
    int notifID;
    String ringtonePath;
    boolean isTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // The launching intent must carry extras; a missing "NotifID" key reads as 0.
        notifID = extras.getInt("NotifID");
        isTask = getIntent().getBooleanExtra("isTask", false);

        DBDailylife.createInstance(this);
        DBDailylife connection = DBDailylife.getInstance();
        if(isTask){
            Cursor cursor = connection.getTaskById(notifID);
            if(cursor != null && cursor.moveToFirst())
            {
                message = cursor.getString(cursor.getColumnIndex("desc"));
                ringtonePath = cursor.getString(cursor.getColumnIndex("notification_ringtone"));
            }
            if(cursor != null) cursor.close();

            // A null or empty stored ringtone falls back to the default notification sound, so
            // setSound always gets a parseable string.
            if(ringtonePath == null || ringtonePath.length() == 0) {
                Uri uriNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtonePath = uriNotification.toString();
            }
        }else{

            Cursor cursor = connection.getReminderById(notifID);
            if(cursor != null && cursor.moveToFirst())
            {
                message = cursor.getString(cursor.getColumnIndex("desc"));
                ringtonePath = cursor.getString(cursor.getColumnIndex("notification_ringtone"));
            }
            if(cursor != null) cursor.close();

            if(ringtonePath == null || ringtonePath.length() == 0) {
                Uri uriNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtonePath = uriNotification.toString();
            }
        }
        sendNotification();
        // Finishes straight after posting, so the activity never stays on screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    private void sendNotification() {

        // The title is the app_name string from the imported R class.
        CharSequence from = getString(R.string.app_name);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent;

        if(isTask){
            notificationIntent = new Intent(this, TaskNotification.class);
            notificationIntent.putExtra("NotifID", notifID);
        }else{
            notificationIntent = new Intent(this, TransactionNotification.class);
            notificationIntent.putExtra("NotifID", notifID);
        }


        // A distinct request code per notification keeps each PendingIntent's extras
        PendingIntent alarmIntent = PendingIntent.getActivity(this, notifID,
                notificationIntent, 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(com.norvinex.R.drawable.ic_notification)
                .setContentTitle(from)
                .setDefaults(18)
                .setSound(Uri.parse(ringtonePath))
                .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentText(message);

        mBuilder.setContentIntent(alarmIntent);
        // Posting under notifID means a later notification for the same id replaces this one
        // rather than adding another.
        mNotificationManager.notify(notifID, mBuilder.build());

    }


    /**
     * Builds the notification with the older Notification constructor and flag fields, using a
     * time-based request code and FLAG_UPDATE_CURRENT, and posts it under the fixed id 0.
     */
    private void generateOldTypeNotification() {

        int icon = com.norvinex.R.drawable.ic_launcher;
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        CharSequence from = getString(R.string.app_name);

        Intent notificationIntent;

        if(isTask){
            notificationIntent = new Intent(this, TaskNotification.class);
            notificationIntent.putExtra("NotifID", notifID);
        }else{
            notificationIntent = new Intent(this, TransactionNotification.class);
            notificationIntent.putExtra("NotifID", notifID);
        }

        // The cast keeps only the low 32 bits of the millisecond clock, so the code changes with
        // each call but can be negative.
        int requestID = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        notificationManager.notify(0, notification);

    }
}
