/*
 * Drives the downloads screen under Robolectric against the test content server that the rule
 * starts. It checks that video and audio tiles are listed, that a tap on a tile's corner starts a
 * download whose file lands in the media folder and whose show row gets marked, and how the
 * storage allowance, network type, removal and empty lists are handled. Most tests begin with
 * open(), then tap tiles found by their show-id tag and poll with await until views, files or rows
 * settle. The activity's progress dialog and a tile's progress value are private, so they are read
 * by reflection.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.TestSupport;
import ie.velrato.android.rtejr.api.RTEApiUtil;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.ui.views.DownloadAsset;
import ie.velrato.android.rtejr.ui.views.DownloadProgressView;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.NetworkUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download manager, with the content server serving the files it downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method. Tests flip the
     * server's switches (cutMedia, chunkedMedia, emptyShows) before the step that fetches.
     */
    @Rule
    public final TestSupport.Server host = new TestSupport.Server();
    /**
     * Set by open() or by the empty-list test; every helper that looks up views or dialogs reads
     * it, so it must be set before they run.
     */
    private DownloadActivity activity;


    @Test
    public void listsDownloadableVideoAndSwitchesToAudioAndBack() throws Exception {
        open();
        ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.vs_audio_video);
        // The switcher starts on the video pager, whose tiles carry the four video show ids as
        // tags.
        assertEquals(R.id.asset_view_pager, switcher.getCurrentView().getId());
        assertEquals(set("10001", "10002", "10003", "10004"), shownTiles(switcher.getCurrentView()));

        activity.findViewById(R.id.audio).performClick();
        // The audio pager fills asynchronously, so the test waits for one of its tiles before
        // reading the switcher.
        await(tileShown("20001"));
        assertEquals(R.id.vp_audio, switcher.getCurrentView().getId());
        assertEquals(set("20001", "20002", "20003"), shownTiles(switcher.getCurrentView()));
        // isVideoMode is static, so it reflects the last type chosen rather than a particular
        // activity.
        assertFalse(DownloadActivity.isVideoMode());

        activity.findViewById(R.id.video).performClick();
        // Switching back to video gives no new tile to wait for, so the main looper is run for 100
        // ms to let the switch take effect.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(R.id.asset_view_pager, switcher.getCurrentView().getId());
        assertTrue(DownloadActivity.isVideoMode());
    }

    @Test
    public void tileDownloadFetchesTheFileShowsProgressAndMarksTheShow() throws Exception {
        open();
        // The tile is fetched before the download because its progress is read from this same view
        // afterwards.
        DownloadAsset tile = tile("10004");
        download("10004");
        // The file is named from the type and show id in the video folder, and its length must
        // equal that of the served file.
        assertEquals(20216, new File(IOUtils.getVideoFolder(), "video-10004.mp4").length());
        assertEquals(100, progress(tile));
        assertTrue(tile("10004").getContentDescription().toString().contains("is downloaded"));
        // Only the tapped show is marked; its neighbour's downloaded column stays 0.
        assertEquals(0, downloaded("10003"));

        activity.findViewById(R.id.audio).performClick();
        await(tileShown("20001"));
        download("20001");
        // Audio goes to the audio folder with an .mp3 name, not the video folder.
        assertEquals(12452, new File(IOUtils.getAudioFolder(), "audio-20001.mp3").length());
    }

    @Test
    public void storageAllowanceDecidesWhetherADownloadStarts() throws Exception {
        open();
        // The allowance is lowered from the 500 set by open() to 100, after the screen is up, so
        // the next tap is judged against it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("local_storage", 100).commit();
        tapDownload(tile("10004"));
        assertEquals(string(R.string.download_limit_warning), latestMessage());
        // No started service means the refused tap never began a download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Audio needs only 20 MB of the allowance.
        activity.findViewById(R.id.audio).performClick();
        await(tileShown("20001"));
        tapDownload(tile("20001"));
        // The same lowered allowance lets the audio download start.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void downloadNeedsWifiOrAllowedMobileData() throws Exception {
        open();
        // Mobile data without the cellular preference is refused with the wifi warning.
        network(ConnectivityManager.TYPE_MOBILE);
        tapDownload(tile("10004"));
        assertEquals(string(R.string.no_wifi_connection_warning), latestMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // -1 makes network() clear the active network, which gives a different warning from the
        // mobile case.
        network(-1);
        tapDownload(tile("10004"));
        assertEquals(string(R.string.no_cellular_or_wifi_warning), latestMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        network(ConnectivityManager.TYPE_MOBILE);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("cellular_downloads_on", true).commit();
        // With cellular downloads turned on, the same mobile network lets the download finish.
        download("10004");
    }

    @Test
    public void selectedTilesAndRemoveOrATilesDeleteRemoveTheirFiles() throws Exception {
        open();
        download("10004");
        download("10003");
        File file4 = new File(IOUtils.getVideoFolder(), "video-10004.mp4");
        File file3 = new File(IOUtils.getVideoFolder(), "video-10003.mp4");

        DownloadAsset selected = tile("10004");
        // A tap in the middle of a tile selects it for Remove, while taps near its corners act on
        // the download itself.
        TestSupport.tap(selected, selected.getWidth() / 2, selected.getHeight() / 2);
        activity.findViewById(R.id.remove).performClick();
        // Remove asks first; the positive button deletes the selection.
        confirm();
        assertFalse(file4.exists());
        assertEquals(0, downloaded("10004"));
        // After removal the tile is drawn at full alpha again.
        assertEquals(1f, selected.getAlpha(), 0f);
        // The unselected download keeps its file and its row.
        assertTrue(file3.exists());
        assertEquals(1, downloaded("10003"));

        DownloadAsset other = tile("10003");
        // A tap near the top-right corner of a downloaded tile deletes it at once; no confirm() is
        // needed before the file is gone.
        TestSupport.tap(other, other.getWidth() - 2, 2);
        assertFalse(file3.exists());
        assertEquals(0, downloaded("10003"));
    }

    @Test
    public void removeAllClearsTheCurrentTypeOnly() throws Exception {
        open();
        download("10004");
        activity.findViewById(R.id.audio).performClick();
        await(tileShown("20001"));
        download("20001");
        activity.findViewById(R.id.video).performClick();
        // Video is shown again before Remove all so the command acts on video while an audio
        // download also exists.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        activity.findViewById(R.id.remove_all).performClick();
        assertEquals("Are you sure you want to delete these programmes?", latestMessage());
        confirm();
        assertFalse(new File(IOUtils.getVideoFolder(), "video-10004.mp4").exists());
        assertEquals(0, downloaded("10004"));
        // The audio file and row survive, so Remove all cleared only the type on screen.
        assertTrue(new File(IOUtils.getAudioFolder(), "audio-20001.mp3").exists());
        assertEquals(1, downloaded("20001"));
    }

    @Test
    public void switchingBackToATypeWithNothingToDownloadClosesTheProgressDialog() throws Exception {
        open();
        ContentValues noFile = new ContentValues();
        noFile.put("download", "false");
        // Marking every audio row as not downloadable empties the audio list, so opening audio
        // shows the no-media dialog.
        App.getAppContext().getContentResolver().update(Contract.ShowIndex.CONTENT_URI, noFile, "media_type=?", new String[]{"audio"});
        activity.findViewById(R.id.audio).performClick();
        await(noMediaDialogShown());
        // Back closes the no-media dialog, leaving the screen on audio.
        noMediaDialog().onBackPressed();

        activity.findViewById(R.id.video).performClick();
        activity.findViewById(R.id.audio).performClick();
        // Going to video and straight back to audio with nothing to list must not leave the
        // progress dialog spinning.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(progressDialog().isShowing());
    }

    @Test
    public void droppedDownloadLeavesNoPartFileAndFreesItsAllowance() throws Exception {
        open();
        // With media cut, the transfer fails partway.
        host.server.cutMedia(true);
        final DownloadAsset tile = tile("10004");
        final File file = new File(IOUtils.getVideoFolder(), "video-10004.mp4");
        tapDownload(tile);
        TestSupport.runStartedDownloads();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Progress above 0 proves the transfer began; no file proves the partial file was
                // removed.
                return progress(tile) > 0 && !file.exists();
            }
        });
        // The size counted as downloading returns to 0, so the failed transfer no longer takes
        // allowance.
        assertEquals(0, NetworkUtils.getCurrentlyDownloadingSize());
        host.server.cutMedia(false);
        // Once the server serves in full again, the same show downloads to the full length.
        download("10004");
        assertEquals(20216, file.length());
    }

    @Test
    public void downloadSentWithNoLengthIsStored() throws Exception {
        open();
        // The server sends the media with no length, so storing it cannot rely on a known size.
        host.server.chunkedMedia(true);
        download("10004");
        assertEquals(20216, new File(IOUtils.getVideoFolder(), "video-10004.mp4").length());
    }

    @Test
    public void emptyDownloadListShowsTheNoMediaDialogAndARetryThatStillFindsNothingClosesTheProgressDialog() throws Exception {
        host.server.emptyShows(true);
        // open() is not used here: the update is run directly on a server with no shows.
        RTEApiUtil.updateMainConfig(App.getAppContext());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Collections and live shows still arrive with no shows, two of each, which shows
                // the update has got that far.
                return TestSupport.count(Contract.Collection.CONTENT_URI) == 2 && TestSupport.count(Contract.LiveShow.CONTENT_URI) == 2;
            }
        });
        // The screen opens only after those rows are stored.
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        await(noMediaDialogShown());
        Dialog dialog = noMediaDialog();
        assertEquals(string(R.string.no_media_body), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry shows the progress dialog while it runs the update again.
        assertTrue(progressDialog().isShowing());
        // The retry still finds nothing, so the dialog must close by itself.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !progressDialog().isShowing();
            }
        });
    }

    /** The download manager with the app's lists stored, on wifi with the default 500 MB allowance. */
    private void open() throws Exception {
        // runStartedDownloads then runs whatever services the update started, so their work is
        // done before the screen opens.
        TestSupport.update(4);
        TestSupport.runStartedDownloads();
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putInt("local_storage", 500).commit();
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Wifi is set after the activity exists because network() also changes the activity's own
        // connectivity manager.
        network(ConnectivityManager.TYPE_WIFI);
        // Waiting for the last video tile ensures the list is laid out before any tap.
        await(tileShown("10004"));
    }

    /** Taps the tile's download corner, runs the download and waits until its file and row are in place. */
    private void download(final String showId) throws Exception {
        final DownloadAsset tile = tile(showId);
        tapDownload(tile);
        TestSupport.runStartedDownloads();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Row, visibility and description must all agree; the tile is looked up again by
                // tag on each poll rather than reusing the earlier view.
                return downloaded(showId) == 1 && tileShown(showId).call()
                        && tile(showId).getContentDescription().toString().contains("is downloaded");
            }
        });
    }

    private DownloadAsset tile(String showId) {
        // Show ids are used as view tags, so the first view in the window tagged with the id is
        // taken; null when none is shown.
        return (DownloadAsset) activity.getWindow().getDecorView().findViewWithTag(showId);
    }

    private Callable<Boolean> tileShown(final String showId) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DownloadAsset tile = tile(showId);
                // Width above 0 means the tile has been laid out, so tap coordinates inside it are
                // meaningful.
                return tile != null && tile.isShown() && tile.getWidth() > 0;
            }
        };
    }

    /**
     * Walks the tree, collecting the tags of visible tiles without descending into a tile; a
     * TreeSet makes the comparison ignore screen order.
     */
    private static Set<String> shownTiles(View view) {
        Set<String> ids = new TreeSet<>();
        if (view instanceof DownloadAsset && view.getVisibility() == View.VISIBLE && view.getTag() != null) {
            ids.add((String) view.getTag());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ids.addAll(shownTiles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return ids;
    }

    private static Set<String> set(String... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    private static void tapDownload(DownloadAsset tile) {
        // Taps 2 px in from the bottom-right corner, inside the tile's bounds.
        TestSupport.tap(tile, tile.getWidth() - 2, tile.getHeight() - 2);
    }

    /** Presses the positive button of the dialog on screen. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work the button posts run before the caller checks files and rows.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when the latest dialog is already closed, so a stale message from an earlier
        // dialog is not returned.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private Callable<Boolean> noMediaDialogShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noMediaDialog() != null && noMediaDialog().isShowing();
            }
        };
    }

    private Dialog noMediaDialog() {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // Null when no fragment tagged "dialog" has been added, which noMediaDialogShown treats as
        // not shown.
        return fragment == null ? null : fragment.getDialog();
    }

    private ProgressDialog progressDialog() throws Exception {
        Field dialog = DownloadActivity.class.getDeclaredField("mProgressDialog");
        dialog.setAccessible(true);
        // mProgressDialog is private to the activity, so it is read by reflection; null if the
        // activity has not created it.
        return (ProgressDialog) dialog.get(activity);
    }

    /** The active network: wifi, mobile, or none (-1). */
    private void network(int type) {
        // A null network info stands for no connection; any other type is built as connected.
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        // Both the activity's and the application's connectivity managers are set, so a check
        // through either context sees the same network.
        for (Context context : new Context[]{activity, App.getAppContext()}) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        }
    }

    private static int downloaded(String showId) {
        Cursor c = App.getAppContext().getContentResolver().query(Contract.ShowIndex.CONTENT_URI,
                new String[]{"downloaded"}, "show_id=?", new String[]{showId}, null);
        try {
            // Fails when the show has no row; otherwise returns the downloaded column, 1 when
            // marked.
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        } finally {
            // The cursor is closed even when the assertion fails.
            c.close();
        }
    }

    private static int progress(DownloadAsset tile) throws Exception {
        Field view = DownloadAsset.class.getDeclaredField("mProgressView");
        view.setAccessible(true);
        Field progress = DownloadProgressView.class.getDeclaredField("mProgress");
        progress.setAccessible(true);
        // Reads the tile's private progress view, then that view's private progress value, where
        // 100 means complete.
        return progress.getInt(view.get(tile));
    }

    private static String string(int id) {
        return App.getAppContext().getString(id);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Poll until the condition holds, through the shared test helper.
        TestSupport.await(condition);
    }
}
