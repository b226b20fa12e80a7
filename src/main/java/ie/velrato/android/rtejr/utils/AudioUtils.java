/*
 * Starts the app's download and audio services with intents whose extras use the keys in
 * Constants. A new download intent is built on each call. The last background audio intent is kept
 * in a static field so that stopBackgroundAudioService can stop that service later.
 */
package ie.velrato.android.rtejr.utils;

import android.content.Context;
import android.content.Intent;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.services.AudioService;
import ie.velrato.android.rtejr.services.DownloadService;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;

/**
 * Audio utility class
 */
public class AudioUtils {
    private static final String TAG = AudioUtils.class.getSimpleName();

    /**
     * Intent from the most recent startBackgroundAudioService call; null before any start and
     * after a stop.
     */
    private static Intent sIntent;

    public static void startDownloadServiceForAudio(Context ctx, ShowIndex showIndex) {
        Intent intent = new Intent(ctx, DownloadService.class);
        // The media type travels as its fixed index (0 for Audio), not as the enum itself.
        intent.putExtra(Constants.DOWNLOAD_MEDIA_TYPE, Constants.Enums.MediaType.Audio.getIndex());
        intent.putExtra(Constants.SINGLE_ITEM, true);

        // start with content id
        intent.putExtra(Constants.CONTENT_ID, String.valueOf(showIndex.getShowid()));

        // look up the download url of the stored show
        String url = RTEDatabaseHelper.getShowIndexById(String.valueOf(showIndex.getShowid())).getDownload();

        // now set the url
        intent.putExtra(Constants.DOWNLOAD_URL, url);

        // The URL comes from the stored show row with this id, not from the passed object. ctx
        // only names the service class; the service is started from the application context.
        App.getAppContext().startService(intent);
    }

    public static String getLocalAudioUrlForShowId(String showId) {
        // Builds <audio folder>/audio-<id>.mp3; for showId "42" the file name is audio-42.mp3.
        return String.format("%s/%s%s%s", IOUtils.getAudioFolder(), Constants.Prefixes.AUDIO, showId, Constants.Extensions.EXT_MP3);
    }

    public static void startBackgroundAudioService(Context ctx, String dataSource,
                                                   String title, String episodeTitle,
                                                   String durationString, long duration, boolean isLive) {
        // Each start replaces the kept intent, so a stop always targets the most recently started
        // audio service.
        sIntent = new Intent(ctx, AudioService.class);
        sIntent.putExtra(Constants.MEDIA_URL, dataSource)
                .putExtra(Constants.TITLE, title)
                .putExtra(Constants.EPISODE_TITLE, episodeTitle)
                .putExtra(Constants.DURATION_STRING, durationString)
                .putExtra(Constants.DURATION, duration)
                .putExtra(Constants.IS_LIVE, isLive);

        App.getAppContext().startService(sIntent);
    }

    public static void stopBackgroundAudioService() {
        // Does nothing when no audio service was started through this class or it was already
        // stopped. Clearing the field makes a second stop a no-op.
        if (sIntent != null) {
            App.getAppContext().stopService(sIntent);
            sIntent = null;
        }
    }
}
