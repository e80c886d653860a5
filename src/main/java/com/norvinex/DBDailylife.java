/*
 * Stores money transactions, reminders, tasks and the category and pay-mode lists in one SQLite
 * database through Android's SQLiteOpenHelper. createInstance builds one shared helper that
 * getInstance then hands out; getInstance returns null until createInstance has run. onCreate
 * builds five tables and seeds the default categories and pay modes, and onUpgrade drops and
 * rebuilds them all. Write methods open the writable database, change rows and then call close().
 * Query methods return open Cursors that the caller must close. Reminders and tasks are inserted
 * first and get their notification id and date_time later through the NotificationIdandTime
 * updates.
 */
package com.norvinex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.utilities.Utility;

public class DBDailylife extends SQLiteOpenHelper {
	/**
	 * Column names are shared across tables, so the same constant names the same column wherever
	 * it appears; saveToTransaction depends on this to copy a reminder into a transaction column
	 * by column.
	 */
	private static final String KEY_TYPE = "type";
	private static final String KEY_PAY_MODE = "pay_mode";
	private static final String KEY_DESCRIPTION = "desc";
	private static final String KEY_AMOUNT = "amount";
	private static final String KEY_CATEGORY = "category";
	/**
	 * tdate and tmonth hold date and month text; the ByDate and ByMonth queries match them with
	 * substring LIKE, not by date comparison.
	 */
	private static final String KEY_TRANSACTION_DATE = "tdate";
	private static final String KEY_TRANSACTION_MONTH = "tmonth";
	/**
	 * Every table uses _id as INTEGER PRIMARY KEY, which SQLite makes an alias of rowid, so the
	 * ids returned by insert are these values.
	 */
	private static final String KEY_ID = "_id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_REPEAT_REMINDER = "repeat";
	private static final String KEY_REPEAT_DAYS = "repeatDays";
	private static final String KEY_NOTIFICATION_ID = "notification_id";
	/**
	 * date_time is separate from ttime: inserts of reminders and tasks leave it null, and only the
	 * update methods fill it.
	 */
	private static final String KEY_TIME = "date_time";
	private static final String KEY_NOTIFICATION_RINGTONE = "notification_ringtone";

	private static final String KEY_REPEAT_TIME_MODE = "repeatMode";
	private static final String KEY_FUTURE = "keyword";
	private static final String KEY_TRANSACTION_TIME = "ttime";

	/**
	 * Raising this number makes onUpgrade drop every table on existing installs, so all stored
	 * rows are lost and only the seed rows come back.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "dailylife";
	private static final String TRANSACTION_TABLE = "dailylife_transactions";

	private static final String REMINDER_TABLE = "dailylife_reminders";
	private static final String CATEGORY_TABLE = "dailylife_category";
	private static final String PAYMODE_TABLE = "dailylife_paymode";
	private static final String TASKS_TABLE = "dailylife_tasks";

	/**
	 * Holds the one shared helper; it stays null until createInstance runs.
	 */
	private static DBDailylife instance = null;

