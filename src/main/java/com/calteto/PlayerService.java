package com.calteto;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import com.norvinex.R;

/**
 * Plays a station's stream in the foreground with a media notification. Actions: PLAY (with the
 * extra STATION from the player screen, or none from the notification: the last station plays
 * again), STOP and DISMISS (the notification was swiped or cancelled).
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public static final String ACTION_PLAY = "org.y20k.transistor.action.PLAY";
    public static final String ACTION_STOP = "org.y20k.transistor.action.STOP";
    public static final String ACTION_DISMISS = "org.y20k.transistor.action.DISMISS";
    /** The notification channel of the player (API 26 and up). */
    public static final String CHANNEL_ID = "radio_player";

    private static final String LOG_TAG = PlayerService.class.getSimpleName();

    private MediaSessionCompat mSession;
    private MediaPlayer mMediaPlayer;
    private Station mStation;

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new MediaSessionCompat(this, LOG_TAG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.player_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        LogHelper.i(LOG_TAG, "onStartCommand " + action);
        if (ACTION_PLAY.equals(action)) {
            if (intent.getSerializableExtra("STATION") != null) {
                mStation = (Station) intent.getSerializableExtra("STATION");
            }
            if (mStation != null) {
                startPlayback();
            }
        } else if (ACTION_STOP.equals(action)) {
            stopPlayback();
        } else if (ACTION_DISMISS.equals(action)) {
            stopPlayback();
            NotificationHelper.stop();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void startPlayback() {
        releasePlayer();
        NotificationHelper.show(this, mSession, mStation, -1, getString(R.string.player_buffering));
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setDataSource(mStation.getStreamUri());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogHelper.e(LOG_TAG, "cannot play " + mStation + ": " + e);
            stopPlayback();
        }
    }

    private void stopPlayback() {
        releasePlayer();
        if (mStation != null && mStation.getPlaybackState()) {
            mStation.setPlaybackState(false);
            NotificationHelper.update(mStation, -1, getString(R.string.player_stopped), mSession);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        NotificationHelper.update(mStation, -1, getString(R.string.player_playing), mSession);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogHelper.w(LOG_TAG, "stream error " + what + "/" + extra);
        stopPlayback();
        return true;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        mSession.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
