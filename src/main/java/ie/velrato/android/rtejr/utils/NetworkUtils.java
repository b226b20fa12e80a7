/*
 * Answers connectivity and storage questions for downloads, and runs a blocking download of one
 * file into a folder. The connectivity checks read the system ConnectivityManager. The cellular
 * and storage checks read default shared preferences, and storage use comes from summing the
 * video, audio and image folders. downloadFile ties these together: it makes the request, checks
 * the response size plus the shared megabyte tally plus folder use against the user allowance,
 * writes the body to disk, and reports progress and outcome through EventBus events and the
 * DownloadListener callback. Progress comes from a network interceptor that wraps the body in
 * ProgressResponseBody, whose counting source feeds an anonymous ProgressListener.
 */
package ie.velrato.android.rtejr.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.events.DownloadProgressEvent;
import ie.velrato.android.rtejr.events.PrepareDownloadEvent;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Helper class for all network-related operations like download queue,
 * checking connections state, etc.
 */
public class NetworkUtils {

    /**
     * Running total, in megabytes as downloadFile uses it, of downloads that have passed the quota
     * check and are still writing. Every call shares it, and it counts toward the allowance.
     */
    public static long sCurrentlyDownloadingSize;
    private static final String TAG = NetworkUtils.class.getSimpleName();

    // CUSTOM DOWNLOAD MANAGER
    public static long getCurrentlyDownloadingSize() {
        return sCurrentlyDownloadingSize;
    }

    public static void appendCurrentlyDownloading(long size) {
        sCurrentlyDownloadingSize += size;
    }

    /**
     * Releases a reservation. The floor at zero stops an over-release, such as subtracting 5 from
     * a total of 3, from leaving a negative tally that later quota checks would add in.
     */
    public static void removeFromCurrentDownloading(long size) {
        sCurrentlyDownloadingSize -= size;

        if (sCurrentlyDownloadingSize < 0) {
            sCurrentlyDownloadingSize = 0;
        }
    }

    // DOWNLOAD OPTIONS CHECK
    public void displayNoNetworkDialog() {
        displayNoNetworkDialog(null);
    }

    public static void displayNoNetworkDialog(AppCompatActivity activity) {
    }

