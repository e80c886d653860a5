package com.rentavan;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Spanned;
import android.util.Log;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.briledor.EditReminder;
import com.lorlaria.LorlaRiaActivity;
import com.norvinex.DBDailylife;
import com.norvinex.MainActivity;
import com.norvinex.R;
import com.peldelin.DBHelperHabits;
import com.peldelin.Habit;
import com.peldelin.WakeupActivity;
import com.jalrovia.SnoozeActivity;
import com.jalrovia.TextNoteActivity;
import com.jalrovia.date.DateHelper;
import com.jalrovia.db.DbHelper;
import com.jalrovia.db.DbHelperTodo;
import com.jalrovia.models.Note;
import com.jalrovia.todo.CreateTodoActivity;
import com.jalrovia.utils.BitmapHelper;
import com.jalrovia.utils.NotificationsHelper;
import com.jalrovia.utils.TextHelper;

import java.util.Calendar;

public class ReminderReceiver extends BroadcastReceiver {
	/**
	 * Notification settings store, reassigned on every broadcast; setRingtone and setVibrate read
	 * the ringtone and vibration choices from it.
	 */
	private SharedPreferences prefs;
	private SessionManager session;
	/**
	 * Printed before the amount in reminder notifications; comes from preferences, with a string
	 * resource as the fallback.
	 */
	private String currencySymbol;
	/**
	 * Only the reminder branch queries this handle, through cur, which that branch closes in its
	 * finally block.
	 */
	DBDailylife connection;
	Cursor cur;

