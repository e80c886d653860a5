/*
 * Keeps habits and their checkmarks in a local SQLite database and schedules habit reminder
 * alarms. Checkmarks point to a habit through habit_id, which holds the habit's created_at value,
 * so created_at (the Habit id) is the identity used by lookup, deletion and checkmark loading,
 * while the _id row key is only used for edits. On first creation, and again after any version
 * change, the tables are rebuilt and twelve daily default habits are written, each with an alarm
 * set for today or the next day. A habit's stored score is computed at save time from the
 * checkmark list carried on the Habit object.
 */
package com.peldelin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;

import com.app.utilities.Utility;
import com.norvinex.Dailylife;
import com.peldelin.utils.DateUtils;
import com.jalrovia.date.DateHelper;
import com.rentavan.ReminderReceiver;

import java.util.ArrayList;
import java.util.Calendar;

public class DBHelperHabits extends SQLiteOpenHelper {

    /**
     * Lazily created by getInstance and then shared by all callers of it.
     */
    private static DBHelperHabits instance = null;
    private static final String DATABASE_NAME = "dailylife-habits";
    /**
     * Any change to this number runs onUpgrade on existing installs, which drops and rebuilds both
     * tables.
     */
    private static final int DATABASE_VERSION = 902;
    private static final String TABLE_HABIT = "habits";
    private static final String TABLE_CHECKMARK = "checkmarks";

    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_NAME = "name";
    /**
     * These strings are the on-disk column names and must stay exactly as spelled to match tables
     * already created.
     */
    private static final String KEY_DESCRIPTION = "descrption";
    private static final String KEY_SCORE = "score";
    private static final String KEY_COLOUR = "color";
    private static final String KEY_ARCHIVED = "archieved";
    private static final String KEY_REMINDER = "alarm";
    private static final String KEY_REMINDER_RECURRENCE_RULE = "recurrence_rule";
    private static final String KEY_REMINDER_FIRED = "reminder_fired";
    private static final String KEY_SHOW_NOTIFICATION = "show_notification";
    private static final String KEY_HABIT_TYPE = "habit_type";
    private static final String KEY_NOTIFICATION_RINGTONE = "ringtone";
    /**
     * An INTEGER PRIMARY KEY column, so SQLite assigns it when an insert leaves it out, as every
     * insert in this class does.
     */
    private static final String KEY_ID = "_id";
    /**
     * Primary key of the checkmarks table; updateCheckmarks fills it with the current time in
     * milliseconds when the checkmark has no id.
     */
    private static final String KEY_CHECKMARK_ID = "cherkmark_id";
    private static final String KEY_CHECKMARK_VALUE = "timestamp";
    private static final String KEY_HABIT_ID = "habit_id";
    /**
     * Only _id carries a key constraint; created_at, which the rest of the class treats as the
     * habit's identity, is not declared unique.
     */
    private static final String CREATE_TABLE_HABITS = "CREATE TABLE " + TABLE_HABIT + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CREATED_AT + " INTEGER," + KEY_NAME + " TEXT," + KEY_DESCRIPTION + " TEXT,"
            + KEY_SCORE + " INTEGER," + KEY_COLOUR + " INTEGER," + KEY_ARCHIVED + " INTEGER," + KEY_REMINDER + " INTEGER," + KEY_REMINDER_RECURRENCE_RULE
            + " TEXT," + KEY_REMINDER_FIRED + " INTEGER," + KEY_SHOW_NOTIFICATION + " INTEGER," + KEY_HABIT_TYPE + " INTEGER," + KEY_NOTIFICATION_RINGTONE + " TEXT" + ")";
    /**
     * habit_id stores a habit's created_at value, not its _id.
     */
    private static final String CREATE_TABLE_CHECKMARKS = "CREATE TABLE " + TABLE_CHECKMARK + "("
            + KEY_CHECKMARK_ID + " INTEGER PRIMARY KEY," + KEY_HABIT_ID + " INTEGER," + KEY_CHECKMARK_VALUE + " INTEGER" + ")";
    /**
     * Used while seeding to write shared preferences and to reach the alarm service.
     */
    private final Context mContext;


    /**
     * Falls back to the application context so callers without a Context can still reach the
     * shared helper.
     */
    public static synchronized DBHelperHabits getInstance() {
        return getInstance(Dailylife.getAppContext());
    }

