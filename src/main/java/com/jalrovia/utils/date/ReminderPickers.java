package com.jalrovia.utils.date;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.jalrovia.models.listeners.OnReminderPickedListener;
import com.norvinex.R;

import java.util.Calendar;

/**
 * Picks a reminder: a date, then a time, then how it repeats. The listener gets the time in ms
 * (onReminderPicked) and then the recurrence rule, "" when it does not repeat
 * (onRecurrenceReminderPicked).
 */
public class ReminderPickers implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private static final String[] RULES = {"", "FREQ=DAILY;WKST=MO", "FREQ=WEEKLY;WKST=MO", "FREQ=MONTHLY;WKST=MO",
            "FREQ=YEARLY;WKST=MO"};

    private final Activity mActivity;
    private final OnReminderPickedListener mOnReminderPickedListener;
    private final Calendar reminder = Calendar.getInstance();
    private String recurrenceRule;

    /**
     * pickerType: 0, the platform date and time pickers (the only kind).
     */
    public ReminderPickers(Activity activity, OnReminderPickedListener listener, int pickerType) {
        this.mActivity = activity;
        this.mOnReminderPickedListener = listener;
    }

    /**
     * Opens the date picker at presetDateTime (now when null); recurrenceRule is the current rule,
     * checked in the repeat list.
     */
    public void pick(Long presetDateTime, String recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
        if (presetDateTime != null) {
            reminder.setTimeInMillis(presetDateTime);
        }
        new DatePickerDialog(mActivity, this, reminder.get(Calendar.YEAR), reminder.get(Calendar.MONTH),
                reminder.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        reminder.set(year, monthOfYear, dayOfMonth);
        new TimePickerDialog(mActivity, this, reminder.get(Calendar.HOUR_OF_DAY), reminder.get(Calendar.MINUTE),
                true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        reminder.set(Calendar.HOUR_OF_DAY, hourOfDay);
        reminder.set(Calendar.MINUTE, minute);
        reminder.set(Calendar.SECOND, 0);
        reminder.set(Calendar.MILLISECOND, 0);
        int checked = 0;
        for (int i = 1; i < RULES.length; i++) {
            if (RULES[i].equals(recurrenceRule)) {
                checked = i;
            }
        }
        // Leaving the repeat list without a choice keeps the time, not repeating.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.repeat)
                .setSingleChoiceItems(R.array.reminder_repeat_items, checked, (dialog, which) -> {
                    dialog.dismiss();
                    deliver(RULES[which]);
                })
                .setOnCancelListener(dialog -> deliver(""))
                .show();
    }

    private void deliver(String rule) {
        mOnReminderPickedListener.onReminderPicked(reminder.getTimeInMillis());
        mOnReminderPickedListener.onRecurrenceReminderPicked(rule);
    }
}
