/*
 * Posts a notification for a habit alarm and shows a brief toast each time this receiver gets a
 * broadcast. The notification plays the default sound, is not dismissed by a tap, and always uses
 * id 0, so a later alarm replaces the earlier one.
 */
package com.peldelin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.norvinex.R;

public class AlaramReceiverHabits extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_alarm_black_18dp)
                .setContentTitle("Habits")
                .setContentText("habits alaram is ringing")

                .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(false);

        // Id 0 is shared by every call, so only the newest habit alarm stays visible in the shade.
        notificationManager.notify(0, mBuilder.build());
        Toast.makeText(context, "Alaram is ringing  ", Toast.LENGTH_SHORT).show();
    }

}
