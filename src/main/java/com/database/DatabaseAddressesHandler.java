/*
 * Keeps a list of saved addresses (two address lines, city, zipcode, type and coordinates) in a
 * SQLite database and maps each row to a DBLocations object. createInstance must run once before
 * getInstance returns non-null. Each method gets its own handle from getReadableDatabase or
 * getWritableDatabase instead of keeping one in a field. addPickupLocation and
 * deletePickupLocation close that handle when they finish, and the next get call reopens it. Reads
 * take columns by position, so the column order in onCreate, the query column lists and the
 * DBLocations constructor must stay aligned.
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

public class DatabaseAddressesHandler extends SQLiteOpenHelper {
    
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "LocationManager";
    private static final String TABLE_LOCATIONS = "LocationAddresses";
    /**
     * Integer primary key, so SQLite assigns the id when an insert leaves it unset.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_ADDRESS_LINE1 = "addressline1";
    private static final String KEY_ADDRESS_LINE2 = "addressline2";
    private static final String KEY_CITY = "city";
    private static final String KEY_ZIPCODE = "zipcode";
    private static final String KEY_ADDRESS_TYPE = "addresstype";
    private static final String KEY_PIKUP_LATITUDE = "Latitude";
    private static final String KEY_PIKUP_LONGITUDE = "Longitude";
    private static final String TAG = "Database";

    private Context context;

    /**
     * Private, unlike ConferenceCallDB's, so it can only be reached through getInstance.
     */
    private static DatabaseAddressesHandler instance = null;

    /**
     * The constructor does not open the database. The file and table are only created on the first
     * get call.
     */
    public DatabaseAddressesHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The first Context
     * passed is the one kept.
     */
    public static synchronized void createInstance(Context ctx) {
        if (instance == null) {
            instance = new DatabaseAddressesHandler(ctx);
        }
    }

    public static DatabaseAddressesHandler getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here (id, line1, line2, city, zipcode, type, latitude, longitude)
        // defines the positions 0 to 7 used by the reads below.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_LOCATIONS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ADDRESS_LINE1 + " TEXT,"
                + KEY_ADDRESS_LINE2 + " TEXT," + KEY_CITY+ " TEXT," + KEY_ZIPCODE + " TEXT,"
                + KEY_ADDRESS_TYPE + " TEXT," + KEY_PIKUP_LATITUDE + " TEXT,"
                + KEY_PIKUP_LONGITUDE + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        // Create tables again
        onCreate(db);
    }

    // code to add a new location
    public void addPickupLocation(String addressLine1,String addressLine2,String city,String zipcode, String type,
    		String latitude, String longitude) {
        // The writable database is opened before the existence check below, so the file has
        // already been created by then. The check only logs and never changes the path taken.
        SQLiteDatabase db = this.getWritableDatabase();

        File database = context.getDatabasePath(DATABASE_NAME);
        if (!database.exists()) {
            Utility.printLog(TAG, "addPickupLocation Database Not Found");
        } else {
            Utility.printLog(TAG, "addPickupLocation Database Found");
        }
        ContentValues values = new ContentValues();
        values.put(KEY_ADDRESS_LINE1, addressLine1);
        values.put(KEY_ADDRESS_LINE2, addressLine2);
        values.put(KEY_CITY, city);
        values.put(KEY_ZIPCODE, zipcode);
        values.put(KEY_ADDRESS_TYPE, type);
        values.put(KEY_PIKUP_LATITUDE, latitude);
        values.put(KEY_PIKUP_LONGITUDE, longitude);
        // Inserting Row
        db.insert(TABLE_LOCATIONS, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // code to get a single location
    DBLocations getPickupLocation(int id) {
        // Package-private and meant to be called with an existing id. If no row matches, the
        // cursor has no row and the reads below throw.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_LOCATIONS, new String[] { KEY_ID,
                        KEY_ADDRESS_LINE1, KEY_ADDRESS_LINE2,KEY_CITY,
                        KEY_ZIPCODE,KEY_ADDRESS_TYPE,KEY_PIKUP_LATITUDE,KEY_PIKUP_LONGITUDE }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        // The id column is read as text and parsed back to int.
        DBLocations contact = new DBLocations(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2),cursor.getString(3),
                cursor.getString(4),cursor.getString(5),cursor.getString(6),
                cursor.getString(7));
        cursor.close();
        // return location
        return contact;
    }

    // code to get all locations in a list
    public ArrayList<DBLocations> getAllLocations() {

        // The check runs before any database is opened, so on a fresh install it logs "Not Found"
        // and the getWritableDatabase call below then creates the file.
        File database = context.getDatabasePath(DATABASE_NAME);
        if (!database.exists()) {
            Utility.printLog(TAG, "getPickupLocation Database Not Found");
        } else {
            Utility.printLog(TAG, "getPickupLocation Database Found");
        }
        ArrayList<DBLocations> contactList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DBLocations contact = new DBLocations();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setAddressLine1(cursor.getString(1));
                contact.setAddressLine2(cursor.getString(2));
                contact.setCity(cursor.getString(3));
                contact.setZipcode(cursor.getString(4));
                contact.setType(cursor.getString(5));
                contact.setLatitude(cursor.getString(6));
                contact.setLongitude(cursor.getString(7));

                // Adding location to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return location list
        return contactList;
    }

    
    // code to update a single location
    public int updatePickupLocation(DBLocations locations) {
        // The type column is not written, so an update keeps the row's stored type. Returns the
        // number of rows changed, 0 if the id is absent.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ADDRESS_LINE1, locations.getAddressLine1());
        values.put(KEY_ADDRESS_LINE2, locations.getAddressLine2());
        values.put(KEY_CITY, locations.getCity());
        values.put(KEY_ZIPCODE, locations.getZipcode());
        values.put(KEY_PIKUP_LATITUDE, locations.getLatitude());
        values.put(KEY_PIKUP_LONGITUDE, locations.getLongitude());


        // updating row
        return db.update(TABLE_LOCATIONS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(locations.getID()) });
    }

    // Deleting a single location
    public void deletePickupLocation(DBLocations locations) {
        // Only the object's id is used to find the row, so its other fields may be stale.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LOCATIONS, KEY_ID + " = ?",
                new String[] { String.valueOf(locations.getID())});
        db.close();
    }


    // Getting locations count
    public int getPickupLocationsCount() {
        // The count comes from loading every row and taking the cursor's size, so the cost grows
        // with the table.
        String countQuery = "SELECT  * FROM " + TABLE_LOCATIONS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }


}
