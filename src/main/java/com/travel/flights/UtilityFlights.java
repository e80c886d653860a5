package com.travel.flights;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.app.utilities.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the flight and bus screens. Bus times come as minutes after midnight of the
 * journey date (more than 1440 on the next day).
 */
public class UtilityFlights {

	public static boolean isNetworkAvailable(Context context) {
		return Utility.isNetworkAvailable(context);
	}

	/** Minutes after midnight as a clock time, e.g. 1230 gives "08:30 PM". */
	public static String timeformat(int minutes) {
		return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(minutesToDate(minutes % 1440));
	}

	/** The time from departure to arrival (both minutes after midnight), e.g. "7h 30m". */
	public static String getTimeDiff(String arrivalTime, String departureTime) {
		int diff = Integer.parseInt(arrivalTime) - Integer.parseInt(departureTime);
		return (diff / 60) + "h " + (diff % 60) + "m";
	}

	/** Minutes after midnight as a date that sorts by time of day. */
	public static Date formatDate(int minutes) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		return format.parse(format.format(minutesToDate(minutes % 1440)));
	}

	/** The time between two dates as "HH:mm". */
	public static String getTime(Date later, Date earlier) {
		long minutes = Math.abs(later.getTime() - earlier.getTime()) / 60000;
		return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
	}

	public static void showAlertDialog(String message, Context context) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	private static Date minutesToDate(int minutes) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		try {
			return format.parse(String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60));
		} catch (ParseException e) {
			return new Date(0);
		}
	}
}