    /**
     * Synchronized so two first callers cannot each build a helper; the context from the first
     * call is the one kept, later ones are ignored.
     */
    public static synchronized DBHelperHabits getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelperHabits(context);
        }
        return instance;
    }

    public DBHelperHabits(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_HABITS);
        db.execSQL(CREATE_TABLE_CHECKMARKS);
        addHabits(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HABIT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHECKMARK);
        onCreate(db);
    }

    /**
     * For each default habit it builds a reminder at a fixed time today, saves the habit, then
     * schedules its alarm. The ids are the current time plus whole-second offsets, so after
     * getRequestCode divides them by 1000, each habit gets its own request code. For example,
     * base+1000 and base+2000 give codes one apart, so the twelve alarms do not collide.
     */
    private void addHabits(SQLiteDatabase db) {
        SharedPreferences prefs = mContext.getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);
        // Set to false on every run of the seed, which includes every upgrade.
        prefs.edit().putBoolean("alarm_pre_habits", false).apply();
        Calendar c = Calendar.getInstance();
        int intYear = c.get(Calendar.YEAR);
        int intMonth = c.get(Calendar.MONTH);
        int intDay = c.get(Calendar.DAY_OF_MONTH);
        // Parsed once and reused as the colour of all twelve seed habits.
        int green = Color.parseColor("#33b5e5");

        // Calendar.MONTH is zero based and D2MS passes it straight to Calendar.set, so the month
        // needs no adjustment. Here the result is 05:00:00 today in the device time zone.
        Long reminder = D2MS(intMonth, intDay, intYear, 5, 0, 0);
        Habit firsthabit = new Habit((Long) (System.currentTimeMillis() + 1000), "Wake up early morning.", "Early to bed and early to rise makes a\u00a0person\u00a0healthy, wealthy and wise.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0, 100);
        // Saving first means the habit has a non-null id before setAlarm derives its request code
        // from it.
        Habit result = updateHabit(firsthabit, db);
        // If this time has already passed today, setAlarm moves the alarm to the next daily
        // occurrence.
        setAlarm(result);

        reminder = D2MS(intMonth, intDay, intYear, 5, 10, 0);
        Habit secondhabit = new Habit((Long) (System.currentTimeMillis() + 2000), "Have a glass of\u00a0water\u00a0with lemon.", "Boosts your immune system, helps control blood pressure, Weight Loss, Anti-Aging, Skin Glow, less stress.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0);
        Habit result2 = updateHabit(secondhabit, db);
        setAlarm(result2);

        reminder = D2MS(intMonth, intDay, intYear, 5, 20, 0);
        Habit thirdhabit = new Habit((Long) (System.currentTimeMillis() + 3000), "Go for Yoga or Meditation.", "Reduces stress, improves concentration, increases self awareness & happiness, slow down aging, benefits cardiovascular and immune system.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0);
        Habit result3 = updateHabit(thirdhabit, db);
        setAlarm(result3);

        reminder = D2MS(intMonth, intDay, intYear, 5, 50, 0);
        Habit fourthhabit = new Habit((Long) (System.currentTimeMillis() + 4000), "Read Daily Wisdom.", "Inspires and motivates for the day.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0, 102);
        Habit result4 = updateHabit(fourthhabit, db);
        setAlarm(result4);

        reminder = D2MS(intMonth, intDay, intYear, 6, 0, 0);
        Habit fifthhabit = new Habit((Long) (System.currentTimeMillis() + 5000), "Time for Daily Workout.", "Keeps your body at a healthy weight,prevents type 2 diabetes and high blood pressure.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0);
        Habit result5 = updateHabit(fifthhabit, db);
        setAlarm(result5);

        reminder = D2MS(intMonth, intDay, intYear, 7, 0, 0);
        Habit sixhabit = new Habit((Long) (System.currentTimeMillis() + 6000), "Get Daily News.", "Know information about politics, economy, entertainment, sports, business, industry, trade and commerce.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0, 103);
        Habit result6 = updateHabit(sixhabit, db);
        setAlarm(result6);

        reminder = D2MS(intMonth, intDay, intYear, 8, 0, 0);
        Habit sevenhabit = new Habit((Long) (System.currentTimeMillis() + 7000), "Have a healthy breakfast.", "Boots energy levels and metabolism. supplies glucose and provides other essential nutrients to keep your energy levels up throughout the day.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0);
        Habit result7 = updateHabit(sevenhabit, db);
        setAlarm(result7);

        reminder = D2MS(intMonth, intDay, intYear, 12, 40, 0);
        Habit eighthabit = new Habit((Long) (System.currentTimeMillis() + 8000), "Have a\u00a0lunch.", "Provides nourishment \u00a0to the body and brain. Healthy lunch reduces stress and provides a break from the activities of the day.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0);
        Habit result8 = updateHabit(eighthabit, db);
        setAlarm(result8);

        reminder = D2MS(intMonth, intDay, intYear, 19, 0, 0);
        Habit ninthhabit = new Habit((Long) (System.currentTimeMillis() + 9000), "Have a dinner.", "Healthy dinner will ensure a steady release of glucose in to the blood stream and help in preventing disturbed sleep.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0);
        Habit result9 = updateHabit(ninthhabit, db);
        setAlarm(result9);

        reminder = D2MS(intMonth, intDay, intYear, 20, 0, 0);
        Habit tenthhabit = new Habit((Long) (System.currentTimeMillis() + 10000), "Review Today's goals and add top three things you will do tomorrow.", "Create sense of purpose, improves focus and makes better use of time.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0, 104);
        Habit result10 = updateHabit(tenthhabit, db);
        setAlarm(result10);


        reminder = D2MS(intMonth, intDay, intYear, 21, 0, 0);
        Habit eleventhhabit = new Habit((Long) (System.currentTimeMillis() + 13000), "Pre-bedtime rituals(read book/magazines)", "Keeps you happy to make an awesome tomorrow.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0);
        Habit result11 = updateHabit(eleventhhabit, db);
        setAlarm(result11);

        reminder = D2MS(intMonth, intDay, intYear, 21, 30, 0);
        Habit twelvehabit = new Habit((Long) (System.currentTimeMillis() + 14000), "Go for sleep.", "Better sleep improves your immune system, keeps your heart healthy,reduces stress,improves your memory.", 0,
                green, 0, reminder, "FREQ=DAILY;WKST=MO", 0, 0);
        Habit result12 = updateHabit(twelvehabit, db);
        setAlarm(result12);

    }


    /**
     * Parameters run month, day, year, then time; the month is zero based. Calendar.set does not
     * touch the millisecond field, so the result keeps the milliseconds of the moment of the call;
     * for example, h=21, mn=30, s=0 gives 21:30:00 plus those leftover milliseconds.
     */
    public long D2MS(int m, int d, int y, int h, int mn, int s) {
        Calendar c = Calendar.getInstance();
        c.set(y, m, d, h, mn, s);
        return c.getTimeInMillis();
    }

    /**
     * Used while seeding with the database handed to onCreate. No _id is supplied, so
     * CONFLICT_REPLACE never finds a conflict and each call inserts a new row. calculateScore
     * calls size() on the habit's checkmark list, so that list must be set before saving.
     */
    public Habit updateHabit(Habit habit, SQLiteDatabase db) {


        db.beginTransaction();
        ContentValues values = new ContentValues();
        // With no id, the current time becomes created_at, and the same value is copied back into
        // the habit on return.
        values.put(KEY_CREATED_AT, habit.getId() != null ? habit.getId() : Calendar.getInstance().getTimeInMillis());
        values.put(KEY_NAME, habit.getName());
        values.put(KEY_DESCRIPTION, habit.getDescription());
        values.put(KEY_SCORE, calculateScore(habit));
        values.put(KEY_COLOUR, habit.getColor());
        values.put(KEY_ARCHIVED, habit.getArchived());
        values.put(KEY_REMINDER, habit.getReminder());
        values.put(KEY_REMINDER_RECURRENCE_RULE, habit.getRecurrenceRule());
        values.put(KEY_REMINDER_FIRED, habit.getReminderFired());
        values.put(KEY_SHOW_NOTIFICATION, habit.getShowNotification());
        values.put(KEY_HABIT_TYPE, habit.getHabitType());
        values.put(KEY_NOTIFICATION_RINGTONE, habit.getRingTone());
        db.insertWithOnConflict(TABLE_HABIT, KEY_CREATED_AT, values, SQLiteDatabase.CONFLICT_REPLACE);
        Log.d("", "Updated habit name '" + habit.getName() + "'");
        db.setTransactionSuccessful();
        db.endTransaction();

        // The habit object is returned with its id set; its _id row key is never filled in here.
        habit.setId(habit.getId() != null ? habit.getId() : values.getAsLong(KEY_CREATED_AT));
        return habit;

    }
    /**
     * Opens its own writable database. With isedit it rewrites the row whose _id equals
     * getRowId(); the LIKE argument holds no wildcards, so it matches only that exact number.
     * Otherwise it inserts a new row. On edit, created_at is rewritten as well, with getId(), or
     * with the current time if that is null.
     */
    public Habit updateHabit(Habit habit, boolean isedit) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(KEY_CREATED_AT, habit.getId() != null ? habit.getId() : Calendar.getInstance().getTimeInMillis());
        values.put(KEY_NAME, habit.getName());
        values.put(KEY_DESCRIPTION, habit.getDescription());
        values.put(KEY_SCORE, calculateScore(habit));
        values.put(KEY_COLOUR, habit.getColor());
        values.put(KEY_ARCHIVED, habit.getArchived());
        values.put(KEY_REMINDER, habit.getReminder());
        values.put(KEY_REMINDER_RECURRENCE_RULE, habit.getRecurrenceRule());
        values.put(KEY_REMINDER_FIRED, habit.getReminderFired());
        values.put(KEY_SHOW_NOTIFICATION, habit.getShowNotification());
        values.put(KEY_HABIT_TYPE, habit.getHabitType());
        values.put(KEY_NOTIFICATION_RINGTONE, habit.getRingTone());
        // Holds the affected row count on edit or the new row id on insert (-1 if the insert
        // failed); it is only logged.
        long cot;
        if (isedit) {
            Utility.printLog("updateHabit KEY_ID="+habit.getRowId());
            String where = KEY_ID + " LIKE ?";
            String[] arguments = new String[]{String.valueOf(habit.getRowId())};
           cot = db.update(TABLE_HABIT, values,where, arguments);

        } else {
            cot = db.insertWithOnConflict(TABLE_HABIT, KEY_ID, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        Utility.printLog("updateHabit isEdit="+isedit);
        Utility.printLog("updateHabit cot="+cot);
        Log.d("", "Updated habit name '" + habit.getName() + "'");
        db.setTransactionSuccessful();
        db.endTransaction();

        habit.setId(habit.getId() != null ? habit.getId() : values.getAsLong(KEY_CREATED_AT));
        return habit;
    }
    /**
     * Matches created_at with LIKE '%index%', so any habit whose created_at digits contain the
     * given number matches; for example, 345 matches 123456. Only the first match is returned, or
     * null when none matches. Checkmarks are not loaded here.
     */
    public Habit getHabit(long habit_index) {

        Habit resultHabit = null;

        String[] dbquerycolumns = {
                KEY_ID, KEY_CREATED_AT, KEY_NAME, KEY_DESCRIPTION, KEY_SCORE, KEY_COLOUR, KEY_ARCHIVED, KEY_REMINDER
                , KEY_REMINDER_RECURRENCE_RULE, KEY_REMINDER_FIRED, KEY_SHOW_NOTIFICATION, KEY_HABIT_TYPE, KEY_NOTIFICATION_RINGTONE
        };

        String value = "%" + habit_index + "%";

        SQLiteDatabase db = getReadableDatabase();

        // The column list names every habit column, so the getColumnIndex lookups below always
        // find their column.
        Cursor c = db.query(TABLE_HABIT, dbquerycolumns, KEY_CREATED_AT + " like ?", new String[]{value}, null, null, null);


        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                resultHabit = new Habit();
                resultHabit.setRowId(c.getInt(c.getColumnIndex(KEY_ID)));
                resultHabit.setId(c.getLong(c.getColumnIndex(KEY_CREATED_AT)));
                resultHabit.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                resultHabit.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
                resultHabit.setScore(c.getInt(c.getColumnIndex(KEY_SCORE)));
                resultHabit.setColor(c.getInt(c.getColumnIndex(KEY_COLOUR)));
                resultHabit.setArchived(c.getInt(c.getColumnIndex(KEY_ARCHIVED)));

                resultHabit.setReminder(c.getLong(c.getColumnIndex(KEY_REMINDER)));
                resultHabit.setRecurrenceRule(c.getString(c.getColumnIndex(KEY_REMINDER_RECURRENCE_RULE)));
                resultHabit.setReminderFired(c.getInt(c.getColumnIndex(KEY_REMINDER_FIRED)));
                resultHabit.setShowNotification(c.getInt(c.getColumnIndex(KEY_SHOW_NOTIFICATION)));
                resultHabit.setHabitType(c.getInt(c.getColumnIndex(KEY_HABIT_TYPE)));
                resultHabit.setRingTone(c.getString(c.getColumnIndex(KEY_NOTIFICATION_RINGTONE)));
            }
        }
        if (c != null) {
            c.close();
        }

        return resultHabit;
    }

    /**
     * Counts the days from the start of the creation day to the start of today, including both,
     * and returns checkmarks per day as a truncated percentage. For example, a habit created three
     * days ago gives dayCount 4, and 2 checkmarks give (int)(2/4*100) = 50; one checkmark on a
     * habit created today gives 100. The result passes 100 when there are more checkmarks than
     * days.
     */
    public int calculateScore(Habit habit) {
        Long startdate = DateUtils.getStartOfDay(habit.getId());
        Long todaydate = DateUtils.getStartOfToday();
        Long diff = todaydate - startdate;
        // Integer division drops any partial day before the +1 that counts today itself.
        int dayCount = (int) (diff / (1000 * 60 * 60 * 24)) + 1;
        int checkmarkssize = habit.getCheckmarksDates().size();
        int score = (int) ((double) checkmarkssize / dayCount * 100);
        Utility.printLog("log", "log habit daycount " + habit.getName() + "----daycount++" + dayCount + "----checkmarks" + checkmarkssize + "----score" + score);
        return score;
    }

    /**
     * Writes straight into the given database with no transaction of its own. An existing row with
     * the same checkmark id is replaced. A generated id is not copied back into the returned
     * object.
     */
    public CheckMarksClass updateCheckmarks(long habit_id, CheckMarksClass checkmark, SQLiteDatabase db) {

        ContentValues valuesAttachments = new ContentValues();
        valuesAttachments.put(KEY_CHECKMARK_ID, checkmark.getChemark_id() != null ? checkmark.getChemark_id() : Calendar.getInstance().getTimeInMillis());
        valuesAttachments.put(KEY_HABIT_ID, habit_id);
        valuesAttachments.put(KEY_CHECKMARK_VALUE, checkmark.getChekmark_timstamp());
        db.insertWithOnConflict(TABLE_CHECKMARK, KEY_CHECKMARK_ID, valuesAttachments, SQLiteDatabase.CONFLICT_REPLACE);
        return checkmark;
    }

    /**
     * Returns every habit, archived ones included, ordered by reminder time and then
     * show_notification from high to low. Each row also runs one checkmark query, so the habits
     * come back with the lists that calculateScore and deleteHabit rely on.
     */
    public ArrayList<Habit> getAllHabits() {
        ArrayList<Habit> habitsList = new ArrayList<Habit>();

        String selectQuery = "SELECT  * FROM " + TABLE_HABIT + " ORDER BY " + KEY_REMINDER + " ASC, " + KEY_SHOW_NOTIFICATION + " DESC ";
        Log.e(" ", selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    Habit resultHabit = new Habit();
                    resultHabit.setRowId(c.getInt(c.getColumnIndex(KEY_ID)));
                    resultHabit.setId(c.getLong(c.getColumnIndex(KEY_CREATED_AT)));
                    resultHabit.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                    resultHabit.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
                    resultHabit.setScore(c.getInt(c.getColumnIndex(KEY_SCORE)));
                    resultHabit.setColor(c.getInt(c.getColumnIndex(KEY_COLOUR)));
                    resultHabit.setArchived(c.getInt(c.getColumnIndex(KEY_ARCHIVED)));

                    resultHabit.setReminder(c.getLong(c.getColumnIndex(KEY_REMINDER)));
                    resultHabit.setRecurrenceRule(c.getString(c.getColumnIndex(KEY_REMINDER_RECURRENCE_RULE)));
                    resultHabit.setReminderFired(c.getInt(c.getColumnIndex(KEY_REMINDER_FIRED)));
                    resultHabit.setShowNotification(c.getInt(c.getColumnIndex(KEY_SHOW_NOTIFICATION)));
                    resultHabit.setHabitType(c.getInt(c.getColumnIndex(KEY_HABIT_TYPE)));

                    resultHabit.setRingTone(c.getString(c.getColumnIndex(KEY_NOTIFICATION_RINGTONE)));

                    resultHabit.setCheckmarksDates(getHabitsCheckmarkDates(resultHabit));

                    habitsList.add(resultHabit);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return habitsList;
    }

    /**
     * Looks checkmarks up by the habit's created_at id, not its row id. A null id builds "habit_id
     * = null", which matches no row in SQL.
     */
    public ArrayList<CheckMarksClass> getHabitsCheckmarkDates(Habit habit) {

        String whereCondition = " WHERE " + KEY_HABIT_ID + " = " + habit.getId();

        return getCheckmarksDates(whereCondition);
    }

    /**
     * The condition is appended as it is, so it must begin with a space and WHERE; an empty string
     * returns every checkmark. The three columns are selected in the same order that the
     * index-based reads below expect.
     */
    public ArrayList<CheckMarksClass> getCheckmarksDates(String whereCondition) {

        ArrayList<CheckMarksClass> attachmentsList = new ArrayList<CheckMarksClass>();
        String sql = "SELECT " + KEY_CHECKMARK_ID + "," + KEY_HABIT_ID + "," + KEY_CHECKMARK_VALUE + " FROM " + TABLE_CHECKMARK + whereCondition;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    CheckMarksClass mAttachment = new CheckMarksClass(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2));
                    attachmentsList.add(mAttachment);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attachmentsList;
    }

    /**
     * Deletes the habit rows with the matching created_at and its checkmarks, without a
     * transaction. It returns true only when exactly one habit row went and the number of deleted
     * checkmarks equals the size of the habit's in-memory list. For example, a habit loaded with 3
     * checkmarks that has 4 in the table is still deleted, but the call returns false.
     */
    public boolean deleteHabit(Habit habit) {

        SQLiteDatabase db = this.getWritableDatabase();

        boolean result = true;
        int deletedNotes = db.delete(TABLE_HABIT, "created_at = ?",
                new String[]{String.valueOf(habit.getId())});

        int deletedAttachments = db.delete(TABLE_CHECKMARK, "habit_id = ?",
                new String[]{String.valueOf(habit.getId())});

        result = result && (deletedAttachments == habit.getCheckmarksDates().size()) ? true : false;
        result = result && (deletedNotes == 1) ? true : false;
        return result;
    }

    /**
     * Turns a millisecond id into whole seconds, for example 12345678 into 12345, so the value
     * fits an int request code. A habit with a null id gets a code from the current time, and two
     * such calls can disagree.
     */
    public static int getRequestCode(Habit habit) {
        Long longCode = habit.getId() != null ? habit.getId() : Calendar.getInstance().getTimeInMillis();
        return Long.valueOf(longCode / 1000).intValue();
    }

    /**
     * Schedules one wake-up broadcast to ReminderReceiver for the habit's next reminder. The
     * request code keeps each habit's PendingIntent apart, since these intents otherwise compare
     * equal and extras are ignored in that comparison.
     */
    private void setAlarm(Habit habit) {
        int notificationId = getRequestCode(habit);

        long currentMills = System.currentTimeMillis();
        long mills = habit.getReminder();
        Utility.printLog("setHabitsAlarm mills="+mills);
        // A future reminder is used as it is; a past or non-positive one is handed to DateHelper
        // with a fixed daily rule, not the habit's own rule. For example, a 05:00 seed saved at
        // 09:00 falls to the rule.
        long nextReminder = mills > 0 && mills > currentMills ? mills
                : DateHelper.nextReminderFromRecurrenceRule(mills, "FREQ=DAILY;WKST=MO");

        Utility.printLog("setHabitsAlarm nextReminder="+nextReminder);
        Utility.printLog("setHabitsAlarm notificationId="+notificationId+"\n");

        Intent notificationIntent = new Intent(mContext, ReminderReceiver.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // TYPE and ID go with the broadcast so the receiver can tell which habit fired.
        notificationIntent.putExtra("TYPE", "habit");
        notificationIntent.putExtra("ID", habit.getId());
        PendingIntent broadcast = PendingIntent.getBroadcast(mContext, notificationId, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // set() fires once and does not repeat; on newer Android versions the system may deliver
        // it later than the requested time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextReminder, broadcast);
    }
}
