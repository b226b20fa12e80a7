/*
 * Downloads audio, video or image files named by a start intent, running each download as a task
 * on a fixed-size thread pool. onStartCommand picks a folder, file prefix and extension (and, for
 * images, a stored base and a size qualifier), wraps each URL in a DownloadItem and hands it to
 * executeDownloadRunnable. Each DownloadThread builds the source URL and target file name and
 * calls NetworkUtils.downloadFile with the service as listener. onDownloadComplete then clears a
 * tracked thread's downloading flag and, on success, marks the show as downloaded in the content
 * provider and posts a DownloadCompleteEvent.
 */
package ie.velrato.android.rtejr.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.events.DownloadCompleteEvent;
import ie.velrato.android.rtejr.models.DownloadItem;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.NetworkUtils;
import ie.velrato.android.rtejr.utils.SystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Files are downloaded in parallel using a ThreadPool. Once files are downloaded successfully, their Database entry
 * is updated to reflect that they are downloaded
 */
public class DownloadService extends Service implements NetworkUtils.DownloadListener {

    private static final long THREAD_TIMEOUT = 60L;

    private ThreadPoolExecutor mExecutor;

    /**
     * Unbounded queue: tasks beyond the pool's thread count wait here in order instead of being
     * rejected.
     */
    private final BlockingQueue<Runnable> mDownloadWorkQueue = new LinkedBlockingDeque<>();

    private DownloadHandler mHandler;

    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Set to true by the audio and video branches; as a field it keeps its value across start
     * commands and is read when items are built and queued.
     */
    private boolean mMonitorProgress;

    /**
     * Keyed by refId and filled only when mMonitorProgress is set; entries stay after completion,
     * only their downloading flag changes.
     */
    Map<String, DownloadThread> mDownloadThreadMap = new HashMap<>();

    @Override
    public void onDownloadComplete(String id, int mediaType, boolean monitorProgress, boolean downloadSuccessful) {
        // id is the refId the thread passed to downloadFile, so it matches the key stored in
        // executeDownloadRunnable.
        if(monitorProgress) {
            mDownloadThreadMap.get(id).setDownloading(false);
        }


        if(downloadSuccessful) {
            ContentValues cv = new ContentValues();
            cv.put("downloaded", 1);
            // The event is posted only if at least one ShowIndex row with this show_id changed, so
            // an id with no row posts nothing.
            int result = getContentResolver().update(Contract.ShowIndex.CONTENT_URI, cv, "show_id=?", new String[]{id});
            if(result > 0) {
                EventBus.getDefault().post(new DownloadCompleteEvent(mediaType));
            }
        }

    }

