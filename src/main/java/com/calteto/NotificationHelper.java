package com.calteto;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.app.NotificationCompat;

import com.norvinex.R;

/**
 * Keeps the service, session and metadata in static fields between calls. update() uses the stored
 * service, so show() must have run first.
 */
public final class NotificationHelper {



	private static final String LOG_TAG = NotificationHelper.class
			.getSimpleName();

	// system ui handles
	private static Service mService;

	private static Notification mNotification;

	// session token
	private static MediaSessionCompat mSession;

	// station metadata
	private static String mStationMetadata;

	// show a rich notification
	public static void show(Service service, MediaSessionCompat session,
			Station station, int stationID, String metadata) {
		// set class variables
		mService = service;
		// The station is marked as playing before the notification is built, so the builder adds
		// the Stop action rather than Play.
		mSession = session;
		mStationMetadata = metadata;

		// mark station for playback
		station.setPlaybackState(true);

		// build notification
		mNotification = getNotificationBuilder(station, stationID,
				mStationMetadata).build();

		// start service in foreground with notification
		service.startForeground(1, mNotification);
	}

	// update and show (modified) notification
	public static void update(Station station, int stationID, String metadata,
			MediaSessionCompat session) {
		// A null session or null metadata keeps the previously stored value.
		if (session != null) {
			mSession = session;
		}

		if (metadata != null) {
			mStationMetadata = metadata;
		}

		// build the notification
		mNotification = getNotificationBuilder(station, stationID,
				mStationMetadata).build();

		// get and notify notification manager
		NotificationManager notificationManager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, mNotification);

		if (!station.getPlaybackState()) {
			// false leaves foreground but keeps the notification, so the Play action stays
			// reachable. stop() passes true to remove it.
			mService.stopForeground(false);
		}
	}

	// remove the notification
	public static void stop() {
		if (mService != null) {
			mService.stopForeground(true);
		}
	}

	/* Build notification */
	private static NotificationCompat.Builder getNotificationBuilder(
			Station station, int stationID, String metadata) {
		// get pending intent for main activity tap directive
		Intent tapActionIntent = new Intent(mService, PlayerActivity.class);
		tapActionIntent.setAction("org.y20k.transistor.action.SHOW_PLAYER");
		tapActionIntent.putExtra("STATION", station);
		tapActionIntent.putExtra("STATION_ID", stationID);

		// get pending intent for stop directive
		Intent stopActionIntent = new Intent(mService, PlayerService.class);
		stopActionIntent.setAction("org.y20k.transistor.action.STOP");

		// get pending intent for play directive
		Intent playActionIntent = new Intent(mService, PlayerService.class);
		playActionIntent.setAction("org.y20k.transistor.action.PLAY");

		// get pending intent for dismiss directive
		Intent swipeActionIntent = new Intent(mService, PlayerService.class);
		swipeActionIntent.setAction("org.y20k.transistor.action.DISMISS");

		// get pending intents for button actions
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(mService);
		stackBuilder.addNextIntent(tapActionIntent);
		// FLAG_UPDATE_CURRENT refreshes the station extras of an existing PendingIntent on every
		// rebuild.
		PendingIntent tapActionPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Without FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused, including its
		// original extras.
		PendingIntent stopActionPendingIntent = PendingIntent.getService(mService, 10, stopActionIntent, PendingIntent.FLAG_IMMUTABLE);
		PendingIntent playActionPendingIntent = PendingIntent.getService(mService, 11, playActionIntent, PendingIntent.FLAG_IMMUTABLE);
		PendingIntent swipeActionPendingIntent = PendingIntent.getService(mService, 12, swipeActionIntent, PendingIntent.FLAG_IMMUTABLE);

		// create Media Style
		android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle();
		mediaStyle.setMediaSession(mSession.getSessionToken());
		// Index 0 is the single action added below, which is Stop while playing and Play
		// otherwise.
		mediaStyle.setShowActionsInCompactView(0);
		mediaStyle.setShowCancelButton(true);
		// The cancel button and swiping the notification away both send the DISMISS action.
		mediaStyle.setCancelButtonIntent(swipeActionPendingIntent);

		// get notification builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mService, PlayerService.CHANNEL_ID);

		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

		// set notification styling options
		builder.setSmallIcon(R.drawable.ic_notification_small_24dp);

		// use station icon
		builder.setLargeIcon(getStationIcon(mService, station));

		// set title and text
		String stationName = station.getStationName();
		builder.setContentTitle(stationName);
		builder.setContentText(metadata);

		builder.setShowWhen(false);
		// add style
		builder.setStyle(mediaStyle);

		// set pending intents that are triggered when a user taps on the
		// notification
		builder.setContentIntent(tapActionPendingIntent);
		// triggered when user swipes notification
		builder.setDeleteIntent(swipeActionPendingIntent);

		if (station.getPlaybackState()) {
			builder.addAction(R.drawable.ic_stop_white_36dp,
					mService.getString(R.string.notification_stop),
					stopActionPendingIntent);
		} else {
			builder.addAction(R.drawable.ic_play_arrow_white_36dp,
					mService.getString(R.string.notification_play),
					playActionPendingIntent);
		}

		return builder;
	}

	// get station icon
	private static Bitmap getStationIcon(Context context, Station station) {
		// A null station gives no large icon.
		if (station == null) {
			return null;
		}

		// get station image
		Bitmap stationIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		// The icon is always drawn from the launcher drawable, whatever the station.
		ImageHelper imageHelper = new ImageHelper(stationIcon, context);
		stationIcon = imageHelper.createStationIcon(512);


		return stationIcon;
	}

}
