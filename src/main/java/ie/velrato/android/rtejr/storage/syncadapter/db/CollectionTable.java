package ie.velrato.android.rtejr.storage.syncadapter.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Creates and upgrades the SQLite table behind Contract.Collection. Column names must stay equal
 * to that class.
 */
public class CollectionTable {
	
	private static final String TAG = CollectionTable.class.getSimpleName();
	
	// Table name
	public static final String TABLE_NAME = "CollectionTable";
	
	// Fields to create the table
	public static final String _ID = "_id";
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String THUMBNAIL = "thumbnail";
	/**
	 * "NUMBER" matches none of SQLite's type keywords, so this column gets NUMERIC affinity.
	 */
	public static final String EPISODES_AVAILABLE = "episodes_available";
	
	// Creation string for the table
    public static final String CREATE_TABLE = "CREATE TABLE if not exists " + TABLE_NAME
    		+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    		ID + " INTEGER " +
    		"," + TITLE + " TEXT "
    		+ "," + THUMBNAIL + " TEXT "
    		+ "," + EPISODES_AVAILABLE + " NUMBER " + ")";

    /**
     * Method to create the table
     *
     * @param database SQLite bd object
     */
    public static void onCreate(SQLiteDatabase database) {
        // "if not exists" makes this do nothing when the table exists, so column changes here
        // never reach a table already created.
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
        // Drops every row, whatever the two version numbers are. onCreate then recreates it empty.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
