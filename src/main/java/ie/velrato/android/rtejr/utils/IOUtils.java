/*
 * Resolves the app's media folders, deletes downloaded media files and resets their downloaded
 * flag, reads asset text, and wraps the default SharedPreferences. The folder getters build their
 * File once and cache it in static fields. AudioUtils and VideoUtils build file paths inside those
 * folders, and deleteFile uses such a path before updating show rows through the content resolver.
 * The sp helpers open the default preferences on every call, and saveMainConfig uses them to copy
 * an RTEConfig into the keys from Constants.Keys, applying each value separately.
 */
package ie.velrato.android.rtejr.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.preference.PreferenceManager;

import hugo.weaving.DebugLog;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.models.config.RTEConfig;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * IO utility class
 */
public class IOUtils {
    private static final String TAG = IOUtils.class.getSimpleName();

    /**
     * Cached folders, null until the matching getter first runs. Each getter only builds a File
     * path; nothing here creates the directory on disk.
     */
    public static File sImageFolder;
    public static File sAudioFolder;
    public static File sVideoFolder;

    public static File getImageFolder() {
        if (sImageFolder == null) {
            // For a files directory /x/files this yields /x/files/images. The path is fixed after
            // the first call, because later calls return the cached File.
            sImageFolder = new File(App.getAppContext().getFilesDir() + File.separator + Constants.Folders.IMAGES);
        }
        return sImageFolder;
    }

    public static File getVideoFolder() {
        if (sVideoFolder == null) {
            sVideoFolder = new File(App.getAppContext().getFilesDir() + File.separator + Constants.Folders.VIDEO);
        }

        return sVideoFolder;
    }

    public static File getAudioFolder() {
        if (sAudioFolder == null) {
            sAudioFolder = new File(App.getAppContext().getFilesDir() + File.separator + Constants.Folders.AUDIO);
        }

        return sAudioFolder;
    }

    @DebugLog
    public static void deleteFile(String showId, Constants.Enums.MediaType mediaType) {
        // Audio selects the audio path; Video and NoMedia both fall through to the video path.
        File f = new File(mediaType == Constants.Enums.MediaType.Audio ? AudioUtils.getLocalAudioUrlForShowId(showId) : VideoUtils.getLocalVideoUrlForShowId(showId));
        // The database flag changes only when the file existed and was actually deleted. A missing
        // file or a failed delete leaves the row as it is.
        if (f.exists()) {
            if (f.delete()) {
                //File deleted, reset the downloaded flag in the db
                Cursor c = App.getAppContext().getContentResolver().query(
                        Contract.ShowIndex.CONTENT_URI,
                        new String[]{"show_id"},
                        "show_id=?",
                        new String[]{showId},
                        null);

                // The query only checks that a row with this show_id exists; the update then sets
                // downloaded to 0 on every matching row. A null cursor skips the update.
                if (c != null) {
                    if (c.getCount() > 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("downloaded", 0);
                        App.getAppContext().getContentResolver().update(Contract.ShowIndex.CONTENT_URI, cv,
                                "show_id=?", new String[]{showId});
                    }
                }

                // The cursor is closed whether or not a row was found.
                if (c != null) {
                    if (!c.isClosed()) {
                        c.close();
                    }
                }
            }
        }
    }

    /**
     * Walks every show the database reports as downloaded and deletes that show's file of the
     * given media type. Shows with no such file stay unchanged, because deleteFile does nothing
     * when the file is missing. An empty list deletes nothing.
     */
    public static void deleteAllMedia(Constants.Enums.MediaType mediaType) {
        List<ShowIndex> showIndexList = RTEDatabaseHelper.getDownloadedShows();
        //Delete each file one by one
        for (ShowIndex si : showIndexList) {
            IOUtils.deleteFile(si.getShowid(), mediaType);
        }
    }


