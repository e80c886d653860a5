/*
 * Stores health readings in five SQLite tables. They share the _id, cdate, ctime, desc and
 * datetime columns, and each adds one or two reading columns, all typed TEXT. One helper is built
 * with createInstance and fetched with getInstance. Each add and update method fills a
 * ContentValues, writes through getWritableDatabase, then closes the helper, so the next call
 * reopens the database. The getAll methods return open cursors ordered by _id, which the caller
 * must close; the delete methods remove one row by _id and log an IllegalStateException instead of
 * throwing it.
 */
package com.syvilia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.utilities.Utility;

public class HealthDatabase extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops every
     * table and its rows.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Name of the database file that the helper opens or creates.
     */
    private static final String DATABASE_NAME = "dailylife_health_fitness";
    private static final String FITNESS_TABLE = "fitness_table";
    private static final String DIABETES_TABLE = "diabetes_table";
    private static final String BLOOD_PRESSURE_TABLE = "bloodpressure_table";
    private static final String HEARTRATE_TABLE = "heartrate_table";
    private static final String WATER_TABLE = "water_table";
    
    
    //Fitness
    private static final String KEY_ID = "_id";
    /**
     * GraphActivity also reads these column names as literal strings, such as "cdate" and "bmi",
     * so changing a value here means changing those reads too.
     */
    private static final String KEY_CHECK_DATE = "cdate";
    private static final String KEY_CHECK_TIME = "ctime";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_BMI = "bmi";
    private static final String KEY_DESCRIPTION = "desc";
    private static final String KEY_TIME = "datetime";
    
    //Diabetes
    private static final String KEY_BLOOD_SUGAR = "bllodsugar";
    /**
     * A column of the diabetes table that addDiabetesItem names as its null-column hack.
     */
    private static final String KEY_DIABETES = "diabetes";
    
    //Blood Pressure
    private static final String KEY_SYSTOLIC = "systolic";
    /**
     * Kept in its own column; GraphActivity parses it separately from systolic and pairs the two
     * by row.
     */
    private static final String KEY_DIASTOLIC = "diastolic";
    
    //Heart Rate
    private static final String KEY_PULSE_RATE  = "pulserate";
    
    //Water Level
    private static final String KEY_WATER_LEVEL  = "waterlevel";
    
    
    
    /**
     * Process-wide helper set by createInstance; it is null until that first call, so getInstance
     * returns null before it.
     */
    private static HealthDatabase instance = null;

    /**
     * Opening is lazy: the file is created or upgraded on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public HealthDatabase(Context mContext) {
        super(mContext, HealthDatabase.DATABASE_NAME, null, HealthDatabase.DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads racing on the first call build only one helper. Later calls,
     * with any context, keep the first helper and the context it was built with.
     */
    public static synchronized void createInstance(Context ctx) {
        if (instance == null) {
            instance = new HealthDatabase(ctx);
        }
    }

    /**
     * Creates nothing; createInstance must already have been called.
     */
    public static HealthDatabase getInstance() {
        return instance;
    }
    
    /**
     * Runs once, when the database file does not yet exist. Every reading column is TEXT, so a
     * value such as "120 mg/dL" is stored as typed and readers must parse it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// _id is INTEGER PRIMARY KEY, an alias for SQLite's rowid, so an insert without it gets
    	// the next id automatically.
    	String CREATE_FITNESS_TABLE = "CREATE TABLE " + FITNESS_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CHECK_DATE + " TEXT," + KEY_CHECK_TIME + " TEXT," + KEY_HEIGHT + " TEXT," + KEY_WEIGHT + " TEXT,"+ KEY_BMI + " TEXT,"+ KEY_DESCRIPTION + " TEXT,"+ KEY_TIME + " TEXT"+")";
    	String CREATE_DIABETES_TABLE = "CREATE TABLE " + DIABETES_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CHECK_DATE + " TEXT," + KEY_CHECK_TIME + " TEXT," + KEY_BLOOD_SUGAR + " TEXT," + KEY_DIABETES + " TEXT,"+ KEY_DESCRIPTION + " TEXT,"+ KEY_TIME + " TEXT"+")";
    	String CREATE_BLOOD_PRESSURE_TABLE = "CREATE TABLE " + BLOOD_PRESSURE_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CHECK_DATE + " TEXT," + KEY_CHECK_TIME + " TEXT," + KEY_SYSTOLIC + " TEXT," + KEY_DIASTOLIC + " TEXT,"+ KEY_DESCRIPTION + " TEXT,"+ KEY_TIME + " TEXT"+")";
    	String CREATE_HEARTRATE_TABLE = "CREATE TABLE " + HEARTRATE_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CHECK_DATE + " TEXT," + KEY_CHECK_TIME + " TEXT," + KEY_PULSE_RATE + " TEXT," + KEY_DESCRIPTION + " TEXT,"+ KEY_TIME + " TEXT"+")";
    	String CREATE_WATER_TABLE = "CREATE TABLE " + WATER_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CHECK_DATE + " TEXT," + KEY_CHECK_TIME + " TEXT," + KEY_WATER_LEVEL + " TEXT," + KEY_DESCRIPTION + " TEXT,"+ KEY_TIME + " TEXT"+")";
    	db.execSQL(CREATE_FITNESS_TABLE);
    	db.execSQL(CREATE_DIABETES_TABLE);
    	db.execSQL(CREATE_BLOOD_PRESSURE_TABLE);
    	db.execSQL(CREATE_HEARTRATE_TABLE);
    	db.execSQL(CREATE_WATER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// SQLiteOpenHelper calls this only for a higher version, so the branch always runs. It
    	// drops all five tables and recreates them, losing every stored reading.
    	if (newVersion > oldVersion) {
    		db.execSQL("DROP TABLE IF EXISTS " + FITNESS_TABLE);
    		db.execSQL("DROP TABLE IF EXISTS " + DIABETES_TABLE);
    		db.execSQL("DROP TABLE IF EXISTS " + BLOOD_PRESSURE_TABLE);
    		db.execSQL("DROP TABLE IF EXISTS " + HEARTRATE_TABLE);
    		db.execSQL("DROP TABLE IF EXISTS " + WATER_TABLE);
            onCreate(db);
        }
    }

    
    /**
     * Inserts one fitness row and returns its new _id, or -1 if SQLite rejects the insert. KEY_BMI
     * is the null-column hack, which SQLite uses only for an empty ContentValues; that cannot
     * happen here because seven values are always put.
     */
    public long addFitnessItem(String date_check, String time_check, String height, String weight, String bmi, String desc, String date_time) {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_CHECK_DATE, date_check);
        cv.put(KEY_CHECK_TIME, time_check);
        cv.put(KEY_HEIGHT, height);
        cv.put(KEY_WEIGHT, weight);
        cv.put(KEY_BMI, bmi);
        cv.put(KEY_DESCRIPTION, desc);
        cv.put(KEY_TIME, date_time);
        long rowId = this.getWritableDatabase().insert(HealthDatabase.FITNESS_TABLE, KEY_BMI, cv);
        // Closes the helper's open database right after the write; the next call reopens it.
        close();
        return rowId;
    }
    
    /**
     * Overwrites all seven data columns of the row whose _id matches id. It returns the number of
     * rows changed, not an id: 0 when no row matches.
     */
    public long UpdateFitnessItem(int id,String date_check, String time_check, String height, String weight, String bmi, String desc, String date_time) {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_CHECK_DATE, date_check);
        cv.put(KEY_CHECK_TIME, time_check);
        cv.put(KEY_HEIGHT, height);
        cv.put(KEY_WEIGHT, weight);
        cv.put(KEY_BMI, bmi);
        cv.put(KEY_DESCRIPTION, desc);
        cv.put(KEY_TIME, date_time);
        // LIKE with no wildcard compares the text of _id with the id string, so id 7 matches _id 7
        // but not 17.
        String where = KEY_ID + " LIKE ?";
        String[] whereArgs = { String.valueOf(id) };
        long rowId = this.getWritableDatabase().update(HealthDatabase.FITNESS_TABLE, cv, where, whereArgs);
        close();
        return rowId;
    }
    
    /**
     * Follows the addFitnessItem pattern for the diabetes table. The blood sugar text goes to the
     * "bllodsugar" column, which GraphActivity splits and parses.
     */
    public long addDiabetesItem(String date_check, String time_check, String sugar_blood, String desc, String date_time) {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_CHECK_DATE, date_check);
        cv.put(KEY_CHECK_TIME, time_check);
        cv.put(KEY_BLOOD_SUGAR, sugar_blood);
        cv.put(KEY_DESCRIPTION, desc);
        cv.put(KEY_TIME, date_time);
        long rowId = this.getWritableDatabase().insert(HealthDatabase.DIABETES_TABLE, KEY_DIABETES, cv);
        close();
        return rowId;
    }
    
    public long updateDiabetesItem(int id,String date_check, String time_check, String sugar_blood, String desc, String date_time) {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_CHECK_DATE, date_check);
        cv.put(KEY_CHECK_TIME, time_check);
        cv.put(KEY_BLOOD_SUGAR, sugar_blood);
        cv.put(KEY_DESCRIPTION, desc);
        cv.put(KEY_TIME, date_time);
        String where = KEY_ID + " LIKE ?";
        String[] whereArgs = { String.valueOf(id) };
        long rowId = this.getWritableDatabase().update(HealthDatabase.DIABETES_TABLE, cv, where, whereArgs);
        close();
        return rowId;
    }
    
    /**
     * Stores systolic and diastolic as two text columns of one row, so both halves of a reading
     * share one _id and one cdate.
     */
    public long addBloodPressureItem(String date_check, String time_check, String systolic, String diastolic, String desc, String date_time) {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_CHECK_DATE, date_check);
        cv.put(KEY_CHECK_TIME, time_check);
        cv.put(KEY_SYSTOLIC, systolic);
        cv.put(KEY_DIASTOLIC, diastolic);
        cv.put(KEY_DESCRIPTION, desc);
        cv.put(KEY_TIME, date_time);
        long rowId = this.getWritableDatabase().insert(HealthDatabase.BLOOD_PRESSURE_TABLE, KEY_SYSTOLIC, cv);
        close();
        return rowId;
    }
    
    /**
     * Replaces both pressure values together; passing null for one sets that column to NULL rather
     * than keeping the old value.
     */
    public long updateBloodPressureItem(int id,String date_check, String time_check, String systolic, String diastolic, String desc, String date_time) {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_CHECK_DATE, date_check);
        cv.put(KEY_CHECK_TIME, time_check);
        cv.put(KEY_SYSTOLIC, systolic);
        cv.put(KEY_DIASTOLIC, diastolic);
        cv.put(KEY_DESCRIPTION, desc);
        cv.put(KEY_TIME, date_time);
        String where = KEY_ID + " LIKE ?";
        String[] whereArgs = { String.valueOf(id) };
        long rowId = this.getWritableDatabase().update(HealthDatabase.BLOOD_PRESSURE_TABLE, cv, where, whereArgs);
        close();
        return rowId;
    }
    
    /**
     * The returned value is the new _id on success or -1 on failure, as for the other inserts.
     */
    public long addHeartRateItem(String date_check, String time_check, String pulserate, String desc, String date_time) {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_CHECK_DATE, date_check);
        cv.put(KEY_CHECK_TIME, time_check);
        cv.put(KEY_PULSE_RATE, pulserate);
        cv.put(KEY_DESCRIPTION, desc);
        cv.put(KEY_TIME, date_time);
        long rowId = this.getWritableDatabase().insert(HealthDatabase.HEARTRATE_TABLE, KEY_PULSE_RATE, cv);
        close();
        return rowId;
    }
    
    public long updateHeartRateItem(int id,String date_check, String time_check, String pulserate, String desc, String date_time) {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_CHECK_DATE, date_check);
        cv.put(KEY_CHECK_TIME, time_check);
        cv.put(KEY_PULSE_RATE, pulserate);
        cv.put(KEY_DESCRIPTION, desc);
        cv.put(KEY_TIME, date_time);
        String where = KEY_ID + " LIKE ?";
        String[] whereArgs = { String.valueOf(id) };
        long rowId = this.getWritableDatabase().update(HealthDatabase.HEARTRATE_TABLE, cv, where, whereArgs);
        close();
        return rowId;
    }
    
    /**
     * The water level text is stored as given; GraphActivity later uses only its first
     * space-separated token.
     */
    public long addWaterLevelItem(String date_check, String time_check, String waterlevel, String desc, String date_time) {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_CHECK_DATE, date_check);
        cv.put(KEY_CHECK_TIME, time_check);
        cv.put(KEY_WATER_LEVEL, waterlevel);
        cv.put(KEY_DESCRIPTION, desc);
        cv.put(KEY_TIME, date_time);
        long rowId = this.getWritableDatabase().insert(HealthDatabase.WATER_TABLE, KEY_WATER_LEVEL, cv);
        close();
        return rowId;
    }
    
    /**
     * Matches rows with the same LIKE rule as UpdateFitnessItem and returns the count of rows
     * changed.
     */
    public long updateWaterLevelItem(int id,String date_check, String time_check, String waterlevel, String desc, String date_time) {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_CHECK_DATE, date_check);
        cv.put(KEY_CHECK_TIME, time_check);
        cv.put(KEY_WATER_LEVEL, waterlevel);
        cv.put(KEY_DESCRIPTION, desc);
        cv.put(KEY_TIME, date_time);
        String where = KEY_ID + " LIKE ?";
        String[] whereArgs = { String.valueOf(id) };
        long rowId = this.getWritableDatabase().update(HealthDatabase.WATER_TABLE, cv, where, whereArgs);
        close();
        return rowId;
    }

    
   
    
    /**
     * Returns every fitness row in ascending _id order as an open cursor. The caller owns it and
     * must close it, as GraphActivity does after its loop.
     */
    public Cursor getAllFitnessItems() {
        String[] dbquerycolumns = new String[] { KEY_ID,KEY_CHECK_DATE, KEY_CHECK_TIME, KEY_HEIGHT, KEY_WEIGHT, KEY_BMI,KEY_DESCRIPTION,KEY_TIME};
        String buildSQL = KEY_ID;
        // Selection, groupBy and having are all null, so no row is filtered out; only the order is
        // set.
        Cursor cursor = this.getReadableDatabase().query(HealthDatabase.FITNESS_TABLE ,dbquerycolumns, null, null, null, null, buildSQL);
        return cursor;
    }
    
    public Cursor getAllDiabetesItems() {
        String[] dbquerycolumns = new String[] { KEY_ID,KEY_CHECK_DATE, KEY_CHECK_TIME, KEY_BLOOD_SUGAR, KEY_DIABETES,KEY_DESCRIPTION,KEY_TIME};
        String buildSQL = KEY_ID;
        Cursor cursor = this.getReadableDatabase().query(HealthDatabase.DIABETES_TABLE ,dbquerycolumns, null, null, null, null, buildSQL);
        return cursor;
    }
    
    /**
     * GraphActivity finds columns by name with getColumnIndex, so it does not depend on the order
     * of this array.
     */
    public Cursor getAllBloodPressureItems() {
        String[] dbquerycolumns = new String[] { KEY_ID,KEY_CHECK_DATE, KEY_CHECK_TIME, KEY_SYSTOLIC, KEY_DIASTOLIC,KEY_DESCRIPTION,KEY_TIME};
        String buildSQL = KEY_ID;
        Cursor cursor = this.getReadableDatabase().query(HealthDatabase.BLOOD_PRESSURE_TABLE ,dbquerycolumns, null, null, null, null, buildSQL);
        return cursor;
    }
    
    /**
     * Unlike the add and update methods, the read methods do not close the database, so the
     * returned cursor stays usable.
     */
    public Cursor getAllHeartRateItems() {
        String[] dbquerycolumns = new String[] { KEY_ID,KEY_CHECK_DATE, KEY_CHECK_TIME, KEY_PULSE_RATE,KEY_DESCRIPTION,KEY_TIME};
        String buildSQL = KEY_ID;
        Cursor cursor = this.getReadableDatabase().query(HealthDatabase.HEARTRATE_TABLE ,dbquerycolumns, null, null, null, null, buildSQL);
        return cursor;
    }
    
    public Cursor getAllWaterLevelItems() {
        String[] dbquerycolumns = new String[] { KEY_ID,KEY_CHECK_DATE, KEY_CHECK_TIME, KEY_WATER_LEVEL,KEY_DESCRIPTION,KEY_TIME};
        String buildSQL = KEY_ID;
        Cursor cursor = this.getReadableDatabase().query(HealthDatabase.WATER_TABLE ,dbquerycolumns, null, null, null, null, buildSQL);
        return cursor;
    }
    
    /**
     * Deletes the row whose _id equals id; an id with no matching row deletes nothing and reports
     * nothing.
     */
    public void deleteFitnessItem(String id) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.delete(FITNESS_TABLE,"_id = ?", new String[]{id});
            // Closing here ends the helper's shared connection, and the next call reopens it.
            db.close();
        } catch (IllegalStateException e) {
        	// An IllegalStateException, such as one from a closed database, is logged through
        	// Utility.printLog and not rethrown, so the caller gets no sign that the delete
        	// failed.
        	Utility.printLog("deleteFitnessItem IllegalStateException"+e.toString());
        }
    }
    
    public void deleteDiabetesItem(String id) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.delete(DIABETES_TABLE,"_id = ?", new String[]{id});
            db.close();
        } catch (IllegalStateException e) {
        	Utility.printLog("deleteFitnessItem IllegalStateException"+e.toString());
        }
    }
    
    public void deleteBloodPressureItem(String id) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.delete(BLOOD_PRESSURE_TABLE,"_id = ?", new String[]{id});
            db.close();
        } catch (IllegalStateException e) {
        	Utility.printLog("deleteFitnessItem IllegalStateException"+e.toString());
        }
    }
    
    public void deleteHeartRateItem(String id) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.delete(HEARTRATE_TABLE,"_id = ?", new String[]{id});
            db.close();
        } catch (IllegalStateException e) {
        	Utility.printLog("deleteFitnessItem IllegalStateException"+e.toString());
        }
    }
    
    /**
     * Same steps as the other deletes, applied to the water table; its log line names this method.
     */
    public void deleteWaterLevleItem(String id) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.delete(WATER_TABLE,"_id = ?", new String[]{id});
            db.close();
        } catch (IllegalStateException e) {
        	Utility.printLog("deleteWaterLevleItem IllegalStateException"+e.toString());
        }
    }
    
    
}