	/**
	 * Opening no database here: SQLiteOpenHelper opens the file lazily on the first
	 * getReadableDatabase or getWritableDatabase call, and that call is what runs onCreate or
	 * onUpgrade.
	 */
	public DBDailylife(Context mContext) {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads making the first call at once still build only one helper; once
	 * it exists, later calls ignore their Context.
	 */
	public static synchronized void createInstance(Context ctx) {
		if (instance == null) {
			instance = new DBDailylife(ctx);
		}
	}

	/**
	 * Returns null if createInstance has not yet run, so callers must make sure it ran first.
	 */
	public static DBDailylife getInstance() {
		return instance;
	}

	/**
	 * Runs only when the database file does not exist yet, inside the transaction that
	 * SQLiteOpenHelper opens for it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _id is TEXT, so the int amounts passed in by the save methods are
		// stored as text by SQLite type affinity, for example 250 becomes "250".
		final String CREATE_TRANSACTIONS_TABLE = "CREATE TABLE "
				+ TRANSACTION_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_AMOUNT + " TEXT," + KEY_CATEGORY + " TEXT,"
				+ KEY_TRANSACTION_DATE + " TEXT," + KEY_TRANSACTION_MONTH
				+ " TEXT," + KEY_TRANSACTION_TIME + " TEXT," + KEY_DESCRIPTION
				+ " TEXT," + KEY_PAY_MODE + " TEXT," + KEY_TYPE + " TEXT,"
				+ KEY_TIME + " TEXT" + ")";

		// Create reminders table

		final String CREATE_REMINDERS_TABLE = "CREATE TABLE "
				+ REMINDER_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_AMOUNT + " TEXT," + KEY_TITLE + " TEXT," + KEY_CATEGORY
				+ " TEXT," + KEY_TRANSACTION_DATE + " TEXT,"
				+ KEY_TRANSACTION_MONTH + " TEXT," + KEY_TRANSACTION_TIME
				+ " TEXT," + KEY_DESCRIPTION + " TEXT," + KEY_PAY_MODE
				+ " TEXT," + KEY_TYPE + " TEXT," + KEY_REPEAT_REMINDER
				+ " TEXT," + KEY_REPEAT_DAYS + " TEXT," + KEY_NOTIFICATION_ID
				+ " TEXT," + KEY_FUTURE + " TEXT," + KEY_REPEAT_TIME_MODE
				+ " TEXT," + KEY_TIME + " TEXT," + KEY_NOTIFICATION_RINGTONE
				+ " TEXT" + ")";

		// Create category table
		final String CREATE_CATEGORY_TABLE = "CREATE TABLE " + CATEGORY_TABLE
				+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CATEGORY
				+ " TEXT" + ")";

		// Create payment mode table
		final String CREATE_PAYMODE_TABLE = "CREATE TABLE " + PAYMODE_TABLE
				+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PAY_MODE
				+ " TEXT" + ")";

		// Create tasks table

		final String CREATE_TASKS_TABLE = "CREATE TABLE " + TASKS_TABLE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_TRANSACTION_DATE
				+ " TEXT," + KEY_TRANSACTION_MONTH + " TEXT,"
				+ KEY_TRANSACTION_TIME + " TEXT," + KEY_DESCRIPTION + " TEXT,"
				+ KEY_REPEAT_REMINDER + " TEXT," + KEY_REPEAT_DAYS + " TEXT,"
				+ KEY_REPEAT_TIME_MODE + " TEXT," + KEY_NOTIFICATION_ID
				+ " TEXT," + KEY_NOTIFICATION_RINGTONE + " TEXT," + KEY_TIME
				+ " TEXT" + ")";

		// The tables must exist before the seeding calls below, because those calls insert into
		// the category and pay-mode tables.
		db.execSQL(CREATE_TRANSACTIONS_TABLE);
		db.execSQL(CREATE_REMINDERS_TABLE);
		db.execSQL(CREATE_CATEGORY_TABLE);
		db.execSQL(CREATE_PAYMODE_TABLE);
		db.execSQL(CREATE_TASKS_TABLE);
		// Seeding uses the db passed in rather than getWritableDatabase, because calling that from
		// inside onCreate throws IllegalStateException as a recursive open.
		addCategories(db);
		addPayModes(db);

	}

	/**
	 * Android calls this only when the stored version is lower than DATABASE_VERSION, so the check
	 * below holds whenever it runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if it exists
		if (newVersion > oldVersion) {
			// IF EXISTS lets the drop succeed even when an older schema lacked one of these
			// tables.
			db.execSQL("DROP TABLE IF EXISTS " + TRANSACTION_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + REMINDER_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CATEGORY_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + PAYMODE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + TASKS_TABLE);
			// Create tables again
			onCreate(db);
		}

	}

	/**
	 * One ContentValues is reused; each put replaces the value under the same key, so each insert
	 * adds exactly one new row, eight in all. The nullColumnHack argument only matters if cv were
	 * empty.
	 */
	private void addCategories(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_CATEGORY, "Entertainment");
		db.insert(CATEGORY_TABLE, KEY_CATEGORY, cv);

		cv.put(KEY_CATEGORY, "Food");
		db.insert(CATEGORY_TABLE, KEY_CATEGORY, cv);

		cv.put(KEY_CATEGORY, "Medical");
		db.insert(CATEGORY_TABLE, KEY_CATEGORY, cv);

		cv.put(KEY_CATEGORY, "Clothes");
		db.insert(CATEGORY_TABLE, KEY_CATEGORY, cv);

		cv.put(KEY_CATEGORY, "Gift");
		db.insert(CATEGORY_TABLE, KEY_CATEGORY, cv);

		cv.put(KEY_CATEGORY, "Auto");
		db.insert(CATEGORY_TABLE, KEY_CATEGORY, cv);

		cv.put(KEY_CATEGORY, "Travelling");
		db.insert(CATEGORY_TABLE, KEY_CATEGORY, cv);

		cv.put(KEY_CATEGORY, "Stationary");
		db.insert(CATEGORY_TABLE, KEY_CATEGORY, cv);
	}

