package ie.velrato.android.rtejr.storage.syncadapter;

import android.net.Uri;
import android.provider.BaseColumns;

import ie.velrato.android.rtejr.App;

/**
 * Has only static members. Each nested class implements BaseColumns, so it also inherits _COUNT,
 * and each redeclares _ID with the same value.
 */
public final class Contract {
    // The SQL select statement for an _ID column.
    public static final String SELECTION_ID_BASED = BaseColumns._ID
            + " = ? ";

    /**
     *  Constants for the content provider
     */
    private static String mAuthority = App.getAuthority();
    public static final Uri CONTENT_URI = Uri.parse("content://" + mAuthority);
    /**
     * Changes only the stored authority. CONTENT_URI and every nested CONTENT_URI were built at
     * class load and keep the authority read then, so only code that calls getAuthority() sees the
     * new value.
     */
    public static void setAuthority(String authority) {
        mAuthority = authority;
    }
    /**
     * Returns the last value passed to setAuthority or, if none was set, the value
     * App.getAuthority() gave at class load.
     */
    public static String getAuthority() {
        return mAuthority;
    }

    /**
     * Table for the LiveShow table.
     *
     */
    public static final class LiveShow implements BaseColumns {

        /**
         * The MIME type for this table
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/LiveShowTable";

        /**
         *  The content URI for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.CONTENT_URI,
                "liveShow");

        /**
         * DATABASE table row data.
         */
        // Columns names
    	public static final String ARE_ADS_ALLOWED = "are_ads_allowed";
    	/**
    	 * Hides BaseColumns._ID with the same string, so SELECTION_ID_BASED, which is built from
    	 * BaseColumns._ID, matches this column.
    	 */
    	public static final String _ID = "_id";
    	public static final String MEDIUM = "medium";
    	public static final String NOW_NEXT = "now_next";
    	public static final String CONNECTED_TV_PREROLL_ADVERT = "connected_tv_preRoll_advert";
    	public static final String MS_DURATION = "ms_duration";
    	/**
    	 * The mixed case is part of the string and matches LiveShowTable's constant. SQLite itself
    	 * matches column names without regard to case.
    	 */
    	public static final String IS_AGE_RESTRICTED = "is_Age_Restricted";
    	public static final String DESCRIPTION = "description";
    	/**
    	 * This table uses channel_Id, while Show uses channel_id. Each matches its own db table
    	 * class.
    	 */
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
    	 * PROJECTION_ALL puts this column before AUDIO_STREAM. In a cursor from that projection,
    	 * counting _ID as 0, LISTING_ID is at index 20 and AUDIO_STREAM at 21.
    	 */
    	public static final String LISTING_ID = "listing_id";

        /**
         * A projection of all columns in this table
         */
        public static final String[] PROJECTION_ALL = {_ID, ARE_ADS_ALLOWED, MEDIUM, NOW_NEXT,
        	CONNECTED_TV_PREROLL_ADVERT, MS_DURATION, IS_AGE_RESTRICTED, DESCRIPTION,
        	CHANNEL_ID, THUMBNAIL, PROG_NAME, IMAGE_REF, PROG_DATE, CHANNEL, MOBILE_PREROLL_ADVERT,
        	DURATION, END_DATE, GENRE, FULL_URL, SERVER_PATH, LISTING_ID, AUDIO_STREAM};
    }

    /**
     * Table for the ShowListing table.
     *
     */
    public static final class ShowListing implements BaseColumns {

        /**
         * The MIME type for this table
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ShowListingTable";

        /**
         *  The content URI for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.CONTENT_URI,
                "showListing");

        /**
         * DATABASE table row data.
         */
        // Columns names
	    public static final String _ID = "_id";
	    /**
	     * ShowListing is the only nested class without a PROJECTION_ALL. These names have the same
	     * values as ShowListTable's columns, and every one of them is TEXT there apart from the
	     * _id key.
	     */
	    public static final String FEED_TYPE = "feedtype";
	    public static final String BASE_URL = "base_url";
	    public static final String FEED_TITLE = "feed_title";
	    public static final String FEED_ID = "feed_id";
	    public static final String ALT_URL = "alt_url";
	    public static final String PLATFORM = "platform";
	    public static final String CURRENT_DATE = "current_date";
	    public static final String FULL_URL = "full_url";
    }

    /**
     * Table for the Show table.
     *
     */
    public static final class Show implements BaseColumns {

