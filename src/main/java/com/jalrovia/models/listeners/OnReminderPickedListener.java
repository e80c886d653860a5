package com.jalrovia.models.listeners;

/** Receives the time picked by ReminderPickers, then its recurrence rule ("" for none). */
public interface OnReminderPickedListener {

    void onReminderPicked(long reminder);

    void onRecurrenceReminderPicked(String recurrenceRule);
}
