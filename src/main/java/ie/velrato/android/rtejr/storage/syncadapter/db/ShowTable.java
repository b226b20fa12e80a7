/*
 * Defines the SQLite table for show rows: 33 column names that match Contract.Show and a CREATE
 * statement that gives each a type. onCreate runs the statement, and onUpgrade drops the table
 * before calling onCreate, so stored rows do not survive an upgrade.
 */
package ie.velrato.android.rtejr.storage.syncadapter.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ShowTable {
	
	private static final String TAG = ShowTable.class.getSimpleName();
	
	// Table name
	public static final String TABLE_NAME = "ShowTable";
	
	// Fields to create the table
	public static final String _ID = "_id";
	/**
	 * _id is the autoincrement row key that SQLite assigns. id is a separate INTEGER column with
	 * no key or uniqueness constraint.
	 */
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String SHOW_ID = "show_id";
	public static final String ITEM_ID = "item_id";
	public static final String PROGRAMME_ID = "programme_id";
	/**
	 * VALID_START, VALID_END, RTE_START and PUBLISHED are TEXT columns, so any date in them is
	 * stored as a string and compares as text.
	 */
	public static final String VALID_START = "valid_start";
	public static final String VALID_END = "valid_end";
	public static final String BRI_NUMBER = "bri_number";
	/**
	 * The type name NUMBER contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so
	 * SQLite gives this column NUMERIC affinity: a written "1" is stored as the integer 1, while
	 * "abc" stays text. IS_COPY_PROTECTED, EPISODES_AVAILABLE, IS_MOBILE and CHANNEL_ID use the
	 * same type.
	 */
	public static final String IS_PODCAST = "is_podcast";
	public static final String DURATION = "duration";
	public static final String THUMBNAIL = "thumbnail";
	public static final String RTE_SERVER = "rte_server";
	public static final String MEDIUM = "medium";
	public static final String STREAM_URL = "stream_url";
	public static final String TYPE = "type";
	public static final String IS_COPY_PROTECTED = "is_copy_protected";
	public static final String RTE_START = "rte_start";
	public static final String RTE_FORMAT = "rte_format";
	public static final String EXPRESSION = "expression";
	public static final String PROVIDER = "provider";
	public static final String EPISODE_TITLE = "episode_title";
	public static final String DESCRIPTION = "description";
	public static final String CERT_CODE = "cert_code";
	public static final String EPISODES_AVAILABLE = "episodes_available";
	public static final String IS_MOBILE = "is_mobile";
	public static final String URL = "url";
	public static final String CHANNEL_ID = "channel_id";
	public static final String CHANNEL = "channel";
	public static final String GENRE = "genre";
	public static final String ITEM_TITLE = "item_title";
	public static final String P_TITLE = "p_title";
	public static final String PUBLISHED = "published";

	// Creation string for the table
    public static final String CREATE_TABLE = "CREATE TABLE if not exists " + TABLE_NAME
    		+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    		ID + " INTEGER " +
    		"," + TITLE + " TEXT "
    		+ "," + SHOW_ID + " INTEGER "
    		+ "," + ITEM_ID + " INTEGER "
    		+ "," + PROGRAMME_ID + " INTEGER "
    		+ "," + VALID_START + " TEXT "
    		+ "," + VALID_END + " TEXT "
    		+ "," + BRI_NUMBER + " TEXT "
    		+ "," + IS_PODCAST + " NUMBER "
    		+ "," + DURATION + " INTEGER "
    		+ "," + THUMBNAIL + " TEXT "
    		+ "," + RTE_SERVER + " TEXT "
    		+ "," + MEDIUM + " TEXT "
    		+ "," + STREAM_URL + " TEXT "
    		+ "," + TYPE + " TEXT "
    		+ "," + IS_COPY_PROTECTED + " NUMBER "
    		+ "," + RTE_START + " TEXT "
    		+ "," + RTE_FORMAT + " TEXT "
    		+ "," + EXPRESSION + " TEXT "
    		+ "," + PROVIDER + " TEXT "
    		+ "," + EPISODE_TITLE + " TEXT "
    		+ "," + DESCRIPTION + " TEXT "
    		+ "," + CERT_CODE + " TEXT "
    		+ "," + EPISODES_AVAILABLE + " NUMBER "
    		+ "," + IS_MOBILE + " NUMBER "
    		+ "," + URL + " TEXT "
    		+ "," + CHANNEL_ID + " NUMBER "
    		+ "," + CHANNEL + " TEXT "
    		+ "," + GENRE + " TEXT "
    		+ "," + ITEM_TITLE + " TEXT "
    		+ "," + P_TITLE + " TEXT "
    		+ "," + PUBLISHED + " TEXT" + ")";

    /**
     * Method to create the table
     *
     * @param database SQLite bd object
     */
    public static void onCreate(SQLiteDatabase database) {
        // Because of IF NOT EXISTS, this does nothing for an existing ShowTable and keeps its
        // columns as they are.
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
        // Only logged. The version numbers choose no step, so each upgrade ends with an empty
        // table.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Needed before onCreate. Otherwise IF NOT EXISTS would keep the old table, and columns
        // added to CREATE_TABLE would never appear.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