        /**
         * The MIME type for this table
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/Show";

        /**
         *  The content URI for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.CONTENT_URI,
                "show");

        /**
         * DATABASE table row data.
         */
        // Columns names
	    public static final String _ID = "_id";
	    /**
	     * A separate column from the _id row key. ShowTable stores it as INTEGER.
	     */
	    public static final String ID = "id";
	    public static final String TITLE = "title";
	    public static final String SHOW_ID = "show_id";
	    public static final String ITEM_ID = "item_id";
	    public static final String PROGRAMME_ID = "programme_id";
	    /**
	     * VALID_START, VALID_END and ITEM_TITLE are declared but left out of PROJECTION_ALL, so a
	     * query with that projection returns the other 30 columns only.
	     */
	    public static final String VALID_START = "valid_start";
	    public static final String VALID_END = "valid_end";
	    public static final String BRI_NUMBER = "bri_number";
	    public static final String THUMBNAIL = "thumbnail";
	    public static final String EPISODE_TITLE = "episode_title";
	    public static final String RTE_SERVER = "rte_server";
	    public static final String MEDIUM = "medium";
	    public static final String STREAM_URL = "stream_url";
	    public static final String TYPE = "type";
	    public static final String RTE_START = "rte_start";
	    public static final String RTE_FORMAT = "rte_format";
	    public static final String EXPRESSION = "expression";
	    public static final String PROVIDER = "provider";
	    public static final String CHANNEL = "channel";
	    public static final String DESCRIPTION = "description";
	    public static final String CERT_CODE = "cert_code";
	    public static final String GENRE = "genre";
	    public static final String EPISODES_AVAILABLE = "episodes_available";
	    public static final String URL = "url";
	    public static final String IS_PODCAST = "is_podcast";
	    public static final String IS_MOBILE = "is_mobile";
	    public static final String IS_COPY_PROTECTED = "is_copy_protected";
	    public static final String CHANNEL_ID = "channel_id";
	    public static final String ITEM_TITLE = "item_title";
	    public static final String P_TITLE = "p_title";
	    public static final String PUBLISHED = "published";
	    public static final String DURATION = "duration";

    /**
     * A projection of all columns in this table
     */
    public static final String[] PROJECTION_ALL = {_ID, ID, TITLE, SHOW_ID, ITEM_ID,
    	PROGRAMME_ID, BRI_NUMBER, THUMBNAIL, EPISODE_TITLE, RTE_SERVER, MEDIUM, STREAM_URL, TYPE,
    	RTE_START, RTE_FORMAT, EXPRESSION, PROVIDER, CHANNEL, DESCRIPTION, CERT_CODE, GENRE,
    	EPISODES_AVAILABLE, URL, IS_PODCAST, IS_MOBILE, IS_COPY_PROTECTED, CHANNEL_ID, P_TITLE,
    	PUBLISHED, DURATION};
    }

    /**
     * Table for the ShowIndex table.
     *
     */
    public static final class ShowIndex implements BaseColumns {

        /**
         * The MIME type for this table
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ShowIndexTable";

        /**
         *  The content URI for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.CONTENT_URI,
                "showIndex");

        /**
         * DATABASE table row data.
         */
        // Columns names
	    public static final String _ID = "_id";
	    /**
	     * ShowIndex keeps ID, SHOW_ID and PROGRAM_ID as three integer columns beside _id. Its name
	     * is program_id, where Show uses programme_id.
	     */
	    public static final String ID = "id";
	    public static final String TITLE = "title";
	    public static final String SHOW_ID = "show_id";
	    public static final String PROGRAM_ID = "program_id";
	    /**
	     * Stored as geoblocked, with no underscore. PROJECTION_ALL lists it before PROGRAM_ID, so
	     * cursor index 4 is this column and index 5 is PROGRAM_ID.
	     */
	    public static final String GEO_BLOCKED = "geoblocked";
	    public static final String THUMBNAIL = "thumbnail";
	    public static final String EPISODE_TITLE = "episode_title";
	    public static final String MEDIA_TYPE = "media_type";
	    public static final String DURATION = "duration";
	    /**
	     * DOWNLOADED and DOWNLOAD are two separate columns. PROJECTION_ALL lists DOWNLOAD first,
	     * at index 10, and DOWNLOADED at 11.
	     */
	    public static final String DOWNLOADED = "downloaded";
	    public static final String DOWNLOAD = "download";
	    public static final String WATCHED = "watched";
	    public static final String COLLECTION = "collection";

    /**
     * A projection of all columns in this table
     */
    public static final String[] PROJECTION_ALL = {_ID, ID, TITLE, SHOW_ID, GEO_BLOCKED,
    	PROGRAM_ID, THUMBNAIL, EPISODE_TITLE, MEDIA_TYPE, DURATION, DOWNLOAD, DOWNLOADED, WATCHED, 
    	COLLECTION};
    }

    /**
     * Table for the Collection table.
     *
     */
    public static final class Collection implements BaseColumns {

        /**
         * The MIME type for this table
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/CollectionTable";

        /**
         *  The content URI for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.CONTENT_URI,
                "collection");

        /**
         * DATABASE table row data.
         */
        // Columns names
	    public static final String _ID = "_id";
	    /**
	     * Collection's PROJECTION_ALL lists all five columns in declaration order, so index 0 is
	     * _id and index 4 is episodes_available.
	     */
	    public static final String ID = "id";
	    public static final String TITLE = "title";
	    public static final String THUMBNAIL = "thumbnail";
	    public static final String EPISODES_AVAILABLE = "episodes_available";

    /**
     * A projection of all columns in this table
     */
    public static final String[] PROJECTION_ALL = {_ID, ID, TITLE, THUMBNAIL, EPISODES_AVAILABLE};
    }
    
}
