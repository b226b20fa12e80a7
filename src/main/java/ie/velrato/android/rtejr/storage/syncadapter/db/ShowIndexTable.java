/*
 * Defines the SQLite table for show-index rows, with 14 columns whose names match
 * Contract.ShowIndex. It creates the table or, on upgrade, drops it and recreates it empty.
 */
package ie.velrato.android.rtejr.storage.syncadapter.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ShowIndexTable {
	
	private static final String TAG = ShowIndexTable.class.getSimpleName();
	
	// Table name
	public static final String TABLE_NAME = "ShowIndexTable";
	
	// Fields to create the table
	public static final String _ID = "_id";
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String SHOW_ID = "show_id";
	public static final String PROGRAM_ID = "program_id";
	/**
	 * geoblocked, downloaded, download and watched are INTEGER columns. collection is TEXT, as are
	 * title, thumbnail, episode_title and media_type.
	 */
	public static final String GEO_BLOCKED = "geoblocked";
	public static final String THUMBNAIL = "thumbnail";
	public static final String EPISODE_TITLE = "episode_title";
	public static final String MEDIA_TYPE = "media_type";
	public static final String DURATION = "duration";
	public static final String DOWNLOADED = "downloaded";
	public static final String DOWNLOAD = "download";
	public static final String WATCHED = "watched";
	public static final String COLLECTION = "collection";
	
	// Creation string for the table
    public static final String CREATE_TABLE = "CREATE TABLE if not exists " + TABLE_NAME
    		+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    		ID + " INTEGER " +
    		"," + TITLE + " TEXT "
    		+ "," + SHOW_ID + " INTEGER "
    		+ "," + PROGRAM_ID + " INTEGER "
    		+ "," + GEO_BLOCKED + " INTEGER "
    		+ "," + THUMBNAIL + " TEXT "
    		+ "," + EPISODE_TITLE + " TEXT "
    		+ "," + MEDIA_TYPE + " TEXT "
    		+ "," + DURATION + " INTEGER "
    		+ "," + DOWNLOADED + " INTEGER "
    		+ "," + DOWNLOAD + " INTEGER"
    		+ "," + WATCHED + " INTEGER"
    		+ "," + COLLECTION + " TEXT" + ")";

    /**
     * Method to create the table
     *
     * @param database SQLite bd object
     */
    public static void onCreate(SQLiteDatabase database) {
        // Does nothing when ShowIndexTable already exists, because of IF NOT EXISTS.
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
        // The version numbers are only logged. Any upgrade empties the table.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Dropping first lets onCreate build the table from the current CREATE_TABLE. Without the
        // drop, IF NOT EXISTS would leave the old table in place.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
