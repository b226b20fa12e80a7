package ie.velrato.android.rtejr.utils;

import android.content.Context;
import android.content.Intent;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.models.Show;
import ie.velrato.android.rtejr.services.DownloadService;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;

/**
 * Video utility class, the video twin of AudioUtils
 */
public class VideoUtils {

    /**
     * Queues a single video download for the show. The URL comes from the stored show row.
     */
    public static void startDownloadServiceForVideo(Context ctx, Show show) {
        Intent intent = new Intent(ctx, DownloadService.class);
        intent.putExtra(Constants.DOWNLOAD_MEDIA_TYPE, Constants.Enums.MediaType.Video.getIndex());
        intent.putExtra(Constants.SINGLE_ITEM, true);
        intent.putExtra(Constants.CONTENT_ID, String.valueOf(show.getShowid()));
        intent.putExtra(Constants.DOWNLOAD_URL, RTEDatabaseHelper.getShowIndexById(String.valueOf(show.getShowid())).getDownload());
        App.getAppContext().startService(intent);
    }

    /**
     * Builds the local file path for a show's video, "<filesDir>/video/video-<id>.mp4".
     */
    public static String getLocalVideoUrlForShowId(String showId) {
        return String.format("%s/%s%s%s", IOUtils.getVideoFolder(), Constants.Prefixes.VIDEO, showId, Constants.Extensions.EXT_MP4);
    }
}
