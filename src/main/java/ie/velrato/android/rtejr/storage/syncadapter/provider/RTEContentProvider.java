/*
 * Serves a SQLite database through content URIs, mapping each path under the authority from
 * Contract to one of four tables, in a whole-table form or a single-row form. Each of query,
 * insert, delete and update first matches the URI, then runs the table operation through the
 * shared database helper. Writes then notify the content resolver so that cursors tied to a URI in
 * query can reload. The helper is fetched in onCreate, and insert, delete and update depend on
 * that, while query fetches it again itself. When update writes "downloaded" = 0, it also posts a
 * MediaDeleteEvent.
 */
package ie.velrato.android.rtejr.storage.syncadapter.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.events.MediaDeleteEvent;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;

import java.util.Arrays;

public class RTEContentProvider extends ContentProvider {
    private static String TAG = RTEContentProvider.class.getSimpleName();
    private static boolean PROVIDER_DEBUG = false;

    /**
     * Match codes for UriMatcher, one per path shape; they must stay distinct and differ from
     * UriMatcher.NO_MATCH (-1), which is what any unregistered URI yields.
     */
    private static final int SHOW_INDEX_LIST = 0;
    private static final int SHOW_INDEX_ID = 0x01;
    private static final int SHOW_LIST = 0x02;
    private static final int SHOW_ID = 0x03;
    private static final int LIVE_SHOW_LIST = 0x04;
    private static final int LIVE_SHOW_ID = 0x05;
    private static final int COLLECTION_LIST = 0x06;
    /**
     * Built once in the static block and shared by every method here; each public operation
     * switches on its result.
     */
    private static final UriMatcher URI_MATCHER;
    // prepare the UriMatcher
    static {
        // The root is created with NO_MATCH, so a URI that fits no pattern below returns -1 and
        // reaches the default branch that throws IllegalArgumentException.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(Contract.getAuthority(), "showIndex", SHOW_INDEX_LIST);
        // "#" matches only a run of digits, so in the *_ID cases getLastPathSegment is numeric,
        // and that number is spliced directly into an "_id = " clause.
        URI_MATCHER.addURI(Contract.getAuthority(), "showIndex/#", SHOW_INDEX_ID);
        URI_MATCHER.addURI(Contract.getAuthority(), "show", SHOW_LIST);
        URI_MATCHER.addURI(Contract.getAuthority(), "show/#", SHOW_ID);
        URI_MATCHER.addURI(Contract.getAuthority(), "liveShow", LIVE_SHOW_LIST);
        URI_MATCHER.addURI(Contract.getAuthority(), "liveShow/#", LIVE_SHOW_ID);
        // "collection" has no "/#" form, so COLLECTION_LIST matches only the bare path.
        URI_MATCHER.addURI(Contract.getAuthority(), "collection", COLLECTION_LIST);
    }
    /**
     * Shared by all operations; it is set in onCreate and refetched on each query.
     */
    private RTEDatabaseHelper mDbHelper = null;
    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate called");
        mDbHelper = RTEDatabaseHelper.getDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // query reads the helper again instead of relying on the value set in onCreate.
        mDbHelper = RTEDatabaseHelper.getDatabaseHelper(getContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int uriType = URI_MATCHER.match(uri);
        switch(uriType) {
        case SHOW_INDEX_LIST:
            queryBuilder.setTables("ShowIndexTable");
            break;
        case SHOW_INDEX_ID:
            queryBuilder.setTables("ShowIndexTable");
            // adding the ID to the original query
            queryBuilder.appendWhere("_id = " + uri.getLastPathSegment());
            break;
        case SHOW_LIST:
            queryBuilder.setTables("ShowTable");
            break;
        case SHOW_ID:
            queryBuilder.setTables("ShowTable");
            // appendWhere is ANDed with the caller's selection, so show/42 with selection "title =
            // ?" filters on both _id 42 and the title.
            queryBuilder.appendWhere("_id = " + uri.getLastPathSegment());
            break;
        case LIVE_SHOW_LIST:
            queryBuilder.setTables("LiveShowTable");
            break;
        case LIVE_SHOW_ID:
            queryBuilder.setTables("LiveShowTable");
            queryBuilder.appendWhere("_id = " + uri.getLastPathSegment());
            break;
        case COLLECTION_LIST:
            queryBuilder.setTables("CollectionTable");
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        if (PROVIDER_DEBUG) {
            Log.v(TAG, "Querying uri:" + uri + " with selection:" + selection + " with selection args:"
            + (selectionArgs != null ? Arrays.toString(selectionArgs) : "null"));
        }
        // No GROUP BY or HAVING is applied; projection, selection, arguments and sort order pass
        // through unchanged.
        Cursor c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Ties the cursor to this URI, so a later notifyChange on it from insert, update or delete
        // tells the cursor's observers to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        if (PROVIDER_DEBUG) {
            Log.v(TAG, " resultCount:" + (c != null ? String.valueOf(c.getCount()) : "null"));
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is reported for any table or row.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the four whole-table URIs accept inserts; a row URI such as show/5 falls to the
        // default branch and throws.
        long id;
        switch(URI_MATCHER.match(uri)) {
        case LIVE_SHOW_LIST:
            id = mDbHelper.getWritableDatabase().insert("LiveShowTable", null, values);
            // The list URI is notified here, and getUriForId then notifies the new row's URI as
            // well, so each successful insert sends two notifications.
            getContext().getContentResolver().notifyChange(uri, null);
            if (PROVIDER_DEBUG) {
                Log.v(TAG, "Inserted uri id:" + id + ", uri: " + uri);
            }
            return getUriForId(id, uri);
        case SHOW_LIST:
            id = mDbHelper.getWritableDatabase().insert("ShowTable", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            if (PROVIDER_DEBUG) {
                Log.v(TAG, "Inserted uri id:" + id + ", uri: " + uri);
            }
            return getUriForId(id, uri);
        case SHOW_INDEX_LIST:
            id = mDbHelper.getWritableDatabase().insert("ShowIndexTable", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            if (PROVIDER_DEBUG) {
                Log.v(TAG, "Inserted uri id:" + id + ", uri: " + uri);
            }
            return getUriForId(id, uri);
        case COLLECTION_LIST:
            // Unlike the other tables, collection inserts write no debug log.
            id = mDbHelper.getWritableDatabase().insert("CollectionTable", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return getUriForId(id, uri);
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Stays 0 unless a branch deletes rows; the notification below depends on it.
        int delCount = 0;
        switch(URI_MATCHER.match(uri)) {
        case SHOW_INDEX_LIST:
            delCount = mDbHelper.getWritableDatabase().delete("ShowIndexTable", selection, selectionArgs);
            break;
        case SHOW_INDEX_ID:
            // adding the ID to the original query
            String showIndexRowId = uri.getLastPathSegment();
            SQLiteDatabase showIndexDb = mDbHelper.getWritableDatabase();
            // With no selection, only the row id clause is used and the arguments are dropped;
            // otherwise, for example, id 7 with "title = ?" becomes "_id = 7 AND title = ?" with
            // the caller's arguments.
            if (TextUtils.isEmpty(selection)) {
                delCount = showIndexDb.delete("ShowIndexTable", "_id = " + showIndexRowId, null);
            } else {
                delCount = showIndexDb.delete("ShowIndexTable", "_id" +
                        " = " + showIndexRowId + " AND " + selection, selectionArgs);
            }
            break;
        case SHOW_LIST:
            delCount = mDbHelper.getWritableDatabase().delete("ShowTable", selection, selectionArgs);
            break;
        case SHOW_ID:
            // adding the ID to the original query
            String showRowId = uri.getLastPathSegment();
            SQLiteDatabase showDb = mDbHelper.getWritableDatabase();
            if (TextUtils.isEmpty(selection)) {
                delCount = showDb.delete("ShowTable", "_id = " + showRowId, null);
            } else {
                delCount = showDb.delete("ShowTable", "_id = " + showRowId +
                        " AND " + selection, selectionArgs);
            }
            break;
        case LIVE_SHOW_LIST:
            delCount = mDbHelper.getWritableDatabase().delete("LiveShowTable", selection, selectionArgs);
            break;
        case LIVE_SHOW_ID:
            // adding the ID to the original query
            String liveShowRowId = uri.getLastPathSegment();
            SQLiteDatabase liveShowDb = mDbHelper.getWritableDatabase();
            if (TextUtils.isEmpty(selection)) {
                delCount = liveShowDb.delete("LiveShowTable", "_id = " + liveShowRowId, null);
            } else {
                delCount = liveShowDb.delete("LiveShowTable", "_id = " + liveShowRowId +
                        " AND " + selection, selectionArgs);
            }
            break;
        case COLLECTION_LIST:
                // The caller's selection is ignored here and the clause is always "title =? ", so
                // selectionArgs must carry exactly the title to delete.
                delCount = mDbHelper.getWritableDatabase().delete("CollectionTable", "title =? ", selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Observers are notified only when at least one row was removed; a delete that matches
        // nothing stays silent.
        if (delCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        if (PROVIDER_DEBUG) {
            Log.v(TAG, "Deleted uri:" + uri + " with selection:" + selection + " with selection args:"
                    + (selectionArgs != null ? Arrays.toString(selectionArgs) : "null") + " result:" + delCount);
        }
        return delCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // COLLECTION_LIST is not handled here, so updating the collection URI throws.
        int updateCount = 0;
        // Row URIs combine their id with any selection in the same way as delete; list URIs pass
        // selection and arguments through as given.
        switch (URI_MATCHER.match(uri)) {
        case SHOW_INDEX_LIST:
            updateCount = mDbHelper.getWritableDatabase().update("ShowIndexTable", values, selection, selectionArgs);
            break;
        case SHOW_INDEX_ID:
            // adding the ID to the original query
            String showIndexRowId = uri.getLastPathSegment();
            SQLiteDatabase showIndexDb = mDbHelper.getWritableDatabase();
            if (TextUtils.isEmpty(selection)) {
                updateCount = showIndexDb.update("ShowIndexTable", values, "_id = " + showIndexRowId, null);
            } else {
                updateCount = showIndexDb.update("ShowIndexTable", values, "_id" +
                        " = " + showIndexRowId + " AND " + selection, selectionArgs);
            }
            break;
        case SHOW_LIST:
            updateCount = mDbHelper.getWritableDatabase().update("ShowTable", values, selection, selectionArgs);
            break;
        case SHOW_ID:
            // adding the ID to the original query
            String showRowId = uri.getLastPathSegment();
            SQLiteDatabase showDb = mDbHelper.getWritableDatabase();
            if (TextUtils.isEmpty(selection)) {
                updateCount = showDb.update("ShowTable", values, "_id = " + showRowId, null);
            } else {
                updateCount = showDb.update("ShowTable", values, "_id = " + showRowId +
                        " AND " + selection, selectionArgs);
            }
            break;
        case LIVE_SHOW_LIST:
            updateCount = mDbHelper.getWritableDatabase().update("LiveShowTable", values, selection, selectionArgs);
            break;
        case LIVE_SHOW_ID:
            // adding the ID to the original query
            String liveShowRowId = uri.getLastPathSegment();
            SQLiteDatabase liveShowDb = mDbHelper.getWritableDatabase();
            if (TextUtils.isEmpty(selection)) {
                updateCount = liveShowDb.update("LiveShowTable", values, "_id = " + liveShowRowId, null);
            } else {
                updateCount = liveShowDb.update("LiveShowTable", values, "_id = " + liveShowRowId +
                        " AND " + selection, selectionArgs);
            }
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // As with delete, observers are notified and the event check runs only when some row
        // changed.
        if (updateCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);

            // a reset "downloaded" flag means the media was removed; an item uri with no
            // arguments names the show by its row
            if (EventBus.getDefault().hasSubscriberForEvent(MediaDeleteEvent.class)
                    && values.get("downloaded") != null
                    && ((Integer)values.get("downloaded")) == 0
                    && (selectionArgs != null || URI_MATCHER.match(uri) == SHOW_INDEX_ID)) {
                // The event needs a subscriber, a "downloaded" value of 0 and either selection
                // arguments or a showIndex row URI; "downloaded" must be stored as an Integer for
                // the cast. The event carries selectionArgs[0] when arguments exist, or otherwise
                // the show_id read from that ShowIndexTable row, for example showIndex/5 yields
                // the show_id stored in row 5.
                EventBus.getDefault().post(new MediaDeleteEvent(selectionArgs != null ? selectionArgs[0]
                        : DatabaseUtils.stringForQuery(mDbHelper.getReadableDatabase(),
                                "SELECT show_id FROM ShowIndexTable WHERE _id = ?", new String[]{uri.getLastPathSegment()})));
            }
        }
        if (PROVIDER_DEBUG) {
            Log.v(TAG, "Updating uri:" + uri + " with selection:" + selection + " with selection args:"
                    + (selectionArgs != null ? Arrays.toString(selectionArgs) : "null") + " result:" + updateCount);
        }
        return updateCount;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so only a positive id builds a row URI, for
     * example id 12 on a show URI gives show/12, while any other value throws SQLException to the
     * caller.
     */
    private Uri getUriForId(long id, Uri uri) {
        if (id > 0) {
            Uri itemUri = ContentUris.withAppendedId(uri, id);
            // notify all listeners of changes and return itemUri:
            getContext().getContentResolver().notifyChange(itemUri, null);
            return itemUri;
        }
        // s.th. went wrong:
        throw new SQLException("Problem while inserting into uri: " + uri);
    }
}
