/*
 * Wakes the device and shows a non-cancelable "New Order" dialog over the lock screen, looping the
 * default ringtone until the user responds. onCreate reads the order and store ids from the
 * launching intent, sets window flags, acquires a wake lock, then builds the dialog and starts the
 * sound. The dialog's button passes both ids on to ShopOrderSummaryNew and finishes; onPause
 * releases the wake lock, and onDestroy dismisses the dialog and stops the player.
 */
package com.calvano;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.app.utilities.Utility;
import com.norvinex.R;

public class ShopOrderReceiverActivity extends AppCompatActivity{

    /**
     * Stays null when MediaPlayer.create cannot open the ringtone; the catch in onDestroy absorbs
     * the resulting exception.
     */
    MediaPlayer mediaPlayer;
    PowerManager powerManager;
    KeyguardManager keyguardManager;
    KeyguardManager.KeyguardLock keyguardLock;
    PowerManager.WakeLock wakeLock;

    private String orderId;
    private String storeId;
    private AlertDialog alertDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Either extra may be null if the sender omitted it; both are forwarded unchanged to the
        // summary screen.
        orderId = intent.getStringExtra("ORDER_ID");
        storeId = intent.getStringExtra("STORE_ID");

        Utility.printLog("orderId=" + orderId);



        getWindow().setBackgroundDrawableResource(R.color.white);
        // Show the order alert over the lock screen and wake the device
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired, and
        // ON_AFTER_RELEASE keeps it lit briefly after the release in onPause.
        wakeLock = powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE) ,"INFO");
        wakeLock.acquire();



        buildMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The catch absorbs the exception thrown if onPause runs again after a resume, since
            // the lock is acquired only once, in onCreate.
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        try {
            alertDialog.dismiss();
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onDestroy();
    }



    private DialogInterface.OnClickListener acceptBtnListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            Intent orderIntent = new Intent(ShopOrderReceiverActivity.this, ShopOrderSummaryNew.class);
            orderIntent.putExtra("ORDER_ID", orderId);
            orderIntent.putExtra("STORE_ID", storeId);
            startActivity(orderIntent);
            // Finishing leads to onDestroy, which is what stops the ringtone.
            finish();
        }
    };



    public void buildMessage(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New Order");

        String msg;
        msg = "You have received a new order.";
        builder.setMessage(msg);

        // The back key and outside touches cannot close the dialog, so the button is the only way
        // out.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton(getString(R.string.view_order),acceptBtnListener);
        alertDialog = builder.show();


        String ringtone = Settings.System.DEFAULT_RINGTONE_URI.toString();
        Uri myUri = Uri.parse(ringtone);
        mediaPlayer = MediaPlayer.create(this, myUri);
        // Create returns null when the ringtone cannot be played, and the alert then shows
        // silently.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }

    }
}
