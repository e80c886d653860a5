package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Five tables, one per media type, all with the same ten columns. Each save and delete method
 * writes one table and then closes the helper, and the next call reopens it.
 */
public class FavouritesDB extends SQLiteOpenHelper {

	/**
	 * Favourite TABLE names
	 */
	private static final String NEWSPAPERS_TABLE = "favourite_newspapers";
	private static final String MAGAZINES_TABLE = "favourite_magazines";
	private static final String TELEVISIONS_TABLE = "favourite_tvs";
	private static final String RADIO_TABLE = "favourite_radios";
	private static final String MUSIC_TABLE = "favourite_musics";

	/**
	 * COLUMMNS
	 */
	private static final String KEY_ID = "_id";
	/**
	 * These names are shared by all five tables and stored in the file, so changing one needs a
	 * version bump.
	 */
	private static final String KEY_NAME = "name";
	private static final String KEY_COUNTRY = "country";
	private static final String KEY_COUNTRY_ID = "country_id";
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_CATEGORY_ID = "category_id";
	private static final String KEY_DESCRIPTION = "desc";
	private static final String KEY_IMAGE_URL = "image";
	private static final String KEY_WEBSITE = "website";
	private static final String KEY_TIME = "time";

	/**
	 * DATABASE
	 */
	private static final String DATABASE_NAME = "favourites";
	/**
	 * Raising this number wipes all saved favourites through onUpgrade. A schema change needs it
	 * raised, because onCreate runs only for a new file.
	 */
	private static final int DATABASE_VERSION = 3;
	private static FavouritesDB instance = null;

