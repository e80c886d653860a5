/*
 * Stores the app's local history of mobile recharges, shared rides, used-item deals and banking
 * requests in one SQLite database, with one table for each kind. The constructor opens a writable
 * handle and keeps it in a static field that every query, insert and update then uses. Callers are
 * expected to call createInstance once and then use getInstance. For each table there are methods
 * to insert a row, list the current user's rows by OWNER or CUSTOMER role, return role-filtered
 * cursors, test whether an id and phone pair exists, and read or change a status. Every read and
 * insert method first checks that the database file exists. If it does not, the method returns an
 * empty list, null, false, 0 or "request" instead of touching the handle.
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
import java.util.ArrayList;

/**
 * Because it extends SQLiteOpenHelper, the framework calls onCreate when the database file is
 * first created. It calls onUpgrade when DATABASE_VERSION is higher than the version stored in
 * that file.
 */
public class DBServicesHistory extends SQLiteOpenHelper {
	/**
	 * Primary-key column shared by all four tables. Declared INTEGER PRIMARY KEY, it is the rowid
	 * alias, so SQLite assigns it when an insert leaves it out. Every listing method reads it as
	 * column 0.
	 */
	private static final String KEY_ID = "_id";

	// recharge table
	private static final String KEY_OPERATORABBR = "operatorAbbr";
	/**
	 * The order of the recharge columns in CREATE_RECHARGE_TABLE fixes the positional indices that
	 * getRechareHistory reads through SELECT *. Inserting a new column before userid would shift
	 * every later getString index.
	 */
	private static final String KEY_OPERATOR = "operator";
	private static final String KEY_CIRCLE = "circle";
	private static final String KEY_NUMBER = "number";
	private static final String KEY_AMOUNT = "amount";
	private static final String KEY_USER_TRACKID = "usertrackid";
	private static final String KEY_PAYMENTID = "paymentid";
	private static final String KEY_PAYMENT_MODE = "paymentmode";
	private static final String KEY_STATUS = "status";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_REFUNDMODE = "refundmode";
	private static final String KEY_TIME = "time";
	private static final String KEY_USER_ID = "userid";
	private static final String KEY_RECHARGE_1 = "rechargeKey1";
	private static final String KEY_RECHARGE_2 = "rechargeKey2";
	private static final String KEY_RECHARGE_3 = "rechargeKey3";
	private static final String KEY_RECHARGE_4 = "rechargeKey4";
	
	//share ride table
	private static final String KEY_RIDE_CUSTOMER_NAME = "rideCustName";
	private static final String KEY_RIDE_CUSTOMER_NUMBER = "rideCustNumber";
	private static final String KEY_RIDE_CUSTOMER_IMAGEURL = "rideCustImage";
	private static final String KEY_RIDE_FROM_TO = "rideCustDetails";
	private static final String KEY_RIDE_ID = "rideCustId";
	private static final String KEY_RIDE_STATUS = "rideCustStatus";
	private static final String KEY_RIDE_TIME = "rideCustTime";
	private static final String KEY_RIDE_OWNER_CUSTOMER = "rideCustOwner";
	/**
	 * Same text, "userid", as KEY_USER_ID and the other tables' user keys, but each table has its
	 * own column of that name. The listing methods LIKE-match it against the session's user
	 * mobile.
	 */
	private static final String KEY_RIDE_USER_ID = "userid";
	private static final String KEY_RIDE_1 = "rideKey1";
	private static final String KEY_RIDE_2 = "rideKey2";
	private static final String KEY_RIDE_3 = "rideKey3";
	private static final String KEY_RIDE_4 = "rideKey4";
	/**
	 * The seat columns are filled only by InsertShareRideRow. Rows from InsertShareRideRow_Old
	 * leave them NULL, so the listing methods can return null for them.
	 */
	private static final String KEY_RIDE_TOTAL_SEATS = "totalSeats";
	private static final String KEY_RIDE_BOOKING_SEATS = "bookedSeats";
	private static final String KEY_RIDE_PRICE_PER_SEAT = "seatPrice";
	
	/**
	 * Used-item columns. Listing methods select them explicitly, so the index a field is read from
	 * follows the projection array, not the CREATE order.
	 */
	private static final String KEY_ITEM_CUSTOMER_NAME = "usedItemCustName";
	private static final String KEY_ITEM_CUSTOMER_NUMBER = "usedItemCustNumber";
	private static final String KEY_ITEM_CUSTOMER_IMAGEURL = "usedItemCustImage";
	private static final String KEY_ITEM_NAME = "usedItemName";
	private static final String KEY_ITEM_PRICE = "usedItemPrice";
	private static final String KEY_ITEM_IMAGES = "usedItemImages";
	private static final String KEY_ITEM_ID = "usedItemId";
	private static final String KEY_ITEM_STATUS = "usedItemStatus";
	private static final String KEY_ITEM_OWNER_CUSTOMER = "usedItemCustOwner";
	private static final String KEY_ITEM_USER_ID = "userid";
	
	//Banking table
	private static final String KEY_BANKING_CUSTOMER_NAME = "BankingCustName";
	private static final String KEY_BANKING_CUSTOMER_NUMBER = "BankingCustNumber";
	private static final String KEY_BANKING_CUSTOMER_IMAGEURL = "BankingCustImage";
	private static final String KEY_BANKING_BANK_NAME = "BankingName";
	private static final String KEY_BANKING_BRANCH_NAME = "BankingBranchName";
	/**
	 * Product names are stored in a column whose SQL name is "BankingDescription". The listing
	 * methods copy it into the helper's description field.
	 */
	private static final String KEY_BANKING_PRODUCT_NAME = "BankingDescription";
	/**
	 * Status values are stored in a column whose SQL name is "BankingMailId" and are read back
	 * into the helper's mailId field. Changing this string changes the schema, and existing
	 * installs only pick up the change after a DATABASE_VERSION bump runs onUpgrade.
	 */
	private static final String KEY_BANKING_STATUS = "BankingMailId";
	private static final String KEY_BANKING_OWNER_CUSTOMER = "BankingCustOwner";
	private static final String KEY_BANKING_BRANCH_ID = "BankingBranchId";
	private static final String KEY_BANKING_USER_ID = "userid";
	private static final String KEY_BANKING_1 = "bankingKey1";
	private static final String KEY_BANKING_2 = "bankingKey2";
	private static final String KEY_BANKING_3 = "bankingKey3";
	private static final String KEY_BANKING_4 = "bankingKey4";
	

	
	/**
	 * Table names shared by onCreate, onUpgrade and every query. Changing one without bumping
	 * DATABASE_VERSION leaves existing installs without the renamed table.
	 */
	private static final String TABLE_BANKING = "BankingTable";
	private static final String TABLE_RECHARGE = "rechargeTable";
	private static final String TABLE_SHARE_RIDE = "shareRideTable";
	private static final String TABLE_USED_ITEMS = "usedItemTable";

