/*
 * Keeps a local SQLite table of phone contacts, each with a name, a membership flag, a status, an
 * update time and social profile ids. createInstance builds a single helper, and its constructor
 * opens a writable connection into a static field that every later query and update uses;
 * getInstance returns null until createInstance has run. Rows are identified by the contact number
 * text: inserts skip numbers already found by a substring match, updates match the number with
 * LIKE, and lookups and deletes use exact equality. Reads return either open Cursors, which the
 * caller must close, or ContactsHelper lists built from the first six columns by position.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.utilities.Utility;

import java.io.File;
import java.util.ArrayList;

public class IflyeContactsDatabase extends SQLiteOpenHelper {
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 2;
	// Database Name
	private static final String DATABASE_NAME = "iflyecontactsManager";
	// Contacts table name
	private static final String TABLE_CONTACTS = "iflyeContacts";
	// Contacts Table Columns names
	private static final String KEY_ID = "iflyeid";
	private static final String KEY_CONTACT = "iflyecontactNumber";
	private static final String KEY_CONTACT_NAME = "iflyecontactName";
	private static final String KEY_IS_IFLYE_USER = "iflyecontactIsiflyeUser";
	private static final String KEY_STATUS = "iflyecontactStatus";
	private static final String KEY_UPDATE_DATE_TIME = "iflyeupdatetime";
	private static final String KEY_FACEBOOK = "facebook";
	private static final String KEY_TWITTER = "twitter";
	private static final String KEY_INSTAGRAM = "instagram";
	private static final String KEY_LINKEDIN = "linkedin";
	private static final String KEY_PINTEREST = "pinterest";
	private static final String KEY_1="key1";
	private static final String KEY_2="key2";
	private static final String KEY_3="key3";

	/**
	 * Shared by every method and set by each constructor call, so the connection opened by the
	 * most recently built helper is the one all instances use.
	 */
	private static SQLiteDatabase db;

	/**
	 * Holds the one helper built by createInstance.
	 */
	private static IflyeContactsDatabase instance = null;
	/**
	 * Used only to locate the database file for the existence checks in addNewContact and
	 * getAllContacts.
	 */
	private Context context;

	public IflyeContactsDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		// Opening the connection here runs onCreate on first use, or onUpgrade when the stored
		// version is below 2, before any other method can query.
		db = getWritableDatabase();
	}

	public synchronized static void createInstance(Context ctx) {
		// Synchronized on the class, so concurrent first calls still build one helper; later calls
		// keep the first Context and ignore the new one.
		if (instance == null) {
			instance = new IflyeContactsDatabase(ctx);
		}

	}

	public static IflyeContactsDatabase getInstance() {
		return instance;
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The INTEGER PRIMARY KEY column aliases the rowid, so inserts that leave it out get an id
		// assigned by SQLite. Every other column is TEXT, including the flag and the time. The
		// list readers read indices 0 to 5 by position after SELECT *, so id, number, name, flag,
		// status and time must stay the first six columns.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS
				+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CONTACT
				+ " TEXT," + KEY_CONTACT_NAME + " TEXT," + KEY_IS_IFLYE_USER
				+ " TEXT," + KEY_STATUS + " TEXT," + KEY_UPDATE_DATE_TIME
				+ " TEXT," + KEY_FACEBOOK + " TEXT," + KEY_TWITTER + " TEXT,"
				+ KEY_INSTAGRAM + " TEXT," + KEY_LINKEDIN + " TEXT,"
				+ KEY_PINTEREST + " TEXT," + KEY_1 + " TEXT," + KEY_2 + " TEXT," + KEY_3 + " TEXT" + ")";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with every stored contact and recreates it empty;
		// nothing is migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		onCreate(db);
	}

	// Adding new contact
	public void addNewContact(String contactTxt, String contactName,
			String isIflyeUserTxt, String status, String lastUpdateStr) {

		// If the database file is missing, the method only logs and inserts nothing.
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			Utility.printLog("Database", "Database Not Found");
		} else {
			Utility.printLog("Database", "addNewContact " + contactTxt + ","
					+ contactName + "," + isIflyeUserTxt + "," + status + ","
					+ lastUpdateStr);
			ContentValues values = new ContentValues();
			values.put(KEY_CONTACT, contactTxt);
			values.put(KEY_CONTACT_NAME, contactName);
			values.put(KEY_IS_IFLYE_USER, isIflyeUserTxt);
			values.put(KEY_STATUS, status);
			values.put(KEY_UPDATE_DATE_TIME, lastUpdateStr);
			// The duplicate check is a substring match, so "5551234" counts as present when
			// "+15551234" is stored and no row is added. Social id columns stay null on insert.
			// The insert result is not checked.
			if (!isContactAvailbaleInDb(contactTxt)) {
				// Inserting Row
				db.insert(TABLE_CONTACTS, null, values);
			}
		}

	}

	// Checking contact in Database
	public boolean isContactAvailbaleInDb(String contactNum) {

		// Only the row count is used, so the projection does not affect the result.
		String[] dbquerycolumns = { KEY_ID + " _id", KEY_CONTACT,
				KEY_CONTACT_NAME, KEY_IS_IFLYE_USER, KEY_STATUS,
				KEY_UPDATE_DATE_TIME };

		String dbSelectionTopic = KEY_CONTACT + " like ? ";
		// Wraps the number in wildcards. For example, "123" becomes "%123%" and matches any stored
		// number that contains 123. A null argument becomes the text "%null%".
		contactNum = "%" + contactNum + "%";
		Cursor cursor = db.query(TABLE_CONTACTS, dbquerycolumns,
				dbSelectionTopic, new String[] { contactNum }, null, null, null);
		// The cursor is closed right after counting, so nothing leaks on either return path.
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		} else {
			return false;
		}

	}

	// Get All Contacts from the Database
	public Cursor getContactsData() {
		Cursor cursor = null;
		String[] dbquerycolumns = { KEY_ID + " _id", KEY_CONTACT,
				KEY_CONTACT_NAME, KEY_IS_IFLYE_USER, KEY_STATUS,
				KEY_UPDATE_DATE_TIME, KEY_FACEBOOK, KEY_TWITTER,
				KEY_INSTAGRAM, KEY_LINKEDIN, KEY_PINTEREST };
		// Sorts on the lowercased name, so "alice" comes before "Bob" as in a case-insensitive
		// list.
		String orderBy = "lower(" + KEY_CONTACT_NAME + ")" + "asc";
		cursor = db.query(TABLE_CONTACTS, dbquerycolumns, null, null, null,
				null, orderBy);
		// The cursor is returned open and the caller owns it. The "_id" alias on the id column is
		// the column name CursorAdapter expects.
		return cursor;

	}

	// Get Iflye Contacts from the Database
	public Cursor getIflyeContactsData() {
		Cursor cursor = null;
		String[] dbquerycolumns = { KEY_ID + " _id", KEY_CONTACT,
				KEY_CONTACT_NAME, KEY_IS_IFLYE_USER, KEY_STATUS,
				KEY_UPDATE_DATE_TIME, KEY_FACEBOOK, KEY_TWITTER,
				KEY_INSTAGRAM, KEY_LINKEDIN, KEY_PINTEREST };

		// A plain ASC sort compares names by binary value, so "Zed" sorts before "amy". This
		// differs from the lowercased order in getContactsData.
		String orderBy = KEY_CONTACT_NAME + " ASC ";

		// LIKE is case-insensitive for ASCII, so with the %true% pattern below, flags such as
		// "TRUE" or "untrue" also match.
		String dbSelectionTopic = KEY_IS_IFLYE_USER + " like ? ";
		String isIflyeUserTxt = "true";
		isIflyeUserTxt = "%" + isIflyeUserTxt + "%";

		cursor = db.query(TABLE_CONTACTS, dbquerycolumns, dbSelectionTopic,
				new String[] { isIflyeUserTxt }, null, null, orderBy);
		return cursor;

	}

	// Search Contact from the Database
	public Cursor searchContacts(String searchTxt) {
		Cursor cursor = null;
		String[] dbquerycolumns = { KEY_ID + " _id", KEY_CONTACT,
				KEY_CONTACT_NAME, KEY_IS_IFLYE_USER, KEY_STATUS,
				KEY_UPDATE_DATE_TIME, KEY_FACEBOOK, KEY_TWITTER,
				KEY_INSTAGRAM, KEY_LINKEDIN, KEY_PINTEREST };

		String dbSelectionTopic = KEY_CONTACT_NAME + " like ? ";
		// Matches any name containing the text. There is no ORDER BY, so row order is whatever
		// SQLite returns.
		searchTxt = "%" + searchTxt + "%";

		cursor = db.query(TABLE_CONTACTS, dbquerycolumns, dbSelectionTopic,
				new String[] { searchTxt }, null, null, null);
		return cursor;

	}

	// Search Iflye Contact from the Database
	public Cursor searchIflyeContacts(String searchTxt) {
		Cursor cursor = null;
		// This projection leaves out the social id columns, so callers of this cursor cannot read
		// them.
		String[] dbquerycolumns = { KEY_ID + " _id", KEY_CONTACT,
				KEY_CONTACT_NAME, KEY_IS_IFLYE_USER, KEY_STATUS,
				KEY_UPDATE_DATE_TIME };

		searchTxt = "%" + searchTxt + "%";
		// The two placeholders bind in order: the name pattern first, then the flag pattern.
		String dbSelectionTopic = KEY_CONTACT_NAME + " like ? " + "AND "
				+ KEY_IS_IFLYE_USER + " like ?";
		String isIflyeUserTxt = "true";
		isIflyeUserTxt = "%" + isIflyeUserTxt + "%";

		cursor = db.query(TABLE_CONTACTS, dbquerycolumns, dbSelectionTopic,
				new String[] { searchTxt, isIflyeUserTxt }, null, null, null);

		return cursor;

	}

	// Get Iflye Contacts list using List
	public ArrayList<ContactsHelper> getIflyeContactsList() {
		// Exact comparison with 'true', so a flag stored as "TRUE" is found by
		// getIflyeContactsData but not here. The literal column name is the same as
		// KEY_IS_IFLYE_USER.
		String selectQuery = "SELECT * FROM " + TABLE_CONTACTS
				+ " where iflyecontactIsiflyeUser = 'true'";
		ArrayList<ContactsHelper> contactList = new ArrayList<ContactsHelper>();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ContactsHelper contact = new ContactsHelper();
				// The integer id comes back as decimal text, and parseInt turns it back into an
				// int.
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setContactNumber(cursor.getString(1));
				contact.setContactName(cursor.getString(2));
				contact.setIsIflyeUser(cursor.getString(3));
				contact.setStatus(cursor.getString(4));
				contact.setLastUpdateTime(cursor.getString(5));

				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}

		// return contact list
		cursor.close();
		return contactList;
	}

	// Get All Contacts in List
	public ArrayList<ContactsHelper> getAllContacts() {
		// The existence check only chooses a log message; the query below runs either way.
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			Utility.printLog("Database", "getPickupLocation Database Not Found");
		} else {
			Utility.printLog("Database", "getPickupLocation Database Found");
		}
		ArrayList<ContactsHelper> contactList = new ArrayList<ContactsHelper>();

		String[] dbquerycolumns = { KEY_ID + " _id", KEY_CONTACT,
				KEY_CONTACT_NAME, KEY_IS_IFLYE_USER, KEY_STATUS,
				KEY_UPDATE_DATE_TIME };
		// Same case-insensitive name order as getContactsData.
		String orderBy = "lower(" + KEY_CONTACT_NAME + ")" + "asc";
		Cursor cursor = db.query(TABLE_CONTACTS, dbquerycolumns, null, null,
				null, null, orderBy);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ContactsHelper contact = new ContactsHelper();
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setContactNumber(cursor.getString(1));
				contact.setContactName(cursor.getString(2));
				contact.setIsIflyeUser(cursor.getString(3));
				contact.setStatus(cursor.getString(4));
				contact.setLastUpdateTime(cursor.getString(5));

				// display the phone number if contact name is null or empty
				if ((contact.getContactName() == null)
						|| (contact.getContactName().length() == 0)) {
					// A row with a null or empty name shows its number instead. For example, a row
					// with name "" and number "5551234" is listed as "5551234".
					contact.setContactName(contact.getContactNumber());
				}

				// Adding contact to list
				contactList.add(contact);

			} while (cursor.moveToNext());
		}
		// The cursor is closed after every row has been copied into the list.
		cursor.close();
		// return contact list
		return contactList;
	}

	// Getting Contact from Database
	public ArrayList<ContactsHelper> getContactFromDatabase(String number) {

		// Exact equality, unlike the LIKE used by the update methods, so a number stored with
		// different letter case is not found.
		String selectQuery = "SELECT * FROM " + TABLE_CONTACTS + " where "
				+ KEY_CONTACT + " = ?";

		// Logs the query text with its placeholder, not the bound number.
		Utility.printLog("countQuery=" + selectQuery);

		ArrayList<ContactsHelper> contactList = new ArrayList<ContactsHelper>();
		// A null number becomes the text "null" through String.valueOf and is searched for
		// literally.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(number) });
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ContactsHelper contact = new ContactsHelper();
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setContactNumber(cursor.getString(1));
				contact.setContactName(cursor.getString(2));
				contact.setIsIflyeUser(cursor.getString(3));
				contact.setStatus(cursor.getString(4));
				contact.setLastUpdateTime(cursor.getString(5));

				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}

		// return contact list
		cursor.close();
		return contactList;
	}

	// Updating single Contact
	public int updateContact(ContactsHelper contact) {

		// All five core columns are overwritten with the helper's values, nulls included. The
		// social id columns are left unchanged.
		ContentValues values = new ContentValues();
		values.put(KEY_CONTACT, contact.getContactNumber());
		values.put(KEY_CONTACT_NAME, contact.getContactName());
		values.put(KEY_IS_IFLYE_USER, contact.getIsIflyeUser());
		values.put(KEY_STATUS, contact.getStatus());
		values.put(KEY_UPDATE_DATE_TIME, contact.getLastUpdateTime());

		Utility.printLog("updateChatMessage status=" + contact.getStatus());
		// updating row
		String where = KEY_CONTACT + " LIKE ?";
		// LIKE without wildcards acts as equality here, except that ASCII case is ignored and any
		// % or _ in the number act as wildcards. The return value is the count of changed rows, 0
		// when none match.
		String[] whereArgs = { contact.getContactNumber() };
		return db.update(TABLE_CONTACTS, values, where, whereArgs);
	}

	// Updating single Contact name
	public int updateContactName(String contact, String name) {

		ContentValues values = new ContentValues();
		// Changes only the name column of every row matched by number.
		values.put(KEY_CONTACT_NAME, name);
		// updating row
		String where = KEY_CONTACT + " LIKE ?";
		String[] whereArgs = { contact };
		return db.update(TABLE_CONTACTS, values, where, whereArgs);

	}

	// Updating single Contact As Iflye Contact
	public int updateContactAsIflyeUser(String contact) {

		ContentValues values = new ContentValues();
		// Marking a member also sets the status to online and stamps the update time in epoch
		// milliseconds, for example "1700000000000".
		values.put(KEY_IS_IFLYE_USER, "true");
		values.put(KEY_STATUS, "online");
		values.put(KEY_UPDATE_DATE_TIME, "" + System.currentTimeMillis());
		// updating row
		String where = KEY_CONTACT + " LIKE ?";
		String[] whereArgs = { contact };
		return db.update(TABLE_CONTACTS, values, where, whereArgs);
	}

	// Updating single Contact status
	public int updateStatus(String contact, String status) {

		ContentValues values = new ContentValues();
		// The number is written back with the same value it is matched by, so only the status
		// really changes.
		values.put(KEY_CONTACT, contact);
		values.put(KEY_STATUS, status);
		// updating row
		String where = KEY_CONTACT + " LIKE ?";
		String[] whereArgs = { contact };
		return db.update(TABLE_CONTACTS, values, where, whereArgs);
	}

	// Updating single Contact status and Iflye user flag
	public int updateStatus(String contact, String status, String isIflye) {

		ContentValues values = new ContentValues();
		values.put(KEY_CONTACT, contact);
		values.put(KEY_STATUS, status);
		// The flag is stored exactly as given, so only the text "true" is picked up by
		// getIflyeContactsList.
		values.put(KEY_IS_IFLYE_USER, isIflye);
		// updating row
		String where = KEY_CONTACT + " LIKE ?";
		String[] whereArgs = { contact };
		return db.update(TABLE_CONTACTS, values, where, whereArgs);
	}

	// Getting contacts with the given number
	public ArrayList<ContactsHelper> getContactList(String number) {
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "
				+ KEY_CONTACT + " = ?";
		ArrayList<ContactsHelper> contactList = new ArrayList<ContactsHelper>();
		// Returns every row with exactly this number, or an empty list when none exist.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(number) });
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ContactsHelper contact = new ContactsHelper();
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setContactNumber(cursor.getString(1));
				contact.setContactName(cursor.getString(2));
				contact.setIsIflyeUser(cursor.getString(3));
				contact.setStatus(cursor.getString(4));
				contact.setLastUpdateTime(cursor.getString(5));

				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}

		// return contact list
		cursor.close();
		return contactList;
	}

	// Getting Contact name
	public String getContactName(String phone) {
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "
				+ KEY_CONTACT + " = ?";
		// The whole row list is built, but only the name of the first row is used below.
		ArrayList<ContactsHelper> contactList = new ArrayList<ContactsHelper>();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(phone) });
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ContactsHelper contact = new ContactsHelper();
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setContactNumber(cursor.getString(1));
				contact.setContactName(cursor.getString(2));
				contact.setIsIflyeUser(cursor.getString(3));
				contact.setStatus(cursor.getString(4));
				contact.setLastUpdateTime(cursor.getString(5));

				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		String result;
		// Falls back to the phone text when no row matches. If a row exists with no name, the
		// result is null rather than the phone.
		if (contactList.size() > 0) {
			result = contactList.get(0).getContactName();
		} else {
			result = phone;
		}
		// return result
		cursor.close();
		return result;
	}

	// Updating single Contact Facebook
	public int updateFacebookId(String contact, String id) {

		ContentValues values = new ContentValues();
		// As in updateStatus, the number is rewritten with itself and only the social id column
		// changes.
		values.put(KEY_CONTACT, contact);
		values.put(KEY_FACEBOOK, id);
		// updating row
		String where = KEY_CONTACT + " LIKE ?";
		String[] whereArgs = { contact };
		return db.update(TABLE_CONTACTS, values, where, whereArgs);
	}

	// Get Facebook ID for corresponding number
	public String getFacebookId(String phone) {
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "
				+ KEY_CONTACT + " = ?";
		ArrayList<ContactsHelper> contactList = new ArrayList<ContactsHelper>();
		// Stays null when no row matches or when no Facebook id has been saved. Only the first
		// matching row is read.
		String id = null;

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(phone) });
		if (cursor.moveToFirst()) {
			// The column is found by name because SELECT * returns every column, not just the six
			// read by position elsewhere.
			id = cursor.getString(cursor.getColumnIndex(KEY_FACEBOOK));
		}
		// return result
		cursor.close();
		return id;
	}

	// Updating single Contact Twitter
	public int updateTwitterId(String contact, String id) {

		ContentValues values = new ContentValues();
		values.put(KEY_CONTACT, contact);
		// Saves the Twitter id on every row matched by number.
		values.put(KEY_TWITTER, id);
		// updating row
		String where = KEY_CONTACT + " LIKE ?";
		String[] whereArgs = { contact };
		return db.update(TABLE_CONTACTS, values, where, whereArgs);

	}

	// Get Twitter ID for corresponding number
	public String getTwitterId(String phone) {
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "
				+ KEY_CONTACT + " = ?";
		ArrayList<ContactsHelper> contactList = new ArrayList<ContactsHelper>();
		String id = null;

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(phone) });
		if (cursor.moveToFirst()) {
			// Reads from the first matching row only; the result is null when there is no row or
			// no id.
			id = cursor.getString(cursor.getColumnIndex(KEY_TWITTER));
		}
		// return result
		cursor.close();
		return id;

	}

	// Updating single Contact Instagram
	public int updateInstagramId(String contact, String id) {

		ContentValues values = new ContentValues();
		values.put(KEY_CONTACT, contact);
		// Saves the Instagram id on every row matched by number.
		values.put(KEY_INSTAGRAM, id);
		// updating row
		String where = KEY_CONTACT + " LIKE ?";
		String[] whereArgs = { contact };
		return db.update(TABLE_CONTACTS, values, where, whereArgs);
	}

	// Get Instagram ID for corresponding number
	public String getInstagramId(String phone) {
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "
				+ KEY_CONTACT + " = ?";
		ArrayList<ContactsHelper> contactList = new ArrayList<ContactsHelper>();
		String id = null;

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(phone) });
		if (cursor.moveToFirst()) {
			// Reads from the first matching row only; the result is null when there is no row or
			// no id.
			id = cursor.getString(cursor.getColumnIndex(KEY_INSTAGRAM));
		}

		// return result
		cursor.close();
		return id;
	}

	// Updating single Contact Linkedin
	public int updateLinkedinId(String contact, String id) {

		ContentValues values = new ContentValues();
		values.put(KEY_CONTACT, contact);
		// Saves the LinkedIn id on every row matched by number.
		values.put(KEY_LINKEDIN, id);
		// updating row
		String where = KEY_CONTACT + " LIKE ?";
		String[] whereArgs = { contact };
		return db.update(TABLE_CONTACTS, values, where, whereArgs);
	}

	// Get Linkedin ID for corresponding number
	public String getLinkedinId(String phone) {
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "
				+ KEY_CONTACT + " = ?";
		ArrayList<ContactsHelper> contactList = new ArrayList<ContactsHelper>();
		String id = null;

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(phone) });
		if (cursor.moveToFirst()) {
			// Reads from the first matching row only; the result is null when there is no row or
			// no id.
			id = cursor.getString(cursor.getColumnIndex(KEY_LINKEDIN));
		}
		// return result
		cursor.close();
		return id;

	}

	// Updating single Contact Pinterest
	public int updatePinterestId(String contact, String id) {

		ContentValues values = new ContentValues();
		values.put(KEY_CONTACT, contact);
		// Saves the Pinterest id on every row matched by number.
		values.put(KEY_PINTEREST, id);
		String where = KEY_CONTACT + " LIKE ?";
		String[] whereArgs = { contact };

		// updating row
		return db.update(TABLE_CONTACTS, values, where, whereArgs);

	}

	// Get Pinterest ID for corresponding number
	public String getPinterestId(String phone) {
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "
				+ KEY_CONTACT + " = ?";
		ArrayList<ContactsHelper> contactList = new ArrayList<ContactsHelper>();
		String id = null;

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(phone) });

		if (cursor.moveToFirst()) {
			// Reads from the first matching row only; the result is null when there is no row or
			// no id.
			id = cursor.getString(cursor.getColumnIndex(KEY_PINTEREST));
		}
		// return result
		cursor.close();

		return id;
	}

	// Deleting single contact
	public void deleteContact(String number) {
		// Exact equality removes every row with this number and none with a different case. A null
		// number becomes the text "null".
		db.delete(TABLE_CONTACTS, KEY_CONTACT + " = ?",
				new String[] { String.valueOf(number) });
	}

	// Getting contacts Count
	public int getContactsCount() {
		// Counts by loading every row into a cursor and reading its size.
		String countQuery = "SELECT * FROM " + TABLE_CONTACTS;
		Cursor cursor = db.rawQuery(countQuery, null);
		int c = cursor.getCount();
		cursor.close();
		return c;
	}

	// Delete all Contacts
	public int deleteAllContacts() {
		// The always-true clause "1" makes SQLite delete every row and report how many were
		// removed, so the return value is that count.
		return db.delete(TABLE_CONTACTS, "1", null);

	}

}
