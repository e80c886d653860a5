package com.peldelin.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Day boundaries in the device's time zone, for the habit score (days since a habit was created).
 */
public class DateUtils {

    /**
     * Midnight at the start of the day that holds the given time.
     */
    public static Long getStartOfDay(Long mills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Long getStartOfToday() {
        return getStartOfDay(System.currentTimeMillis());
    }

    public static GregorianCalendar getStartOfTodayCalendar() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(getStartOfToday());
        return calendar;
    }
}
