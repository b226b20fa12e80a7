/*
 * Defines the SQLite table behind live-show rows: its name, 22 column names with the same values
 * as Contract.LiveShow, and the CREATE statement that types them. onCreate runs that statement,
 * and onUpgrade drops the table and then calls onCreate, so an upgrade always rebuilds it empty.
 */
package ie.velrato.android.rtejr.storage.syncadapter.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class LiveShowTable {
	
	private static final String TAG = LiveShowTable.class.getSimpleName();
	
	// Table name
	public static final String TABLE_NAME = "LiveShowTable";
	
	// Fields to create the table
	public static final String _ID = "_id";
	/**
	 * SQLite has no boolean type, so flag columns such as this one and IS_AGE_RESTRICTED are
	 * declared INTEGER and hold whatever integer is written.
	 */
	public static final String ARE_ADS_ALLOWED = "are_ads_allowed";
	public static final String MEDIUM = "medium";
	public static final String NOW_NEXT = "now_next";
	public static final String CONNECTED_TV_PREROLL_ADVERT = "connected_tv_preRoll_advert";
	public static final String MS_DURATION = "ms_duration";
	public static final String IS_AGE_RESTRICTED = "is_Age_Restricted";
	public static final String DESCRIPTION = "description";
	public static final String CHANNEL_ID = "channel_Id";
	public static final String THUMBNAIL = "thumbnail";
	public static final String PROG_NAME = "prog_name";
	public static final String IMAGE_REF = "image_ref";
	public static final String PROG_DATE = "prog_date";
	public static final String CHANNEL = "channel";
	public static final String MOBILE_PREROLL_ADVERT = "mobile_preRoll_advert";
	public static final String DURATION = "duration";
	public static final String END_DATE = "end_date";
	public static final String GENRE = "genre";
	public static final String FULL_URL = "full_url";
	public static final String SERVER_PATH = "server_path";
	public static final String AUDIO_STREAM = "audio_stream";
	/**
	 * The six INTEGER columns are ARE_ADS_ALLOWED, MS_DURATION, IS_AGE_RESTRICTED, CHANNEL_ID,
	 * DURATION and this one. Every other non-key column is TEXT.
	 */
	public static final String LISTING_ID = "listing_id";
	
	// Creation string for the table
    public static final String CREATE_TABLE = "CREATE TABLE if not exists " + TABLE_NAME
    		+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    		ARE_ADS_ALLOWED + " INTEGER " +
    		"," + MEDIUM + " TEXT "
    		+ "," + NOW_NEXT + " TEXT "
    		+ "," + CONNECTED_TV_PREROLL_ADVERT + " TEXT "
    		+ "," + MS_DURATION + " INTEGER "
    		+ "," + IS_AGE_RESTRICTED + " INTEGER "
    		+ "," + DESCRIPTION + " TEXT "
    		+ "," + CHANNEL_ID + " INTEGER "
    		+ "," + THUMBNAIL + " TEXT "
    		+ "," + PROG_NAME + " TEXT "
    		+ "," + IMAGE_REF + " TEXT "
    		+ "," + PROG_DATE + " TEXT "
    		+ "," + CHANNEL + " TEXT "
    		+ "," + MOBILE_PREROLL_ADVERT + " TEXT "
    		+ "," + DURATION + " INTEGER "
    		+ "," + END_DATE + " TEXT "
    		+ "," + GENRE + " TEXT "
    		+ "," + FULL_URL + " TEXT "
    		+ "," + SERVER_PATH + " TEXT "
    		+ "," + AUDIO_STREAM + " TEXT "
    		+ "," + LISTING_ID + " INTEGER" + ")";

    /**
     * Method to create the table
     *
     * @param database SQLite bd object
     */
    public static void onCreate(SQLiteDatabase database) {
        // Because of IF NOT EXISTS, a repeat call does nothing when the table already exists, even
        // if its columns differ from CREATE_TABLE.
        database.execSQL(CREATE_TABLE);
    }

    /**
     * Method to upgrade the table
     *
     * @param database SQLite bd object
     * @param oldVersion old database version number
     * @param newVersion new database version number
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // oldVersion and newVersion are only logged. Every upgrade loses all rows, whatever the
        // numbers are.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // The drop must come first. Because CREATE_TABLE uses IF NOT EXISTS, onCreate alone would
        // keep the old table with its old columns.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