    /**
     * True if any network the system knows of, not only the active one, is in the CONNECTED state.
     * A missing service or a null array gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the active network, which must be connected, connected-or-connecting and
     * available all at once. No active network gives false.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnected() &&
                    netInfo.isConnectedOrConnecting() && netInfo.isAvailable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends one ping and blocks until the process exits, and exit code 0 means a reply arrived.
     * Any exception, such as the command failing to start, is printed and leaves the result false.
     */
    public static Boolean isNetworkOnline() {
        Boolean online = false;
        try {
            Process process = Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = process.waitFor();
            online = (returnVal == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return online;
    }

    /**
     * True for a connected active network of type Wi-Fi. The log line repeats the same test as the
     * return.
     */
    public static boolean isWifiAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        Log.d(TAG, "IS WIFI CONNECTED? " + (
                networkInfo != null
                        && networkInfo.isConnected()
                        && networkInfo.getType() == ConnectivityManager.TYPE_WIFI));

        return (networkInfo != null)
                && networkInfo.isConnected()
                && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Same test as isWifiAvailable, but for the mobile network type.
     */
    public static boolean isCellularAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        Log.d(TAG, " IS CELLULAR CONNECTED? " + (
                networkInfo != null
                        && networkInfo.isConnected()
                        && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));

        return (networkInfo != null)
                && networkInfo.isConnected()
                && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * The user switch for cellular downloads. An absent preference reads as not allowed.
     */
    public static boolean isCellularAllowed(Context context) {
        Log.d(TAG, " IS CELLULAR ALLOWED?" + PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("cellular_downloads_on", false));

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("cellular_downloads_on", false);
    }

    /**
     * Free space here is the user allowance minus what the three media folders use, both in whole
     * megabytes. Video needs more than 100 MB free, and every other media type more than 20.
     * Example: allowance 500 and used 420 leave 80 free, so audio passes and video fails.
     */
    public static boolean isEnoughLocalStorage(Context context, Constants.Enums.MediaType mediaType) {
        int userAllocatedMegabytes = getUserAllocatedMegabytes(context);
        long usedBytes = getUsedBytesMediaFolders();

        Log.d(TAG, "IS ENOUGH STORAGE FOR Video? " + ((userAllocatedMegabytes - getMegabytes(usedBytes)) > 100));
        Log.d(TAG, "IS ENOUGH STORAGE FOR Audio? " + ((userAllocatedMegabytes - getMegabytes(usedBytes)) > 20));

        return (mediaType == Constants.Enums.MediaType.Video) ?
                (userAllocatedMegabytes - getMegabytes(usedBytes)) > 100 : (userAllocatedMegabytes - getMegabytes(usedBytes)) > 20;
    }

    /**
     * Allowance in megabytes from the local_storage preference. An unset value reads as 0, which
     * makes isEnoughLocalStorage return false.
     */
    private static int getUserAllocatedMegabytes(Context context) {
        Log.d(TAG, "USER ALLOCATED MB: " + PreferenceManager.getDefaultSharedPreferences(context).getInt("local_storage", 0));

        return PreferenceManager.getDefaultSharedPreferences(context).getInt("local_storage", 0);
    }

    /**
     * Divides by 1024 twice with integer division, so partial megabytes are dropped: 1,572,864
     * bytes gives 1.
     */
    private static long getMegabytes(long bytes) {
        return bytes / 1024 / 1024;
    }

    /**
     * Sums the video, audio and image folders that IOUtils supplies, each measured as
     * getDirectoryStorage does.
     */
    private static long getUsedBytesMediaFolders() {
        long totalBytesUsedByMediaFolders;

        totalBytesUsedByMediaFolders = getDirectoryStorage(IOUtils.getVideoFolder())
                + getDirectoryStorage(IOUtils.getAudioFolder())
                + getDirectoryStorage(IOUtils.getImageFolder());

        Log.d(TAG, "USED BYTES MEDIA FOLDERS: " + totalBytesUsedByMediaFolders);
        Log.d(TAG, "USED MEGABYTES MEDIA FOLDERS: " + getMegabytes(totalBytesUsedByMediaFolders));

        return totalBytesUsedByMediaFolders;
    }

    // Returns the total bytes in the provided directory
    private static long getDirectoryStorage(File directory) {
        long totalBytes = 0;

        // Only the lengths of the direct entries are added, with no descent into subfolders. A
        // path that is missing or is not a directory counts as 0.
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                totalBytes += file.length();
            }

            Log.d(TAG, "Total bytes in " + directory + ": " + totalBytes);
            Log.d(TAG, "Total megabytes in " + directory + ": " + getMegabytes(totalBytes));
        } else {
            Log.d(TAG, "NOT A DIRECTORY YET");
        }

        return totalBytes;
    }

    /**
     * Callback that downloadFile invokes when it finishes. It echoes refId, mediaType and
     * monitorProgress and adds whether the file was written in full.
     */
    public interface DownloadListener {
        void onDownloadComplete(String refId, int mediaType, boolean monitorProgress,
                                boolean downloadSuccessful);
    }

    /**
     * Runs on the calling thread, since execute() blocks until the response arrives and writing
     * the body blocks too. The folder is created first if needed. If a file of the same name
     * already exists, the call ends at once with no request and reports false.
     */
    public static void downloadFile(String url, final File folder, String fileName, DownloadListener listener,
                                    final String refId, int mediaType, boolean monitorProgress) {
        boolean downloadSuccessful = false;
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File downloadFile = new File(folder, fileName);

        if (!downloadFile.exists()) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();

            try {
                // Progress hooks are added only when monitoring. Otherwise no
                // DownloadProgressEvent is posted. SHOW_PROGRESS is posted before the request. The
                // other outcomes post HIDE_PROGRESS, then LIMIT_REACHED for a full allowance or
                // DOWNLOAD_ERROR for a non-200 code.
                if (monitorProgress) {
                    EventBus.getDefault().post(new PrepareDownloadEvent(PrepareDownloadEvent.SHOW_PROGRESS));
                    final ProgressListener progressListener = new ProgressListener() {
                        // Last percentage posted, so the same whole percent is reported only once.
                        int progress = 0;

                        @Override
                        public void update(long bytesRead, long contentLength, boolean done) {
                            // Integer percent: with contentLength 2000, 15 bytes read gives 0 and
                            // is skipped, and 40 bytes gives 2 and is posted. A later read that
                            // still yields 2 is skipped as well.
                            if (((100 * bytesRead) / contentLength) == 0 ||
                                    ((100 * bytesRead) / contentLength) == progress) {
                                return;
                            }

                            progress = (int) ((100 * bytesRead) / contentLength);

                            // Posts only when something listens for DownloadProgressEvent, so an
                            // unwatched download sends no progress events.
                            if (EventBus.getDefault().hasSubscriberForEvent(DownloadProgressEvent.class)) {
                                EventBus.getDefault().post(new DownloadProgressEvent(refId, progress));
                            }
                        }
                    };

                    // The network interceptor sees the real response. Swapping in
                    // ProgressResponseBody makes the later writeAll read through the counting
                    // source, and that reading drives the updates.
                    client.networkInterceptors().add(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                    .build();
                        }
                    });
                }