	/**
	 * Seeds four pay modes, reusing cv the same way addCategories does.
	 */
	private void addPayModes(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_PAY_MODE, "Cash");
		db.insert(PAYMODE_TABLE, KEY_PAY_MODE, cv);

		cv.put(KEY_PAY_MODE, "Cheque");
		db.insert(PAYMODE_TABLE, KEY_PAY_MODE, cv);

		cv.put(KEY_PAY_MODE, "Credit card");
		db.insert(PAYMODE_TABLE, KEY_PAY_MODE, cv);

		cv.put(KEY_PAY_MODE, "Debit card");
		db.insert(PAYMODE_TABLE, KEY_PAY_MODE, cv);
	}

	// Adding expense/income
	public void saveTransaction(int price, String category, String tdate,
			String ttime, String desc, String paymode, String type,
			String month, String date_time) {
		// The type column is written here but updateTransaction never changes it, so a row keeps
		// its first type.
		ContentValues cv = new ContentValues();
		cv.put(KEY_AMOUNT, price);
		cv.put(KEY_CATEGORY, category);
		cv.put(KEY_TRANSACTION_DATE, tdate);
		cv.put(KEY_TRANSACTION_MONTH, month);
		cv.put(KEY_TRANSACTION_TIME, ttime);
		cv.put(KEY_DESCRIPTION, desc);
		cv.put(KEY_PAY_MODE, paymode);
		cv.put(KEY_TYPE, type);
		cv.put(KEY_TIME, date_time);

		SQLiteDatabase db = this.getWritableDatabase();
		// SQLiteDatabase.insert reports a failure by returning -1 instead of throwing; the result
		// is dropped here, so the caller cannot tell whether the row was saved.
		db.insert(TRANSACTION_TABLE, KEY_DESCRIPTION, cv);
		// close() closes the helper's database; the next getReadableDatabase or
		// getWritableDatabase call opens it again.
		close();
	}

	// Update transaction
	public void updateTransaction(int price, String category, String tdate,
			String ttime, String desc, String paymode, int id, String month,
			String date_time) {

		// price and id are built into the SQL text, and the other seven values are bound in order
		// to the ? marks. If the SET clauses are reordered, the Object[] below must be reordered
		// to match, or values land in the wrong columns.
		String updateQry = "update " + TRANSACTION_TABLE + " set " + KEY_AMOUNT
				+ "=" + price + "," + KEY_CATEGORY + "=?,"
				+ KEY_TRANSACTION_DATE + "=?,"
				+ KEY_TRANSACTION_MONTH + "=?,"
				+ KEY_TRANSACTION_TIME + "=?,"
				+ KEY_DESCRIPTION + "=?," + KEY_TIME + "=?,"
				+ KEY_PAY_MODE + "=? where "
				+ KEY_ID + "=" + id;

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQry, new Object[] { category, tdate, month, ttime,
				desc, date_time, paymode });
		close();
	}

	/**
	 * Returns the new reminder's _id, or -1 on failure. notification_id and date_time stay null
	 * until updateReminderNotificationIdandTime or the long updateReminder overload sets them.
	 */
	public long addReminder(int amount, String title, String desc,
			String date, String time, String cat, String pay_mode,
			String type, String month, String repeatReminder,
			String repeatDays, String repeatMode, String ringtone) {

		ContentValues cv = new ContentValues();
		cv.put(KEY_AMOUNT, amount);
		cv.put(KEY_TITLE, title);
		cv.put(KEY_DESCRIPTION, desc);
		cv.put(KEY_TRANSACTION_DATE, date);
		cv.put(KEY_TRANSACTION_MONTH, month);
		cv.put(KEY_TRANSACTION_TIME, time);
		cv.put(KEY_CATEGORY, cat);
		cv.put(KEY_PAY_MODE, pay_mode);
		cv.put(KEY_TYPE, type);
		cv.put(KEY_REPEAT_REMINDER, repeatReminder);
		cv.put(KEY_REPEAT_DAYS, repeatDays);
		cv.put(KEY_REPEAT_TIME_MODE, repeatMode);
		cv.put(KEY_NOTIFICATION_RINGTONE, ringtone);
		SQLiteDatabase db = this.getWritableDatabase();
		// The returned id is what callers pass back as the id string in the update methods.
		long lastrowId = db.insert(REMINDER_TABLE, KEY_TITLE, cv);
		return lastrowId;
	}

	/**
	 * Unlike the sixteen-argument overload, this version leaves notification_id and date_time
	 * unchanged, and it returns how many rows changed, which is 0 if no reminder has that id.
	 */
	public long updateReminder(String id, int amount, String title,
			String desc, String date, String time, String cat, String pay_mode,
			String type, String month, String repeatReminder,
			String repeatDays, String repeatMode, String ringtone) {
		long row;
		ContentValues cv = new ContentValues();
		cv.put(KEY_AMOUNT, amount);
		cv.put(KEY_TITLE, title);
		cv.put(KEY_DESCRIPTION, desc);
		cv.put(KEY_TRANSACTION_DATE, date);
		cv.put(KEY_TRANSACTION_MONTH, month);
		cv.put(KEY_TRANSACTION_TIME, time);
		cv.put(KEY_CATEGORY, cat);
		cv.put(KEY_PAY_MODE, pay_mode);
		cv.put(KEY_TYPE, type);

		cv.put(KEY_REPEAT_REMINDER, repeatReminder);
		cv.put(KEY_REPEAT_DAYS, repeatDays);
		cv.put(KEY_REPEAT_TIME_MODE, repeatMode);
		cv.put(KEY_NOTIFICATION_RINGTONE, ringtone);
		// A plain numeric id such as "7" has no LIKE wildcards, so this matches only the row whose
		// _id is 7.
		String where = "_id LIKE ?";
		String[] whereArgs = new String[] { id };
		SQLiteDatabase db = this.getWritableDatabase();
		row = db.update(REMINDER_TABLE, cv, where, whereArgs);

		close();
		return row;
	}

	// Adding a task
	public long addTask(String desc, String date, String time, String month,
			String repeatReminder, String repeatDays, String repeatMode,
			String ringtone) {

		// Returns the new task's _id, or -1 on failure; notification_id and date_time are left
		// null for updateTaskNotificationIdandTime to fill.
		ContentValues cv = new ContentValues();
		cv.put(KEY_DESCRIPTION, desc);
		cv.put(KEY_TRANSACTION_DATE, date);
		cv.put(KEY_TRANSACTION_MONTH, month);
		cv.put(KEY_TRANSACTION_TIME, time);
		cv.put(KEY_REPEAT_REMINDER, repeatReminder);
		cv.put(KEY_REPEAT_DAYS, repeatDays);
		cv.put(KEY_REPEAT_TIME_MODE, repeatMode);
		cv.put(KEY_NOTIFICATION_RINGTONE, ringtone);
		SQLiteDatabase db = this.getWritableDatabase();
		long lastrowId = db.insert(TASKS_TABLE, KEY_DESCRIPTION, cv);
		return lastrowId;
	}

	/**
	 * id is bound as text, and SQLite gives it the integer affinity of _id before comparing, so
	 * "12" matches row 12.
	 */
	public void updateTaskNotificationIdandTime(String id, String notificationId, String time) {

		String updateQry = "update " + TASKS_TABLE + " set "
				+ KEY_NOTIFICATION_ID + "=?," + KEY_TIME
				+ "=? where " + KEY_ID + "=?";

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQry, new Object[] { notificationId, time, id });
		close();
	}

	/**
	 * Copies one reminder into the transaction table. Only amount, category, date, month, time,
	 * description, pay mode, type and date_time are carried over. Returns 0 when no reminder has
	 * rowId, -1 if the insert fails, and otherwise the new transaction id.
	 */
	public long saveToTransaction(int rowId) {
		// copy data from reminders(due) to transaction table
		long res = 0;
		// A missing rowId gives an empty cursor, so moveToFirst fails and res keeps its 0.
		SQLiteDatabase dbr = this.getReadableDatabase();
		String qry = "select * from " + REMINDER_TABLE + " where " + KEY_ID
				+ "=" + rowId;
		Cursor c = dbr.rawQuery(qry, null);
		if (c.moveToFirst()) {
			ContentValues cv = new ContentValues();
			// getInt turns the TEXT amount back into a number, for example "250" becomes 250, and
			// the insert stores it again as text.
			cv.put(KEY_AMOUNT, c.getInt(c.getColumnIndex(KEY_AMOUNT)));
			cv.put(KEY_CATEGORY, c.getString(c.getColumnIndex(KEY_CATEGORY)));
			cv.put(KEY_TRANSACTION_DATE,
					c.getString(c.getColumnIndex(KEY_TRANSACTION_DATE)));
			cv.put(KEY_TRANSACTION_MONTH,
					c.getString(c.getColumnIndex(KEY_TRANSACTION_MONTH)));
			cv.put(KEY_TRANSACTION_TIME,
					c.getString(c.getColumnIndex(KEY_TRANSACTION_TIME)));
			cv.put(KEY_DESCRIPTION,
					c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
			cv.put(KEY_PAY_MODE, c.getString(c.getColumnIndex(KEY_PAY_MODE)));
			cv.put(KEY_TYPE, c.getString(c.getColumnIndex(KEY_TYPE)));
			cv.put(KEY_TIME, c.getString(c.getColumnIndex(KEY_TIME)));
			// The insert runs only when a reminder row was found, and the reminder itself is left
			// in place.
			SQLiteDatabase db = this.getWritableDatabase();
			res = db.insert(TRANSACTION_TABLE, KEY_DESCRIPTION, cv);
			close();
		}
		c.close();
		return res;
	}

	// Update an existing reminder
	public void updateReminder(int price, String title, String category,
			String tdate, String ttime, String desc, String paymode,
			String type, String id, String month, String repeatReminder,
			String repeatDays, String notificationId, String date_time, String repeatMode,
			String ringtone) {

		// Sixteen placeholders: the Object[] below must list values in this exact SET order with
		// id last. This overload also rewrites notification_id and date_time, which the other one
		// does not.
		String updateQry = "update " + REMINDER_TABLE + " set " + KEY_AMOUNT
				+ "=?," + KEY_TITLE + "=?,"
				+ KEY_CATEGORY + "=?," + KEY_TRANSACTION_DATE
				+ "=?," + KEY_TRANSACTION_MONTH + "=?,"
				+ KEY_TRANSACTION_TIME + "=?,"
				+ KEY_DESCRIPTION + "=?," + KEY_TYPE + "=?,"
				+ KEY_REPEAT_REMINDER + "=?,"
				+ KEY_REPEAT_DAYS + "=?,"
				+ KEY_NOTIFICATION_ID + "=?," + KEY_TIME
				+ "=?," + KEY_REPEAT_TIME_MODE + "=?,"
				+ KEY_NOTIFICATION_RINGTONE + "=?,"
				+ KEY_PAY_MODE + "=? where " + KEY_ID + "=?";

		SQLiteDatabase db = this.getWritableDatabase();
		// price is passed as a String, which matches the text form that inserts store in the TEXT
		// amount column.
		db.execSQL(updateQry, new Object[] { String.valueOf(price), title,
				category, tdate, month, ttime, desc, type, repeatReminder,
				repeatDays, notificationId, date_time, repeatMode, ringtone,
				paymode, id });
		close();
	}

	// Update an existing task
	public void updateTask(String tdate, String ttime, String desc, String id,
			String month, String repeatReminder, String repeatDays,
			String notificationId, String date_time, String repeatMode, String ringtone) {

		// Eleven placeholders bound in order from the Object[] below, with id last; reordering
		// either one breaks the match.
		String updateQry = "update " + TASKS_TABLE + " set " + KEY_DESCRIPTION
				+ "=?," + KEY_TRANSACTION_DATE + "=?,"
				+ KEY_TRANSACTION_MONTH + "=?,"
				+ KEY_TRANSACTION_TIME + "=?,"
				+ KEY_REPEAT_REMINDER + "=?,"
				+ KEY_REPEAT_DAYS + "=?,"
				+ KEY_NOTIFICATION_ID + "=?," + KEY_TIME
				+ "=?," + KEY_REPEAT_TIME_MODE + "=?,"
				+ KEY_NOTIFICATION_RINGTONE + "=? where "
				+ KEY_ID + "=?";

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQry, new Object[] { desc, tdate, month, ttime,
				repeatReminder, repeatDays, notificationId, date_time,
				repeatMode, ringtone, id });
		close();
	}

	public void updateReminderNotificationIdandTime(String id,
			String notificationId, String time) {

		// Called after a notification is scheduled, to record its id and time on the reminder; id
		// is matched against _id by integer affinity.
		String updateQry = "update " + REMINDER_TABLE + " set "
				+ KEY_NOTIFICATION_ID + "=?," + KEY_TIME
				+ "=? where " + KEY_ID + "=?";

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQry, new Object[] { notificationId, time, id });
		close();
	}

	/**
	 * Returns false and inserts nothing when a category with exactly this text already exists, and
	 * true otherwise. The = comparison uses SQLite's case-sensitive BINARY collation, so "food" is
	 * added alongside "Food".
	 */
	public boolean addCategory(String cat) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_CATEGORY, cat);
		boolean result;
		Cursor cursor = this.getReadableDatabase().rawQuery(
				"select " + KEY_CATEGORY + " from " + CATEGORY_TABLE + " where "
						+ KEY_CATEGORY + "=?", new String[] { String.valueOf(cat) });
		if (cursor.getCount() == 0) {
			SQLiteDatabase db = this.getWritableDatabase();
			db.insert(CATEGORY_TABLE, KEY_CATEGORY, cv);
			result = true;
		} else {
			result = false;
		}
		close();
		cursor.close();
		return result;
	}

	/**
	 * Returns false when this pay mode already exists, and true after an insert; the same
	 * case-sensitive comparison as addCategory applies.
	 */
	public boolean addPaymode(String pay) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_PAY_MODE, pay);
		boolean result;
		Cursor cursor = this.getReadableDatabase().rawQuery(
				"select " + KEY_PAY_MODE + " from " + PAYMODE_TABLE + " where "
						+ KEY_PAY_MODE + "=?", new String[] { String.valueOf(pay) });
		if (cursor.getCount() == 0) {
			SQLiteDatabase db = this.getWritableDatabase();
			db.insert(PAYMODE_TABLE, KEY_PAY_MODE, cv);
			result = true;
		} else {
			result = false;
		}
		close();
		cursor.close();
		return result;
	}

	/**
	 * Orders rows by _id DESC, so the newest insert comes first. The cursor stays tied to the open
	 * database, and the caller must close it.
	 */
	public Cursor getAllTransactions() {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_AMOUNT,
				KEY_CATEGORY, KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_PAY_MODE, KEY_TYPE,
				KEY_TIME };
		String buildSQL = KEY_ID + " DESC";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TRANSACTION_TABLE, dbquerycolumns, null, null,
				null, null, buildSQL);
		return cursor;
	}

	public Cursor getTransactionsByMonth(String month) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_AMOUNT,
				KEY_CATEGORY, KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_PAY_MODE, KEY_TYPE,
				KEY_TIME };
		// Wrapping the value in % makes this a substring match, and LIKE ignores ASCII case, so
		// "jan" matches any tmonth containing "Jan". An empty month matches every row.
		String value = "%" + month + "%";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TRANSACTION_TABLE, dbquerycolumns, KEY_TRANSACTION_MONTH
				+ " like ?", new String[] { value }, null, null, null);

		return cursor;
	}

	public Cursor getTransactionsByDate(String date) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_AMOUNT,
				KEY_CATEGORY, KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_PAY_MODE, KEY_TYPE,
				KEY_TIME };
		// Uses the same substring match on tdate, so a short value can match many dates.
		String value = "%" + date + "%";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TRANSACTION_TABLE, dbquerycolumns, KEY_TRANSACTION_DATE
				+ " like ?", new String[] { value }, null, null, null);

		return cursor;
	}

	public Cursor getTransactionsByCategory(String category) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_AMOUNT,
				KEY_CATEGORY, KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_PAY_MODE, KEY_TYPE,
				KEY_TIME };
		// Substring match: "Food" also matches any category that contains "Food" as part of a
		// longer name.
		String value = "%" + category + "%";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TRANSACTION_TABLE, dbquerycolumns, KEY_CATEGORY
				+ " like ?", new String[] { value }, null, null, null);

		return cursor;
	}

	public Cursor getTransactionsByPayMode(String payMode) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_AMOUNT,
				KEY_CATEGORY, KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_PAY_MODE, KEY_TYPE,
				KEY_TIME };
		// Substring match: "card" matches both "Credit card" and "Debit card".
		String value = "%" + payMode + "%";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TRANSACTION_TABLE, dbquerycolumns, KEY_PAY_MODE
				+ " like ?", new String[] { value }, null, null, null);

		return cursor;
	}

	/**
	 * Returns reminders newest first with every column the update methods write, including
	 * notification_id and date_time.
	 */
	public Cursor getAllReminders() {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_TITLE, KEY_AMOUNT,
				KEY_CATEGORY, KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_PAY_MODE, KEY_TYPE,
				KEY_REPEAT_REMINDER, KEY_REPEAT_DAYS, KEY_NOTIFICATION_ID,
				KEY_TIME, KEY_REPEAT_TIME_MODE, KEY_NOTIFICATION_RINGTONE };
		String buildSQL = KEY_ID + " DESC";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(REMINDER_TABLE, dbquerycolumns, null, null,
				null, null, buildSQL);
		return cursor;
	}

	/**
	 * Returns tasks newest first; the caller must close the cursor.
	 */
	public Cursor getAllTasks() {
		String[] dbquerycolumns = new String[] { KEY_ID,
				KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_REPEAT_REMINDER,
				KEY_REPEAT_DAYS, KEY_NOTIFICATION_ID, KEY_TIME, KEY_REPEAT_TIME_MODE, KEY_NOTIFICATION_RINGTONE };
		String buildSQL = KEY_ID + " DESC";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TASKS_TABLE, dbquerycolumns, null, null, null,
				null, buildSQL);
		return cursor;
	}

	public Cursor getRemindersByMonth(String month) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_TITLE, KEY_AMOUNT,
				KEY_CATEGORY, KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_PAY_MODE, KEY_TYPE,
				KEY_REPEAT_REMINDER, KEY_REPEAT_DAYS, KEY_NOTIFICATION_ID,
				KEY_TIME, KEY_REPEAT_TIME_MODE, KEY_NOTIFICATION_RINGTONE };
		// Uses the same substring LIKE as getTransactionsByMonth, applied to reminders.
		String value = "%" + month + "%";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(REMINDER_TABLE, dbquerycolumns, KEY_TRANSACTION_MONTH
				+ " like ?", new String[] { value }, null, null, null);

		return cursor;
	}

	public Cursor getRemindersByDate(String date) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_TITLE, KEY_AMOUNT,
				KEY_CATEGORY, KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_PAY_MODE, KEY_TYPE,
				KEY_REPEAT_REMINDER, KEY_REPEAT_DAYS, KEY_NOTIFICATION_ID,
				KEY_TIME, KEY_REPEAT_TIME_MODE, KEY_NOTIFICATION_RINGTONE };
		String value = "%" + date + "%";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(REMINDER_TABLE, dbquerycolumns, KEY_TRANSACTION_DATE
				+ " like ?", new String[] { value }, null, null, null);

		return cursor;
	}

	public Cursor getRemindersByCategory(String category) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_TITLE, KEY_AMOUNT,
				KEY_CATEGORY, KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_PAY_MODE, KEY_TYPE,
				KEY_REPEAT_REMINDER, KEY_REPEAT_DAYS, KEY_NOTIFICATION_ID,
				KEY_TIME, KEY_REPEAT_TIME_MODE, KEY_NOTIFICATION_RINGTONE };
		String value = "%" + category + "%";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(REMINDER_TABLE, dbquerycolumns, KEY_CATEGORY
				+ " like ?", new String[] { value }, null, null, null);

		return cursor;
	}

	public Cursor getRemindersByPayMode(String payMode) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_TITLE, KEY_AMOUNT,
				KEY_CATEGORY, KEY_TRANSACTION_DATE, KEY_TRANSACTION_MONTH,
				KEY_TRANSACTION_TIME, KEY_DESCRIPTION, KEY_PAY_MODE, KEY_TYPE,
				KEY_REPEAT_REMINDER, KEY_REPEAT_DAYS, KEY_NOTIFICATION_ID,
				KEY_TIME, KEY_REPEAT_TIME_MODE, KEY_NOTIFICATION_RINGTONE };
		String value = "%" + payMode + "%";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(REMINDER_TABLE, dbquerycolumns, KEY_PAY_MODE
				+ " like ?", new String[] { value }, null, null, null);

		return cursor;
	}

	/**
	 * Returns a cursor with all columns of at most one row; it is empty when the id does not
	 * exist, so callers must check moveToFirst.
	 */
	public Cursor getTransactionById(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TRANSACTION_TABLE
				+ " where " + KEY_ID + "=" + id, null);
		return cursor;
	}

	public Cursor getReminderById(long id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + REMINDER_TABLE
				+ " where " + KEY_ID + "=" + id, null);
		return cursor;
	}

	public Cursor getTaskById(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TASKS_TABLE + " where "
				+ KEY_ID + "=" + id, null);
		return cursor;
	}

	/**
	 * Deleting an id that does not exist changes nothing and raises no error.
	 */
	public void deleteTransaction(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + TRANSACTION_TABLE + " where " + KEY_ID
				+ "=" + id);
		close();
	}

	public void deleteReminder(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + REMINDER_TABLE + " where " + KEY_ID + "="
				+ id);
		close();
	}

	public void deleteTask(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + TASKS_TABLE + " where " + KEY_ID + "=" + id);
		close();
	}

	/**
	 * Returns null rather than an empty array when the table has no rows. With no ORDER BY, the
	 * order is whatever SQLite returns.
	 */
	public String[] getPaymodes() {

		SQLiteDatabase dbr = this.getReadableDatabase();
		String qry = "select * from " + PAYMODE_TABLE;
		Cursor c = dbr.rawQuery(qry, null);
		String[] list = null;
		if (c.moveToFirst()) {
			// The array is sized from getCount, so each row fills one slot and none is left null.
			list = new String[c.getCount()];
			int i = 0;
			do {
				list[i++] = c.getString(c.getColumnIndex(KEY_PAY_MODE));
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 * Returns null when no categories exist, just as getPaymodes does.
	 */
	public String[] getCategories() {
		SQLiteDatabase dbr = this.getReadableDatabase();
		String qry = "select * from " + CATEGORY_TABLE;
		Cursor c = dbr.rawQuery(qry, null);
		String[] list = null;
		if (c.moveToFirst()) {
			list = new String[c.getCount()];
			int i = 0;
			do {
				list[i++] = c.getString(c.getColumnIndex(KEY_CATEGORY));
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 * Returns only _id and category for each row, so the caller can list categories and delete
	 * them by name.
	 */
	public Cursor getAllCategories() {
		SQLiteDatabase dbr = this.getReadableDatabase();
		String qry = "select " + KEY_ID + " ," + KEY_CATEGORY + " from "
				+ CATEGORY_TABLE;
		Cursor c = dbr.rawQuery(qry, null);
		return c;
	}

	/**
	 * Deletes every category row whose text equals name. Transactions and reminders that used it
	 * keep their category text, because nothing cascades.
	 */
	public void deleteCategory(String name) {

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			db.delete(CATEGORY_TABLE, KEY_CATEGORY + " = ?",
					new String[] { name });
			db.close();
		} catch (IllegalStateException e) {
			Utility.printLog("deleteCategory IllegalStateException"
					+ e.toString());
		}
	}

	/**
	 * Returns _id and pay_mode for each row; the caller must close the cursor.
	 */
	public Cursor getAllPaymodes() {
		SQLiteDatabase dbr = this.getReadableDatabase();
		String qry = "select " + KEY_ID + " ," + KEY_PAY_MODE + " from "
				+ PAYMODE_TABLE;
		Cursor c = dbr.rawQuery(qry, null);
		return c;
	}

	/**
	 * Deletes every pay-mode row with exactly this name; stored transactions keep their pay_mode
	 * text.
	 */
	public void deletePaymode(String name) {
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			db.delete(PAYMODE_TABLE, KEY_PAY_MODE + " = ?",
					new String[] { name });
			db.close();
		} catch (IllegalStateException e) {
			Utility.printLog("deletePaymode IllegalStateException"
					+ e.toString());
		}
	}

	/**
	 * Returns the highest _id still in the transaction table, or 0 when it is empty. Without
	 * AUTOINCREMENT, deleting the newest row lowers this value, and SQLite may reuse that id.
	 */
	public long getLastInsertId() {
		long lastId = 0;
		String Query = "SELECT " + KEY_ID + " from " + TRANSACTION_TABLE
				+ " order by " + KEY_ID + " DESC limit 1";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(Query, null);
		// moveToFirst is false on an empty table, so lastId keeps its 0.
		if (cursor != null && cursor.moveToFirst()) {
			lastId = cursor.getLong(0);
		}
		close();
		cursor.close();
		return lastId;
	}
}
