/*
 * Keeps order rows in one SQLite table of the "ordersManager" database, with every column stored
 * as TEXT apart from the integer key. One shared helper is built by createInstance and read
 * through getInstance. Rows are added by addOrderToDatabase and read back as DBOrdersHelper
 * objects by three queries. Those queries map columns by position, in the order onCreate declares
 * them. updateOrderInDatabase and deleteOrderInDatabase match on the _id that the read methods
 * fill in, so an object must come from a read before it can be updated or deleted.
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

public class DatabaseforOrders extends SQLiteOpenHelper {
	/**
	 * Shared helper; it stays null until createInstance has run, so getInstance returns null
	 * before that.
	 */
	private static DatabaseforOrders instance = null;
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 3;
 
    // Database Name
    private static final String DATABASE_NAME = "ordersManager";
    // Orders table name
    private static final String TABLE_LOCATIONS = "ordersTable";
 
	/**
	 * Kept only so the add and read-all methods can find the database file for their log checks.
	 */
	private Context context;
    // Orders Table Columns names
    private static final String KEY_ID = "_id";
    /**
     * The order these columns take in onCreate sets the cursor indexes 1 to 13 that the read
     * methods use, so adding or moving a column means changing every index there.
     */
    private static final String KEY_ITEM_ID = "itemId";
    private static final String KEY_ITEM_STORE_ID = "itemStoreId";
    private static final String KEY_ITEM_NAME = "itemName";
    private static final String KEY_STORE_NAME = "itemStoreName";
    private static final String KEY_ITEM_IMAGEURL = "itemImageUrl";
    private static final String KEY_ITEM_QUANTITY = "itemQuantity";
    private static final String KEY_ITEM_PRICE = "itemPrice";
    private static final String KEY_ITEM_COUNT = "itemCount";
    private static final String KEY_ORDER_STATUS = "itemOrderStatus";
    private static final String KEY_ORDER_DATE_TIME = "itemOrderDateTime";
    private static final String KEY_MIN_ORDER_AMOUNT = "itemMinOrderAmount";
    private static final String KEY_DELIVERY_CHARGE = "itemDeliveryCharge";
    private static final String KEY_ACCEPT_ONLINE_PAYMENTS = "itemOnlinePayments";
 
    /**
     * Public, so callers can also build their own helpers beside the shared one; each such helper
     * holds its own connection.
     */
    public DatabaseforOrders(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
    }
    /**
     * Synchronized so two threads cannot both see null and build two helpers. Once the helper
     * exists, later calls are ignored, whatever context they pass.
     */
    public static synchronized void createInstance(Context ctx) {
		if (instance == null) {
			instance = new DatabaseforOrders(ctx);
		}
	}
    
    /**
     * Not synchronized, and it does no creation, so callers must run createInstance first.
     */
    public static DatabaseforOrders getInstance() {
		return instance;
	}
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because _id is INTEGER PRIMARY KEY, SQLite assigns it on insert, which is why
        // addOrderToDatabase never sets it. Prices, counts and amounts are TEXT, so any SQL
        // comparison or sort on them would work on strings (for example "10" < "9").
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_LOCATIONS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_ITEM_ID + " TEXT," + KEY_ITEM_STORE_ID + " TEXT,"
				+ KEY_ITEM_NAME + " TEXT," + KEY_STORE_NAME + " TEXT," + KEY_ITEM_IMAGEURL + " TEXT," + KEY_ITEM_QUANTITY
				+ " TEXT," + KEY_ITEM_PRICE + " TEXT," + KEY_ITEM_COUNT + " TEXT,"+ KEY_ORDER_STATUS + " TEXT,"+KEY_ORDER_DATE_TIME+ " TEXT,"+KEY_MIN_ORDER_AMOUNT+ " TEXT,"+KEY_DELIVERY_CHARGE+ " TEXT,"+KEY_ACCEPT_ONLINE_PAYMENTS+ " TEXT"+")";
        // Runs only when the database file is first created; on a version change it is reached
        // through the drop in onUpgrade, which discards every stored order.
        db.execSQL(CREATE_CONTACTS_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
 
        // Create tables again
        onCreate(db);
    }
 
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    
    // Adding new order
    public void addOrderToDatabase(String ITEM_ID,String ITEM_STORE_ID,String ITEM_NAME,String STORE_NAME, String ITEM_IMAGEURL,String ITEM_QUANTITY, String ITEM_PRICE,String ITEM_COUNT,String ORDER_STATUS,String ORDER_DATE_TIME,String MIN_ORDER_AMOUNT,String DELIVERY_CHARGE,String ACCEPT_ONLINE_PAYMENTS) {
		// Opening the database here creates the file if it is missing, so by the time of the check
		// below the file normally exists.
		SQLiteDatabase db = this.getWritableDatabase();
    	// Resolves the name inside the app's database directory. The result is only logged and
    	// never stops the insert.
    	File database=context.getDatabasePath(DATABASE_NAME);
		if(!database.exists()) {
			Utility.printLog("Database","addPickupLocation Database Not Found");
		} else {
			Utility.printLog("Database","addPickupLocation Database Found");
		}

        // Each parameter is stored as given; a null argument becomes SQL NULL in that column.
        ContentValues values = new ContentValues();
        values.put(KEY_ITEM_ID, ITEM_ID);
        values.put(KEY_ITEM_STORE_ID,ITEM_STORE_ID);
        values.put(KEY_ITEM_NAME, ITEM_NAME);
        values.put(KEY_STORE_NAME, STORE_NAME);
        values.put(KEY_ITEM_IMAGEURL, ITEM_IMAGEURL);
        values.put(KEY_ITEM_QUANTITY, ITEM_QUANTITY);
        values.put(KEY_ITEM_PRICE, ITEM_PRICE);
        values.put(KEY_ITEM_COUNT, ITEM_COUNT);
        values.put(KEY_ORDER_STATUS, ORDER_STATUS);
        values.put(KEY_ORDER_DATE_TIME, ORDER_DATE_TIME);
        values.put(KEY_MIN_ORDER_AMOUNT, MIN_ORDER_AMOUNT);
        values.put(KEY_DELIVERY_CHARGE, DELIVERY_CHARGE);
        values.put(KEY_ACCEPT_ONLINE_PAYMENTS, ACCEPT_ONLINE_PAYMENTS);
 
        // Inserting Row
        db.insert(TABLE_LOCATIONS, null, values);
        // Closes the helper's connection; the next getWritableDatabase or getReadableDatabase call
        // opens it again.
        db.close(); // Closing database connection
    }
    /**
     * Returns every row as a new DBOrdersHelper, or an empty list when the table is empty. The
     * query has no ORDER BY, so callers should not depend on the row order.
     */
    public ArrayList<DBOrdersHelper> getAllOrdersFromDatabase() {
    	File database=context.getDatabasePath(DATABASE_NAME);
		if(!database.exists()) {
			Utility.printLog("Database","getPickupLocation Database Not Found");
		} else {
			Utility.printLog("Database","getPickupLocation Database Found");
		}

		ArrayList<DBOrdersHelper> contactList = new ArrayList<DBOrdersHelper>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS;
 
        // A writable handle is used for a read and left open after the method returns.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The do-while runs only after moveToFirst succeeded, so each row is visited once and
            // an empty result skips the loop.
            do {
				DBOrdersHelper contact = new DBOrdersHelper();
				// Reading _id as a string and parsing it works because an INTEGER PRIMARY KEY
				// column always holds an integer.
				contact.set_id(Integer.parseInt(cursor.getString(0)));
				contact.setITEM_ID(cursor.getString(1));
				contact.setITEM_STORE_ID(cursor.getString(2));
				contact.setITEM_NAME(cursor.getString(3));
				contact.setSTORE_NAME(cursor.getString(4));
				contact.setITEM_IMAGEURL(cursor.getString(5));
				contact.setITEM_QUANTITY(cursor.getString(6));
				contact.setITEM_PRICE(cursor.getString(7));
				contact.setITEM_COUNT(cursor.getString(8));
				contact.setORDER_STATUS(cursor.getString(9));
				contact.setORDER_DATE_TIME(cursor.getString(10));
				contact.setMIN_ORDER_AMOUNT(cursor.getString(11));
				contact.setDELIVERY_CHARGE(cursor.getString(12));
				contact.setACCEPT_ONLINE_PAYMENTS(cursor.getString(13));
                // Adding order to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
         
        // Only the cursor is closed; the database connection stays open for later calls.
        cursor.close();
        // return order list
        return contactList;
    }
    /**
     * Overwrites all thirteen data columns of the row whose _id matches orders.get_id(). It
     * returns the number of rows changed: 1 on a match, or 0 when no row has that id. The
     * connection is left open.
     */
    public int updateOrderInDatabase(DBOrdersHelper orders) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_ITEM_ID, orders.getITEM_ID());
        values.put(KEY_ITEM_STORE_ID, orders.getITEM_STORE_ID());
        values.put(KEY_ITEM_NAME, orders.getITEM_NAME());
        values.put(KEY_STORE_NAME, orders.getSTORE_NAME());
        values.put(KEY_ITEM_IMAGEURL, orders.getITEM_IMAGEURL());
        values.put(KEY_ITEM_QUANTITY, orders.getITEM_QUANTITY());
        values.put(KEY_ITEM_PRICE, orders.getITEM_PRICE());
        values.put(KEY_ITEM_COUNT, orders.getITEM_COUNT());
        values.put(KEY_ORDER_STATUS, orders.getORDER_STATUS());
        values.put(KEY_ORDER_DATE_TIME, orders.getORDER_DATE_TIME());
        values.put(KEY_MIN_ORDER_AMOUNT, orders.getMIN_ORDER_AMOUNT());
        values.put(KEY_DELIVERY_CHARGE, orders.getDELIVERY_CHARGE());
        values.put(KEY_ACCEPT_ONLINE_PAYMENTS, orders.getACCEPT_ONLINE_PAYMENTS());
 
        // updating row
        return db.update(TABLE_LOCATIONS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(orders.get_id()) });
    }

    // Deleting single order
    public void deleteOrderInDatabase(DBOrdersHelper orders) {
        SQLiteDatabase db = this.getWritableDatabase();
        // cont is the number of rows removed. Because _id is unique, it is 1 for a stored row and
        // 0 otherwise.
        int cont = db.delete(TABLE_LOCATIONS, KEY_ID + " = ?",
                new String[] { String.valueOf(orders.get_id()) });
        db.close();
        // The connection is closed before logging, so the log line reports a finished delete.
        Utility.printLog("deleteOrderInDatabase cont="+cont);
    }


    // Getting orders count
    public int getOrdersCount() {
        // Counts rows by loading them all: getCount walks the whole result, so the cost grows with
        // the table. An empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_LOCATIONS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    /**
     * Matches itemId exactly as text, binding the value as an argument rather than splicing it
     * into the SQL. Several rows can share one item id, so a list is returned, and it is empty
     * when none match. String.valueOf turns a null id into the text "null".
     */
    public ArrayList<DBOrdersHelper> getItemFromDatabase(String id) {
        String countQuery = "SELECT  * FROM " + TABLE_LOCATIONS+ " where "+KEY_ITEM_ID+" = ?";
		ArrayList<DBOrdersHelper> contactList = new ArrayList<DBOrdersHelper>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(id) });
		// Same column-by-position mapping as getAllOrdersFromDatabase, so both must change
		// together if the schema changes.
		if (cursor.moveToFirst()) {
        	do {
            	DBOrdersHelper contact = new DBOrdersHelper();
				contact.set_id(Integer.parseInt(cursor.getString(0)));
				contact.setITEM_ID(cursor.getString(1));
				contact.setITEM_STORE_ID(cursor.getString(2));
				contact.setITEM_NAME(cursor.getString(3));
				contact.setSTORE_NAME(cursor.getString(4));
				contact.setITEM_IMAGEURL(cursor.getString(5));
				contact.setITEM_QUANTITY(cursor.getString(6));
				contact.setITEM_PRICE(cursor.getString(7));
				contact.setITEM_COUNT(cursor.getString(8));
				contact.setORDER_STATUS(cursor.getString(9));
				contact.setORDER_DATE_TIME(cursor.getString(10));
				contact.setMIN_ORDER_AMOUNT(cursor.getString(11));
				contact.setDELIVERY_CHARGE(cursor.getString(12));
				contact.setACCEPT_ONLINE_PAYMENTS(cursor.getString(13));
                // Adding order to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
         
        cursor.close();
        // return order list
        return contactList;
    }
    /**
     * Returns the rows whose itemStoreId equals storeId, or an empty list when none match. The
     * value is bound as a query argument, and a null storeId is looked up as "null".
     */
    public ArrayList<DBOrdersHelper> getCartBasedonStoreId(String storeId) {
        String countQuery = "SELECT  * FROM " + TABLE_LOCATIONS+ " where "+KEY_ITEM_STORE_ID+" = ?";
		ArrayList<DBOrdersHelper> contactList = new ArrayList<DBOrdersHelper>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(storeId) });
		if (cursor.moveToFirst()) {
        	do {
            	DBOrdersHelper contact = new DBOrdersHelper();
				contact.set_id(Integer.parseInt(cursor.getString(0)));
				contact.setITEM_ID(cursor.getString(1));
				contact.setITEM_STORE_ID(cursor.getString(2));
				contact.setITEM_NAME(cursor.getString(3));
				contact.setSTORE_NAME(cursor.getString(4));
				contact.setITEM_IMAGEURL(cursor.getString(5));
				contact.setITEM_QUANTITY(cursor.getString(6));
				contact.setITEM_PRICE(cursor.getString(7));
				contact.setITEM_COUNT(cursor.getString(8));
				contact.setORDER_STATUS(cursor.getString(9));
				contact.setORDER_DATE_TIME(cursor.getString(10));
				contact.setMIN_ORDER_AMOUNT(cursor.getString(11));
				contact.setDELIVERY_CHARGE(cursor.getString(12));
				contact.setACCEPT_ONLINE_PAYMENTS(cursor.getString(13));
                // Adding order to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
         
        // The cursor is closed but the readable database stays open, as in the other read methods.
        cursor.close();
        // return order list
        return contactList;
    }


}