                Response response = client.newCall(request).execute();

                // The length is truncated to whole megabytes before the quota check, so anything
                // under 1 MB counts as 0, as does a body sent with no length (-1).
                long contentMegabytes = getMegabytes(response.body().contentLength());

                Log.d(TAG, String.format("=* contentlenth: %d", contentMegabytes));

                if (response.code() == 200) {
                    // Quota check in megabytes: the tally already reserved, plus this body, plus
                    // current folder use, against the allowance. Example: 30 + 50 + 400 = 480
                    // against 450 exceeds it, so nothing is written and LIMIT_REACHED follows.
                    if (getCurrentlyDownloadingSize() + contentMegabytes + getMegabytes(getUsedBytesMediaFolders())
                            > getUserAllocatedMegabytes(App.getAppContext())) {
                        Log.i(TAG, "Download limit reached.");
                        EventBus.getDefault().post(new PrepareDownloadEvent(PrepareDownloadEvent.HIDE_PROGRESS));
                        EventBus.getDefault().post(new PrepareDownloadEvent(PrepareDownloadEvent.LIMIT_REACHED));

                    } else if (downloadFile.createNewFile()) {
                        // Reached only when createNewFile made a new file. If it returns false,
                        // nothing is posted, nothing is written and the result stays false.
                        EventBus.getDefault().post(new PrepareDownloadEvent(PrepareDownloadEvent.HIDE_PROGRESS));
                        // Reserves this file's megabytes in the running total while writing. They
                        // are released once the body is written, or the write has failed.
                        appendCurrentlyDownloading(contentMegabytes);

                        // Okio sink over the new file. writeAll pulls the whole source, reading
                        // through the progress wrapper when monitoring is on.
                        BufferedSink sink = Okio.buffer(Okio.sink(downloadFile));
                        try {
                            sink.writeAll(response.body().source());
                            sink.close();
                            Log.i(TAG, "File downloaded: " + url);
                            downloadSuccessful = true;
                        } finally {
                            removeFromCurrentDownloading(contentMegabytes);
                            // A part file would pass the exists check above, so it is never kept.
                            if (!downloadSuccessful) {
                                downloadFile.delete();
                                sink.close();
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "Error downloading file: " + url + ", code: " + response.code());
                    EventBus.getDefault().post(new PrepareDownloadEvent(PrepareDownloadEvent.HIDE_PROGRESS));
                    EventBus.getDefault().post(new PrepareDownloadEvent(PrepareDownloadEvent.DOWNLOAD_ERROR));
                }
                // Closes the body on both the 200 path and the error path. An exception thrown
                // earlier skips this step and goes straight to the catch.
                response.body().close();
            } catch (Exception e) {
                // Any exception, including a failed request or a failed write, is logged here.
                // downloadSuccessful keeps whatever value it had reached.
                Log.e(TAG, "Error downloading file from: " + url);
                e.printStackTrace();
            } finally {
                // Reports the outcome whether the try finished normally or threw.
                listener.onDownloadComplete(refId, mediaType, monitorProgress, downloadSuccessful);
            }
        } else {
            listener.onDownloadComplete(refId, mediaType, monitorProgress, false);
        }
    }

    /**
     * Shows the text with an OK button. Its empty handler leaves the dialog to dismiss itself on
     * click.
     */
    public static void showAlertWithMessage(Context ctx, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setMessage(text)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                })
                .show();
    }

    /**
     * Receives cumulative bytes read, the body length, and whether the end of the stream was
     * reached.
     */
    interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    /**
     * Response body wrapper that passes through type and length and counts bytes as they are read.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return responseBody.contentLength();
        }

        /**
         * Built once and cached, so repeated source() calls share one stream and one byte count.
         */
        @Override
        public BufferedSource source() throws IOException {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // At the end of the stream read returns -1, which adds nothing to the total
                    // and is passed on as done=true.
                    long bytesRead = super.read(sink, byteCount);

                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

}