	// ========================================================================
	// Overridden methods
	// ========================================================================

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {

		Utility.printLog("BroadcastReceiver onReceive TYPE=" + intent.getStringExtra("TYPE"));

		prefs = context.getSharedPreferences("it.feio.android.omninotes" + "_preferences", 4);
		currencySymbol = prefs.getString("currency_symbol", context.getString(R.string.rs));
		// Each singleton is created from this context before getInstance is called for it, the
		// order these helpers need on every broadcast.
		DBDailylife.createInstance(context);
		connection = DBDailylife.getInstance();
		SessionManager.createInstance(context);
		session = SessionManager.getInstance();
		if (intent != null) {

			String type = intent.getStringExtra("TYPE");
			// A missing or empty TYPE leaves the broadcast unhandled; the comparisons below ignore
			// case, so "Reminder" and "reminder" take the same branch.
			if (type != null && type.length() > 0) {

				if (type.equalsIgnoreCase("reminder")) {
					// ID falls back to 0 when the extra is absent, and 0 is then looked up like
					// any other id.
					long id = intent.getLongExtra("ID", 0);
					cur = connection.getReminderById(id);
					try {
					// An empty cursor means no row matched, so nothing is shown or rescheduled.
					if (cur.moveToFirst()) {
						String message = cur.getString(cur.getColumnIndex("desc"));
						int amount = cur.getInt(cur.getColumnIndex("amount"));
						// notification_id is stored as text; a non-numeric value throws
						// NumberFormatException, which this branch does not catch.
						int notificationId = Integer.valueOf(
								cur.getString(cur.getColumnIndex("notification_id")));

						// Description and amount go on two lines: desc "Rent" with amount 500
						// gives "Rent", then the symbol, a space and "500". The same
						// notificationId serves as the notification id and as the alarm request
						// code.
						sendReminderNotification(context, "" + id, "" + notificationId,
								message + "\n" + currencySymbol + " " + amount);

						long currentMills = System.currentTimeMillis();
						long mills = 0;
						// The repeatDays text is parsed as a long and passed with the rule as the
						// base for computing the next occurrence.
						mills = Long.valueOf(cur.getString(cur.getColumnIndex("repeatDays")));
						String rule = cur.getString(cur.getColumnIndex("repeatMode"));

						// Without a rule the reminder is one-off; returning here still runs the
						// finally block, so the cursor is closed.
						if (rule == null || rule.length() <= 0) {
							return;
						}

						// Only a positive result later than now is armed; any other result ends
						// the chain for this reminder.
						long nextReminder = DateHelper.nextReminderFromRecurrenceRule(mills, rule);
						if (nextReminder > 0) {

							if (nextReminder > currentMills) {
								Intent remIntent = new Intent(context, ReminderReceiver.class);
								remIntent.putExtra("ID", id);
								remIntent.putExtra("TYPE", "reminder");
								// Request code notificationId with flags 0 means a later alarm for
								// the same reminder resolves to the same PendingIntent, so
								// AlarmManager.set replaces the earlier alarm instead of adding a
								// second one.
								PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId,
										remIntent, 0);
								AlarmManager alarmManager = (AlarmManager) context
										.getSystemService(Context.ALARM_SERVICE);
								alarmManager.set(AlarmManager.RTC_WAKEUP, nextReminder, pendingIntent);
							}

						}
					}
					} finally {
						cur.close();
					}

				} else if (type.equalsIgnoreCase("note")) {

					try {
						// Any exception while loading, notifying or rescheduling is logged and
						// swallowed here rather than escaping onReceive.
						Note note = DbHelper.getInstance().getNote(intent.getLongExtra("ID", 0));
						if (note != null) {
							sendNoteNotification(context, note);

							// The alarm request code is the note's creation time in seconds, while
							// the click intent uses the note id; both stay the same across
							// repeats, so re-arming replaces the earlier alarm.
							int notificationId = getRequestCode(note);

							long currentMills = System.currentTimeMillis();
							long noteId = 0;
							long mills = 0;
							noteId = note.get_id();
							mills = Long.valueOf(note.getAlarm());
							String rule = note.getRecurrenceRule();

							// A stored alarm time still ahead of now is re-armed as is; only once
							// it has passed does the recurrence rule choose the next time. With no
							// future alarm and no rule, nothing is scheduled.
							if (mills > 0 && mills > currentMills) {
								setAlarm(context, noteId, notificationId, mills, "note");

								// Otherwise creates an alarm for the next recurrent reminder
							} else if (rule != null && rule.length() > 0) {
								long nextReminder = DateHelper.nextReminderFromRecurrenceRule(mills, rule);
								if (nextReminder > 0) {
									if (nextReminder > currentMills) {
										setAlarm(context, noteId, notificationId, nextReminder, "note");
									}
								}
							}
						}

					} catch (Exception e) {
						Log.e("Omni Notes", "Error on receiving reminder", e);
					}
				}

				else if (type.equalsIgnoreCase("todo")) {
					try {
						Note note = DbHelperTodo.getInstance().getNote(intent.getLongExtra("ID", 0));
						if (note != null) {
							sendTodoNotification(context, note);
							int notificationId = getRequestCode(note);

							long currentMills = System.currentTimeMillis();
							long noteId = 0;
							long mills = 0;
							noteId = note.get_id();
							mills = Long.valueOf(note.getAlarm());
							String rule = note.getRecurrenceRule();

							if (mills > 0 && mills > currentMills) {
								setAlarm(context, noteId, notificationId, mills, "todo");

								// Otherwise creates an alarm for the next recurrent reminder
							} else if (rule != null && rule.length() > 0) {
								long nextReminder = DateHelper.nextReminderFromRecurrenceRule(mills, rule);
								if (nextReminder > 0) {
									if (nextReminder > currentMills) {
										setAlarm(context, noteId, notificationId, nextReminder, "todo");
									}
								}
							}
						}

					} catch (Exception e) {
						Log.e("Omni Notes", "Error on receiving reminder", e);
					}
				}

				else if (type.equalsIgnoreCase("daily_tip")) {
					// Id, base time and rule all come from the session; a non-numeric stored id or
					// time throws here, outside any try block.
					int notificationId = Integer.valueOf(session.getLorlariaNotificationId());

					long currentMills = System.currentTimeMillis();
					long mills = 0;
					mills = Long.valueOf(session.getLorlariaAlarmTime());
					String rule = session.getLorlaRiaRecurrenceRule();
					// The tip is shown only while enabled, but the rescheduling below runs either
					// way, so the alarm keeps firing while the tip is off.
					if (session.isLorlaRiaEnabled()) {
						sendDailyTipNotification(context, mills);
					}
					long nextReminder = DateHelper.nextReminderFromRecurrenceRule(mills, rule);
					if (nextReminder > 0) {
						if (nextReminder > currentMills) {
							// ID 0 is passed because this branch looks nothing up by id.
							setAlarm(context, 0, notificationId, nextReminder, "daily_tip");
						}
					}

				}

				else if (type.equalsIgnoreCase("habit")) {
					Utility.printLog("ALARM_HABIT");
					try {
						Utility.printLog("ALARM_HABIT getLongExtra=" + intent.getLongExtra("ID", 0));
						Habit habit = DBHelperHabits.getInstance().getHabit(intent.getLongExtra("ID", 0));
						if (habit != null) {
							// The request code comes from the habit id and is reused for the
							// alarm, the notification id and the PendingIntent in
							// setBigTextStyleNotification.
							int notificationId = getRequestCode(habit);

							long currentMills = System.currentTimeMillis();
							long noteId = 0;
							long mills = 0;
							noteId = habit.getId();
							mills = habit.getReminder();
							String rule = habit.getRecurrenceRule();

							// Scheduling follows the same rule as notes, and it happens before and
							// regardless of whether a notification is shown below.
							if (mills > 0 && mills > currentMills) {
								setAlarm(context, noteId, notificationId, mills, "habit");

								// Otherwise creates an alarm for the next recurrent reminder
							} else if (rule != null && rule.length() > 0) {
								long nextReminder = DateHelper.nextReminderFromRecurrenceRule(mills, rule);
								if (nextReminder > 0) {
									if (nextReminder > currentMills) {
										setAlarm(context, noteId, notificationId, nextReminder, "habit");
									}
								}
							}
							boolean checkNotification = false;
							// Only a showNotification value of exactly 1 leads to anything being
							// shown; any other value only reschedules.
							if (habit.getShowNotification() == 1) {
								checkNotification = true;
							}
							if (checkNotification) {
								// habitIntent opens MainActivity in a fresh task, clearing the
								// existing one; the TYPE extra set below carries the habit type to
								// it.
								Intent habitIntent = new Intent();
								habitIntent.setClass(context, MainActivity.class);
								habitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								Utility.printLog("ALARM_HABIT habit.getHabitType()=" + habit.getHabitType());
								// Type 100 starts WakeupActivity directly with the name and
								// description instead of posting a notification. Types 101 to 105
								// forward their own number as TYPE, and every other type sends 106
								// with the whole Habit serialized under "HABIT".
								if (habit.getHabitType() == 100) {
									Intent i = new Intent(context, WakeupActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtra("name", habit.getName());
									i.putExtra("desc", habit.getDescription());
									context.startActivity(i);
								} else if (habit.getHabitType() == 101) {
									habitIntent.putExtra("TYPE", 101);
									sendHabitNotification(context, habit, habitIntent);
								} else if (habit.getHabitType() == 102) {
									habitIntent.putExtra("TYPE", 102);
									sendHabitNotification(context, habit, habitIntent);
								} else if (habit.getHabitType() == 103) {
									habitIntent.putExtra("TYPE", 103);
									sendHabitNotification(context, habit, habitIntent);
								} else if (habit.getHabitType() == 104) {
									habitIntent.putExtra("TYPE", 104);
									sendHabitNotification(context, habit, habitIntent);
								} else if (habit.getHabitType() == 105) {
									habitIntent.putExtra("TYPE", 105);
									sendHabitNotification(context, habit, habitIntent);
								} else {
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("HABIT", habit);
									habitIntent.putExtras(mBundle);
									habitIntent.putExtra("TYPE", 106);
									sendHabitNotification(context, habit, habitIntent);
								}

							}

						}

					} catch (Exception e) {
						// Failures are only printed; nothing is rethrown.
						Utility.printLog("ALARM_HABIT Exception=" + e.toString());
					}
				}
			}

		}
	}

