/*
 * Stores and reads the app's catalogue of collections, show index entries, on-demand shows and
 * live shows through the application ContentResolver, and owns the SQLite schema behind it. The
 * static save methods turn model objects into ContentValues and insert them, or for shows and live
 * shows update rows that already exist, and each save then notifies observers of the table's URI.
 * The map methods turn cursor rows back into model objects, and the getters combine a query with
 * those mappers. The check and clear methods compare local rows against a remote list or the
 * downloaded flag and delete what is left over, including files and thumbnail images. The database
 * name and version are static and must be set before a helper is constructed, and the cached
 * resolver and the helper are shared process-wide.
 */
package ie.velrato.android.rtejr.storage.syncadapter.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.models.Collection;
import ie.velrato.android.rtejr.models.LiveShow;
import ie.velrato.android.rtejr.models.MediaGroup;
import ie.velrato.android.rtejr.models.Show;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.models.Stream;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.utils.Constants;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class RTEDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag taken from the class name, so it follows a rename of the class.
     */
    private static final String TAG = RTEDatabaseHelper.class.getSimpleName();

    /**
     * Static, so every helper built after setDataBaseName sees the same name; if it is still unset
     * when the constructor runs, SQLiteOpenHelper is given a null name and opens an in-memory
     * database.
     */
    private static String mDataBaseName;
    /**
     * Set only by createDatabase; getDatabaseHelper returns it when present.
     */
    private static RTEDatabaseHelper mHelper;
    /**
     * Shared by all static methods below; several of them reassign it from getResolver, which
     * returns the same cached instance once it has been set.
     */
    private static ContentResolver mResolver;
    public static boolean DB_DEBUGGING_ON = true;

    /**
     * Returns the global resolver instance for the application
     *
     * @return The ContentResolver instance
     */
    public static ContentResolver getResolver() {

                            /* set our global resolver */

        if (mResolver == null) {
            // Taken from the application context, so the cached resolver does not hold on to an
            // activity.
            mResolver = App.getAppContext().getContentResolver();
        }

        return mResolver;
    }

    /**
     * Read by the constructor, so a change made through setDataBaseVersion only applies to helpers
     * created afterwards.
     */
    private static int mDataBaseVersion = 2;

    public RTEDatabaseHelper(Context context) {

        // Name and version are read from the static fields at this moment; calling the setters
        // later does not change an existing helper.
        super(context, mDataBaseName, null, mDataBaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs the table creators in a fixed order: show index, show, show list, live show, then
        // collection.
        ShowIndexTable.onCreate(db);
        ShowTable.onCreate(db);
        ShowListTable.onCreate(db);
        LiveShowTable.onCreate(db);
        CollectionTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d(TAG, "onUpgrade called");
        // The show index table is dropped here by its literal name and the collection table is
        // handed to its own upgrade routine; onCreate then runs every table creator again, so the
        // show index table is rebuilt empty on any version change.
        db.execSQL("DROP TABLE IF EXISTS ShowIndexTable");
        CollectionTable.onUpgrade(db, oldVersion, newVersion);
        onCreate(db);
    }

    /**
     * Deletes every row of the named table on a writable connection and closes it; any failure is
     * printed and swallowed, so the caller gets no signal that nothing was removed.
     */
    public void emptyTable(String tableName) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String DELETE_TABLE_CONTENTS = "delete from " + tableName;
            db.execSQL(DELETE_TABLE_CONTENTS);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the shared helper from the application context and opens it once, which makes
     * SQLiteOpenHelper run onCreate or onUpgrade now rather than on first query.
     */
    public static void createDatabase(Context context) {

        mHelper = new RTEDatabaseHelper(context.getApplicationContext());
        mHelper.getReadableDatabase();
    }

    /**
     * @param context The android context
     * @return RTEDatabase helper
     */
    public static RTEDatabaseHelper getDatabaseHelper(Context context) {

        // If createDatabase has not run, a new helper is built on each call and is not stored, so
        // two such calls return different instances.
        return mHelper == null ? new RTEDatabaseHelper(context) : mHelper;
    }

    /**
     * @param dbName The name of the database
     */
    public static void setDataBaseName(String dbName) {

        mDataBaseName = dbName;
    }

    public static String getDataBaseName() {

        return mDataBaseName;
    }

    /**
     * @param dbVersion The version of the database
     */
    public static void setDataBaseVersion(int dbVersion) {

        // Only affects helpers built after this call; see the constructor.
        mDataBaseVersion = dbVersion;
    }

    /**
     * Returns the current static value, which can differ from the version this instance was opened
     * with if setDataBaseVersion ran after construction.
     */
    public int getDataBaseVersion() {

        return mDataBaseVersion;
    }

    /**
     * Clears a content table
     *
     * @param uri          Uri to the content to delete
     */
    public static void clearTable(Uri uri) {

        // getResolver already caches, so this check only skips a method call.
        if (mResolver == null) {
            mResolver = getResolver();
        }

        // Acts on the show index URI alone and removes rows whose downloaded column is anything
        // other than 0; any other URI is ignored and nothing is deleted.
        if (uri.equals(Contract.ShowIndex.CONTENT_URI)) {
            mResolver.delete(uri, "downloaded !=?", new String[]{String.valueOf(0)});
        }
    }


    public static void clearUndownloaded() {

        if (mResolver == null) {
            mResolver = getResolver();
        }

        // Collects the show_id of every show index row with downloaded equal to 1; these rows are
        // the ones kept.
        Cursor c = mResolver.query(Contract.ShowIndex.CONTENT_URI, new String[]{"show_id"}, "downloaded=?", new String[]{String.valueOf(1)}, null);
        if (c != null && c.moveToFirst()) {

            /* get a list of all downloaded media items */
            List<String> downloadMedia = new ArrayList<>(c.getCount());
            do {
                // getColumnIndex is safe here because show_id is the only projected column.
                downloadMedia.add(c.getString(c.getColumnIndex("show_id")));
            } while (c.moveToNext());

            // Closed before the deletes below, so the read cursor is not held open across the
            // writes.
            c.close();

            /* remove everything except those downloaded media items */
            StringBuilder placeholders = new StringBuilder();
            // Builds one placeholder per kept id, joined by commas: three ids give "?,?,?", which
            // matches the three entries of keepIds bound below.
            for (int i = 0; i < downloadMedia.size(); i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            String[] keepIds = downloadMedia.toArray(new String[0]);
            // The same placeholder string and arguments are used for both tables, so the show
            // table is trimmed first and then the index table, each to the same set of downloaded
            // ids.
            mResolver.delete(Contract.Show.CONTENT_URI, "show_id NOT IN (" + placeholders + ")", keepIds);
            mResolver.delete(Contract.ShowIndex.CONTENT_URI, "show_id NOT IN (" + placeholders + ")", keepIds);

        } else {
            // Reached both when the query returned null and when it returned no rows; only a
            // non-null cursor needs closing.
            if (c != null) {
                c.close();
            }

            /* there is nothing downloaded, so remove everything */
            mResolver.delete(Contract.ShowIndex.CONTENT_URI, null, null);
            // Both tables are emptied; the order matches the other branch but the index table goes
            // first here.
            mResolver.delete(Contract.Show.CONTENT_URI, null, null);
        }
    }

    /**
     * Saves in list order; each entry goes through the insert-if-absent check of
     * saveCollectionToDatabase, so repeated titles in the list store only once.
     */
    public static void saveCollectionListToDatabase(List<Collection> collectionList) {

        for (int i = 0; i < collectionList.size(); i++) {
            saveCollectionToDatabase(collectionList.get(i));
        }
    }

    /**
     * Inserts a collection only when no row has the same title; an existing row is left unchanged,
     * so a new thumbnail or episode count for a known title is not written.
     */
    public static void saveCollectionToDatabase(Collection c) {

        ContentValues values = new ContentValues();

        values.put("episodes_available", c.getEpisodes_available());
        values.put("title", c.getTitle());
        values.put("thumbnail", c.getThumbnail());

        mResolver = getResolver();

        Uri uri = Contract.Collection.CONTENT_URI;
        // String.valueOf turns a null title into the text "null", so a collection without a title
        // is matched against that literal.
        Cursor itemCheck = mResolver.query(uri, null, "title =?", new String[]{String.valueOf(c.getTitle())}, null);
        if (itemCheck == null || itemCheck.getCount() == 0) {
            mResolver.insert(uri, values);
        }

        // Observers are notified even when nothing was inserted.
        mResolver.notifyChange(uri, null);

        if (itemCheck != null) {
            if (!itemCheck.isClosed()) {
                itemCheck.close();
            }
        }
    }

    /**
     * Walks the list from the last element to the first, so for shows [A, B, C] the insert order
     * is C, B, A.
     */
    public static void saveShowListToDatabase(List<ShowIndex> showList, Constants.Enums.MediaType mediaType, String collection)

    {
        for (int i = showList.size() - 1; i > -1; i--) {
            saveShowIndexToDatabase(showList.get(i), mediaType, collection);
        }
    }

    /**
     * Inserts a show index row only when none has the same show_id; an existing row is not
     * updated, so a changed title or flag from the server is not written here.
     */
    public static void saveShowIndexToDatabase(ShowIndex s, Constants.Enums.MediaType mediatype, String collection) {

        ContentValues values = new ContentValues();

        // The id is stored as an integer; Integer.parseInt throws NumberFormatException for null
        // or non-numeric text, and that exception leaves this method before any insert.
        values.put("show_id", Integer.parseInt(s.getShowid()));
        values.put("geoblocked", s.isGeoblocked());
        values.put("title", s.getProg_title());
        values.put("thumbnail", s.getThumbnail());
        values.put("episode_title", s.getEpisode_title());
        values.put("duration", s.getDuration());
        values.put("id", s.getId());
        // Stored lowercased, for example Audio becomes "audio"; checkForContentItemDeletion
        // queries with the same lowercased form.
        values.put("media_type", mediatype.name().toLowerCase());
        values.put("download", s.getDownload());
        values.put("downloaded", s.getDownloaded());
        values.put("watched", s.getWatched());

        // Audio entries carry a programme id and no collection, while every other media type
        // stores the collection name instead; the collection argument is unused for audio.
        if (mediatype == Constants.Enums.MediaType.Audio) {
            values.put("program_id", s.getProgrammeid());
        } else {
            values.put("collection", collection);
        }

        mResolver = getResolver();


        Uri uri = Contract.ShowIndex.CONTENT_URI;
        Cursor itemCheck = mResolver.query(uri, null, "show_id =?", new String[]{String.valueOf(s.getShowid())}, null);
        if (itemCheck == null || itemCheck.getCount() == 0) {
            mResolver.insert(uri, values);
        }

        mResolver.notifyChange(uri, null);

        if (itemCheck != null) {
            if (!itemCheck.isClosed()) {
                itemCheck.close();
            }
        }
    }

    /**
     * Upserts one on-demand show keyed by show_id, then reads it back through getShowById to log
     * its fields; any exception anywhere in the body is caught and logged, so callers never see a
     * failure.
     */
    public static void saveOnDemandShowToDataBase(Show s) {

        try {

            ContentValues v = new ContentValues();


            Log.d("SADF", "saveOnDemandShowToDataBase 0 " + s.getGenre() + " " + s.getBRINumber() + " " + s.getPublished() + " " + s.getChannel() + " " + s.getProvider());

            v.put("id", s.getId());

            v.put("title", s.getTitle());
            v.put("show_id", s.getShowid());
            v.put("item_id", s.getItemid());
            v.put("programme_id", s.getProgrammeid());
            v.put("valid_start", s.getValid_start());
            v.put("valid_end", s.getValid_end());
            v.put("bri_number", s.getBRINumber());
            v.put("is_podcast", s.getIspodcast());
            v.put("duration", s.getDuration());
            v.put("thumbnail", s.getThumbnail());
            // Only the first MediaGroup entry is stored; an empty media group list throws here and
            // the catch below ends the save with nothing written.
            v.put("rte_server", s.getMediaGroup().get(0).getRte_server());
            v.put("medium", s.getMediaGroup().get(0).getMedium().toLowerCase());
            v.put("stream_url", s.getMediaGroup().get(0).getUrl());
            v.put("type", s.getMediaGroup().get(0).getType());
            // The episode_title column receives the show title rather than a separate episode
            // field.
            v.put("episode_title", s.getTitle());
            v.put("is_copy_protected", s.getMediaGroup().get(0).getIscopyprotected());
            v.put("rte_start", s.getMediaGroup().get(0).getRte_start());
            v.put("rte_format", s.getMediaGroup().get(0).getRte_format());
            v.put("expression", s.getMediaGroup().get(0).getExpression());
            v.put("provider", s.getProvider());
            v.put("channel", s.getChannel());
            v.put("description", s.getDescription());
            v.put("cert_code", s.getCertcode());
            v.put("genre", s.getGenre());
            v.put("episodes_available", s.getEpisodes_available());
            v.put("is_mobile", s.getIsmobile());
            v.put("url", s.getUrl());
            v.put("channel_id", s.getChannelid());
            v.put("item_title", s.getItem_title());
            v.put("p_title", s.getPtitle());
            v.put("published", s.getPublished());

            Log.d("SADF", "saveOnDemandShowToDataBase 1.1");

            Uri uri = Contract.Show.CONTENT_URI;
            mResolver = getResolver();
            // String.valueOf accepts the show id whatever its type and turns it into the text
            // bound to the query.
            Cursor itemCheck = mResolver.query(uri, null, "show_id =?", new String[]{String.valueOf(s.getShowid())}, null);

            Log.d("SADF", "saveOnDemandShowToDataBase 1.2");

            if (itemCheck == null || itemCheck.getCount() == 0) {
                Log.d("SADF", "saveOnDemandShowToDataBase 1.3");
                mResolver.insert(uri, v);
                Log.d("SADF", "saveOnDemandShowToDataBase 1.4");
            } else {
                Log.d("SADF", "saveOnDemandShowToDataBase 1.33" + v.get("channel"));
                // Unlike the query above, the id is written straight into the where clause instead
                // of being bound as an argument, and every column in v replaces the stored value.
                int ret = mResolver.update(uri, v, "show_id = " + String.valueOf(s.getShowid()), null);
                Log.d("SADF", "saveOnDemandShowToDataBase 1.44 " + v.get("published") + " " + ret);
            }


            Log.d("SADF", "saveOnDemandShowToDataBase 1.5");

            mResolver.notifyChange(uri, null);

            if (itemCheck != null) {
                if (!itemCheck.isClosed()) {
                    Log.d("SADF", "saveOnDemandShowToDataBase 1.6");
                    itemCheck.close();
                    Log.d("SADF", "saveOnDemandShowToDataBase 1.7");
                }
            }

            // Reads the row just written so its stored fields can be logged; this runs after the
            // cursor is closed and does not change the database.
            Show test = RTEDatabaseHelper.getShowById(String.valueOf(s.getShowid()));
            Log.d("SADF", "saveOnDemandShowToDataBase 2 " + test.getGenre() + " " + test.getBRINumber() + " " + test.getPublished() + " " + test.getChannel() + " " + test.getProvider());
        } catch (Exception e) {
            Log.d("ERHERHER@", "EXCEPTION!!!!!! " + e.toString());
        }
    }

    /**
     * Save live show details and stream to database
     *
     * @param liveShow The show and stream information to save to database
     */
    public static void saveLiveShowToDatabase(LiveShow liveShow) {

        ContentValues v = new ContentValues();

        // Every column except audio_stream is written on each save, so an update replaces the
        // whole row apart from that column.
        v.put("are_ads_allowed", liveShow.getAreAdsAllowed());
        v.put("medium", liveShow.getMedium().toLowerCase());
        v.put("now_next", liveShow.getNownext());
        v.put("connected_tv_preRoll_advert", liveShow.getConnectedTVPreRollAdvert());
        v.put("ms_duration", liveShow.getMsduration());
        v.put("is_Age_Restricted", liveShow.getIsAgeRestricted());
        v.put("description", liveShow.getDescription());
        v.put("channel_Id", liveShow.getChannelId());
        v.put("thumbnail", liveShow.getThumbnail());
        v.put("prog_name", liveShow.getProgName());
        v.put("image_ref", liveShow.getImageRef());
        v.put("prog_date", liveShow.getProgDate());
        v.put("channel", liveShow.getChannel());
        v.put("mobile_preRoll_advert", liveShow.getMobilePreRollAdvert());
        v.put("duration", liveShow.getDuration());
        v.put("end_date", liveShow.getEndDate());
        v.put("genre", liveShow.getGenre());
        v.put("full_url", liveShow.getFullUrl());
        v.put("server_path", liveShow.getServerPath());
        v.put("listing_id", liveShow.getListingId());

        // audio_stream is only put when a stream exists; on an update without a stream the
        // previously stored audio stream stays in the row.
        if (liveShow.getStream() != null) {
            v.put("audio_stream", liveShow.getStream().getAndroid());
        }

        mResolver = getResolver();

        Uri uri = Contract.LiveShow.CONTENT_URI;
        // Rows are keyed by the lowercased medium, one row per medium. An existing row is updated
        // in place.
        Cursor itemCheck = mResolver.query(uri, null, "medium =?", new String[]{liveShow.getMedium().toLowerCase()}, null);

                                /* content does not exist yet, so create it */
        if (itemCheck == null || itemCheck.getCount() == 0) {
            mResolver.insert(uri, v);
        }else {
            // Matches on the same lowercased medium value used for the lookup, so a medium given
            // as "Radio" and "radio" updates one row.
            mResolver.update(uri, v, "medium =?", new String[]{liveShow.getMedium().toLowerCase()});
        }

        mResolver.notifyChange(uri, null);

        if (itemCheck != null) {
            if (!itemCheck.isClosed()) {
                itemCheck.close();
            }
        }
    }

    /**
     * Returns an open cursor over every column of every show row; the caller owns it and must
     * close it, and it may be null if the provider returns none.
     */
    public static Cursor getAllDownloadableShow() {

        final Cursor c = getResolver().query(Contract.Show.CONTENT_URI, Contract.Show.PROJECTION_ALL, null, null, null);
        return c;
    }

    /**
     * Returns one minimal ShowIndex per downloaded row, or an empty list when there are none or
     * the query returned null.
     */
    public static List<ShowIndex> getDownloadedShows() {

        final List<ShowIndex> showIndexes = new ArrayList<>();
        // Only show_id and downloaded are projected, which is why the minimal mapper is used
        // below; the full mapper reads columns that this cursor lacks.
        Cursor c = getResolver().query(Contract.ShowIndex.CONTENT_URI, new String[]{"show_id", "downloaded"}, "downloaded=?", new String[]{"1"}, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    showIndexes.add(mapCursorToShowIndexMediaDelete(c));
                } while (c.moveToNext());
            }
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }
        return showIndexes;
    }

    /**
     * Maps a cursor to a list of shows
     *
     * @param c The cursor to map
     * @return A list of shows
     */
    public static List<Show> mapCursorShowToArrayList(Cursor c) {

        // The cursor must not be null, and it is closed before returning, so the caller cannot
        // reuse it.
        final List<Show> shows = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Show s = mapCursorToShow(c);
                shows.add(s);
            } while (c.moveToNext());
        }

                /* cursor no longer needed */
        c.close();
        return shows;
    }

    /**
     * Returns the show index with the identifier passed as a parameter,
     * or an empty show index if none is found
     *
     * @param showId The identifier of the show
     */
    public static ShowIndex getShowIndexById(String showId) {

        // The lookup binds the id as text; the finally block closes the cursor on every path, and
        // the isClosed check keeps it from closing twice after the early close.
        final Cursor c = getResolver().query(Contract.ShowIndex.CONTENT_URI, Contract.ShowIndex.PROJECTION_ALL, "show_id =?", new String[]{showId}, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    ShowIndex index = mapCursorToShowIndex(c);
                    c.close();
                    return index;
                }
            }

            // An unmatched id, or a null cursor, yields a default ShowIndex rather than null, so
            // callers must check its fields to tell it apart from a real row.
            return new ShowIndex();

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Returns every show index row of the given collection in cursor order, or an empty list;
     * audio rows, which store no collection, are not matched by a real collection name.
     */
    public static List<ShowIndex> getShowIndexByCollection(String collection) {

        List<ShowIndex> showIndexes = new ArrayList<ShowIndex>();
        final Cursor c = getResolver().query(Contract.ShowIndex.CONTENT_URI, Contract.ShowIndex.PROJECTION_ALL, "collection =?", new String[]{collection}, null);

        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        ShowIndex index = mapCursorToShowIndex(c);
                        showIndexes.add(index);
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return showIndexes;
    }

    /**
     * Returns the show with the given unique identifier, or an empty show if none is found
     *
     * @param showId An identifier of a show
     */
    public static Show getShowById(String showId) {

        // Works like getShowIndexById but on the show table, with a default Show returned when
        // nothing matches.
        final Cursor c = getResolver().query(Contract.Show.CONTENT_URI, Contract.Show.PROJECTION_ALL, "show_id =?", new String[]{showId}, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    Show show = RTEDatabaseHelper.mapCursorToShow(c);
                    c.close();
                    return show;
                }
            }

            return new Show();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Will map a cursor live show and stream bundle to its raw form
     *
     * @param c The cursor to map
     * @return the live show from the last row of the cursor
     */
    public static LiveShow mapCursorToLiveShow(Cursor c) {

        // Uses only the last row of the cursor; for an empty cursor the returned LiveShow keeps
        // its defaults and has no stream set.
        LiveShow ls = new LiveShow();

        if (c.moveToLast()) {

            /* map the show */
            ls.setAreAdsAllowed(c.getInt(c.getColumnIndex("are_ads_allowed")));
            ls.setMedium(c.getString(c.getColumnIndex("medium")));
            ls.setNownext(c.getString(c.getColumnIndex("now_next")));
            ls.setConnectedTVPreRollAdvert(c.getString(c.getColumnIndex("connected_tv_preRoll_advert")));
            ls.setMsduration(c.getInt(c.getColumnIndex("ms_duration")));
            ls.setIsAgeRestricted(c.getInt(c.getColumnIndex("is_Age_Restricted")));
            ls.setDescription(c.getString(c.getColumnIndex("description")));
            ls.setChannelId(c.getInt(c.getColumnIndex("channel_Id")));
            ls.setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
            ls.setProgName(c.getString(c.getColumnIndex("prog_name")));
            ls.setImageRef(c.getString(c.getColumnIndex("image_ref")));
            ls.setProgDate(c.getString(c.getColumnIndex("prog_date")));
            ls.setChannel(c.getString(c.getColumnIndex("channel")));
            ls.setMobilePreRollAdvert(c.getString(c.getColumnIndex("mobile_preRoll_advert")));
            ls.setDuration(c.getInt(c.getColumnIndex("duration")));
            ls.setEndDate(c.getString(c.getColumnIndex("end_date")));
            ls.setGenre(c.getString(c.getColumnIndex("genre")));
            ls.setFullUrl(c.getString(c.getColumnIndex("full_url")));
            ls.setServerPath(c.getString(c.getColumnIndex("server_path")));
            ls.setListingId(c.getInt(c.getColumnIndex("listing_id")));
            // Each LiveShow gets its own Stream, so mapping another cursor later leaves the audio
            // stream of earlier results as it was.
            Stream stream = new Stream();
            stream.setAndroid(c.getString(c.getColumnIndex("audio_stream")));
            ls.setStream(stream);
        }

        return ls;
    }

    /**
     * Maps a cursor to a show
     *
     * @param c The cursor to map
     * @return A show object
     */
    public static Show mapCursorToShow(Cursor c) {

        // Reads the current row without moving the cursor, so callers must position it first; the
        // cursor must contain every column read here, as with PROJECTION_ALL.
        Show s = new Show();

                /* set the individual items for the show */
        s.setTitle(c.getString(c.getColumnIndex("title")));
        s.setDuration(c.getInt(c.getColumnIndex("duration")));
        s.setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
        s.setItemid(c.getInt(c.getColumnIndex("item_id")));
        s.setShowid(c.getInt(c.getColumnIndex("show_id")));
        s.setProgrammeid(c.getInt(c.getColumnIndex("programme_id")));
        s.setDuration(c.getInt(c.getColumnIndex("duration")));
        s.setTitle(c.getString(c.getColumnIndex("title")));
        s.setDescription(c.getString(c.getColumnIndex("description")));
        s.setEpisodes_available(c.getInt(c.getColumnIndex("episodes_available")));
        s.setChannelid(c.getInt(c.getColumnIndex("channel_id")));
        s.setChannel(c.getString(c.getColumnIndex("channel")));
        s.setPublished(c.getString(c.getColumnIndex("published")));

        s.setBRINumber(c.getString(c.getColumnIndex("bri_number")));
        s.setGenre(c.getString(c.getColumnIndex("genre")));
        s.setProvider(c.getString(c.getColumnIndex("provider")));

                /* Set the media group details */
        MediaGroup mg = new MediaGroup();
        mg.setUrl(c.getString(c.getColumnIndex("stream_url")));
        mg.setRte_server(c.getString(c.getColumnIndex("rte_server")));
        mg.setRte_start(c.getString(c.getColumnIndex("rte_start")));

        List<MediaGroup> mGroups = new ArrayList<>();
        mGroups.add(mg);
        // The list holds exactly one group, matching the single media group entry that the save
        // method stores.
        s.setMediaGroup(mGroups);
        return s;
    }

    /**
     * Maps a list of cursor items to a ShowIndex list
     *
     * @param c The cursor to map items from
     * @return A list of mapped show index items
     */
    public static List<ShowIndex> mapCursorShowIndexToList(Cursor c) {

        List<ShowIndex> siList = new ArrayList<>();

        // A cursor that is already closed gives an empty list; an open one is read from its first
        // row and then closed.
        if (!c.isClosed()) {
            if (c.moveToFirst()) {
                do {
                    ShowIndex si = mapCursorToShowIndex(c);
                    siList.add(si);
                } while (c.moveToNext());
            }
            c.close();
        }
        return siList;
    }

    /**
     * Maps a list of items from a cursor to a collection object
     *
     * @param c The collection of items from a query result
     * @return The collection list
     */
    public static List<Collection> mapCursorCollectionToList(Cursor c) {
        List<Collection> cList = new ArrayList<>();

        // Same pattern as mapCursorShowIndexToList: a closed cursor gives an empty list, and an
        // open one is consumed and closed.
        if (!c.isClosed()) {
            if (c.moveToFirst()) {
                do {
                    Collection ci = mapCursorToCollection(c);
                    cList.add(ci);
                } while (c.moveToNext());
            }
            c.close();
        }
        return cList;
    }

    /**
     * Maps a cursor type that adheres to the collection contract
     *
     * @param c A cursor that contains items that adhere to the collection contract
     * @return A collection object
     */
    public static Collection mapCursorToCollection(Cursor c) {

        // Reads id, episodes_available, thumbnail and title from the current row without moving
        // the cursor.
        Collection ci = new Collection();
        ci.setId(c.getString(c.getColumnIndex("id")));
        ci.setEpisodes_available(c.getInt(c.getColumnIndex("episodes_available")));
        ci.setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
        ci.setTitle(c.getString(c.getColumnIndex("title")));

        return ci;
    }

    /**
     * Will map a cursor to a show index
     *
     * @param c The cursor to map
     * @return A show index
     */
    public static ShowIndex mapCursorToShowIndex(Cursor c) {

        // Needs the full show index projection; the collection and program_id columns are not
        // mapped back onto the object.
        ShowIndex si = new ShowIndex();

        si.setId(c.getString(c.getColumnIndex("id")));
        si.setShowid(c.getString(c.getColumnIndex("show_id")));
        si.setEpisode_title(c.getString(c.getColumnIndex("episode_title")));
        si.setProg_title(c.getString(c.getColumnIndex("title")));
        si.setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
        si.setDownload(c.getString(c.getColumnIndex("download")));
        si.setDuration(c.getLong(c.getColumnIndex("duration")));
        si.setMediaType(c.getString(c.getColumnIndex("media_type")));
        si.setDownloaded(c.getInt(c.getColumnIndex("downloaded")));
        si.setWatched(c.getInt(c.getColumnIndex("watched")));
        return si;
    }

    /**
     * Will map a cursor to a show index. This method only provides minimal
     * information for the purposes of IO.
     *
     * @param c The cursor to map
     * @return A show index
     */
    public static ShowIndex mapCursorToShowIndexMediaDelete(Cursor c) {

        // Fills only the show id and downloaded flag, so every other field keeps its default.
        ShowIndex si = new ShowIndex();
        si.setShowid(c.getString(c.getColumnIndex("show_id")));
        si.setDownloaded(c.getInt(c.getColumnIndex("downloaded")));
        return si;
    }

    /**
     * Will compare remote collection items with any local items and determine
     * if anything needs deleting
     *
     * @param collectionList The remote collection list to compare against
     */
    public static synchronized void checkForCollectionDeletion(List<Collection> collectionList) {
        // Synchronized on the class, so it cannot run at the same time as
        // checkForContentItemDeletion, though the save methods are not synchronized.
        mResolver = getResolver();
        Cursor cursor = mResolver.query(Contract.Collection.CONTENT_URI, Contract.Collection.PROJECTION_ALL, "", new String[0], null);
        String title;
        String thumbnail;
        // Remote titles are matched exactly with List.contains, a linear scan for each local row;
        // an empty remote list marks every local collection for deletion.
        List<String> titles = new ArrayList<>(collectionList.size());

        for (int i = 0; i < collectionList.size(); i++) {
            titles.add(collectionList.get(i).getTitle());
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                title = cursor.getString(cursor.getColumnIndex("title"));
                thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));

                if (!titles.contains(title)) {
                    // Deletes every row sharing that title and then the cached thumbnail image of
                    // the row being read, so the stored image goes along with the database row.
                    mResolver.delete(Contract.Collection.CONTENT_URI, "title =? ", new String[]{title});
                    ImageUtils.deleteImage(thumbnail);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Will compare remote show items with local items in the database
     * and determine what needs deleting
     *
     * @param showList The list of remote shows to compare with
     */
    public static synchronized void checkForContentItemDeletion(List<ShowIndex> showList, Constants.Enums.MediaType mediaType, String collection) {

        // Deletes local shows of one media type and collection that no longer appear in the remote
        // list, along with their downloaded file and thumbnail.
        mResolver = getResolver();
        String localId;
        String thumbnail;

        List<ShowIndex> siList = new ArrayList<ShowIndex>();

        /* clean the list so it only contains the correct items to check against */
        for (ShowIndex si : showList) {
            // Media types are compared ignoring case, so "audio" in the remote data matches the
            // Audio enum constant.
            if (si.getMediaType().equalsIgnoreCase(mediaType.name())) {
                siList.add(si);
            }
        }

        /* request the local list depending on the criteria */
        Cursor cursor = mResolver.query
                (
                        Contract.ShowIndex.CONTENT_URI,
                        new String[]{
                                "show_id",
                                "thumbnail"
                        },
                        "media_type =? AND collection =?",
                        new String[]{
                                mediaType.name().toLowerCase(),
                                collection
                        },
                        null
                );

        /* extract the show id list to compare with any local items returned */
        List<String> remote_ids = new ArrayList<>(siList.size());
        // Show ids are compared as strings, so remote and local ids must have the same text form;
        // an empty filtered list marks every matching local row for deletion.
        for (int i = 0; i < siList.size(); i++) {
            remote_ids.add(siList.get(i).getShowid());
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                localId = cursor.getString(cursor.getColumnIndex("show_id"));
                thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));

                if (!remote_ids.contains(localId)) {
                    // The show row is removed by show_id and medium, and the index row by show_id
                    // and media_type, both using the lowercased media type name.
                    mResolver.delete(
                            Contract.Show.CONTENT_URI,
                            "show_id =? AND medium =?",
                            new String[]{
                                    String.valueOf(localId),
                                    mediaType.name().toLowerCase()
                            }
                    );

                    mResolver.delete(
                            Contract.ShowIndex.CONTENT_URI,
                            "show_id =? AND media_type =?",
                            new String[]{
                                    String.valueOf(localId),
                                    mediaType.name().toLowerCase()
                            }
                    );
                    Log.i(TAG, String.format("Deleting Show: %s", localId));
                    // The downloaded file and thumbnail are removed only after both database
                    // deletes have been issued.
                    IOUtils.deleteFile(localId, mediaType);
                    ImageUtils.deleteImage(thumbnail);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

}
