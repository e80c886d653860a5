package com.jalrovia.utils.date;

import java.util.Calendar;

public class DateUtils {

    /**
     * The start of the next minute, in ms: the preset time of a new reminder.
     */
    public static Long getNextMinute() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 1);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis();
    }
}
