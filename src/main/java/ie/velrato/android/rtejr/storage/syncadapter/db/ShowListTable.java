package ie.velrato.android.rtejr.storage.syncadapter.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Creates and upgrades the table behind Contract.ShowListing. Every column except _id is TEXT.
 */
public class ShowListTable {
	
	private static final String TAG = ShowListTable.class.getSimpleName();
	
	// Table name
	public static final String TABLE_NAME = "ShowListTable";
	
	// Fields to create the table
	public static final String _ID = "_id";
	public static final String FEED_TYPE = "feedtype";
	public static final String BASE_URL = "base_url";
	public static final String FEED_TITLE = "feed_title";
	/**
	 * TEXT, unlike the INTEGER id columns of the other tables, so values compare as strings: "07"
	 * and "7" do not match.
	 */
	public static final String FEED_ID = "feed_id";
	public static final String ALT_URL = "alt_url";
	public static final String PLATFORM = "platform";
	public static final String CURRENT_DATE = "current_date";
	public static final String FULL_URL = "full_url";
	
	// Creation string for the table
    public static final String CREATE_TABLE = "CREATE TABLE if not exists " + TABLE_NAME
    		+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    		FEED_TYPE + " TEXT " +
    		"," + BASE_URL + " TEXT "
    		+ "," + FEED_TITLE + " TEXT "
    		+ "," + FEED_ID + " TEXT "
    		+ "," + ALT_URL + " TEXT "
    		+ "," + PLATFORM + " TEXT "
    		+ "," + CURRENT_DATE + " TEXT "
    		+ "," + FULL_URL + " TEXT" + ")";

    /**
     * Method to create the table
     *
     * @param database SQLite bd object
     */
    public static void onCreate(SQLiteDatabase database) {
        // Does nothing if the table already exists, so column changes here need onUpgrade to take
        // effect.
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
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Drops all rows on any version change, and onCreate then recreates the table empty.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