	/**
	 * Used only to locate the database file for the existence checks, and to rebuild the session
	 * when it is null.
	 */
	private Context context;

	/**
	 * Static, so each new DBServicesHistory overwrites it and all instances share the handle most
	 * recently opened. Every insert, query, update and delete below goes through it.
	 */
	private static SQLiteDatabase db;

	private static final String DATABASE_NAME = "ServicesHistory";
	/**
	 * Raising this value makes the next open run onUpgrade, which drops all four tables, so every
	 * stored history row is lost.
	 */
	private static final int DATABASE_VERSION = 4;
	
	/**
	 * Source of the user mobile that the per-user listing methods filter on. Those methods
	 * reinitialise it from SessionManager when it is null.
	 */
	private SessionManager session;

	public DBServicesHistory(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		// getWritableDatabase creates the file and runs onCreate or onUpgrade before it returns.
		// Later existence checks therefore pass unless the file is removed afterwards.
		db = getWritableDatabase();
		
		SessionManager.createInstance(context);
		session = SessionManager.getInstance();
	}

	/**
	 * Builds all four tables. Apart from _id, every column is TEXT, so amounts, seat counts,
	 * prices and times are kept and returned as strings.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// banking history table
		String CREATE_BANKING_TABLE = "CREATE TABLE " + TABLE_BANKING + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_BANKING_CUSTOMER_NAME + " TEXT,"
				+ KEY_BANKING_CUSTOMER_NUMBER + " TEXT," + KEY_BANKING_CUSTOMER_IMAGEURL+ " TEXT,"
				+ KEY_BANKING_BANK_NAME + " TEXT," + KEY_BANKING_BRANCH_NAME + " TEXT," + KEY_BANKING_PRODUCT_NAME + " TEXT," 
				+ KEY_BANKING_STATUS + " TEXT," + KEY_BANKING_OWNER_CUSTOMER + " TEXT," + KEY_BANKING_BRANCH_ID + " TEXT," + KEY_BANKING_USER_ID + " TEXT," + KEY_BANKING_1 + " TEXT," + KEY_BANKING_2 + " TEXT," + KEY_BANKING_3 + " TEXT," + KEY_BANKING_4 + " TEXT" + ")";
		
		String CREATE_SHARE_RIDE_TABLE = "CREATE TABLE " + TABLE_SHARE_RIDE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_RIDE_CUSTOMER_NAME + " TEXT,"
				+ KEY_RIDE_CUSTOMER_NUMBER + " TEXT," + KEY_RIDE_CUSTOMER_IMAGEURL+ " TEXT,"
				+ KEY_RIDE_FROM_TO + " TEXT," + KEY_RIDE_ID
				+ " TEXT," + KEY_RIDE_STATUS
				+ " TEXT," + KEY_RIDE_TIME + " TEXT," + KEY_RIDE_OWNER_CUSTOMER + " TEXT," + KEY_RIDE_USER_ID
			    + " TEXT," + KEY_RIDE_TOTAL_SEATS + " TEXT," + KEY_RIDE_BOOKING_SEATS + " TEXT," + KEY_RIDE_PRICE_PER_SEAT + " TEXT," + KEY_RIDE_1
				+ " TEXT," + KEY_RIDE_2 + " TEXT," + KEY_RIDE_3 + " TEXT," + KEY_RIDE_4 + " TEXT"
				+ ")";
		
		String CREATE_RECHARGE_TABLE = "CREATE TABLE " + TABLE_RECHARGE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_OPERATORABBR + " TEXT,"
				+ KEY_OPERATOR + " TEXT," + KEY_CIRCLE + " TEXT,"
				+ KEY_NUMBER + " TEXT," + KEY_AMOUNT
				+ " TEXT," + KEY_USER_TRACKID
				+ " TEXT," + KEY_PAYMENTID + " TEXT," + KEY_PAYMENT_MODE + " TEXT," + KEY_STATUS
			    + " TEXT," + KEY_DESCRIPTION + " TEXT," + KEY_REFUNDMODE + " TEXT," + KEY_TIME + " TEXT," + KEY_USER_ID
				+ " TEXT," + KEY_RECHARGE_1 + " TEXT," + KEY_RECHARGE_2 + " TEXT," + KEY_RECHARGE_3 + " TEXT"
				+ "," + KEY_RECHARGE_4 + " TEXT" + ")";
		
		String CREATE_USED_ITEMS_TABLE = "CREATE TABLE " + TABLE_USED_ITEMS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_ITEM_CUSTOMER_NAME + " TEXT,"
				+ KEY_ITEM_CUSTOMER_NUMBER + " TEXT," + KEY_ITEM_CUSTOMER_IMAGEURL + " TEXT,"
				+ KEY_ITEM_NAME + " TEXT," + KEY_ITEM_PRICE + " TEXT," + KEY_ITEM_IMAGES + " TEXT,"
				+ KEY_ITEM_ID + " TEXT," + KEY_ITEM_STATUS + " TEXT," + KEY_ITEM_OWNER_CUSTOMER + " TEXT,"
				+ KEY_ITEM_USER_ID + " TEXT" + ")";
		
		// The tables have no foreign keys between them, so the order of these four statements does
		// not matter.
		db.execSQL(CREATE_RECHARGE_TABLE);
		db.execSQL(CREATE_BANKING_TABLE);
		db.execSQL(CREATE_SHARE_RIDE_TABLE);
		db.execSQL(CREATE_USED_ITEMS_TABLE);
		
	}

	/**
	 * Upgrades do not migrate data. Each table is dropped and rebuilt empty by calling onCreate.
	 * IF EXISTS keeps a table that is missing from the old schema from aborting the upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECHARGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHARE_RIDE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BANKING);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USED_ITEMS);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Process-wide instance. It stays null until createInstance runs, and the class itself never
	 * clears it.
	 */
	public static DBServicesHistory instance = null;

	/**
	 * Synchronized with a null check, so concurrent first calls build only one helper. Later calls
	 * ignore their Context and keep the first one.
	 */
	public static synchronized void createInstance(Context ctx) {
		if (instance == null) {
			instance = new DBServicesHistory(ctx);
		}
	}

	/**
	 * Returns null if createInstance has not been called yet, and callers get a
	 * NullPointerException on first use.
	 */
	public static DBServicesHistory getInstance() {
		return instance;
	}

