package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.utilities.Utility;

/**
 * SQLite log of the recent events (game requests, tracking, YesNo, calls) shown by RecentTab.
 * Call createInstance(Context) once, then getInstance().
 */
public class HistoryStorage extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "recentHistory";
    private static final String TABLE_HISTORY = "history";

    // Column names; RecentTab reads them by name, and its CursorAdapter needs "_id".
    public static final String KEY_ID = "_id";
    public static final String KEY_REMOTE_CONTACT = "remoteContact";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DISPLAY_NAME = "displayname";
    /** 1 = outgoing call, 2 = request accepted, 3 = missed, declined, no answer or incoming. */
    public static final String KEY_READ = "read";
    /** Epoch milliseconds of the event. */
    public static final String KEY_TIME = "time";

    /** Older rows beyond this count are dropped on each save. */
    private static final int MAX_ROWS = 200;

    private static HistoryStorage instance = null;

    private HistoryStorage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** Later calls are ignored; the application context is kept, so a service or receiver may call it. */
    public static synchronized void createInstance(Context ctx) {
        if (instance == null) {
            instance = new HistoryStorage(ctx.getApplicationContext());
        }
    }

    /** Null until createInstance has run. */
    public static HistoryStorage getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_REMOTE_CONTACT + " TEXT,"
                + KEY_MESSAGE + " TEXT,"
                + KEY_DISPLAY_NAME + " TEXT,"
                + KEY_READ + " INTEGER,"
                + KEY_TIME + " INTEGER" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    /**
     * Adds one event. The first argument is not stored (every caller passes ""). remoteContact may
     * hold several numbers joined by "<".
     */
    public void saveEvent(String unused, String remoteContact, String message, String displayname, int read) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_REMOTE_CONTACT, remoteContact);
            values.put(KEY_MESSAGE, message);
            values.put(KEY_DISPLAY_NAME, displayname);
            values.put(KEY_READ, read);
            values.put(KEY_TIME, System.currentTimeMillis());
            db.insert(TABLE_HISTORY, null, values);
            db.execSQL("DELETE FROM " + TABLE_HISTORY + " WHERE " + KEY_ID + " NOT IN (SELECT " + KEY_ID
                    + " FROM " + TABLE_HISTORY + " ORDER BY " + KEY_ID + " DESC LIMIT " + MAX_ROWS + ")");
        } catch (Exception e) {
            Utility.printLog("HistoryStorage", "saveEvent failed: " + e);
        }
    }

    /** All events, newest first, with the columns _id, remoteContact, message, displayname, read and time. */
    public Cursor getHistory() {
        return getReadableDatabase().query(TABLE_HISTORY,
                new String[]{KEY_ID, KEY_REMOTE_CONTACT, KEY_MESSAGE, KEY_DISPLAY_NAME, KEY_READ, KEY_TIME},
                null, null, null, null, KEY_TIME + " DESC, " + KEY_ID + " DESC");
    }
}
