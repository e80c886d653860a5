package com.games.yaniv.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.app.utilities.Utility;

/*
 * Plays a short game sound unless the player muted the sounds in the settings.
 */
public class MutableMediaPlayer {

    public static final String PREF_MUTE = "yaniv_mute";

    public static void play(Context context, int rawResId) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_MUTE, false)) {
            return;
        }
        try {
            MediaPlayer player = MediaPlayer.create(context, rawResId);
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        } catch (Exception e) {
            Utility.printLog("MutableMediaPlayer", "cannot play: " + e);
        }
    }
}