    /**
     * Generic method to read out file from assets folder
     *
     * @param context  calling context
     * @param fileName asset file name including extension
     * @return string of file content
     */
    public static String readFileFromAssets(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            // Lines are appended without their line breaks, so an asset with "a" and "b" on two
            // lines returns "ab".
            reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));

            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            // On a read error the trace is printed and whatever was read so far is returned. The
            // reader is still closed in finally.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return builder.toString();
    }


    /**
     * Every sp helper below goes through this method or getDefaultPrefsEditor, so all of them
     * share the one default preferences store.
     */
    public static SharedPreferences getPrefManager() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }


    public static SharedPreferences.Editor getDefaultPrefsEditor() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
    }

    public static void spSaveString(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after a save already sees the new value.
        getDefaultPrefsEditor().putString(key, value).apply();
    }

    public static String spGetString(String key) {
        // A missing key yields the default given here, so an absent entry reads the same as one
        // stored with that default. The int, long and boolean readers likewise return 0, 0 and
        // false.
        return getPrefManager().getString(key, "");
    }

    public static void spSaveInt(String key, int value) {
        getDefaultPrefsEditor().putInt(key, value).apply();
    }

    public static int spGetInt(String key) {
        return getPrefManager().getInt(key, 0);
    }

    public static void spSaveLong(String key, long value) {
        getDefaultPrefsEditor().putLong(key, value).apply();
    }

    public static long spGetLong(String key) {
        return getPrefManager().getLong(key, 0);
    }

    public static void spSaveBool(String key, boolean value) {
        getDefaultPrefsEditor().putBoolean(key, value).apply();
    }

    public static boolean spGetBoolean(String key) {
        return getPrefManager().getBoolean(key, false);
    }

    /**
     * Copies 50 config values into preferences: 45 strings and 5 longs. Each spSave call opens its
     * own editor and applies it separately, so the values are not written as one batch. The
     * objects from getBaseURLs, getMetricsParamaters and getNetworkWarnings are dereferenced
     * directly, so a null one throws NullPointerException after the earlier values are already
     * saved.
     */
    public static void saveMainConfig(RTEConfig rteConfig) {
        IOUtils.spSaveString(Constants.Keys.CONFIG_VERSION, rteConfig.getConfigVersion());
        IOUtils.spSaveString(Constants.Keys.MIN_APP_VERSION, rteConfig.getMinAppVersion());
        IOUtils.spSaveString(Constants.Keys.MP_VERSION, rteConfig.getMpVersion());
        IOUtils.spSaveString(Constants.Keys.UPDATE_TEXT, rteConfig.getAppUpdateText());
        IOUtils.spSaveString(Constants.Keys.SHARE_EMAIL, rteConfig.getShareEmail());
        // These five timeout and exclusion values are stored as longs and must be read back with
        // spGetLong, not spGetString.
        IOUtils.spSaveLong(Constants.Keys.STREAM_TIMEOUT, rteConfig.getStreamTimeout());
        IOUtils.spSaveLong(Constants.Keys.ACTIVITY_TIMEOUT, rteConfig.getActivityTimeout());
        IOUtils.spSaveLong(Constants.Keys.RESUME_TIMEOUT, rteConfig.getResumeTimeout());
        IOUtils.spSaveLong(Constants.Keys.RESUME_EXCLUSION, rteConfig.getResumeExclusion());
        IOUtils.spSaveLong(Constants.Keys.REFRESH_TIMEOUT, rteConfig.getRefreshTimeout());
        IOUtils.spSaveString(Constants.Keys.PLAYLIST_ERROR, rteConfig.getPlaylistError());
        IOUtils.spSaveString(Constants.Keys.TWEET, rteConfig.getTweet());
        IOUtils.spSaveString(Constants.Keys.TWEET_LIVE, rteConfig.getTweetLive());
        IOUtils.spSaveString(Constants.Keys.MAIL_SUBJECT, rteConfig.getMailSubject());
        IOUtils.spSaveString(Constants.Keys.MAIL_SUBJECT_LIVE, rteConfig.getMailSubjectLive());
        IOUtils.spSaveString(Constants.Keys.MAIL_BODY, rteConfig.getMailBody());
        IOUtils.spSaveString(Constants.Keys.MAIL_BODY_LIVE, rteConfig.getMailBodyLive());
        IOUtils.spSaveString(Constants.Keys.SHARE_TERMS, rteConfig.getShareTerms());
        IOUtils.spSaveString(Constants.Keys.PRIVACY_POLICY, rteConfig.getPrivacyPolicyURL());

        //BaseURLs
        IOUtils.spSaveString(Constants.Keys.BASE_VIDEO_INDEX, rteConfig.getBaseURLs().getBaseVideoIndex());
        IOUtils.spSaveString(Constants.Keys.BASE_AUDIO_INDEX, rteConfig.getBaseURLs().getBaseAudioIndex());
        IOUtils.spSaveString(Constants.Keys.BASE_LIVE_VIDEO_PLAYLIST, rteConfig.getBaseURLs().getBaseLiveVideoPlaylist());
        IOUtils.spSaveString(Constants.Keys.BASE_LIVE_AUDIO_PLAYLIST, rteConfig.getBaseURLs().getBaseLiveAudioPlaylist());
        IOUtils.spSaveString(Constants.Keys.BASE_PLAYLIST, rteConfig.getBaseURLs().getBasePlaylist());
        IOUtils.spSaveString(Constants.Keys.BASE_IMAGE, rteConfig.getBaseURLs().getBaseImage());
        IOUtils.spSaveString(Constants.Keys.BASE_PD, rteConfig.getBaseURLs().getBasePD());
        IOUtils.spSaveString(Constants.Keys.BASE_IMAGE_POST, rteConfig.getBaseURLs().getBaseImagePost());
        IOUtils.spSaveString(Constants.Keys.BASE_HELP, rteConfig.getBaseURLs().getBaseHelp());

        //Metrics
        IOUtils.spSaveString(Constants.Keys.APP_NAME, rteConfig.getMetricsParamaters().getAppName());
        IOUtils.spSaveString(Constants.Keys.BM_BASE, rteConfig.getMetricsParamaters().getBmBase());
        IOUtils.spSaveString(Constants.Keys.BM_SERVER, rteConfig.getMetricsParamaters().getBmServer());
        IOUtils.spSaveString(Constants.Keys.STREAM_BASE, rteConfig.getMetricsParamaters().getStreamBase());
        IOUtils.spSaveString(Constants.Keys.URL_BASE, rteConfig.getMetricsParamaters().getUrlBase());
        IOUtils.spSaveString(Constants.Keys.EVENT_BASE, rteConfig.getMetricsParamaters().getEventBase());
        IOUtils.spSaveString(Constants.Keys.PING_BASE, rteConfig.getMetricsParamaters().getPingBase());

        IOUtils.spSaveString(Constants.Keys.RTE_VS_AN, rteConfig.getMetricsParamaters().getRte_vs_an());
        IOUtils.spSaveString(Constants.Keys.NS_ST_MP, rteConfig.getMetricsParamaters().getNs_st_mp());
        IOUtils.spSaveString(Constants.Keys.RTE_VS_PL, rteConfig.getMetricsParamaters().getRte_vs_pl());
        IOUtils.spSaveString(Constants.Keys.RTE_MT_SEC, rteConfig.getMetricsParamaters().getRte_mt_sec());
        IOUtils.spSaveString(Constants.Keys.NS_ST_IT, rteConfig.getMetricsParamaters().getNs_st_it());
        IOUtils.spSaveString(Constants.Keys.RTE_VS_SN, rteConfig.getMetricsParamaters().getRte_vs_sn());
        IOUtils.spSaveString(Constants.Keys.NS_SITE, rteConfig.getMetricsParamaters().getNs_site());

        //NetworkWarnings

        IOUtils.spSaveString(Constants.Keys.FIRST_LAUNCH, rteConfig.getNetworkWarnings().getFirstLaunch());
        IOUtils.spSaveString(Constants.Keys.OFFLINE_VIDEO, rteConfig.getNetworkWarnings().getOfflineVideo());
        IOUtils.spSaveString(Constants.Keys.OFFLINE_VIDEO_CELLURLAR, rteConfig.getNetworkWarnings().getOfflineVideoCellular());
        IOUtils.spSaveString(Constants.Keys.OFFLINE, rteConfig.getNetworkWarnings().getOffline());
        IOUtils.spSaveString(Constants.Keys.OFFLINE_INTERACTION, rteConfig.getNetworkWarnings().getOfflineInteraction());
        IOUtils.spSaveString(Constants.Keys.OFFLINE_WIFI_ONLY, rteConfig.getNetworkWarnings().getOfflineWiFiOnly());
        IOUtils.spSaveString(Constants.Keys.IPAD_DATA_WARNING, rteConfig.getNetworkWarnings().getiPadDataWarning());
        IOUtils.spSaveString(Constants.Keys.IPHONE_DATA_WARNING, rteConfig.getNetworkWarnings().getiPhoneDataWarning());
    }
}