	/*
	 * Database Recharge TABLE operation
	 */
	public long InsertRechargeRow(String operatorAbbr, String operator,
			String circle, String number, String amount, String usertrackid,
			String paymentid, String paymentmode, String status,
			String description, String refundmode, String time, String userId) {
		
		// Returns 0 when the file is missing. db.insert returns -1 on a failed insert and the new
		// _id otherwise, so 0 marks the missing-file case only.
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			Utility.printLog("InsertRechargeRow Database Not Found");
			return 0;
		}
		Utility.printLog("InsertRechargeRow Database Found");

		// _id and the rechargeKey1..4 columns are left out, so SQLite assigns _id and the key
		// columns stay NULL.
		ContentValues values = new ContentValues();
		values.put(KEY_OPERATORABBR, operatorAbbr);
		values.put(KEY_OPERATOR, operator);
		values.put(KEY_CIRCLE, circle);
		values.put(KEY_NUMBER, number);
		values.put(KEY_AMOUNT, amount);
		values.put(KEY_USER_TRACKID, usertrackid);
		values.put(KEY_PAYMENTID, paymentid);
		values.put(KEY_PAYMENT_MODE, paymentmode);
		values.put(KEY_STATUS, status);
		values.put(KEY_DESCRIPTION, description);
		values.put(KEY_REFUNDMODE, refundmode);
		values.put(KEY_TIME, time);
		values.put(KEY_USER_ID, userId);

		// Inserting Row
		return db.insert(TABLE_RECHARGE, null, values);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<DBRechargeHelper> getRechareHistory() {
		
		// Check If This Database Exists or not

		File database = context.getDatabasePath(DATABASE_NAME);
		// With no database file, an empty list is returned instead of null, so callers can iterate
		// the result without a null check.
		if (!database.exists()) {
			Utility.printLog("getRechareHistory Database Not Found");			
			// The raw ArrayList is cast to the generic type, which is why the method carries
			// @SuppressWarnings("unchecked").
			return (ArrayList<DBRechargeHelper>) new ArrayList();
		}
		Utility.printLog("getRechareHistory Database Found");
		
		ArrayList<DBRechargeHelper> rechargeList = new ArrayList<DBRechargeHelper>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_RECHARGE;
		// SELECT * returns columns in CREATE_RECHARGE_TABLE order: _id at 0 through userid at 13,
		// with rechargeKey1..4 at 14 to 17 never read.
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows, newest first, and adding to list
		if (cursor.moveToLast()) {
			// The walk starts at the last cursor row and steps back, so a cursor that yields _id
			// 1, 2, 3 produces a list holding rows 3, 2, 1. An empty table skips the loop and
			// returns an empty list.
			do {
				DBRechargeHelper rechargeHelper = new DBRechargeHelper();
				// getString on the INTEGER _id returns its text form; _id 7 becomes "7".
				rechargeHelper.rowId = cursor.getString(0);
				rechargeHelper.operatorAbbr = cursor.getString(1);
				rechargeHelper.operator = cursor.getString(2);
				rechargeHelper.circle = cursor.getString(3);
				rechargeHelper.number = cursor.getString(4);
				rechargeHelper.amount = cursor.getString(5);
				rechargeHelper.usertrackid = cursor.getString(6);
				rechargeHelper.paymentid = cursor.getString(7);
				rechargeHelper.paymentmode = cursor.getString(8);
				rechargeHelper.status = cursor.getString(9);
				rechargeHelper.description = cursor.getString(10);
				rechargeHelper.refundmode = cursor.getString(11);
				rechargeHelper.time = cursor.getString(12);
				rechargeHelper.userid = cursor.getString(13);
				rechargeList.add(rechargeHelper);
			} while (cursor.moveToPrevious());
		}
		// The cursor is closed before returning, since the list holds copies of the column
		// strings.
		cursor.close();
		return rechargeList;
	}

	/**
	 * Returns null when the file is missing, otherwise an open cursor over the whole recharge
	 * table. The caller owns it and must close it.
	 */
	public Cursor getRechareHistoryCursor() {
		// Check If This Database Exists or not
		Cursor c = null;
		File database = context.getDatabasePath(DATABASE_NAME);
		if (database.exists()) {
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_RECHARGE;
		c = db.rawQuery(selectQuery, null);
		}

		return c;
	}

