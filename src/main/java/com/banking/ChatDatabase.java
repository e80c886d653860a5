/*
 * Stores chat messages in one SQLite table through a process-wide singleton. createInstance builds
 * the helper once, and its constructor opens a writable database into the static db field that
 * every method uses. The add methods insert one row per message. The update methods change
 * delivery status or message text, and the query methods return Cursors that the caller must
 * close, except the two getLatestChatMessage methods and getHistoryCount, which close their own.
 * Most lookups use LIKE with the argument wrapped in % wildcards, so they match substrings rather
 * than exact values. Per-user filtering uses the mobile number from SessionManager, read through
 * getUserId.
 */
package com.banking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;

import java.io.File;

public class ChatDatabase extends SQLiteOpenHelper {
    // ALL Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    /**
     * Static and overwritten by each constructor call; the add methods use it to locate the
     * database file, and getUserId uses it to rebuild the session.
     */
    private static Context context;
    // Database Name
    private static final String DATABASE_NAME = "esylifeChatsManager";
    // Chatings table name
    private static final String TABLE_CHATS = "esylifeChatings";
    // chats Table Columns names
    private static final String KEY_ID = "_id";
    public static final String KEY_CONTACT = "chatNumber";
    public static final String KEY_CONTACT_NAME = "chatName";
    public static final String KEY_IN_OUT = "inOut";
    public static final String KEY_MEDIA_TYPE = "mediaType";
    public static final String KEY_MEDIA_PATH = "mediaPath";
    public static final String KEY_MESSAGE = "chatMessage";
    public static final String KEY_DELIVERY_STATUS = "deliveryStatus";
    public static final String KEY_TIME = "chatTime";
    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_SERVICE_ID = "serviceId";
    public static final String KEY_USER_ID = "userid";

    /**
     * Both are static, so every caller shares one helper and one open database handle.
     */
    private static ChatDatabase instance = null;
    private static SQLiteDatabase db;
    private SessionManager session;

    public ChatDatabase(Context mContext) {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        context = mContext;
        // getWritableDatabase runs onCreate the first time the database file is made, so the table
        // exists before any add or query.
        db = this.getWritableDatabase();
        SessionManager.createInstance(context);
        session = SessionManager.getInstance();

    }

    /**
     * Synchronized so two threads cannot both construct the helper; calls after the first ignore
     * their Context.
     */
    public static synchronized void createInstance(Context ctx) {
        if (null == instance) {
            instance = new ChatDatabase(ctx);
        }
    }

    /**
     * Get the singleton instance; null until createInstance has been called.
     */
    public static ChatDatabase getInstance() {
        return instance;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY is SQLite's rowid alias, so it is filled on insert and none of
        // the add methods set it.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CHATS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_CONTACT + " TEXT,"
                + KEY_CONTACT_NAME + " TEXT,"
                + KEY_IN_OUT + " TEXT,"
                + KEY_MEDIA_TYPE + " TEXT,"
                + KEY_MEDIA_PATH + " TEXT,"
                + KEY_MESSAGE + " TEXT,"
                + KEY_DELIVERY_STATUS + " TEXT,"
                + KEY_TIME + " TEXT,"
                + KEY_SERVICE_ID + " TEXT,"
                + KEY_MESSAGE_ID + " TEXT,"
                + KEY_USER_ID + " TEXT" + ")";

        // The table gets _id plus eleven text columns; deliveryStatus and mediaType hold numeric
        // codes as text.
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading chats
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHATS);