	// Constructor of the DATABASE WRAPPER class.
	public FavouritesDB(Context mContext) {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creating instance of {@link FavouritesDB} singleton class for reusing
	 * DatatBase.
	 * 
	 * @param ctx
	 */
	public static synchronized void createInstance(Context ctx) {
		// Only the first context is kept. The method is synchronized so concurrent callers cannot
		// create two helpers.
		if (instance == null) {
			instance = new FavouritesDB(ctx);
		}
	}

	/**
	 * Getting instance of {@link FavouritesDB} singleton class for reusing
	 * DatatBase.
	 */
	public static FavouritesDB getInstance() {
		// Returns null until createInstance has run.
		return instance;
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The five CREATE statements have to stay identical to each other and to the
		// dbquerycolumns arrays in the getAllsaved methods. A column added here but not there is
		// never read back. _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert.
		String CREATE_NEWSPAPERS_TABLE = "CREATE TABLE " + NEWSPAPERS_TABLE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + 
				KEY_NAME + " TEXT," + 
				KEY_COUNTRY
				+ " TEXT," + 
				KEY_COUNTRY_ID + " TEXT," + 
				KEY_CATEGORY + " TEXT,"
				+ KEY_CATEGORY_ID + " TEXT," + 
				KEY_DESCRIPTION + " TEXT," +
				KEY_IMAGE_URL + " TEXT," + 
				KEY_WEBSITE + " TEXT," + 
				KEY_TIME + " TEXT" + ")";

		String CREATE_MAGAZINES_TABLE = "CREATE TABLE " + MAGAZINES_TABLE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + 
				KEY_NAME + " TEXT," + 
				KEY_COUNTRY
				+ " TEXT," + 
				KEY_COUNTRY_ID + " TEXT," + 
				KEY_CATEGORY + " TEXT,"
				+ KEY_CATEGORY_ID + " TEXT," +
				KEY_DESCRIPTION + " TEXT," +
				KEY_IMAGE_URL + " TEXT," + 
				KEY_WEBSITE + " TEXT," + 
				KEY_TIME + " TEXT" + ")";

		String CREATE_TELEVISIONS_TABLE = "CREATE TABLE " + TELEVISIONS_TABLE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + 
				KEY_NAME + " TEXT," + 
				KEY_COUNTRY
				+ " TEXT," + 
				KEY_COUNTRY_ID + " TEXT," + 
				KEY_CATEGORY + " TEXT,"
				+ KEY_CATEGORY_ID + " TEXT," +
				KEY_DESCRIPTION + " TEXT," +
				KEY_IMAGE_URL + " TEXT," + 
				KEY_WEBSITE + " TEXT," + 
				KEY_TIME + " TEXT" + ")";

		String CREATE_RADIO_TABLE = "CREATE TABLE " + RADIO_TABLE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + 
				KEY_NAME + " TEXT," +
				KEY_COUNTRY
				+ " TEXT," +
				KEY_COUNTRY_ID + " TEXT," +
				KEY_CATEGORY + " TEXT,"
				+ KEY_CATEGORY_ID + " TEXT," + 
				KEY_DESCRIPTION + " TEXT," +
				KEY_IMAGE_URL + " TEXT," +
				KEY_WEBSITE + " TEXT," + 
				KEY_TIME + " TEXT" + ")";

		String CREATE_MUSIC_TABLE = "CREATE TABLE " + MUSIC_TABLE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," +
				KEY_NAME + " TEXT," +
				KEY_COUNTRY
				+ " TEXT," + 
				KEY_COUNTRY_ID + " TEXT," + 
				KEY_CATEGORY + " TEXT,"
				+ KEY_CATEGORY_ID + " TEXT," + 
				KEY_DESCRIPTION + " TEXT,"	+ 
				KEY_IMAGE_URL + " TEXT," +
				KEY_WEBSITE + " TEXT," + 
				KEY_TIME + " TEXT" + ")";

		// SQLiteOpenHelper runs onCreate inside one transaction, so if any CREATE fails, none of
		// the five tables is kept.
		db.execSQL(CREATE_NEWSPAPERS_TABLE);
		db.execSQL(CREATE_MAGAZINES_TABLE);
		db.execSQL(CREATE_TELEVISIONS_TABLE);
		db.execSQL(CREATE_RADIO_TABLE);
		db.execSQL(CREATE_MUSIC_TABLE);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + NEWSPAPERS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + MAGAZINES_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + TELEVISIONS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + RADIO_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + MUSIC_TABLE);
			// Create tables again
			onCreate(db);
		}
	}

	/**
	 * Save News Paper data in favourites with key website.
	 * 
	 * @param country
	 *            Country Name.
	 * @param category
	 *            Category.
	 * @param desc
	 *            Description.
	 * @param website
	 * 
	 */
	public void saveNewsPaper(String name, String country, String country_id, String category, String category_id, String desc,
			String image_url, String website, String date_time) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, name);
		cv.put(KEY_COUNTRY, country);
		cv.put(KEY_COUNTRY_ID, country_id);
		cv.put(KEY_CATEGORY, category);
		cv.put(KEY_CATEGORY_ID, category_id);
		cv.put(KEY_DESCRIPTION, desc);
		cv.put(KEY_IMAGE_URL, image_url);
		cv.put(KEY_WEBSITE, website);
		cv.put(KEY_TIME, date_time);
		// The nullColumnHack KEY_WEBSITE matters only for an empty ContentValues. cv always holds
		// nine keys, so it never comes into play. No column is unique, so saving the same website
		// twice stores two rows.
		this.getWritableDatabase().insert(NEWSPAPERS_TABLE, KEY_WEBSITE, cv);
		close();
	}

	/**
	 * Save Magazine data in favourites with key website.
	 * 
	 * @param country
	 *            country Name.
	 * @param category
	 *            Category.
	 * @param desc
	 *            Description.
	 * @param website
	 * 
	 */
	public void saveMagazine(String name, String country, String country_id, String category, String category_id, String desc,
			String image_url, String website, String date_time) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, name);
		cv.put(KEY_COUNTRY, country);
		cv.put(KEY_COUNTRY_ID, country_id);
		cv.put(KEY_CATEGORY, category);
		cv.put(KEY_CATEGORY_ID, category_id);
		cv.put(KEY_DESCRIPTION, desc);
		cv.put(KEY_IMAGE_URL, image_url);
		cv.put(KEY_WEBSITE, website);
		cv.put(KEY_TIME, date_time);
		// Same as saveNewsPaper, for the magazines table.
		this.getWritableDatabase().insert(MAGAZINES_TABLE, KEY_WEBSITE, cv);
		close();

	}

	/**
	 * Save Television data in favourites with key website.
	 * 
	 * @param country
	 *            country Name.
	 * @param category
	 *            Category.
	 * @param desc
	 *            Description.
	 * @param website
	 * 
	 */
	public void saveTelevision(String name, String country, String country_id, String category, String category_id, String desc,
			String image_url, String website, String date_time) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, name);
		cv.put(KEY_COUNTRY, country);
		cv.put(KEY_COUNTRY_ID, country_id);
		cv.put(KEY_CATEGORY, category);
		cv.put(KEY_CATEGORY_ID, category_id);
		cv.put(KEY_DESCRIPTION, desc);
		cv.put(KEY_IMAGE_URL, image_url);
		cv.put(KEY_WEBSITE, website);
		cv.put(KEY_TIME, date_time);
		// Same as saveNewsPaper, for the televisions table.
		this.getWritableDatabase().insert(TELEVISIONS_TABLE, KEY_WEBSITE, cv);
		close();

	}

	/**
	 * Save Radio data in favourites with key website.
	 * 
	 * @param name
	 * @param country
	 *            country Name.
	 * @param category
	 *            Category.
	 * @param desc
	 *            Description.
	 * @param website
	 * 
	 */
	public void saveRadio(String name, String country, String country_id, String category, String category_id, String desc,
			String image_url, String website, String date_time) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, name);
		cv.put(KEY_COUNTRY, country);
		cv.put(KEY_COUNTRY_ID, country_id);
		cv.put(KEY_CATEGORY, category);
		cv.put(KEY_CATEGORY_ID, category_id);
		cv.put(KEY_DESCRIPTION, desc);
		cv.put(KEY_IMAGE_URL, image_url);
		cv.put(KEY_WEBSITE, website);
		cv.put(KEY_TIME, date_time);
		// Same as saveNewsPaper, for the radios table.
		this.getWritableDatabase().insert(RADIO_TABLE, KEY_WEBSITE, cv);
		close();

	}

	/**
	 * Save Music data in favourites with key website.
	 * 
	 * @param name
	 * @param country
	 *            country Name.
	 * @param category
	 *            Category.
	 * @param desc
	 *            Description.
	 * @param website
	 * 
	 */
	public void saveMusic(String name, String country, String country_id, String category, String category_id, String desc,
			String image_url, String website, String date_time) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, name);
		cv.put(KEY_COUNTRY, country);
		cv.put(KEY_COUNTRY_ID, country_id);
		cv.put(KEY_CATEGORY, category);
		cv.put(KEY_CATEGORY_ID, category_id);
		cv.put(KEY_DESCRIPTION, desc);
		cv.put(KEY_IMAGE_URL, image_url);
		cv.put(KEY_WEBSITE, website);
		cv.put(KEY_TIME, date_time);
		// Same as saveNewsPaper, for the music table.
		this.getWritableDatabase().insert(MUSIC_TABLE, KEY_WEBSITE, cv);
		close();

	}

	/**
	 * Get all the NewsPaper data saved in favourites table.
	 * 
	 * @return {@link Cursor}
	 */
	public Cursor getAllsavedNewsPaper() {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_NAME, KEY_COUNTRY, KEY_COUNTRY_ID, KEY_CATEGORY, 
				KEY_CATEGORY_ID, KEY_DESCRIPTION, KEY_IMAGE_URL, KEY_WEBSITE, KEY_TIME };
		String buildSQL = KEY_ID;
		// Rows come back in ascending _id order. The caller owns the returned cursor and has to
		// close it.
		Cursor cursor = this.getReadableDatabase().query(NEWSPAPERS_TABLE, dbquerycolumns, null, null, null, null, buildSQL);
		return cursor;
	}

	/**
	 * Get total number of NewsPaper data saved in favourites table.
	 * 
	 * @return number of rows
	 */
	public int getNewsPapersCount() {
		// Counts by loading every row, and the cursor is closed before the count is returned.
		String countQuery = "SELECT * FROM " + NEWSPAPERS_TABLE;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int c = cursor.getCount();
		cursor.close();
		return c;
	}

	/**
	 * Get all the Magazine data saved in favourites table.
	 * 
	 * @return {@link Cursor}
	 */
	public Cursor getAllsavedMagazines() {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_NAME, KEY_COUNTRY, KEY_COUNTRY_ID, KEY_CATEGORY, 
				KEY_CATEGORY_ID, KEY_DESCRIPTION, KEY_IMAGE_URL, KEY_WEBSITE, KEY_TIME };
		String buildSQL = KEY_ID;
		Cursor cursor = this.getReadableDatabase().query(MAGAZINES_TABLE, dbquerycolumns, null, null, null, null, buildSQL);
		return cursor;
	}

	/**
	 * Get total number of Magazines data saved in favourites table.
	 * 
	 * @return number of rows
	 */
	public int getMagazinesCount() {
		String countQuery = "SELECT * FROM " + MAGAZINES_TABLE;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int c = cursor.getCount();
		cursor.close();
		return c;
	}

	/**
	 * Get all the Television data saved in favourites table.
	 * 
	 * @return {@link Cursor}
	 */
	public Cursor getAllsavedTelevisions() {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_NAME, KEY_COUNTRY, KEY_COUNTRY_ID, KEY_CATEGORY, 
				KEY_CATEGORY_ID, KEY_DESCRIPTION, KEY_IMAGE_URL, KEY_WEBSITE, KEY_TIME };
		String buildSQL = KEY_ID;
		Cursor cursor = this.getReadableDatabase().query(TELEVISIONS_TABLE, dbquerycolumns, null, null, null, null, buildSQL);
		return cursor;
	}

	/**
	 * Get total number of Television data saved in favourites table.
	 * 
	 * @return number of rows
	 */
	public int getTelevisionsCount() {
		String countQuery = "SELECT * FROM " + TELEVISIONS_TABLE;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int c = cursor.getCount();
		cursor.close();
		return c;
	}

	/**
	 * Get all the radio data saved in favourites table.
	 * 
	 * @return {@link Cursor}
	 */
	public Cursor getAllsavedRadios() {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_NAME, KEY_COUNTRY, KEY_COUNTRY_ID, KEY_CATEGORY, 
				KEY_CATEGORY_ID, KEY_DESCRIPTION, KEY_IMAGE_URL, KEY_WEBSITE, KEY_TIME };
		String buildSQL = KEY_ID;
		Cursor cursor = this.getReadableDatabase().query(RADIO_TABLE, dbquerycolumns, null, null, null, null, buildSQL);
		return cursor;
	}

	/**
	 * Get total number of Radios data saved in favourites table.
	 * 
	 * @return number of rows
	 */
	public int getRadiosCount() {
		String countQuery = "SELECT * FROM " + RADIO_TABLE;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int c = cursor.getCount();
		cursor.close();
		return c;
	}

	/**
	 * Get all the Music data saved in favourites table.
	 * 
	 * @return {@link Cursor}
	 */
	public Cursor getAllsavedMusics() {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_NAME, KEY_COUNTRY, KEY_COUNTRY_ID, KEY_CATEGORY, 
				KEY_CATEGORY_ID, KEY_DESCRIPTION, KEY_IMAGE_URL, KEY_WEBSITE, KEY_TIME };
		String buildSQL = KEY_ID;
		Cursor cursor = this.getReadableDatabase().query(MUSIC_TABLE, dbquerycolumns, null, null, null, null, buildSQL);
		return cursor;
	}

	/**
	 * Get total number of Music data saved in favourites table.
	 * 
	 * @return number of rows
	 */
	public int getMusicsCount() {
		String countQuery = "SELECT * FROM " + MUSIC_TABLE;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int c = cursor.getCount();
		cursor.close();
		return c;
	}

	/**
	 * Chheck in favourites table whether this NewsPaper is added as favourite
	 * or not with key website.
	 * 
	 * @param link
	 * @return
	 */
	public boolean isNewsPaperAddedasFavourite(String link) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_WEBSITE };
		// The lookup matches the whole website, ignoring ASCII case. A null link is looked up
		// as "null".
		link = String.valueOf(link);
		Cursor cursor = this.getWritableDatabase().query(NEWSPAPERS_TABLE, dbquerycolumns,
				KEY_WEBSITE + " = ? COLLATE NOCASE ", new String[] { link }, null, null, null);
		// True when one or more rows match, so duplicate favourites still give true. The cursor is
		// closed on both branches before returning.
		boolean found = (cursor.getCount() > 0) ? true : false;
		if (found) {
			// Found
			cursor.close();
		} else {
			// Not added as favourite.
			cursor.close();
		}
		return found;
	}

	/**
	 * check in favourites table whether this Magazine is added as favourite or
	 * not with key website.
	 * 
	 * @param link
	 * @return
	 */
	public boolean isMagazineAddedasFavourite(String link) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_WEBSITE };
		link = String.valueOf(link);
		// Same whole-website match as isNewsPaperAddedasFavourite.
		Cursor cursor = this.getWritableDatabase().query(MAGAZINES_TABLE, dbquerycolumns,
				KEY_WEBSITE + " = ? COLLATE NOCASE ", new String[] { link }, null, null, null);
		boolean found = (cursor.getCount() > 0) ? true : false;
		if (found) {
			// Found
			cursor.close();
		} else {
			// Not added as favourite.
			cursor.close();
		}
		return found;
	}

	/**
	 * check in favourites table whether this Television is added as favourite
	 * or not with key website.
	 * 
	 * @param link
	 * @return
	 */
	public boolean isTelevisionAddedasFavourite(String link) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_WEBSITE };
		link = String.valueOf(link);
		Cursor cursor = this.getWritableDatabase().query(TELEVISIONS_TABLE, dbquerycolumns,
				KEY_WEBSITE + " = ? COLLATE NOCASE ", new String[] { link }, null, null, null);
		boolean found = (cursor.getCount() > 0) ? true : false;
		if (found) {
			// Found
			cursor.close();
		} else {
			// Not added as favourite.
			cursor.close();
		}
		return found;
	}

	/**
	 * check in favourites table whether this Radio is added as favourite or not
	 * with key website.
	 * 
	 * @param link
	 * @return
	 */
	public boolean isRadioAddedasFavourite(String link) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_WEBSITE };
		link = String.valueOf(link);
		Cursor cursor = this.getWritableDatabase().query(RADIO_TABLE, dbquerycolumns,
				KEY_WEBSITE + " = ? COLLATE NOCASE ", new String[] { link }, null, null, null);
		boolean found = (cursor.getCount() > 0) ? true : false;
		if (found) {
			// Found
			cursor.close();
		} else {
			// Not added as favourite.
			cursor.close();
		}
		return found;
	}

	/**
	 * check in favourites table whether this Music is added as favourite or not
	 * with key website.
	 * 
	 * @param link
	 * @return
	 */
	public boolean isMusicAddedasFavourite(String link) {
		String[] dbquerycolumns = new String[] { KEY_ID, KEY_WEBSITE };
		link = String.valueOf(link);
		Cursor cursor = this.getWritableDatabase().query(MUSIC_TABLE, dbquerycolumns,
				KEY_WEBSITE + " = ? COLLATE NOCASE ", new String[] { link }, null, null, null);
		boolean found = (cursor.getCount() > 0) ? true : false;
		if (found) {
			// Found
			cursor.close();
		} else {
			// Not added as favourite.
			cursor.close();
		}
		return found;
	}

	/**
	 * delete NewsPaper by given name.
	 * 
	 * @param name
	 */
	public void deleteNewsPaper(String name) {
		// Deletes by exact, case-sensitive name, not by website. Every row with that name goes,
		// including entries saved under different websites.
		getWritableDatabase().delete(NEWSPAPERS_TABLE, KEY_NAME + " = ?", new String[] { name });
		close();
	}

	/**
	 * delete Magazine by given name.
	 * 
	 * @param name
	 */
	public void deleteMagazine(String name) {
		// Same name-based delete as deleteNewsPaper, removing every magazine with this name.
		getWritableDatabase().delete(MAGAZINES_TABLE, KEY_NAME + " = ?", new String[] { name });
		close();
	}

	/**
	 * delete Television by given name.
	 * 
	 * @param name
	 */
	public void deleteTelevision(String name) {
		getWritableDatabase().delete(TELEVISIONS_TABLE, KEY_NAME + " = ?", new String[] { name });
		close();
	}

	/**
	 * delete Radio by given name.
	 * 
	 * @param name
	 */
	public void deleteRadio(String name) {
		getWritableDatabase().delete(RADIO_TABLE, KEY_NAME + " = ?", new String[] { name });
		close();
	}

	/**
	 * delete Music by given name.
	 * 
	 * @param name
	 */
	public void deleteMusic(String name) {
		getWritableDatabase().delete(MUSIC_TABLE, KEY_NAME + " = ?", new String[] { name });
		close();
	}

}
