/*
 * Drives the app's start-up update against the per-test content server and checks what ends up
 * stored: config keys, collections, show index rows, playlists, live shows and thumbnails. It also
 * covers a second update after the server drops a show, a failed config, a failed audio index and
 * empty live lists. Each test either calls RTEApiUtil.updateMainConfig directly or goes through
 * TestSupport.update, then drives the main looper until rows or flags settle. Listeners on the
 * default EventBus record the completion and delete events the app posts. The provider is read
 * through the app's content resolver.
 */
package ie.velrato.android.rtejr.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.TestSupport;
import ie.velrato.android.rtejr.events.MediaDeleteEvent;
import ie.velrato.android.rtejr.events.UpdateCompleteEvent;
import ie.velrato.android.rtejr.models.LiveShow;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.storage.syncadapter.GenericAccountService;
import ie.velrato.android.rtejr.storage.syncadapter.SyncUtils;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.utils.IOUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RTEApiUtilTest {

    /**
     * The rule starts a fresh server and empties the app's static caches before each test, and
     * stops the server after it, so host.server is only set inside test methods.
     */
    @Rule
    public final TestSupport.Server host = new TestSupport.Server();

    /**
     * Kept on the default EventBus, which calls onEvent once per UpdateCompleteEvent, so the two
     * lists grow in step: shows.get(i) is the Show row count at the moment events.get(i) came.
     */
    public static class CompletionListener {
        public final List<UpdateCompleteEvent> events = new ArrayList<>();
        /** The playlists stored when each event came. */
        public final List<Integer> shows = new ArrayList<>();

        public void onEvent(UpdateCompleteEvent event) {
            // The count is added before the event, so a test that sees a non-empty events list can
            // already read the matching count.
            shows.add(TestSupport.count(Contract.Show.CONTENT_URI));
            events.add(event);
        }
    }

    public static class DeleteListener {
        /**
         * Show ids in arrival order, so a test checks both which shows were named and how many
         * events came.
         */
        public final List<String> showIds = new ArrayList<>();

        public void onEvent(MediaDeleteEvent event) {
            showIds.add(event.getShowId());
        }
    }


    @Test
    public void updateStoresConfigListsPlaylistsAndThumbnails() throws Exception {
        final CompletionListener listener = new CompletionListener();
        EventBus.getDefault().register(listener);
        // With playlist 10004 held back, the completion event must wait for it; the later check
        // that the event saw 4 shows, not 3, depends on this delay.
        host.server.delayPlaylist("10004");

        // Returns once 4 playlists and 2 live shows are stored, the update is flagged done and no
        // HTTP call is running or queued.
        TestSupport.update(4);

        // The stored endpoints are absolute URLs on the test server, so the index and playlists
        // fetched next come from it.
        assertEquals(host.server.url() + "/index/video.json", IOUtils.spGetString("baseVideoIndex"));
        assertEquals(host.server.url() + "/playlist/", IOUtils.spGetString("basePlaylist"));
        assertEquals(host.server.url() + "/privacy.html", IOUtils.spGetString("privacy_policy"));
        assertEquals("2.2.9", IOUtils.spGetString("min_app_version"));
        assertFalse(IOUtils.spGetString("share-terms").isEmpty());
        assertEquals(300, IOUtils.spGetLong("resume_timeout"));
        assertEquals("Watch live with me", IOUtils.spGetString("mail_subject_live"));

        assertEquals(2, TestSupport.count(Contract.Collection.CONTENT_URI));
        assertEquals(7, TestSupport.count(Contract.ShowIndex.CONTENT_URI));
        assertEquals(4, TestSupport.count(Contract.Show.CONTENT_URI));
        assertEquals(2, TestSupport.count(Contract.LiveShow.CONTENT_URI));
        // The event is awaited on its own, since update only waits for rows and flags, not for the
        // event's delivery.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !listener.events.isEmpty();
            }
        });
        assertEquals(4, (int) listener.shows.get(0));

        // The update only starts download commands; they are run here as the system would run
        // them, and the thumbnail file is awaited until it has bytes.
        TestSupport.runStartedDownloads();
        final File thumb = new File(IOUtils.getImageFolder(), "thumb-show-10001.jpg");
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumb.length() > 0;
            }
        });
    }

    @Test
    public void secondUpdateRemovesDroppedShowAndFailedConfigKeepsLists() throws Exception {
        TestSupport.update(4);
        host.server.dropVideoShow("10004");
        // update(3) waits for exactly 3 Show rows, so it returns only after the dropped playlist
        // is gone; index rows go from 7 to 6.
        TestSupport.update(3);
        assertEquals(6, TestSupport.count(Contract.ShowIndex.CONTENT_URI));
        assertEquals(0, rows(Contract.ShowIndex.CONTENT_URI, "show_id=?", "10004"));
        assertEquals(0, rows(Contract.Show.CONTENT_URI, "show_id=?", "10004"));

        host.server.failConfig(true);
        RTEApiUtil.updateMainConfig(App.getAppContext());
        // A failed config posts nothing to wait for, so the looper runs 50 times with 20 ms
        // sleeps, about one second, before checking that nothing was removed.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(6, TestSupport.count(Contract.ShowIndex.CONTENT_URI));
        assertEquals(2, TestSupport.count(Contract.Collection.CONTENT_URI));
    }

    @Test
    public void updateWithFailedAudioIndexIsNotComplete() throws Exception {
        CompletionListener listener = new CompletionListener();
        EventBus.getDefault().register(listener);
        // Without the audio index only the video rows are stored: 4 index rows here against 7 with
        // it.
        host.server.failAudioIndex(true);
        RTEApiUtil.updateMainConfig(App.getAppContext());
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.count(Contract.Show.CONTENT_URI) == 4;
            }
        });
        // After the 4 shows appear, one more second of looping gives a late completion the chance
        // to show up before asserting that none came.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(4, TestSupport.count(Contract.ShowIndex.CONTENT_URI));
        assertFalse(RTEApiUtil.isUpdateComplete());
        assertTrue(IOUtils.spGetBoolean("app_updating"));
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void emptyLiveListsStoreNoLiveShowAndThrowNothing() throws Exception {
        // Exceptions on other threads would not fail the test, so a default handler collects them;
        // the previous handler is restored in finally so later tests keep theirs.
        final List<Throwable> thrown = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                thrown.add(e);
            }
        });
        try {
            host.server.emptyLive(true);
            RTEApiUtil.updateMainConfig(App.getAppContext());
            TestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() throws ReflectiveOperationException {
                    return TestSupport.count(Contract.Show.CONTENT_URI) == 4 && TestSupport.updateDone();
                }
            });
            // A short pause lets any thread still handling the empty live answers throw before the
            // checks.
            Thread.sleep(100);
            assertEquals(0, TestSupport.count(Contract.LiveShow.CONTENT_URI));
            // The collected throwables are the failure message.
            assertTrue(thrown.toString(), thrown.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Both live shows come from one update and are mapped one after the other; the video one must
     * keep its own null stream rather than the audio one's URL.
     */
    @Test
    public void liveShowsMappedOneAfterTheOtherKeepTheirOwnStreams() throws Exception {
        TestSupport.update(4);
        LiveShow audio = liveShow("audio");
        LiveShow video = liveShow("video");
        assertEquals(host.server.url() + "/live/audio/live.mp3", audio.getStream().getAndroid());
        assertNull(video.getStream().getAndroid());
    }

    @Test
    public void providerAnswersEachUriAndRefusesUnknown() throws Exception {
        TestSupport.update(4);
        // An item URI ending in a row id answers that one row for each table; an unknown path
        // makes the provider throw IllegalArgumentException, which reaches the caller of query.
        assertEquals(1, TestSupport.count(Uri.withAppendedPath(Contract.ShowIndex.CONTENT_URI, "1")));
        assertEquals(1, TestSupport.count(Uri.withAppendedPath(Contract.Show.CONTENT_URI, "1")));
        assertEquals(1, TestSupport.count(Uri.withAppendedPath(Contract.LiveShow.CONTENT_URI, "1")));
        try {
            TestSupport.count(Uri.withAppendedPath(Contract.CONTENT_URI, "unknown"));
            fail("unknown uri answered");
        } catch (IllegalArgumentException expected) {
        }

        // an item update with no selection that resets "downloaded" names the row's show
        DeleteListener deletes = new DeleteListener();
        EventBus.getDefault().register(deletes);
        Uri row = Uri.withAppendedPath(Contract.ShowIndex.CONTENT_URI, "1");
        // The row's show id is read first so the expected event content is known.
        Cursor c = App.getAppContext().getContentResolver().query(row, new String[]{"show_id"}, null, null, null);
        assertTrue(c.moveToFirst());
        String showId = c.getString(0);
        c.close();
        ContentValues cv = new ContentValues();
        cv.put("downloaded", 0);
        // One row is updated, and exactly one delete event names that row's show.
        assertEquals(1, App.getAppContext().getContentResolver().update(row, cv, null, null));
        assertEquals(Collections.singletonList(showId), deletes.showIds);
    }

    @Test
    public void createSyncAccountAddsSyncableAccount() {
        // Creating the account registers one account of the generic type, syncable (1) for the
        // app's authority with automatic sync on.
        SyncUtils.CreateSyncAccount(RuntimeEnvironment.getApplication());
        Account account = GenericAccountService.GetAccount();
        Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(account.type);
        assertEquals(1, accounts.length);
        assertEquals(1, ContentResolver.getIsSyncable(account, App.getAuthority()));
        assertTrue(ContentResolver.getSyncAutomatically(account, App.getAuthority()));
    }

    /** The live show of a medium, read as the media screens read it. */
    private static LiveShow liveShow(String medium) {
        Cursor c = App.getAppContext().getContentResolver().query(Contract.LiveShow.CONTENT_URI, null, "medium=?", new String[]{medium}, null);
        try {
            return RTEDatabaseHelper.mapCursorToLiveShow(c);
        } finally {
            // Closed in finally even when mapping throws.
            c.close();
        }
    }

    /**
     * Counts rows matching a one-argument selection, for example "show_id=?" with "10004".
     */
    private static int rows(Uri uri, String selection, String arg) {
        Cursor c = App.getAppContext().getContentResolver().query(uri, null, selection, new String[]{arg}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
