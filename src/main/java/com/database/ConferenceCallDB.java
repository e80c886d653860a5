/*
 * Stores conference call groups (a name plus a contacts string) in a single SQLite table and reads
 * them back as a cursor, as CallsHelper lists, or as one group's contacts. The class runs as a
 * process-wide instance: createInstance must be called once with a Context before getInstance
 * returns anything but null. The constructor opens the writable database into a static field, and
 * every query, insert, update and delete here goes through that one shared handle. Rows are
 * matched by _id for lookup and delete, but by group name alone for update.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;

import java.io.File;
import java.util.ArrayList;

public class ConferenceCallDB extends SQLiteOpenHelper {


    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "conferenceHistory";

    // Conference calls table name
    private static final String TABLE_CALLS = "conferenceTable";

    // Conference calls table column names
    private static final String KEY_ID = "_id";
    /**
     * Column order in onCreate is _id, groupName, groupContacts and so on. getCallsHistory reads
     * by position on that order, so columns 0, 1 and 2 must stay in this order.
     */
    private static final String KEY_GROUP_NAME = "groupName";
    private static final String KEY_CONTACTS = "groupContacts";
    private static final String KEY_CIRCLE = "circle";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_USER_TRACKID = "usertrackid";


    /**
     * Kept only to find the database file path for the existence checks before reads and inserts.
     */
    private Context context;
    private SessionManager session;

    public static ConferenceCallDB instance = null;
    /**
     * Static, so every instance shares the handle opened by the most recent constructor call.
     */
    private static SQLiteDatabase db;

    public ConferenceCallDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening the writable database here runs onCreate on first use, so the file and table
        // exist before any other method checks for them.
        db = this.getWritableDatabase();
        SessionManager.createInstance(context);
        session = SessionManager.getInstance();
    }

    /**
     * Synchronized so that two threads calling at once still build only one instance. Later calls
     * with a different Context are ignored.
     */
    public static synchronized void createInstance(Context ctx) {
        if (instance == null) {
            instance = new ConferenceCallDB(ctx);
        }
    }

    public static ConferenceCallDB getInstance() {
        return instance;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CALLS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_GROUP_NAME + " TEXT,"
                + KEY_CONTACTS + " TEXT," + KEY_CIRCLE + " TEXT,"
                + KEY_NUMBER + " TEXT," + KEY_AMOUNT + " TEXT,"
                + KEY_USER_TRACKID + " TEXT" + ")";

        db.execSQL(CREATE_CONTACTS_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS);

        // Create tables again
        onCreate(db);
    }

    /**
     * Returns the new row's id truncated to int. It returns 0 when the database file is missing
     * and -1 when SQLite rejects the insert. Only the name and contacts columns are set, so the
     * other columns stay null.
     */
    public int InsertConferenceCallRow(String groupName, String contacts) {
        int insertedRId;
        insertedRId = 0;
        File database = context.getDatabasePath(DATABASE_NAME);
        if (!database.exists()) {
            Utility.printLog("InsertRechargeRow Database Not Found");
        } else {
            Utility.printLog("InsertRechargeRow Database Found");
            ContentValues values = new ContentValues();
            values.put(KEY_GROUP_NAME, groupName);
            values.put(KEY_CONTACTS, contacts);

            insertedRId = (int) db.insert(TABLE_CALLS, null, values);

        }
        return insertedRId;
    }

    /**
     * Rows come back newest id first, for example ids 7, 5, 2. The caller owns the cursor and must
     * close it.
     */
    public Cursor getCallsHistoryCursor() {

        String[] dbquerycolumns = {KEY_ID,
                KEY_GROUP_NAME, KEY_CONTACTS};

        String buildSQL = KEY_ID + " "
                + "DESC";
        Cursor cursor = db.query(TABLE_CALLS, dbquerycolumns, null,
                null, null, null, buildSQL);
        return cursor;
    }

    public ArrayList<CallsHelper> getCallsHistory() {
        ArrayList<CallsHelper> historyList;
        File database = context.getDatabasePath(DATABASE_NAME);
        if (!database.exists()) {
            historyList = new ArrayList<CallsHelper>();
        } else {

            historyList = new ArrayList<CallsHelper>();
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_CALLS;

            // SELECT * returns the columns in creation order, so indexes 0 to 2 below are id, name
            // and contacts.
            Cursor cursor = db.rawQuery(selectQuery, null);
            // newest rows first
            if (cursor.moveToLast()) {
                do {
                    CallsHelper callsHelper = new CallsHelper();
                    callsHelper.rowId =
                            cursor.getString(0);
                    callsHelper.groupName =
                            cursor.getString(1);
                    callsHelper.contacts =
                            cursor.getString(2);
                    historyList.add(callsHelper);
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }

        return historyList;

    }

    /**
     * Returns an empty string both when the database file is missing and when no row matches, so
     * callers cannot tell the two cases apart.
     */
    public String getGroupContacts(String groupId,String groupName){
        File database = context.getDatabasePath(DATABASE_NAME);
        String groupContacts;
        if (!database.exists()) {
            groupContacts = "";
        } else {
            String[] dbquerycolumns = {KEY_ID,
                    KEY_GROUP_NAME, KEY_CONTACTS
            };

            // Both the id and the group name must match exactly. Only the first row returned is used.
            String idSelection = groupId;
            String groupNameSelection = groupName;
            Cursor cursor = db.query(TABLE_CALLS, dbquerycolumns, KEY_ID + " = ?" + " AND " + KEY_GROUP_NAME + " = ?",
                    new String[]{idSelection, groupNameSelection}, null, null, null);// no grouping, no having, no order by

            if (cursor.moveToFirst()) {
                groupContacts = cursor.getString(2);
            } else {
                groupContacts = "";
            }
            cursor.close();
        }
        return groupContacts;
    }

    /**
     * Every row whose group name matches gets the new contacts, so duplicate names are all changed
     * together. Returns the number of rows changed, 0 if none.
     */
    public int updateGroupContacts(String groupName, String groupContacts) {

        ContentValues values = new ContentValues();
        values.put(KEY_CONTACTS, groupContacts);
        Utility.printLog("removeContactFromDB groupName=" + groupName);
        // updating row
        return db.update(TABLE_CALLS, values, KEY_GROUP_NAME + " = ?",
                new String[] {String.valueOf(groupName)});
    }

    public void deleteGroup(String id) {

        db.delete(TABLE_CALLS, KEY_ID + " = ?",
                new String[] {String.valueOf(id)});
    }
}
