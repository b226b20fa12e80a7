/*
 * Tests the media list screen reached from the home buttons: video collection tiles and their
 * episode lists, audio pages, the live button, offline play of downloaded shows, the no-media
 * dialog and the large-screen grid. Each test goes through MainActivityTest.home() and click(),
 * then opens the returned intent with Robolectric. Tiles are gathered from the pager's view tree
 * and compared by reading their private title fields by reflection. download() drives
 * DownloadActivity to put a file on disk and mark its row before a test opens the list.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.TestSupport;
import ie.velrato.android.rtejr.adapters.DownloadAssetAdapter;
import ie.velrato.android.rtejr.api.RTEApiUtil;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.ui.dialogs.RTEDialogFragment;
import ie.velrato.android.rtejr.ui.views.DownloadAsset;
import ie.velrato.android.rtejr.utils.IOUtils;

import static ie.velrato.android.rtejr.ui.activities.MainActivityTest.click;
import static ie.velrato.android.rtejr.ui.activities.MainActivityTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaHomeActivityTest {

    /**
     * A new server per test, as JUnit builds a new instance and rule for each method; tests set
     * emptyShows before the update that reads it.
     */
    @Rule
    public final TestSupport.Server host = new TestSupport.Server();

    @Before
    public void setUp() throws Exception {
        // process-wide tile size, kept by the adapter from the first screen it served
        Field params = DownloadAssetAdapter.class.getDeclaredField("mAssetParams");
        params.setAccessible(true);
        // set(null, null) writes the static field, clearing it before each test so a size kept
        // from an earlier test's screen cannot be reused.
        params.set(null, null);
    }

    private MediaHomeActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MediaHomeActivity.class, intent).setup().get();
    }

    /** The tiles on the pages the pager holds, waiting until there are n. */
    private static List<DownloadAsset> tiles(MediaHomeActivity activity, final int n) throws Exception {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        final List<DownloadAsset> tiles = new ArrayList<>();
        TestSupport.await(() -> {
            // Each poll starts from an empty list so tiles are not counted twice; the wait ends
            // only at exactly n tiles with the first laid out.
            tiles.clear();
            collect(pager, tiles);
            return tiles.size() == n && tiles.get(0).getWidth() > 0;
        });
        return tiles;
    }

    /**
     * Adds every tile not GONE, invisible ones included, without descending into a tile.
     */
    private static void collect(View view, List<DownloadAsset> tiles) {
        if (view instanceof DownloadAsset) {
            if (view.getVisibility() != View.GONE) {
                tiles.add((DownloadAsset) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    private static DownloadAsset tile(List<DownloadAsset> tiles, String title) throws Exception {
        for (DownloadAsset tile : tiles) {
            // A collection tile is matched by its title, an episode tile by its episode title; the
            // first match wins.
            if (title.equals(field(tile, "mTitle")) || title.equals(field(tile, "mEpisodeTitle"))) {
                return tile;
            }
        }
        // Failing here names the missing title instead of returning null.
        throw new AssertionError("no tile " + title);
    }

    private static List<Object> values(List<DownloadAsset> tiles, String name) throws Exception {
        List<Object> values = new ArrayList<>();
        for (DownloadAsset tile : tiles) {
            values.add(field(tile, name));
        }
        // Sorted by string form, so screen order does not matter and a null value sorts as "null".
        Collections.sort(values, (a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
        return values;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's exact class, so the field must be declared
        // there, not inherited.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void videoShowsCollectionTilesWithThumbnailsAndTileOpensItsEpisodes() throws Exception {
        MainActivity home = home();
        TestSupport.runStartedDownloads();
        final File thumb = new File(IOUtils.getImageFolder(), "thumb-collection-animal-friends.jpg");
        // The thumbnail is stored once its length equals that of the server's stub image, i.e. it
        // has been fetched in full.
        TestSupport.await(() -> thumb.length() == new File("stubs/contentserver/data/thumb.jpg").length());
        MediaHomeActivity collections = open(click(home, R.id.video));
        List<DownloadAsset> tiles = tiles(collections, 2);
        assertEquals(Arrays.asList("Animal Friends", "Space Explorers"), values(tiles, "mTitle"));
        DownloadAsset animals = tile(tiles, "Animal Friends");
        assertEquals("(2 episodes)", ((TextView) animals.findViewById(R.id.tv_episode_title)).getText().toString());
        // Both collection tiles fit one page, so the pager and its indicator both count 1.
        assertEquals(1, ((ViewPager) collections.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(1, field(collections.findViewById(R.id.indicator), "mCount"));
        // the collection's own thumbnail, fetched from the server (255 px wide), not the frame art
        assertEquals(255, ((Bitmap) field(animals, "mBitmap")).getWidth());

        // Tapping the tile returns the intent it started, which is then opened as the episode
        // list.
        Intent intent = TestSupport.tap(collections, animals);
        assertEquals(MediaHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Animal Friends", intent.getStringExtra("collection_name"));
        MediaHomeActivity episodes = open(intent);
        assertEquals(Arrays.asList("The Busy Beaver", "The Sleepy Owl"), values(tiles(episodes, 2), "mEpisodeTitle"));
        assertEquals("Animal Friends", ((TextView) episodes.findViewById(R.id.control_panel_title)).getText().toString());
    }

    @Test
    public void episodeTapStartsVideoStreamAndListBecomesPlayQueue() throws Exception {
        MainActivity home = home();
        MediaHomeActivity collections = open(click(home, R.id.video));
        MediaHomeActivity episodes = open(TestSupport.tap(collections, tile(tiles(collections, 2), "Space Explorers")));
        DownloadAsset moon = tile(tiles(episodes, 2), "Trip to the Moon");

        Intent intent = TestSupport.tap(episodes, moon);
        assertEquals(VideoStreamActivity.class.getName(), intent.getComponent().getClassName());
        // The stream URL is built from the server's URL and the show id 10003.
        assertEquals(host.server.url() + "/vod/10003/index.m3u8", intent.getStringExtra("media_url"));
        assertEquals("Space Explorers", intent.getStringExtra("title"));
        assertEquals("Trip to the Moon", intent.getStringExtra("episode_title"));
        assertEquals("10003", intent.getStringExtra("content_id"));
        // Video is passed as media type 1, audio as 0.
        assertEquals(1, intent.getIntExtra("media_type", -1));
        assertEquals("Kids TV Productions", intent.getStringExtra("provider"));
        assertEquals("BRI-10003", intent.getStringExtra("bri"));
        assertEquals("2030-01-03T09:00:00", intent.getStringExtra("pub_date"));
        assertEquals(3000, intent.getLongExtra("duration", 0));

        List<ShowIndex> queue = MediaHomeActivity.getContinuousPlayShows();
        assertEquals(2, queue.size());
        // After tapping 10003 the play queue holds both episodes, and getNextShow returns 10004
        // first, then 10003.
        assertEquals("10004", MediaHomeActivity.getNextShow().getShowid());
        assertEquals("10003", MediaHomeActivity.getNextShow().getShowid());
    }

    @Test
    public void audioShowsInPagesAndTapStartsAudioStream() throws Exception {
        MainActivity home = home();
        MediaHomeActivity audio = open(click(home, R.id.audio));
        List<DownloadAsset> tiles = tiles(audio, 3);
        assertEquals(Arrays.asList("Row Your Boat", "The Little Red Hen", "The Three Billy Goats"),
                values(tiles, "mEpisodeTitle"));
        ViewPager pager = (ViewPager) audio.findViewById(R.id.view_pager);
        // Three audio tiles span two pages, so the pager and indicator both count 2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, field(audio.findViewById(R.id.indicator), "mCount"));
        pager.setCurrentItem(1);
        // Moving the pager to page 1 moves the indicator's current page with it.
        assertEquals(1, field(audio.findViewById(R.id.indicator), "mCurrent"));

        Intent intent = TestSupport.tap(audio, tile(tiles, "The Three Billy Goats"));
        assertEquals(AudioStreamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(host.server.url() + "/media/audio/20002.mp3", intent.getStringExtra("server_path"));
        assertEquals("20002", intent.getStringExtra("content_id"));
        assertEquals(0, intent.getIntExtra("media_type", -1));
    }

    @Test
    public void liveButtonShowsProgrammeOnNowAndOpensLivePlayers() throws Exception {
        MainActivity home = home();
        ActivityController<MediaHomeActivity> controller =
                Robolectric.buildActivity(MediaHomeActivity.class, click(home, R.id.video)).setup();
        MediaHomeActivity video = controller.get();
        final TextView live = (TextView) video.findViewById(R.id.live_stream);
        TestSupport.await(() -> live.getVisibility() == View.VISIBLE);
        // The label is cut to 15 characters: "Afternoon Cartoons" shows as "Afternoon Carto".
        assertEquals("Afternoon Carto", live.getText().toString());
        live.performClick();
        Intent intent = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoStreamActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("media_url");
        // The live URL must hold a 32-character hex segment and then a further hex segment before
        // live.m3u8.
        assertTrue(url, url.matches(host.server.url() + "/live/video/[0-9a-f]{32}/[0-9a-f]+/live\\.m3u8"));
        assertEquals("Kids TV", intent.getStringExtra("title"));
        assertEquals("Afternoon Cartoons", intent.getStringExtra("episode_title"));
        assertEquals(1, intent.getIntExtra("media_type", -1));
        assertTrue(intent.getBooleanExtra("is_live", false));
        assertEquals("7001", intent.getStringExtra("content_id"));
        assertEquals("2030-01-01T16:00:00", intent.getStringExtra("pub_date"));

        // back to Home: the video screen goes before the audio one opens
        controller.pause().stop().destroy();
        // Audio is opened from the same home screen after the video screen is destroyed.
        MediaHomeActivity audio = open(click(home, R.id.audio));
        final TextView radio = (TextView) audio.findViewById(R.id.live_stream);
        TestSupport.await(() -> radio.getVisibility() == View.VISIBLE);
        // The radio title is cut to 15 characters in the same way as the video one.
        assertEquals("Radio Sing Alon", radio.getText().toString());
        radio.performClick();
        intent = shadowOf(audio).getNextStartedActivity();
        assertEquals(AudioStreamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(host.server.url() + "/live/audio/live.mp3", intent.getStringExtra("server_path"));
        assertEquals("Radio Sing Along", intent.getStringExtra("episode_title"));
        assertEquals(0, intent.getIntExtra("media_type", -1));
        assertTrue(intent.getBooleanExtra("is_live", false));
    }

    /**
     * The show downloaded as a parent does it: on the downloads screen, with mobile downloads
     * allowed, the download corner of its tile.
     */
    private static File download(String showId, int type) throws Exception {
        // Allowance and mobile-data preferences are set so neither storage nor network blocks the
        // download.
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit()
                .putInt("local_storage", 500).putBoolean("cellular_downloads_on", true).commit();
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        final View screen = controller.get().getWindow().getDecorView();
        // The type button switches the downloads screen to the list holding showId.
        screen.findViewById(type).performClick();
        TestSupport.await(() -> {
            View tile = screen.findViewWithTag(showId);
            return tile != null && tile.isShown() && tile.getWidth() > 0;
        });
        View tile = screen.findViewWithTag(showId);
        // The tap goes 2 px in from the bottom-right corner, where the download starts.
        TestSupport.tap(tile, tile.getWidth() - 2, tile.getHeight() - 2);
        TestSupport.runStartedDownloads();
        File file = type == R.id.audio ? new File(IOUtils.getAudioFolder(), "audio-" + showId + ".mp3")
                : new File(IOUtils.getVideoFolder(), "video-" + showId + ".mp4");
        // Done only when the file has content and the show's row is marked downloaded.
        TestSupport.await(() -> file.length() > 0 && RTEDatabaseHelper.getShowIndexById(showId).getDownloaded());
        // The downloads screen is destroyed so it does not linger behind the list screen that
        // follows.
        controller.pause().stop().destroy();
        return file;
    }

    @Test
    public void tileCornerOnTheListPlaysTheDownloadAndKeepsIt() throws Exception {
        MainActivity home = home();
        File file = download("20001", R.id.audio);
        MediaHomeActivity audio = open(click(home, R.id.audio));
        DownloadAsset hen = tile(tiles(audio, 3), "The Little Red Hen");

        // On the list screen the top-right corner plays the download; the file and the row's flag
        // must remain.
        TestSupport.tap(hen, hen.getWidth() - 2, 2);
        assertTrue(file.exists());
        assertTrue(RTEDatabaseHelper.getShowIndexById("20001").getDownloaded());
        Intent intent = shadowOf(audio).getNextStartedActivity();
        assertEquals(AudioStreamActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("play_offline", false));
    }

    @Test
    public void inAirplaneModeADownloadedShowOpensItsPlayerOnce() throws Exception {
        MainActivity home = home();
        download("10003", R.id.video);
        download("20001", R.id.audio);
        // Airplane mode is set after both downloads, so only stored files can play.
        ShadowSettings.setAirplaneMode(true);

        MediaHomeActivity collections = open(click(home, R.id.video));
        MediaHomeActivity episodes = open(TestSupport.tap(collections, tile(tiles(collections, 2), "Space Explorers")));
        Intent intent = TestSupport.tap(episodes, tile(tiles(episodes, 2), "Trip to the Moon"));
        assertEquals(VideoStreamActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("play_offline", false));
        // The tap starts exactly one player; a second started activity would show here.
        assertNull(shadowOf(episodes).getNextStartedActivity());

        MediaHomeActivity audio = open(click(home, R.id.audio));
        intent = TestSupport.tap(audio, tile(tiles(audio, 3), "The Little Red Hen"));
        assertEquals(AudioStreamActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("play_offline", false));
        assertNull(shadowOf(audio).getNextStartedActivity());
    }

    /** Starts the app on a server with no shows; the update stops short of the playlists. */
    private MediaHomeActivity emptyAudio() throws Exception {
        host.server.emptyShows(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Collections and live shows arrive even with no shows; waiting also for the audio flag in
        // sAudio_Video_Downloaded means the audio step of the update has finished.
        TestSupport.await(() -> TestSupport.count(Contract.Collection.CONTENT_URI) == 2
                && TestSupport.count(Contract.LiveShow.CONTENT_URI) == 2
                && Boolean.TRUE.equals(RTEApiUtil.sAudio_Video_Downloaded.get("audio")));
        final MediaHomeActivity audio = open(click(home, R.id.audio));
        // The audio screen then finds nothing and shows the no-media dialog.
        TestSupport.await(() -> dialog(audio) != null && dialog(audio).isShowing());
        return audio;
    }

    private static AlertDialog dialog(MediaHomeActivity activity) {
        RTEDialogFragment fragment = (RTEDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // Null until a fragment tagged "dialog" is added.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void noMediaDialogTryAgainRunsUpdateAgain() throws Exception {
        MediaHomeActivity audio = emptyAudio();
        // Shows are served again before Try again, so the rerun update fills the list with three
        // audio tiles.
        host.server.emptyShows(false);
        dialog(audio).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(3, tiles(audio, 3).size());
        assertFalse(audio.isFinishing());
    }

    @Test
    public void noMediaDialogCancelClosesScreen() throws Exception {
        MediaHomeActivity audio = emptyAudio();
        dialog(audio).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel finishes the screen instead of retrying.
        assertTrue(audio.isFinishing());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletShowsCollectionsInRecyclerGrid() throws Exception {
        MainActivity home = home();
        MediaHomeActivity collections = open(click(home, R.id.video));
        final ViewPager pager = (ViewPager) collections.findViewById(R.id.view_pager);
        TestSupport.await(() -> pager.getChildCount() > 0);
        // On this layout the pager's first child is a RecyclerView grid holding both collections.
        RecyclerView grid = (RecyclerView) pager.getChildAt(0);
        assertEquals(2, grid.getAdapter().getItemCount());
        List<DownloadAsset> tiles = tiles(collections, 2);
        assertEquals(Arrays.asList("Animal Friends", "Space Explorers"), values(tiles, "mTitle"));
        Intent intent = TestSupport.tap(collections, tile(tiles, "Space Explorers"));
        assertEquals("Space Explorers", intent.getStringExtra("collection_name"));
    }
}
