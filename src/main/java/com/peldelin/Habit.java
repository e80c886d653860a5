/*
 * Holds one habit as a serializable value object, so it can travel between screens as an Intent
 * extra and be saved by the habit database helper. Besides the text fields, it keeps reminder
 * settings, notification and ringtone options, a row id that marks seeded habits, and two lists of
 * check-mark entries. The reminder settings are a time in epoch milliseconds, where 0 means none,
 * plus a recurrence rule. The copy constructor gives the edit screen a working copy, so changes to
 * its fields leave the original unchanged until it is saved.
 */
package com.peldelin;

import java.io.Serializable;
import java.util.ArrayList;

public class Habit implements Serializable {
    private Long id;
    private String name;
    private String description;
    private int score;
    private int color;
    private int archived;
    /**
     * Epoch milliseconds of the reminder time, where 0 means no reminder. The edit screen
     * schedules or shows a reminder only when the value is above 0. It is a boxed Long, so
     * comparing it with > unboxes it and needs it to be non-null.
     */
    private Long reminder = 0L;
    /**
     * The edit screen's time picker and reset both write FREQ=DAILY;WKST=MO here, while its
     * recurrence callback can store any rule text, including an empty one.
     */
    private String recurrence_rule;
    private int reminderFired;
    /**
     * The edit screen uses this as a 0/1 flag: new habits get 1, and turning off a pre-installed
     * habit sets 0.
     */
    private int showNotification;
    private int habitType = 0;
    private String ringTone;

    /**
     * Defaults to 100 so a new habit is above 12; the edit screen treats row ids 1 to 12 (the
     * seeded habits) as pre-installed habits that can be reset but not deleted.
     */
    private int rowId = 100;
    /**
     * Starts as an empty list, so addCheckmarkDate and removeCheckmarkDate work on a fresh habit
     * without a setter call first.
     */
    private ArrayList<CheckMarksClass> checkmarksDates = new ArrayList<>();
    /**
     * The copy constructor does not carry this list over, so a copy starts with its own empty
     * list.
     */
    private ArrayList<CheckMarksClass> checkmarkDatesOld = new ArrayList<>();


    public Habit() {
    }

    /**
     * Copies field by field through the setters. The check-mark list is a new ArrayList holding
     * the same CheckMarksClass objects, so adding or removing entries on the copy leaves the
     * source list as it was. A change inside a shared entry still shows in both habits.
     */
    public Habit(Habit habit) {
        this.setId(habit.getId());
        this.setName(habit.getName());
        this.setDescription(habit.getDescription());
        this.setScore(habit.getScore());
        this.setColor(habit.getColor());
        this.setArchived(habit.getArchived());
        this.setReminder(habit.getReminder());
        this.setRecurrenceRule(habit.getRecurrenceRule());
        this.setShowNotification(habit.getShowNotification());
        this.setHabitType(habit.getHabitType());
        this.setRowId(habit.getRowId());
        this.setRingTone(habit.getRingTone());
        this.setReminderFired(habit.getReminderFired());
        ArrayList<CheckMarksClass> checkmark = new ArrayList<>();
        for (CheckMarksClass mAttachment : habit.getCheckmarksDates()) {
            checkmark.add(mAttachment);
        }
        this.setCheckmarksDates(checkmark);
    }

    /**
     * Leaves habitType at 0, rowId at 100, ringTone null and both check-mark lists empty. The next
     * constructor differs only in also setting habitType.
     */
    public Habit(Long id, String name, String description, int score, int color, int archived, Long reminder, String rec, int reminderFired, int showNotification) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.score = score;
        this.color = color;
        this.archived = archived;
        this.reminder = reminder;
        this.recurrence_rule = rec;
        this.reminderFired = reminderFired;
        this.showNotification = showNotification;
    }

    public Habit(Long id, String name, String description, int score, int color, int archived, Long reminder, String rec, int reminderFired, int showNotification, int habitType) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.score = score;
        this.color = color;
        this.archived = archived;
        this.reminder = reminder;
        this.recurrence_rule = rec;
        this.reminderFired = reminderFired;
        this.showNotification = showNotification;
        this.habitType = habitType;
    }

    public void addCheckmarkDate(CheckMarksClass checkmark) {
        checkmarksDates.add(checkmark);
    }

    public void removeCheckmarkDate(CheckMarksClass checkmark) {
        // ArrayList.remove matches with equals, removes only the first match, and does nothing if
        // the entry is absent.
        checkmarksDates.remove(checkmark);
    }

    public ArrayList<CheckMarksClass> getCheckmarkDatesOld() {
        return checkmarkDatesOld;
    }

    public void setCheckmarkDatesOld(ArrayList<CheckMarksClass> checkmarkDatesOld) {
        this.checkmarkDatesOld = checkmarkDatesOld;
    }

    /**
     * Returns the live list, so callers that change it change this habit.
     */
    public ArrayList<CheckMarksClass> getCheckmarksDates() {
        return checkmarksDates;
    }

    /**
     * Keeps the given list itself, so later changes through either reference affect both.
     */
    public void setCheckmarksDates(ArrayList<CheckMarksClass> checkmarksDates) {
        this.checkmarksDates = checkmarksDates;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getArchived() {
        return archived;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public Long getReminder() {
        return reminder;
    }

    public void setReminder(Long reminder) {
        this.reminder = reminder;
    }

    public void setRecurrenceRule(String rrule) {
        this.recurrence_rule = rrule;
    }

    public String getRecurrenceRule() {
        return recurrence_rule;
    }

    public int getReminderFired() {
        return reminderFired;
    }

    public void setReminderFired(int reminderFired) {
        this.reminderFired = reminderFired;
    }

    public int getShowNotification() {
        return showNotification;
    }

    public void setShowNotification(int showNotification) {
        this.showNotification = showNotification;
    }

    public int getHabitType() {
        return habitType;
    }

    public void setHabitType(int habitType) {
        this.habitType = habitType;
    }

    public String getRingTone() {
        return ringTone;
    }

    public void setRingTone(String ringTone) {
        this.ringTone = ringTone;
    }
}