        // Create tables again
        onCreate(db);
    }

    /**
     * Text message without a message id; the mediaPath and messageId columns stay null.
     */
    public void addTextMessage(String number, String name, String mediatype, String message, String inOut,
                               String deliveryStatus, String time, String serviceId, String userId) {
        // A row is inserted only when the database file exists at its path; otherwise the message
        // is dropped without any error.
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        if (dbFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(KEY_CONTACT, number);
            values.put(KEY_CONTACT_NAME, name);
            values.put(KEY_MEDIA_TYPE, mediatype);
            values.put(KEY_MESSAGE, message);
            values.put(KEY_IN_OUT, inOut);
            values.put(KEY_DELIVERY_STATUS, deliveryStatus);
            values.put(KEY_TIME, time);
            values.put(KEY_SERVICE_ID, serviceId);
            values.put(KEY_USER_ID, userId);
            db.insert(TABLE_CHATS, null, values);
        }
    }

    /**
     * Media message without a message id, so messageId stays null and updateDownloadMedia cannot
     * find this row later.
     */
    public void addMediaMessage(String number, String name, String mediatype, String imagePath, String message,
                                String inOut, String deliveryStatus, String time, String serviceId, String userId) {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        if (dbFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(KEY_CONTACT, number);
            values.put(KEY_CONTACT_NAME, name);
            values.put(KEY_MEDIA_TYPE, mediatype);
            values.put(KEY_MEDIA_PATH, imagePath);
            values.put(KEY_MESSAGE, message);
            values.put(KEY_IN_OUT, inOut);
            values.put(KEY_DELIVERY_STATUS, deliveryStatus);
            values.put(KEY_TIME, time);
            values.put(KEY_SERVICE_ID, serviceId);
            values.put(KEY_USER_ID, userId);
            db.insert(TABLE_CHATS, null, values);
        }
    }

    /**
     * Media message carrying a message id, which updateDownloadMedia later matches on.
     */
    public void addMediaMessage(String number, String name, String mediatype, String imagePath, String message,
                                String inOut, String deliveryStatus, String time, String msgId, String serviceId, String userId) {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        if (dbFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(KEY_CONTACT, number);
            values.put(KEY_CONTACT_NAME, name);
            values.put(KEY_MEDIA_TYPE, mediatype);
            values.put(KEY_MEDIA_PATH, imagePath);
            values.put(KEY_MESSAGE, message);
            values.put(KEY_IN_OUT, inOut);
            values.put(KEY_DELIVERY_STATUS, deliveryStatus);
            values.put(KEY_TIME, time);
            values.put(KEY_MESSAGE_ID, msgId);
            values.put(KEY_SERVICE_ID, serviceId);
            values.put(KEY_USER_ID, userId);
            db.insert(TABLE_CHATS, null, values);
        }
    }

    /**
     * Text message carrying a message id; mediaPath stays null.
     */
    public void addTextMessage(String number, String name, String mediatype, String message, String inOut,
                               String deliveryStatus, String time, String msgId, String serviceId, String userId) {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        if (dbFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(KEY_CONTACT, number);
            values.put(KEY_CONTACT_NAME, name);
            values.put(KEY_MEDIA_TYPE, mediatype);
            values.put(KEY_MESSAGE, message);
            values.put(KEY_IN_OUT, inOut);
            values.put(KEY_DELIVERY_STATUS, deliveryStatus);
            values.put(KEY_TIME, time);
            values.put(KEY_MESSAGE_ID, msgId);
            values.put(KEY_SERVICE_ID, serviceId);
            values.put(KEY_USER_ID, userId);
            db.insert(TABLE_CHATS, null, values);
        }
    }

    public Cursor getChatList(String number) {
        String userId = getUserId();

        String[] cols = {KEY_ID,
                KEY_CONTACT,
                KEY_CONTACT_NAME,
                KEY_IN_OUT,
                KEY_MEDIA_TYPE,
                KEY_MEDIA_PATH,
                KEY_MESSAGE,
                KEY_DELIVERY_STATUS,
                KEY_TIME,
                KEY_MESSAGE_ID,
                KEY_SERVICE_ID,
                KEY_USER_ID};
        // Both values are wrapped in %, so number "123" also matches a stored "91234"; SQLite LIKE
        // also ignores ASCII case, and a % or _ in the argument acts as a wildcard.
        String whereClause = "%" + number + "%";

        String whereClause2 = "%" + userId + "%";

        Cursor cur = db.query(TABLE_CHATS, cols, KEY_CONTACT + " like ? AND " + KEY_USER_ID + " like ?", new String[]{whereClause, whereClause2}, null, null, null);
        return cur;
    }

    public Cursor getChatListWithServiceId(String number, String serviceId) {
        String userId = getUserId();

        String[] cols = {KEY_ID,
                KEY_CONTACT,
                KEY_CONTACT_NAME,
                KEY_IN_OUT,
                KEY_MEDIA_TYPE,
                KEY_MEDIA_PATH,
                KEY_MESSAGE,
                KEY_DELIVERY_STATUS,
                KEY_TIME,
                KEY_MESSAGE_ID,
                KEY_SERVICE_ID,
                KEY_USER_ID};
        String whereClause = "%" + number + "%";
        String whereClause1 = "%" + serviceId + "%";
        String whereClause2 = "%" + userId + "%";

        // Same substring matching as getChatList, with a third condition on serviceId.
        Cursor cur = db.query(TABLE_CHATS, cols, KEY_CONTACT + " like ? AND " + KEY_SERVICE_ID + " like ? AND " + KEY_USER_ID + " like ?", new String[]{whereClause, whereClause1, whereClause2}, null, null, null);
        return cur;
    }

    public void deleteChat(String id) {
        // The argument is compared exactly with chatTime, so every row with that time string is
        // removed.
        db.delete(TABLE_CHATS, KEY_TIME + " = ?", new String[]{String.valueOf(id)});
    }

    public int updateStatus(String id, String status) {
        ContentValues values = new ContentValues();
        values.put(KEY_DELIVERY_STATUS, status);
        // deliveryStatus is TEXT and compared with a bound string, so the order is textual; for
        // example, stored "1" with new status "2" is updated, while stored "3" is left alone, so
        // status only moves forward for single-character codes.
        String whereClause = "_id LIKE ? AND deliveryStatus < ?";
        String[] whereArgs = {id, status};

        int rowCount = db.update(TABLE_CHATS, values, whereClause, whereArgs);

        return rowCount;
    }

    /**
     * Writes the path into chatMessage, not mediaPath, for every row whose messageId matches;
     * there are no wildcards, so the match is exact apart from ASCII case.
     */
    public int updateDownloadMedia(String msgId, String mediaPath) {
        ContentValues values = new ContentValues();
        values.put(KEY_MESSAGE, mediaPath);
        String whereClause = "messageId LIKE ?";
        String[] whereArgs = {msgId};

        int rowCount = db.update(TABLE_CHATS, values, whereClause, whereArgs);

        return rowCount;
    }

    /**
     * Unlike updateStatus, this sets the status whatever the current value is.
     */
    public int setStatus(String id, String status) {
        ContentValues values = new ContentValues();
        values.put(KEY_DELIVERY_STATUS, status);
        String whereClause = "_id LIKE ? ";
        String[] whereArgs = {id};

        int rowCount = db.update(TABLE_CHATS, values, whereClause, whereArgs);

        return rowCount;
    }

    public Cursor getStatusList() {
        String[] cols = {KEY_ID,
                KEY_DELIVERY_STATUS,
                KEY_MESSAGE_ID};
        // Matches any status containing the character 2, for example "2" or "12".
        String whereClause = "%2%";

        Cursor cur = db.query(TABLE_CHATS, cols, KEY_DELIVERY_STATUS + " like ? ", new String[]{whereClause}, null, null, null);
        return cur;
    }

    public Cursor getSingelChatDetails(String time) {
        String[] cols = {KEY_ID};
        // Substring match on the time, so one call can return several rows.
        String whereClause = "%" + time + "%";

        Cursor cur = db.query(TABLE_CHATS, cols, KEY_TIME + " like ? ", new String[]{whereClause}, null, null, null);
        return cur;
    }

    public Cursor getUnSentMessagesToServer() {
        String[] cols = {KEY_ID,
                KEY_CONTACT,
                KEY_CONTACT_NAME,
                KEY_IN_OUT,
                KEY_MEDIA_TYPE,
                KEY_MEDIA_PATH,
                KEY_MESSAGE,
                KEY_DELIVERY_STATUS,
                KEY_TIME,
                KEY_MESSAGE_ID};
        // Matches any status containing 0, for example "0" or "10".
        String whereClause = "%0%";

        Cursor cur = db.query(TABLE_CHATS, cols, KEY_DELIVERY_STATUS + " like ? ", new String[]{whereClause}, null, null, null);
        return cur;
    }

    /**
     * Returns the message text of the last matching row, or "" when nothing matches; with no ORDER
     * BY, "last" follows SQLite's scan order.
     */
    public String getLatestChatMessage(String number, String serviceId) {
        String msg = "";
        String[] cols = {KEY_MESSAGE};
        String whereClause = "%" + number + "%";
        String whereClause1 = "%" + serviceId + "%";

        Cursor cur = db.query(TABLE_CHATS, cols, KEY_CONTACT + " like ? AND " + KEY_SERVICE_ID + " like ?", new String[]{whereClause, whereClause1}, null, null, null);
        Utility.printLog("ViewHolder getCount=" + cur.getCount());
        if (cur.moveToLast()) {
            msg = cur.getString(0);

        }
        cur.close();
        return msg;
    }

    public String getLatestChatMessage(String number) {
        String msg = "";
        String[] cols = {KEY_MESSAGE, KEY_MEDIA_TYPE};
        String whereClause = "%" + number + "%";

        Cursor cur = db.query(TABLE_CHATS, cols, KEY_CONTACT + " like ?", new String[]{whereClause}, null, null, null);
        if (cur.moveToLast()) {
            // Media type "1" returns the stored text, and codes 2 to 7 return a fixed label; a
            // null or unknown code leaves the empty string.
            String mediaType = cur.getString(1);
            if (mediaType != null) {
                if (mediaType.equalsIgnoreCase("1")) {
                    msg = cur.getString(0);
                } else if (mediaType.equalsIgnoreCase("2")) {
                    msg = "Image";
                } else if (mediaType.equalsIgnoreCase("3")) {
                    msg = "Video";
                } else if (mediaType.equalsIgnoreCase("4")) {
                    msg = "Audio";
                } else if (mediaType.equalsIgnoreCase("5")) {
                    msg = "Location";
                } else if (mediaType.equalsIgnoreCase("6")) {
                    msg = "Contact";
                } else if (mediaType.equalsIgnoreCase("7")) {
                    msg = "Pdf File";
                }

            }

        }
        cur.close();
        return msg;
    }


    /**
     * Rebuilds the session with the stored context when the field is null, then returns the user's
     * mobile number.
     */
    private String getUserId() {
        String userId;
        if (null != session) {
            userId = session.getUserMobile();
        } else {
            SessionManager.createInstance(context);
            session = SessionManager.getInstance();
            userId = session.getUserMobile();
        }
        return userId;

    }

    // getting all chats
    public Cursor getHistory() {

        String[] cols = {KEY_ID,
                KEY_CONTACT,
                KEY_CONTACT_NAME,
                KEY_IN_OUT,
                KEY_MEDIA_TYPE,
                KEY_MEDIA_PATH,
                KEY_MESSAGE,
                KEY_DELIVERY_STATUS,
                KEY_TIME,
                KEY_MESSAGE_ID,
                KEY_SERVICE_ID,
                KEY_USER_ID};
        // Grouping by chatNumber gives one row per contact, ordered by _id descending; in SQLite
        // the other columns of a grouped row come from one row of that group, not necessarily the
        // newest.
        Cursor cur = db.query(TABLE_CHATS, cols, null, null, KEY_CONTACT, null, KEY_ID + " DESC");
        return cur;
    }

    public int getHistoryCount() {

        String[] cols = {KEY_ID};
        // Counts distinct contacts with the same grouping as getHistory, and closes the cursor
        // before returning.
        Cursor cur = db.query(TABLE_CHATS, cols, null, null, KEY_CONTACT, null, KEY_ID + " DESC");
        int count = cur.getCount();
        cur.close();
        return count;
    }
}