	// ========================================================================
	// Other methods
	// ========================================================================

	private void setAlarm(Context context, long remId, int notificationId, long alarmTime, String type) {
		// The alarm comes back to this receiver with the same ID and TYPE. Extras are not part of
		// PendingIntent matching and flags are 0, so an existing PendingIntent with this request
		// code is reused with its original extras, and set replaces its alarm time.
		Intent remIntent = new Intent(context, ReminderReceiver.class);
		remIntent.putExtra("ID", remId);
		remIntent.putExtra("TYPE", type);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, remIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
	}

	private void sendReminderNotification(Context context, String id, String notiId, String message) {
		// Prepares intent to be launched when notification clicked

		Intent notificationIntent = new Intent(context, EditReminder.class);
		notificationIntent.putExtra("transID", "" + id);
		notificationIntent.putExtra("notificationID", notiId);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Every click intent here uses request code 0, so the time-stamped action keeps each
		// notification's PendingIntent separate instead of FLAG_UPDATE_CURRENT rewriting an
		// earlier one's extras.
		notificationIntent.setAction("action_notification_click" + Long.toString(System.currentTimeMillis()));
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationsHelper notificationsHelper = new NotificationsHelper(context);
		// Lollipop and later get the dedicated notification icon and older versions the launcher
		// icon; every builder below makes the same choice.
		notificationsHelper
				.createNotification(
						android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification
								: R.drawable.ic_launcher,
						context.getString(com.razorpay.R.string.app_name) + " Reminder", intent)
				.setLedActive().setMessage(message);
		// Ringtone and vibration follow the user's preferences read from prefs, which onReceive
		// must already have set.
		setRingtone(prefs, notificationsHelper);
		setVibrate(prefs, notificationsHelper);
		// notiId is parsed back to an int, so a new notification for this reminder replaces any
		// earlier one with that id.
		notificationsHelper.show(Integer.valueOf(notiId));
	}