	/**
	 * Tells whether any recharge row's usertrackid contains trackId. Only _id is projected because
	 * only the count is used.
	 */
	public boolean isTrackIdAvailable(String trackId) {
		// Check If This Database Exists or not
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			
			return false;
		}		
		String[] dbquerycolumns = { KEY_ID };
		// The pattern is a substring match: trackId "12" builds "%12%", which also matches a
		// stored "A123". SQLite's LIKE ignores ASCII case.
		String value = "%" + trackId + "%";
		Cursor cursor = db.query(TABLE_RECHARGE, dbquerycolumns, KEY_USER_TRACKID
				+ " like ?", new String[] { value }, null, null, null);
		boolean available = cursor.getCount() > 0;
		cursor.close();
		return available;
	}

	/**
	 * Writes the nine basic ride columns and leaves totalSeats, bookedSeats, seatPrice and the
	 * rideKey columns NULL. The insert result is discarded, so a failed insert is not reported.
	 */
	public void InsertShareRideRow_Old(String CustName,String CustNumber,String CustImage,String from_to,String rideId,String rideStatus,String rideTime,String ownerType,String userid) {
		
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			Utility.printLog("InsertRechargeRow Database Not Found");
			return;
		}
		Utility.printLog("InsertRechargeRow Database Found");

		ContentValues values = new ContentValues();
		
		values.put(KEY_RIDE_CUSTOMER_NAME, CustName);
		values.put(KEY_RIDE_CUSTOMER_NUMBER, CustNumber);
		values.put(KEY_RIDE_CUSTOMER_IMAGEURL, CustImage);
		values.put(KEY_RIDE_FROM_TO, from_to);
		values.put(KEY_RIDE_ID, rideId);
		values.put(KEY_RIDE_STATUS, rideStatus);
		values.put(KEY_RIDE_TIME, rideTime);
		values.put(KEY_RIDE_OWNER_CUSTOMER, ownerType);
		values.put(KEY_RIDE_USER_ID, userid);

		// Inserting Row
	    db.insert(TABLE_SHARE_RIDE, null, values);
	}
	
	/**
	 * Same as InsertShareRideRow_Old plus the three seat columns, all stored as TEXT. A missing
	 * database file or a failed insert returns silently.
	 */
	public void InsertShareRideRow(String CustName,String CustNumber,String CustImage,String from_to,String rideId,String rideStatus,String rideTime,String ownerType,String userid,String totalSeats,String bookedSeats,String pricePerSeat) {
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			Utility.printLog("InsertRechargeRow Database Not Found");
			return;
		}
		Utility.printLog("InsertRechargeRow Database Found");

		ContentValues values = new ContentValues();
		
		values.put(KEY_RIDE_CUSTOMER_NAME, CustName);
		values.put(KEY_RIDE_CUSTOMER_NUMBER, CustNumber);
		values.put(KEY_RIDE_CUSTOMER_IMAGEURL, CustImage);
		values.put(KEY_RIDE_FROM_TO, from_to);
		values.put(KEY_RIDE_ID, rideId);
		values.put(KEY_RIDE_STATUS, rideStatus);
		values.put(KEY_RIDE_TIME, rideTime);
		values.put(KEY_RIDE_OWNER_CUSTOMER, ownerType);
		values.put(KEY_RIDE_USER_ID, userid);
		values.put(KEY_RIDE_TOTAL_SEATS, totalSeats);
		values.put(KEY_RIDE_BOOKING_SEATS, bookedSeats);
		values.put(KEY_RIDE_PRICE_PER_SEAT, pricePerSeat);

		// Inserting Row
	    db.insert(TABLE_SHARE_RIDE, null, values);
	}
	
	/**
	 * Lists share-ride rows whose role column contains CUSTOMER and whose userid contains the
	 * session user's mobile, with the last cursor row first.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DBShareRideHelper> getCustomerShareRideHistory() {

		// Check If This Database Exists or not
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {			
			return (ArrayList<DBShareRideHelper>) new ArrayList();
		}
		
		ArrayList<DBShareRideHelper> shareRideList = new ArrayList<DBShareRideHelper>();
		
		// If session is null, it is rebuilt from the stored context and cached in the field for
		// later calls.
		String userid="";
		if(session!=null)
			userid = session.getUserMobile();
		else{
			SessionManager.createInstance(context);
			session = SessionManager.getInstance();
			userid = session.getUserMobile();			
		}
		
		// The projection fixes the indices read below: _id at 0, seatPrice at 12.
		String[] dbquerycolumns = { KEY_ID,KEY_RIDE_CUSTOMER_NAME,KEY_RIDE_CUSTOMER_NUMBER,KEY_RIDE_CUSTOMER_IMAGEURL,KEY_RIDE_FROM_TO,KEY_RIDE_ID,KEY_RIDE_STATUS,KEY_RIDE_TIME,KEY_RIDE_OWNER_CUSTOMER,KEY_RIDE_USER_ID,KEY_RIDE_TOTAL_SEATS,KEY_RIDE_BOOKING_SEATS,KEY_RIDE_PRICE_PER_SEAT};
		String value2 = "%CUSTOMER%";
		// Both patterns are substring matches. If the mobile is an empty string, "%%" matches
		// every non-null userid, so rows of all users come back.
		String value1 = "%" + userid + "%";
		Cursor cursor = db.query(TABLE_SHARE_RIDE, dbquerycolumns, KEY_RIDE_OWNER_CUSTOMER
				+ " like ? AND " + KEY_RIDE_USER_ID + " like ?", new String[] { value2,value1 },null, null, null);

		// looping through all rows, newest first, and adding to list
		if (cursor.moveToLast()) {
			do {
				DBShareRideHelper rideHelper = new DBShareRideHelper();
				rideHelper.rowId = cursor.getString(0);
				rideHelper.CustName = cursor.getString(1);
				rideHelper.CustNumber = cursor.getString(2);
				rideHelper.CustImage = cursor.getString(3);
				rideHelper.from_to = cursor.getString(4);
				rideHelper.rideId = cursor.getString(5);
				rideHelper.rideStatus = cursor.getString(6);
				rideHelper.rideTime = cursor.getString(7);
				rideHelper.owner_or_customer = cursor.getString(8);
				rideHelper.userid = cursor.getString(9);
				rideHelper.totaSeats = cursor.getString(10);
				rideHelper.seatsBooking = cursor.getString(11);
				rideHelper.pricePerSeat = cursor.getString(12);
				shareRideList.add(rideHelper);
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		return shareRideList;
	}
	
	
	/**
	 * Same as getCustomerShareRideHistory but keeps rows whose role column contains OWNER.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DBShareRideHelper> getOwnerShareRideHistory() {

		// Check If This Database Exists or not
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			return (ArrayList<DBShareRideHelper>) new ArrayList();
		}
		ArrayList<DBShareRideHelper> shareRideList = new ArrayList<DBShareRideHelper>();
		
		String userid="";
		if(session!=null)
			userid = session.getUserMobile();
		else{
			SessionManager.createInstance(context);
			session = SessionManager.getInstance();
			userid = session.getUserMobile();			
		}
		
		String[] dbquerycolumns = { KEY_ID,KEY_RIDE_CUSTOMER_NAME,KEY_RIDE_CUSTOMER_NUMBER,KEY_RIDE_CUSTOMER_IMAGEURL,KEY_RIDE_FROM_TO,KEY_RIDE_ID,KEY_RIDE_STATUS,KEY_RIDE_TIME,KEY_RIDE_OWNER_CUSTOMER,KEY_RIDE_USER_ID,KEY_RIDE_TOTAL_SEATS,KEY_RIDE_BOOKING_SEATS,KEY_RIDE_PRICE_PER_SEAT};
		String value2 = "%OWNER%";
		String value1 = "%" + userid + "%";
		Cursor cursor = db.query(TABLE_SHARE_RIDE, dbquerycolumns, KEY_RIDE_OWNER_CUSTOMER
				+ " like ? AND " + KEY_RIDE_USER_ID + " like ?", new String[] { value2,value1 },null, null, null);

		// looping through all rows, newest first, and adding to list
		if (cursor.moveToLast()) {
			do {
				DBShareRideHelper rideHelper = new DBShareRideHelper();
				rideHelper.rowId = cursor.getString(0);
				rideHelper.CustName = cursor.getString(1);
				rideHelper.CustNumber = cursor.getString(2);
				rideHelper.CustImage = cursor.getString(3);
				rideHelper.from_to = cursor.getString(4);
				rideHelper.rideId = cursor.getString(5);
				rideHelper.rideStatus = cursor.getString(6);
				rideHelper.rideTime = cursor.getString(7);
				rideHelper.owner_or_customer = cursor.getString(8);
				rideHelper.userid = cursor.getString(9);
				rideHelper.totaSeats = cursor.getString(10);
				rideHelper.seatsBooking = cursor.getString(11);
				rideHelper.pricePerSeat = cursor.getString(12);
				shareRideList.add(rideHelper);
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		return shareRideList;
	}
	
	/**
	 * Unlike getOwnerShareRideHistory, this filters on role only, not on userid, so its count
	 * covers OWNER rows of every user. Returns null if the file is missing, and the caller must
	 * close the cursor.
	 */
	public Cursor getOwnerShareRideHistoryCursor() {
		// Check If This Database Exists or not
		Cursor cursor=null;
		File database = context.getDatabasePath(DATABASE_NAME);
		if (database.exists()) {
			String[] dbquerycolumns = { KEY_ID };
			String value = "%OWNER%";
			cursor = db.query(TABLE_SHARE_RIDE, dbquerycolumns, KEY_RIDE_OWNER_CUSTOMER
					+ " like ?", new String[] { value }, null, null, null);
		}
		return cursor;
	}
	
    /**
     * Counterpart of getOwnerShareRideHistoryCursor for CUSTOMER rows, again across all users.
     * Only _id is projected.
     */
    public Cursor getCustomerShareRideHistoryCursor() {
		
		// Check If This Database Exists or not
		Cursor cursor=null;
		File database = context.getDatabasePath(DATABASE_NAME);
		if (database.exists()) {
			String[] dbquerycolumns = { KEY_ID };
			String value = "%CUSTOMER%";
			cursor = db.query(TABLE_SHARE_RIDE, dbquerycolumns, KEY_RIDE_OWNER_CUSTOMER
					+ " like ?", new String[] { value }, null, null, null);
		}
		return cursor;
	}
	
	/**
	 * True when some ride row's rideCustId contains rideId and its rideCustNumber contains phone,
	 * both as substrings.
	 */
	public boolean isRideShareIdAvailable(String rideId,String phone) {
		//Check If This Database Exists or not		
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {			
			return false;
		}		
		String[] dbquerycolumns = { KEY_ID };
		String value = "%" + rideId + "%";
		String value1 = "%" + phone + "%";
		Cursor cursor = db.query(TABLE_SHARE_RIDE, dbquerycolumns, KEY_RIDE_ID
				+ " like ? AND " + KEY_RIDE_CUSTOMER_NUMBER + " like ?", new String[] { value,value1 },null, null, null);
		boolean available = cursor.getCount() > 0;
		cursor.close();
		return available;
	}
		
	/**
	 * Sets rideCustStatus on matching rows and returns how many rows changed; 0 means no match.
	 * There is no file-existence check here, so it goes straight to the shared handle.
	 */
	public int updateRideRequestStatus(String rideId,String phone,String status)
	{
		Utility.printLog("SendStatus updateRideRequestStatus status="+status);
		ContentValues values = new ContentValues();
		values.put(KEY_RIDE_STATUS, status);
		
		// updating row
		String where = KEY_RIDE_ID + " like ? AND "+ KEY_RIDE_CUSTOMER_NUMBER + " like ?";
		// These arguments carry no % wrappers. The LIKE acts as a whole-value,
		// ASCII-case-insensitive comparison, and any % or _ inside them still works as a wildcard.
		// getRideStatus instead matches substrings, so it can find a row this update does not
		// touch.
		String[] whereArgs = new String[] { rideId,phone};
		return db.update(TABLE_SHARE_RIDE, values, where, whereArgs);
	}

	/**
	 * Returns "request" when the file is missing or no ride row matches. Otherwise it returns the
	 * status of the first matching row, which can be null if that row's status column is NULL.
	 */
	public String getRideStatus(String rideId,String phone) {
		String status="request";
		// Check If This Database Exists or not
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {			
			return status;
		}		
		String[] dbquerycolumns = { KEY_RIDE_STATUS };
		String value = "%" + rideId + "%";
		String value1 = "%" + phone + "%";
		Cursor cursor = db.query(TABLE_SHARE_RIDE, dbquerycolumns, KEY_RIDE_ID
				+ " like ? AND " + KEY_RIDE_CUSTOMER_NUMBER + " like ?", new String[] { value,value1 },null, null, null);
		// getCount forces the query to run. moveToFirst then positions on the first match before
		// column 0, the only projected column, is read.
		if(cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				status =  cursor.getString(0);
			}
		}
		cursor.close();
		return status;
	}
	
	//Used Items History.....
	public void InsertUsedItemRow(String CustName,String CustNumber,String CustImage,String itemName,String itemPrice,String itemImages,String itemId,String ownerType,String status,String userid) {
		
		// Writes one used-item row, with its role given by ownerType. On a missing file it only
		// logs and returns, and the insert result is discarded.
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			Utility.printLog("InsertRechargeRow Database Not Found");
			return;
		}
		Utility.printLog("InsertRechargeRow Database Found");

		ContentValues values = new ContentValues();
		
		values.put(KEY_ITEM_CUSTOMER_NAME, CustName);
		values.put(KEY_ITEM_CUSTOMER_NUMBER, CustNumber);
		values.put(KEY_ITEM_CUSTOMER_IMAGEURL, CustImage);
		values.put(KEY_ITEM_NAME, itemName);
		values.put(KEY_ITEM_PRICE, itemPrice);
		values.put(KEY_ITEM_IMAGES, itemImages);
		values.put(KEY_ITEM_ID, itemId);
		values.put(KEY_ITEM_OWNER_CUSTOMER, ownerType);
		values.put(KEY_ITEM_STATUS, status);
		values.put(KEY_ITEM_USER_ID, userid);

		// Inserting Row
	    db.insert(TABLE_USED_ITEMS, null, values);
	}
	
	
	
	/**
	 * Lists used-item rows whose role contains OWNER and whose userid contains the session mobile,
	 * last cursor row first.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DBUsedItemsHelper> getOwnerUsedItemsHistory() {
			
		// Check If This Database Exists or not
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {			
			return (ArrayList<DBUsedItemsHelper>) new ArrayList();
		}
		
		ArrayList<DBUsedItemsHelper> itemsList = new ArrayList<DBUsedItemsHelper>();
		
		String userid="";
		if(session!=null)
			userid = session.getUserMobile();
		else{
			SessionManager.createInstance(context);
			session = SessionManager.getInstance();
			userid = session.getUserMobile();			
		}
		
		// Projection order fixes the indices read below: _id at 0 through userid at 10.
		String[] dbquerycolumns = { KEY_ID,KEY_ITEM_CUSTOMER_NAME,KEY_ITEM_CUSTOMER_NUMBER,KEY_ITEM_CUSTOMER_IMAGEURL,KEY_ITEM_NAME,KEY_ITEM_PRICE,KEY_ITEM_IMAGES,KEY_ITEM_ID,KEY_ITEM_OWNER_CUSTOMER,KEY_ITEM_STATUS,KEY_ITEM_USER_ID};
		String value2 = "%OWNER%";
		String value1 = "%" + userid + "%";
		Cursor cursor = db.query(TABLE_USED_ITEMS, dbquerycolumns, KEY_ITEM_OWNER_CUSTOMER
				+ " like ? AND " + KEY_ITEM_USER_ID + " like ?", new String[] { value2,value1 },null, null, null);

		// looping through all rows, newest first, and adding to list
		if (cursor.moveToLast()) {
			do {
				DBUsedItemsHelper itemHelper = new DBUsedItemsHelper();
				itemHelper.rowId = cursor.getString(0);
				itemHelper.CustName = cursor.getString(1);
				itemHelper.CustNumber = cursor.getString(2);
				itemHelper.CustImage = cursor.getString(3);
				itemHelper.ItemName = cursor.getString(4);
				itemHelper.ItemPrice = cursor.getString(5);
				itemHelper.ItemImages = cursor.getString(6);
				itemHelper.ItemId = cursor.getString(7);
				itemHelper.owner_or_customer = cursor.getString(8);
				itemHelper.status = cursor.getString(9);
				itemHelper.userid = cursor.getString(10);
				itemsList.add(itemHelper);
			} while (cursor.moveToPrevious());
		}
		return itemsList;
	}
	
	
	/**
	 * CUSTOMER counterpart of getOwnerUsedItemsHistory, with the same projection and index
	 * mapping.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DBUsedItemsHelper> getCustomerUsedItemsHistory() {
			
		// Check If This Database Exists or not
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {			
			return (ArrayList<DBUsedItemsHelper>) new ArrayList();
		}
		
		ArrayList<DBUsedItemsHelper> itemsList = new ArrayList<DBUsedItemsHelper>();
		
		String userid="";
		if(session!=null)
			userid = session.getUserMobile();
		else{
			SessionManager.createInstance(context);
			session = SessionManager.getInstance();
			userid = session.getUserMobile();			
		}
		
		String[] dbquerycolumns = { KEY_ID,KEY_ITEM_CUSTOMER_NAME,KEY_ITEM_CUSTOMER_NUMBER,KEY_ITEM_CUSTOMER_IMAGEURL,KEY_ITEM_NAME,KEY_ITEM_PRICE,KEY_ITEM_IMAGES,KEY_ITEM_ID,KEY_ITEM_OWNER_CUSTOMER,KEY_ITEM_STATUS,KEY_ITEM_USER_ID};
		String value2 = "%CUSTOMER%";
		String value1 = "%" + userid + "%";
		Cursor cursor = db.query(TABLE_USED_ITEMS, dbquerycolumns, KEY_ITEM_OWNER_CUSTOMER
				+ " like ? AND " + KEY_ITEM_USER_ID + " like ?", new String[] { value2,value1 },null, null, null);

		// looping through all rows, newest first, and adding to list
		if (cursor.moveToLast()) {
			do {
				DBUsedItemsHelper itemHelper = new DBUsedItemsHelper();
				itemHelper.rowId = cursor.getString(0);
				itemHelper.CustName = cursor.getString(1);
				itemHelper.CustNumber = cursor.getString(2);
				itemHelper.CustImage = cursor.getString(3);
				itemHelper.ItemName = cursor.getString(4);
				itemHelper.ItemPrice = cursor.getString(5);
				itemHelper.ItemImages = cursor.getString(6);
				itemHelper.ItemId = cursor.getString(7);
				itemHelper.owner_or_customer = cursor.getString(8);
				itemHelper.status = cursor.getString(9);
				itemHelper.userid = cursor.getString(10);
				itemsList.add(itemHelper);
			} while (cursor.moveToPrevious());
		}
		return itemsList;
	}
	

	
	/**
	 * Counts OWNER used-item rows across all users through an _id-only cursor. Returns null if the
	 * file is missing, and the caller closes the cursor.
	 */
	public Cursor getOwnerUsedItemHistoryCursor() {
		// Check If This Database Exists or not
		Cursor cursor=null;
		File database = context.getDatabasePath(DATABASE_NAME);
		if (database.exists()) {
			String[] dbquerycolumns = { KEY_ID };
			String value = "%OWNER%";
			cursor = db.query(TABLE_USED_ITEMS, dbquerycolumns, KEY_ITEM_OWNER_CUSTOMER
					+ " like ?", new String[] { value }, null, null, null);
		}
		return cursor;
	}
	
	
	
	/**
	 * CUSTOMER counterpart of getOwnerUsedItemHistoryCursor, again not filtered by user.
	 */
	public Cursor getCustomerUsedItemHistoryCursor() {
		// Check If This Database Exists or not
		Cursor cursor=null;
		File database = context.getDatabasePath(DATABASE_NAME);
		if (database.exists()) {
			String[] dbquerycolumns = { KEY_ID };
			String value = "%CUSTOMER%";
			cursor = db.query(TABLE_USED_ITEMS, dbquerycolumns, KEY_ITEM_OWNER_CUSTOMER
					+ " like ?", new String[] { value }, null, null, null);
		}
		return cursor;
	}
	
	/**
	 * Substring test on usedItemId and usedItemCustNumber. For example, itemId "5" matches a
	 * stored "15".
	 */
	public boolean isUsedItemIdAvailable(String itemId,String number) {
		//Check If This Database Exists or not		
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {			
			return false;
		}		
		String[] dbquerycolumns = { KEY_ID };
		String value = "%" + itemId + "%";
		String value1 = "%" + number + "%";
		Cursor cursor = db.query(TABLE_USED_ITEMS, dbquerycolumns, KEY_ITEM_ID
				+ " like ? AND " + KEY_ITEM_CUSTOMER_NUMBER + " like ?", new String[] { value,value1 },null, null, null);
		boolean available = cursor.getCount() > 0;
		cursor.close();
		return available;
	}
	
	/**
	 * Like updateRideRequestStatus, it matches its arguments without % wrappers, returns the
	 * number of rows changed and skips the file-existence check.
	 */
	public int updateUsedItemRequestStatus(String itemId,String phone,String status)
	{
		Utility.printLog("SendStatus updateUsedItemRequestStatus status="+status);
		ContentValues values = new ContentValues();
		values.put(KEY_ITEM_STATUS, status);
		
		// updating row
		String where = KEY_ITEM_ID + " like ? AND "+ KEY_ITEM_CUSTOMER_NUMBER + " like ?";
		String[] whereArgs = new String[] { itemId,phone};
		return db.update(TABLE_USED_ITEMS, values, where, whereArgs);
	}
	
	
	/**
	 * Returns "request" by default, or the status of the first used-item row whose id and customer
	 * number contain the given values.
	 */
	public String getUsedItemStatus(String itemId,String phone) {
		String status="request";
		// Check If This Database Exists or not
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {			
			return status;
		}		
		String[] dbquerycolumns = { KEY_ITEM_STATUS };
		String value = "%" + itemId + "%";
		String value1 = "%" + phone + "%";
		
		Cursor cursor = db.query(TABLE_USED_ITEMS, dbquerycolumns, KEY_ITEM_ID
				+ " like ? AND " + KEY_ITEM_CUSTOMER_NUMBER + " like ?", new String[] { value,value1 },null, null, null);
				
		if(cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				status =  cursor.getString(0);
			}
		}
		cursor.close();
		return status;
	}
	
	// Banking History....
	
	public void InsertBankingRow(String CustName,String CustNumber,String CustImage,String bankName,String branchName,String productName,String status,String cust_or_owner,String branchId,String userid) {
		
		// Writes one banking row. The status argument goes into the BankingMailId column and
		// productName into BankingDescription.
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			Utility.printLog("InsertBankingRow Database Not Found");
			return;
		}
		Utility.printLog("InsertBankingRow Database Found");

		ContentValues values = new ContentValues();
		
		values.put(KEY_BANKING_CUSTOMER_NAME, CustName);
		values.put(KEY_BANKING_CUSTOMER_NUMBER, CustNumber);
		values.put(KEY_BANKING_CUSTOMER_IMAGEURL, CustImage);
		values.put(KEY_BANKING_BANK_NAME, bankName);
		values.put(KEY_BANKING_BRANCH_NAME, branchName);
		values.put(KEY_BANKING_PRODUCT_NAME, productName);
		values.put(KEY_BANKING_STATUS, status);
		values.put(KEY_BANKING_OWNER_CUSTOMER, cust_or_owner);
		values.put(KEY_BANKING_BRANCH_ID, branchId);
		values.put(KEY_BANKING_USER_ID, userid);
		// Inserting Row
	    long l = db.insert(TABLE_BANKING, null, values);
	    // Logs the role and the insert result; l is the new _id, or -1 if the insert failed.
	    Utility.printLog("InsertBankingRow cust_or_owner="+cust_or_owner);
	    Utility.printLog("InsertBankingRow l="+l);
	}
	
	
	/**
	 * Lists banking rows whose role contains OWNER and whose userid contains the session mobile,
	 * last cursor row first.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DbBankingHelper> getOwnerBankingHistory() {

		Utility.printLog("cursor getOwnerBankingHistory");
		// Check If This Database Exists or not
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			return (ArrayList<DbBankingHelper>) new ArrayList();
		}
		ArrayList<DbBankingHelper> bankingList = new ArrayList<DbBankingHelper>();
		
		String userid="";
		if(session!=null)
			userid = session.getUserMobile();
		else{
			SessionManager.createInstance(context);
			session = SessionManager.getInstance();
			userid = session.getUserMobile();			
		}
		
		String[] dbquerycolumns = { KEY_ID, KEY_BANKING_CUSTOMER_NAME,KEY_BANKING_CUSTOMER_NUMBER,KEY_BANKING_CUSTOMER_IMAGEURL,KEY_BANKING_BANK_NAME,KEY_BANKING_BRANCH_NAME,KEY_BANKING_PRODUCT_NAME,KEY_BANKING_STATUS,KEY_BANKING_OWNER_CUSTOMER,KEY_BANKING_BRANCH_ID,KEY_BANKING_USER_ID};
		String value2 = "%OWNER%";
		String value1 = "%" + userid + "%";
		
		Cursor cursor = db.query(TABLE_BANKING, dbquerycolumns, KEY_BANKING_OWNER_CUSTOMER
				+ " like ? AND " + KEY_BANKING_USER_ID+ " like ?", new String[] { value2,value1 },null, null, null);
		
		// This second query, over OWNER rows of every user, only feeds the count log below and is
		// closed right away. Comparing the two logged counts shows how many OWNER rows belong to
		// other users.
		String value = "%OWNER%";
		Cursor cursor2 = db.query(TABLE_BANKING, dbquerycolumns, KEY_BANKING_OWNER_CUSTOMER
				+ " like ?", new String[] { value },null, null, null);
		Utility.printLog("cursor.getCount="+cursor.getCount());
		Utility.printLog("cursor2.getCount="+cursor2.getCount());
		cursor2.close();
		// looping through all rows, newest first, and adding to list
		if (cursor.moveToLast()) {
			do {
				DbBankingHelper rechargeHelper = new DbBankingHelper();
				rechargeHelper.rowId = cursor.getString(0);
				rechargeHelper.CustName = cursor.getString(1);
				rechargeHelper.CustNumber = cursor.getString(2);
				rechargeHelper.CustImage = cursor.getString(3);
				rechargeHelper.bankName = cursor.getString(4);
				rechargeHelper.branchName = cursor.getString(5);
				// Column 6 is BankingDescription, which holds the product name, and column 7 is
				// BankingMailId, which holds the status. They land in description and mailId.
				rechargeHelper.description = cursor.getString(6);
				rechargeHelper.mailId = cursor.getString(7);
				rechargeHelper.cust_or_owner = cursor.getString(8);
				rechargeHelper.branchId = cursor.getString(9);
				rechargeHelper.userid = cursor.getString(10);
				bankingList.add(rechargeHelper);
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		return bankingList;
	}
	
	/**
	 * Deletes by exact _id, the text form that listing methods put in rowId. An
	 * IllegalStateException from the handle is only logged, and other exceptions propagate.
	 */
	public void deleteBankingHistory(String id) {
		try {
			db.delete(TABLE_BANKING, KEY_ID + " = ?",new String[] { id });
		} catch (IllegalStateException e) {
			Utility.printLog("deleteFitnessItem IllegalStateException"+e.toString());
		}
	}
	
	
	
	/**
	 * Counts OWNER banking rows across all users. The log call runs getCount, which executes the
	 * query before the cursor is returned. Returns null if the file is missing.
	 */
	public Cursor getOwnerBankingHistoryCursor() {
		// Check If This Database Exists or not
		Cursor cursor=null;
		File database = context.getDatabasePath(DATABASE_NAME);
		if (database.exists()) {
			String[] dbquerycolumns = { KEY_ID };
			String value = "%OWNER%";
			cursor = db.query(TABLE_BANKING, dbquerycolumns, KEY_BANKING_OWNER_CUSTOMER
					+ " like ?", new String[] { value }, null, null, null);
			Utility.printLog("cursor2.getCount="+cursor.getCount());
		}
		return cursor;
	}
	
	/**
	 * CUSTOMER counterpart of getOwnerBankingHistoryCursor, not filtered by user, and the caller
	 * closes it.
	 */
	public Cursor getCustomerBankingHistoryCursor() {
		// Check If This Database Exists or not
		Cursor cursor=null;
		File database = context.getDatabasePath(DATABASE_NAME);
		if (database.exists()) {
			String[] dbquerycolumns = { KEY_ID };
			String value = "%CUSTOMER%";
			cursor = db.query(TABLE_BANKING, dbquerycolumns, KEY_BANKING_OWNER_CUSTOMER
					+ " like ?", new String[] { value }, null, null, null);
		}
		return cursor;
	}
	
	
	
	/**
	 * CUSTOMER counterpart of getOwnerBankingHistory without the extra count query. It uses the
	 * same projection and index mapping.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DbBankingHelper> getCustomerBankingHistory() {

		
		// Check If This Database Exists or not
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {
			return (ArrayList<DbBankingHelper>) new ArrayList();
		}
		ArrayList<DbBankingHelper> bankingList = new ArrayList<DbBankingHelper>();
		
		String userid="";
		if(session!=null)
			userid = session.getUserMobile();
		else{
			SessionManager.createInstance(context);
			session = SessionManager.getInstance();
			userid = session.getUserMobile();			
		}
		
		String[] dbquerycolumns = { KEY_ID, KEY_BANKING_CUSTOMER_NAME,KEY_BANKING_CUSTOMER_NUMBER,KEY_BANKING_CUSTOMER_IMAGEURL,KEY_BANKING_BANK_NAME,KEY_BANKING_BRANCH_NAME,KEY_BANKING_PRODUCT_NAME,KEY_BANKING_STATUS,KEY_BANKING_OWNER_CUSTOMER,KEY_BANKING_BRANCH_ID,KEY_BANKING_USER_ID};
		String value2 = "%CUSTOMER%";
		String value1 = "%" + userid + "%";
		
		Cursor cursor = db.query(TABLE_BANKING, dbquerycolumns, KEY_BANKING_OWNER_CUSTOMER
				+ " like ? AND " + KEY_BANKING_USER_ID+ " like ?", new String[] { value2,value1 },null, null, null);

		// looping through all rows, newest first, and adding to list
		if (cursor.moveToLast()) {
			do {
				DbBankingHelper rechargeHelper = new DbBankingHelper();
				rechargeHelper.rowId = cursor.getString(0);
				rechargeHelper.CustName = cursor.getString(1);
				rechargeHelper.CustNumber = cursor.getString(2);
				rechargeHelper.CustImage = cursor.getString(3);
				rechargeHelper.bankName = cursor.getString(4);
				rechargeHelper.branchName = cursor.getString(5);
				rechargeHelper.description = cursor.getString(6);
				rechargeHelper.mailId = cursor.getString(7);
				rechargeHelper.cust_or_owner = cursor.getString(8);
				rechargeHelper.branchId = cursor.getString(9);
				rechargeHelper.userid = cursor.getString(10);
				bankingList.add(rechargeHelper);
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		return bankingList;
	}
	
	/**
	 * True when some banking row's BankingBranchId contains branchId and its customer number
	 * contains number, both as substring matches.
	 */
	public boolean isBankingIdAvailable(String branchId,String number) {
		//Check If This Database Exists or not		
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {			
			return false;
		}		
		String[] dbquerycolumns = { KEY_ID };
		String value = "%" + branchId + "%";
		String value1 = "%" + number + "%";
		Cursor cursor = db.query(TABLE_BANKING, dbquerycolumns, KEY_BANKING_BRANCH_ID
				+ " like ? AND " + KEY_BANKING_CUSTOMER_NUMBER + " like ?", new String[] { value,value1 },null, null, null);
		boolean available = cursor.getCount() > 0;
		cursor.close();
		return available;
	}
	
	/**
	 * productId is matched against the BankingBranchId column with the same query as
	 * isBankingIdAvailable, so both methods give the same answer for the same arguments.
	 */
	public boolean isBankingProductAvailable(String productId,String number) {
		//Check If This Database Exists or not		
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {			
			return false;
		}		
		String[] dbquerycolumns = { KEY_ID };
		String value = "%" + productId + "%";
		String value1 = "%" + number + "%";
		Cursor cursor = db.query(TABLE_BANKING, dbquerycolumns, KEY_BANKING_BRANCH_ID
				+ " like ? AND " + KEY_BANKING_CUSTOMER_NUMBER + " like ?", new String[] { value,value1 },null, null, null);
		boolean available = cursor.getCount() > 0;
		cursor.close();
		return available;
	}
	
	
	/**
	 * Matches productName against BankingDescription and phone against the customer number, both
	 * without % wrappers. It writes status into BankingMailId and returns the count of changed
	 * rows.
	 */
	public int updateBankingRequestStatus(String productName,String phone,String status)
	{
		Utility.printLog("SendStatus updateBankingRequestStatus status="+status);
		ContentValues values = new ContentValues();
		values.put(KEY_BANKING_STATUS, status);
		
		// updating row
		String where = KEY_BANKING_PRODUCT_NAME + " like ? AND "+ KEY_BANKING_CUSTOMER_NUMBER + " like ?";
		String[] whereArgs = new String[] { productName,phone};
		return db.update(TABLE_BANKING, values, where, whereArgs);
	}

	
	/**
	 * Reads BankingMailId for the first row whose description and customer number contain the
	 * given values as substrings. Returns "request" when nothing matches or the file is missing.
	 */
	public String getBankingProductStatus(String productName,String phone) {
		String status="request";
		// Check If This Database Exists or not
		File database = context.getDatabasePath(DATABASE_NAME);
		if (!database.exists()) {			
			return status;
		}		
		String[] dbquerycolumns = { KEY_BANKING_STATUS };
		String value = "%" + productName + "%";
		String value1 = "%" + phone + "%";
		Cursor cursor = db.query(TABLE_BANKING, dbquerycolumns, KEY_BANKING_PRODUCT_NAME
				+ " like ? AND " + KEY_BANKING_CUSTOMER_NUMBER + " like ?", new String[] { value,value1 },null, null, null);
		if(cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				status =  cursor.getString(0);
			}
		}
		cursor.close();
		return status;
	}
}
