package com.jalrovia.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reminder texts and recurrence: rules are RFC 5545 RRULEs as ReminderPickers writes them
 * (FREQ=DAILY|WEEKLY|MONTHLY|YEARLY, optional INTERVAL, e.g. "FREQ=DAILY;WKST=MO").
 */
public class DateHelper {

    private static final String DATE_TIME_FORMAT = "dd MMM yyyy, hh:mm a";
    private static final String[] FREQUENCIES = {"DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
    private static final int[] FIELDS = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
    private static final String[] WORDS = {"Daily", "Weekly", "Monthly", "Yearly"};
    private static final String[] UNITS = {"day", "week", "month", "year"};

    /**
     * e.g. "Reminder: 15 Dec 2026, 09:30 AM"
     */
    public static String getNoteReminderText(long reminder) {
        return "Reminder: " + format(reminder);
    }

    /**
     * e.g. "Daily from 15 Dec 2026, 09:30 AM", "Every 2 weeks from ..."; the single-time text when the
     * rule cannot be read.
     */
    public static String getNoteRecurrentReminderText(long reminder, String rrule) {
        int freq = getFrequency(rrule);
        if (freq < 0) {
            return getNoteReminderText(reminder);
        }
        int interval = getInterval(rrule);
        String every = interval == 1 ? WORDS[freq] : "Every " + interval + " " + UNITS[freq] + "s";
        return every + " from " + format(reminder);
    }

    /**
     * The first occurrence of the rule, counted from reminder, that lies after now; 0 when the rule is
     * empty or cannot be read.
     */
    public static long nextReminderFromRecurrenceRule(long reminder, String rrule) {
        int freq = getFrequency(rrule);
        if (freq < 0) {
            return 0;
        }
        int interval = getInterval(rrule);
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(reminder);
        int steps = 0;
        while (calendar.getTimeInMillis() <= now) {
            steps += interval;
            calendar.setTimeInMillis(reminder);
            calendar.add(FIELDS[freq], steps);
        }
        return calendar.getTimeInMillis();
    }

    private static String format(long time) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(new Date(time));
    }

    private static String getPart(String rrule, String name) {
        if (rrule == null) {
            return null;
        }
        for (String part : rrule.split(";")) {
            String[] pair = part.split("=");
            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(name)) {
                return pair[1].trim().toUpperCase(Locale.ENGLISH);
            }
        }
        return null;
    }

    private static int getInterval(String rrule) {
        try {
            int interval = Integer.parseInt(getPart(rrule, "INTERVAL"));
            return interval > 0 ? interval : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static int getFrequency(String rrule) {
        String freq = getPart(rrule, "FREQ");
        for (int i = 0; i < FREQUENCIES.length; i++) {
            if (FREQUENCIES[i].equals(freq)) {
                return i;
            }
        }
        return -1;
    }
}