	private void sendNoteNotification(Context context, Note note) {
		// Prepares intent to be launched when notification clicked
		Intent intent = new Intent(context, TextNoteActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("Edit", true);
		// The Note travels as a Parcelable under "NOTE", alongside "Edit" set to true.
		mBundle.putParcelable("NOTE", note);
		intent.putExtras(mBundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("action_notification_click" + Long.toString(System.currentTimeMillis()));
		PendingIntent notifyIntent = PendingIntent.getActivity(context, getUniqueRequestCode(note), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationsHelper notificationsHelper = new NotificationsHelper(context);
		notificationsHelper
				.createNotification(
						android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification
								: R.drawable.ic_launcher,
						note.getTitle(), notifyIntent)
				.setLedActive().setMessage(note.getContent());

		// Adds thumbnail if present
		if (note.getAttachmentsList().size() > 0 && !note.getAttachmentsList().get(0).getMime_type().equals("file/*")) {
			notificationsHelper.setLargeIcon(
					BitmapHelper.getBitmapFromAttachment(context, note.getAttachmentsList().get(0), 128, 128));
		}

		setRingtone(prefs, notificationsHelper);
		setVibrate(prefs, notificationsHelper);
		// Shown under the note id, so a repeat alarm for the same note replaces its earlier
		// notification.
		notificationsHelper.show(note.get_id());
	}

	private void sendDailyTipNotification(Context context, long id) {
		// Prepares intent to be launched when notification clicked
		Intent intent = new Intent(context, LorlaRiaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("action_notification_click" + Long.toString(System.currentTimeMillis()));
		PendingIntent notifyIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationsHelper notificationsHelper = new NotificationsHelper(context);
		notificationsHelper
				.createNotification(
						android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification
								: R.drawable.ic_launcher,
						context.getString(com.razorpay.R.string.app_name) + " Reminder", notifyIntent)
				.setLedActive().setMessage("Check your daily tip");
		setRingtone(prefs, notificationsHelper);
		setVibrate(prefs, notificationsHelper);
		// The notification id is the alarm time in seconds: 90,000 ms gives 90. The int cast keeps
		// the low 32 bits.
		notificationsHelper.show((int) (id / 1000));
	}

	private void sendTodoNotification(Context context, Note note) {
		// Prepares intent to be launched when notification clicked
		Intent intent = new Intent(context, CreateTodoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("Edit", true);
		mBundle.putParcelable("NOTE", note);
		intent.putExtras(mBundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("action_notification_click" + Long.toString(System.currentTimeMillis()));
		PendingIntent notifyIntent = PendingIntent.getActivity(context, getUniqueRequestCode(note), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationsHelper notificationsHelper = new NotificationsHelper(context);
		notificationsHelper
				.createNotification(
						android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification
								: R.drawable.ic_launcher,
						note.getTitle(), notifyIntent)
				.setLedActive().setMessage(note.getContent());

		// Adds thumbnail if present
		if (note.getAttachmentsList().size() > 0 && !note.getAttachmentsList().get(0).getMime_type().equals("file/*")) {
			notificationsHelper.setLargeIcon(
					BitmapHelper.getBitmapFromAttachment(context, note.getAttachmentsList().get(0), 128, 128));
		}

		setRingtone(prefs, notificationsHelper);
		setVibrate(prefs, notificationsHelper);
		notificationsHelper.show(note.get_id());
	}

	private void sendHabitNotification(Context context, Habit habit, Intent habitIntent) {

		// API 16 and later get an expandable big-text notification; older versions fall back to
		// sendNotification.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			Utility.printLog("sendHabitNotification if");
			android.app.Notification noti = new android.app.Notification();

			noti = setBigTextStyleNotification(context, habit, habitIntent);

			// Default lights and vibration are OR-ed into the built defaults; the sound is
			// replaced only when the habit carries a ringtone URI string.
			noti.defaults |= android.app.Notification.DEFAULT_LIGHTS;
			noti.defaults |= android.app.Notification.DEFAULT_VIBRATE;

			if (habit.getRingTone() != null && habit.getRingTone().length() > 0) {
				noti.sound = Uri.parse(habit.getRingTone());
			}

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posted under getRequestCode(habit), the value also used for its alarm, so a new
			// alarm for the habit replaces its previous notification.
			mNotificationManager.notify(getRequestCode(habit), noti);
		} else {
			Utility.printLog("sendHabitNotification else");
			sendNotification(context, habit, habitIntent);
		}
	}

	private void createNotification(Context mContext, Note note) {
		// This local handle shadows the field and reads the same preferences file.
		final SharedPreferences prefs = mContext.getSharedPreferences("it.feio.android.omninotes_preferences", 4);

		// The title and body come from the parsed note, with the title passed through
		// getAlternativeTitle.
		Spanned[] titleAndContent = TextHelper.parseTitleAndContent(mContext, note);
		String title = TextHelper.getAlternativeTitle(mContext, note, titleAndContent[0]);
		String text = titleAndContent[1].toString();

		Intent snoozeIntent = new Intent(mContext, SnoozeActivity.class);
		snoozeIntent.setAction("action_snooze");
		snoozeIntent.putExtra("note", (Parcelable) note);
		// The snooze, postpone and click intents share the note-id request code; their different
		// actions keep them as three separate PendingIntents.
		PendingIntent piSnooze = PendingIntent.getActivity(mContext, getUniqueRequestCode(note), snoozeIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent postponeIntent = new Intent(mContext, SnoozeActivity.class);
		postponeIntent.setAction("action_postpone");
		postponeIntent.putExtra("note", (Parcelable) note);
		PendingIntent piPostpone = PendingIntent.getActivity(mContext, getUniqueRequestCode(note), postponeIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Gets preferred snooze delay
		String snoozeDelay = mContext.getSharedPreferences("it.feio.android.omninotes_preferences", 4).getString(
				"settings_notification_snooze_delay", "10");

		// Prepares intent to be launched when notification clicked
		Intent clickIntent = new Intent(mContext, SnoozeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("note", note);
		clickIntent.putExtras(bundle);
		clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		clickIntent.setAction("action_notification_click" + Long.toString(System.currentTimeMillis()));
		PendingIntent notifyIntent = PendingIntent.getActivity(mContext, getUniqueRequestCode(note), clickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationsHelper notificationsHelper = new NotificationsHelper(mContext);
		notificationsHelper.createNotification(R.drawable.ic_stat_notification, title, notifyIntent).setLedActive()
				.setMessage(text);

		// Adds thumbnail if present
		if (note.getAttachmentsList().size() > 0 && !note.getAttachmentsList().get(0).getMime_type().equals("file/*")) {
			notificationsHelper.setLargeIcon(
					BitmapHelper.getBitmapFromAttachment(mContext, note.getAttachmentsList().get(0), 128, 128));
		}

		// Adds snooze action
		notificationsHelper.getBuilder()
				.addAction(R.drawable.ic_material_reminder_time_light,
						TextHelper.capitalize(mContext.getString(R.string.snooze)) + ": " + snoozeDelay, piSnooze)
				.addAction(R.drawable.ic_remind_later_light,
						TextHelper.capitalize(mContext.getString(R.string.add_reminder)), piPostpone);

		setRingtone(prefs, notificationsHelper);
		setVibrate(prefs, notificationsHelper);

		// Showing notification
		notificationsHelper.show(note.get_id());
	}

	/**
	 * With no stored ringtone nothing is set, and the helper keeps whatever sound it already has.
	 */
	private void setRingtone(SharedPreferences prefs, NotificationsHelper notificationsHelper) {
		String ringtone = prefs.getString("settings_notification_ringtone", null);
		if (ringtone != null) {
			notificationsHelper.setRingtone(ringtone);
		}
	}

	private void setVibrate(SharedPreferences prefs, NotificationsHelper notificationsHelper) {
		// Vibration stays on unless the user turned it off, because the default here is true.
		if (prefs.getBoolean("settings_notification_vibration", true)) {
			notificationsHelper.setVibration();
		}
	}

	/**
	 * Builds a request code for notification from the note id
	 */
	private int getUniqueRequestCode(Note note) {
		// intValue keeps the low 32 bits of the id; ids within int range pass unchanged.
		return note.get_id().intValue();
	}

	/**
	 * Builds a request code for notification from the note creation time in seconds
	 */
	public static int getRequestCode(Note note) {
		// Creation time 5,000,999 ms gives request code 5,000. A null creation time falls back to
		// the current time, so that code changes from call to call.
		Long prefix = note.getCreation() != null ? note.getCreation().longValue() : Calendar.getInstance()
				.getTimeInMillis();
		return Long.valueOf(prefix / 1000).intValue();
	}

	/**
	 * Builds a request code for notification from the habit id
	 */
	public static int getRequestCode(Habit habit) {
		// The habit id gets the same division by 1000: id 2500 gives 2 and id 42 gives 0. A null
		// id falls back to the current time.
		Long prefix = habit.getId() != null ? habit.getId().longValue() : Calendar.getInstance().getTimeInMillis();
		return Long.valueOf(prefix / 1000).intValue();
	}

	private android.app.Notification setBigTextStyleNotification(Context context, Habit habit, Intent habitIntent) {
		Bitmap remote_picture = null;
		NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
		notiStyle.setBigContentTitle(habit.getName());

		try {
			// A failed decode is printed and leaves the large icon null.
			remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notiStyle.bigText(habit.getDescription());
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// addParentStack adds MainActivity's declared parent activities and habitIntent goes on
		// top, so Back from the opened screen walks that stack.
		stackBuilder.addParentStack(MainActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(habitIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getRequestCode(habit),
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Auto-cancel removes the notification when tapped; the collapsed view shows the name and
		// description, and the big-text style shows the full description when expanded.
		return new NotificationCompat.Builder(context)
				.setSmallIcon(
						android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification
								: R.drawable.ic_launcher).setAutoCancel(true).setLargeIcon(remote_picture)
				.setContentIntent(resultPendingIntent)
				.setContentTitle(habit.getName()).setContentText(habit.getDescription()).setStyle(notiStyle).build();
	}

	private void sendNotification(Context context, Habit habit, Intent habitIntent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Fixed request code 1 with FLAG_UPDATE_CURRENT means habit notifications from this path
		// share one PendingIntent, whose extras are replaced by the latest call.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, habitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		android.app.Notification notification = null;

		// Get Ringtone
		Uri notificationSoundURI;
		// The habit's own ringtone URI is used when set, otherwise the device's current default
		// ringtone.
		if (habit.getRingTone() != null && habit.getRingTone().length() > 0) {
			notificationSoundURI = Uri.parse(habit.getRingTone());
		} else {
			notificationSoundURI = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		}

		// Ongoing keeps the notification from being swiped away, while auto-cancel still clears it
		// when tapped.
		notification = new NotificationCompat.Builder(context)
				.setSmallIcon(
						android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification
								: R.drawable.ic_launcher)
				.setTicker(context.getResources().getString(com.razorpay.R.string.app_name))
				.setContentText(habit.getDescription()).setAutoCancel(true).setContentIntent(pendingIntent)
				.setOngoing(true).setContentTitle(habit.getName()).setDefaults(22)
				.setSound(notificationSoundURI).setWhen(System.currentTimeMillis()).build();
		// The same habit request code is the notification id, so a repeat replaces the earlier
		// notification.
		notificationManager.notify(getRequestCode(habit), notification);

	}
}
