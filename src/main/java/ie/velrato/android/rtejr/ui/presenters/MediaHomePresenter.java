/*
 * Drives the media home screen for one media type, fixed at construction from a string. When
 * online, it asks the API for the live show list named in shared preferences. When a live show is
 * passed to updateLiveStream, it reveals a stream button whose click opens the video or audio
 * player activity with the show's details as intent extras. It also builds CursorLoaders over
 * content URIs and maps the resulting cursors to model objects through RTEDatabaseHelper. The
 * accepted live show is kept so it can be read back through getLiveShow.
 */
package ie.velrato.android.rtejr.ui.presenters;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.api.RTEApiUtil;
import ie.velrato.android.rtejr.models.Collection;
import ie.velrato.android.rtejr.models.LiveShow;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.ui.activities.AudioStreamActivity;
import ie.velrato.android.rtejr.ui.activities.VideoStreamActivity;
import ie.velrato.android.rtejr.ui.views.MediaHomeInterface;
import ie.velrato.android.rtejr.utils.Constants.Enums.MediaType;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.NetworkUtils;
import ie.velrato.android.rtejr.utils.RTETextUtils;
import ie.velrato.android.rtejr.utils.SecurityUtil;

import java.util.List;

/**
 * Presenter for the media home screen, handles Live stream setup and
 * communicates with app database to perform cursor loading for listings.
 */
public class MediaHomePresenter {

    public static final String TAG = MediaHomePresenter.class.getSimpleName();

    private MediaHomeInterface mMediaHomeInterface;
    private MediaType mMediaType;
    private LiveShow mLiveShow;

    public MediaHomePresenter(MediaHomeInterface mediaHomeInterface, String mediaType) {
        mMediaHomeInterface = mediaHomeInterface;
        // The string is passed through getPascalCaseWord before valueOf, which throws
        // IllegalArgumentException when no MediaType constant has the resulting name.
        mMediaType = MediaType.valueOf(RTETextUtils.getPascalCaseWord(mediaType));
    }

    // Ensure no long living links are kept to the Fragment
    @SuppressWarnings("unused")
    public void close() {
        mMediaHomeInterface = null;
    }

    public void checkForLiveStream() {
        if (NetworkUtils.isConnectionAvailable(App.getAppContext())) {
            // Video reads the video playlist key, and every other type reads the audio playlist
            // key.
            String showList = IOUtils.spGetString(mMediaType == MediaType.Video ?
                    "baseLiveVideoPlaylist" :
                    "baseLiveAudioPlaylist");
            // No request is made when offline or when no playlist value is stored.
            if (!TextUtils.isEmpty(showList)) {
                RTEApiUtil.getLiveShowList(showList);
            }
        }
    }

    // region: Stream controls handling
    public void updateLiveStream(final LiveShow liveShow) {
        // Requires now/next data and the view's isLive check to pass. Otherwise the stored live
        // show and the button are left as they were. The interface must not be null, so this has
        // to be called before close().
        if (liveShow.getNownext() != null && mMediaHomeInterface.isLive(liveShow)) {
            mLiveShow = liveShow;

            mMediaHomeInterface.showStreamButton();
            mMediaHomeInterface.setStreamButtonProgName(liveShow.getProgName());

            switch (mMediaType) {
                case Video:
                    // The video extras build a tokenised media_url from the server path and full
                    // URL, send media_type 1 and pass the listing id as a string. StreamPresenter
                    // turns media_type back into a MediaType by its ordinal.
                    mMediaHomeInterface.setStreamButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mMediaHomeInterface.openLiveStream(
                                    new Intent()
                                            .putExtra("media_url", SecurityUtil.getLiveStreamModAuthTokenForPath(liveShow.getServerPath(), liveShow.getFullUrl()))
                                            .putExtra("title", liveShow.getChannel())
                                            .putExtra("episode_title", liveShow.getProgName())
                                            .putExtra("media_type", 1)
                                            .putExtra("pub_date", liveShow.getProgDate())
                                            .putExtra("is_live", true)
                                            .putExtra("content_id", Integer.toString(liveShow.getListingId())),
                                    VideoStreamActivity.class);
                        }
                    });
                    break;
                case Audio:
                    // Audio passes the Android stream URL as server_path with media_type 0, and
                    // sends no pub_date or content_id. Both listeners capture the liveShow given
                    // to this call, not any later one.
                    mMediaHomeInterface.setStreamButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mMediaHomeInterface.openLiveStream(
                                    new Intent()
                                            .putExtra("server_path", liveShow.getStream().getAndroid())
                                            .putExtra("title", liveShow.getChannel())
                                            .putExtra("episode_title", liveShow.getProgName())
                                            .putExtra("media_type", 0)
                                            .putExtra("is_live", true),
                                    AudioStreamActivity.class);
                        }
                    });
                    break;
            }
        }
    }
    // endregion

    // region: Database methods
    public Loader<Cursor> createNoArgCursorLoader(Uri uri, String[] projection) {
        // An empty selection with no arguments and a null sort order requests the URI's rows
        // unfiltered, in the provider's own order.
        return new CursorLoader(App.getAppContext(), uri,
                projection,
                "",
                new String[]{},
                null);
    }

    public Loader<Cursor> createCollectionCursorLoader(Uri uri, String[] projection, String mediaType, String collection) {
        // The collection name is bound as an argument and compared without regard to case.
        return new CursorLoader(App.getAppContext(), uri,
                projection,
                "collection=? COLLATE NOCASE",
                new String[]{collection},
                null);
    }

    /**
     * The column name goes into the SQL text, and only the value is bound. The value is the
     * upper-cased enum name, e.g. Video gives "VIDEO", compared without regard to case.
     */
    public Loader<Cursor> createCursorLoader(Uri uri, String[] projection, String column) {
        return new CursorLoader(App.getAppContext(), uri,
                projection,
                column + "=? COLLATE NOCASE",
                new String[]{mMediaType.name().toUpperCase()},
                null);
    }

    /**
     * The three mappers below delegate the cursor reading to RTEDatabaseHelper.
     */
    public LiveShow getLiveShowForCursor(Cursor cursor) {
        return RTEDatabaseHelper.mapCursorToLiveShow(cursor);
    }

    public List<Collection> getCollectionListForCursor(Cursor cursor) {
        return RTEDatabaseHelper.mapCursorCollectionToList(cursor);
    }

    public List<ShowIndex> getShowIndexListForCursor(Cursor cursor) {
        return RTEDatabaseHelper.mapCursorShowIndexToList(cursor);
    }
    // endregion

    public MediaType getMediaType() {
        return mMediaType;
    }

    public LiveShow getLiveShow() {
        return mLiveShow;
    }
}
