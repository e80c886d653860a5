/*
 * Full-screen alert that wakes the device and shows over the lock screen. It reads a name and a
 * description from the launching intent, takes a wake lock, shows them in a dialog that cannot be
 * cancelled, and loops the default ringtone. Accept opens MainActivity and finishes; decline only
 * finishes. onDestroy releases the wake lock and stops the player.
 */
package com.peldelin;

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
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.norvinex.MainActivity;
import com.norvinex.R;

public class WakeupActivity extends AppCompatActivity {
    private String name;
    private String desc;
    PowerManager pm;
    PowerManager.WakeLock wl;
    KeyguardManager km;
    KeyguardManager.KeyguardLock kl;
    MediaPlayer mp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        desc = intent.getStringExtra("desc");
        getWindow().setBackgroundDrawableResource(R.color.white);
        // These flags let the window show above the keyguard, turn the screen on and keep it on
        // while the window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
        // keeps it on a little longer after release. The lock is taken with no timeout and held
        // until onDestroy.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "INFO");
        wl.acquire();
        buildMessage();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        wl.release();
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }
    public void buildMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(name);
        builder.setMessage(desc);
        // Back and outside taps do not close the dialog, so the user has to press one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton(getString(R.string.label_accept),acceptBtnListener);
        builder.setNegativeButton(getString(R.string.label_decline), declineBtnListener);
        builder.show();
        // Plays the ringtone chosen in system settings; it loops until onDestroy stops it.
        String ringtone = Settings.System.DEFAULT_RINGTONE_URI.toString();
        Uri myUri = Uri.parse(ringtone);
        mp = MediaPlayer.create(this, myUri);
        // create() returns null when the ringtone cannot be played
        if (mp != null) {
            mp.setLooping(true);
            mp.start();
        }
    }
    /**
     * Field initializers run when the object is built, before onCreate calls buildMessage, so
     * these listeners are never null when the buttons are set.
     */
    private DialogInterface.OnClickListener acceptBtnListener =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(WakeupActivity.this, MainActivity.class);
                    startActivity(i);
                    // finish leads to onDestroy, which stops the ringtone and releases the wake
                    // lock.
                    finish();
                }
            };
    private DialogInterface.OnClickListener declineBtnListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };
}
