package com.jalrovia.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Builds and posts a reminder notification: createNotification first, then the optional parts, then
 * show(id).
 */
public class NotificationsHelper {

    private static final String CHANNEL_ID = "reminders";

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    public NotificationsHelper(Context context) {
        this.mContext = context;
        this.mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationsHelper createNotification(int smallIcon, String title, PendingIntent notifyIntent) {
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(notifyIntent);
        return this;
    }

    public NotificationsHelper setLedActive() {
        mBuilder.setLights(0xFF1565C0, 1000, 2000);
        return this;
    }

    public NotificationsHelper setMessage(String message) {
        mBuilder.setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        return this;
    }

    public NotificationsHelper setLargeIcon(Bitmap largeIcon) {
        mBuilder.setLargeIcon(largeIcon);
        return this;
    }

    public NotificationsHelper setRingtone(String ringtone) {
        mBuilder.setSound(Uri.parse(ringtone));
        return this;
    }

    public NotificationsHelper setVibration() {
        mBuilder.setVibrate(new long[]{0, 500, 250, 500});
        return this;
    }

    public NotificationCompat.Builder getBuilder() {
        return mBuilder;
    }

    public void show(long id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        mNotificationManager.notify((int) id, mBuilder.build());
    }
}