    static class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, TAG + " created...");
        // Core and maximum sizes are both the core count, so that many downloads run at once and
        // the rest wait in mDownloadWorkQueue.
        mExecutor = new ThreadPoolExecutor(SystemUtils.getNumberOfCores(), SystemUtils.getNumberOfCores(), THREAD_TIMEOUT, TimeUnit.SECONDS, mDownloadWorkQueue);
        mHandler = new DownloadHandler();
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        String base = "";
        String prefix = "";
        String extension = "";
        String qualifier = "";
        File folder = null;

        if (intent != null) {
            // A missing extra falls back to AUDIO; a value matching no case leaves the strings
            // empty and folder null.
            switch (intent.getIntExtra("download_media_type", DOWNLOAD_MEDIA.AUDIO)) {
                case DOWNLOAD_MEDIA.AUDIO:
                    prefix = "audio-";
                    folder = IOUtils.getAudioFolder();
                    extension = ".mp3";
                    mMonitorProgress = true;
                    break;
                case DOWNLOAD_MEDIA.VIDEO:
                    prefix = "video-";
                    folder = IOUtils.getVideoFolder();
                    extension = ".mp4";
                    mMonitorProgress = true;
                    break;
                case DOWNLOAD_MEDIA.IMAGE:
                    folder = IOUtils.getImageFolder();
                    // Image source URLs become base + url + "-255", with base read from the
                    // "baseImage" preference.
                    base = IOUtils.spGetString("baseImage");
                    prefix = "thumb-";
                    extension = ".jpg";
                    qualifier ="-255";
                    break;
            }

            boolean isSingleItem = intent.getBooleanExtra("single_item", false);
            String itemUrl;
            if(isSingleItem) {
                itemUrl = intent.getStringExtra("download_url");
                // refId is null, so executeDownloadRunnable keys this download by content_id.
                executeDownloadRunnable(
                        new DownloadItem(
                                base,
                                itemUrl,
                                qualifier,
                                extension,
                                folder,
                                prefix,
                                intent.getStringExtra("content_id"),
                                intent.getIntExtra("download_media_type", DOWNLOAD_MEDIA.AUDIO),
                                mMonitorProgress),
                        null /* No refId defined so, use contentId */
                );
            } else {
                List<String> urlList;
                // The list is read from "image_list" whatever the media type, and every item gets
                // the same content_id.
                urlList = intent.getStringArrayListExtra("image_list");
                downloadMediaList(
                        urlList,
                        folder,
                        base,
                        prefix,
                        qualifier,
                        extension,
                        intent);
            }
        }

        // A null intent does nothing, and the system will not recreate the service with one after
        // killing it.
        return START_NOT_STICKY;
     }

    private void downloadMediaList(List<String> urlList, File folder, String base, String prefix, String qualifier, String extension, Intent intent) {
        for (String url : urlList
                ) {
            // Each URL is passed as refId, which becomes the key only when the item has no content
            // id.
            executeDownloadRunnable(
                    new DownloadItem(
                            base,
                            url,
                            qualifier,
                            extension,
                            folder,
                            prefix,
                            intent.getStringExtra("content_id")/*contentId*/,
                            intent.getIntExtra("download_media_type", DOWNLOAD_MEDIA.AUDIO),
                            mMonitorProgress),
                    url
            );
        }
    }

    // Queues a download on the thread pool, tracking it by refId when progress is monitored
    private void executeDownloadRunnable(DownloadItem downloadItem, String refId) {
        // The content id wins over refId: content id "42" keys the thread as "42"; an empty one
        // with refId "a.png" keys it as "a.png".
        final DownloadThread dt = new DownloadThread(downloadItem, !TextUtils.isEmpty(downloadItem.getContentId()) ? downloadItem.getContentId() : refId);
        if (mMonitorProgress) {
            mDownloadThreadMap.put(dt.getRefId(), dt);
        }
        mExecutor.execute(dt);
    }

    public static final class DOWNLOAD_MEDIA {
        public final static int AUDIO = 0;
        public final static int VIDEO = 1;
        public final static int IMAGE = 2;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Downloads already queued still run; the pool's threads end after them.
        mExecutor.shutdown();
        Log.d(TAG, TAG + " destroyed.");
    }

    /**
     * Passed to execute as a Runnable, so run executes on a pool thread; this Thread itself is
     * never started.
     */
    class DownloadThread extends Thread {

        String refId;

        DownloadItem mDownloadItem;

        boolean monitorProgress;

        /**
         * Starts true and is set false by onDownloadComplete for monitored downloads.
         */
        private boolean downloading;

        public void setDownloading(boolean downloading) {
            this.downloading = downloading;
        }

        DownloadThread(DownloadItem downloadItem, String refId) {
            downloading = true;
            mDownloadItem = downloadItem;
            monitorProgress = downloadItem.isMonitorProgress();
            this.refId = refId;
        }

        public String getRefId() {
            return refId;
        }

        @Override
        public void run() {

            boolean isContentId;

            if (TextUtils.isEmpty(mDownloadItem.getContentId())) {
                isContentId = false;
            } else {
                isContentId = true;
            }

            // Without a content id, an image with base B, url "x" fetches B + "x-255.jpg" and
            // saves "thumb-x.jpg"; with content id "42", audio url "u" fetches "u" and saves
            // "audio-42.mp3".
            NetworkUtils.downloadFile(
                    mDownloadItem.getBase() + mDownloadItem.getUrl() + mDownloadItem.getQualifier() + (isContentId ? "" : mDownloadItem.getExtension()),
                    mDownloadItem.getFolder(),
                    mDownloadItem.getPrefix() + (isContentId ? mDownloadItem.getContentId() : mDownloadItem.getUrl()) + mDownloadItem.getExtension(),
                    DownloadService.this,
                    refId,
                    mDownloadItem.getMediaType(),
                    monitorProgress
            );

        }
    }
}
