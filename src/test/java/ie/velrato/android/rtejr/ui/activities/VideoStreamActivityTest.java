/*
 * Tests the video player screen in Robolectric, reaching it the way a user does, through the media
 * home screens' tiles or live button, and also running it from downloaded files. start() resets
 * the shared PLAYERS list, gives every MediaPlayer a 10 s length and records each player's shadow
 * as it is created, then runs the app's update before any test. Playback begins only once
 * giveSurface hands the TextureView its surface, so play() always builds the screen and then
 * supplies that surface. player() then finds the shadow for a given address or file, and tests
 * assert on its state. The other helpers open screens, tap tiles and sliders, and pick service
 * intents out of Robolectric's queues.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.TestSupport;
import ie.velrato.android.rtejr.services.AudioService;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.utils.VideoUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/**
 * The video player, opened from the episode tiles and the live button of the video screens. The
 * device's part is supplied here: media info for every MediaPlayer (10 s long) and the
 * TextureView's surface.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamActivityTest {

    /**
     * Every player reports this length, so idling the looper for LENGTH_MS + 500 ms carries
     * playback past its end, and half of it is the target for seeking.
     */
    static final int LENGTH_MS = 10000;

    /**
     * Static and shared by all tests; start() clears it, and it holds the shadows in the order
     * they were created, which player() relies on when it searches from the end.
     */
    static final List<ShadowMediaPlayer> PLAYERS = new ArrayList<>();

    @Rule
    public final TestSupport.Server host = new TestSupport.Server();

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** Supplies the media info and runs the app's update. */
    static void start() throws Exception {
        PLAYERS.clear();
        // Without a media info provider the shadow player cannot prepare any source, so every data
        // source is given the same 10 s duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0));
        // Each MediaPlayer the app creates is recorded here, including ones that later fail, so
        // tests can inspect them after the fact.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
        TestSupport.update(4);
    }

    @Test
    public void episodeTilePlaysOnceTheSurfaceIsThereWithTheOverlayAndMarksTheShowWatched() throws Exception {
        MediaHomeActivity collections = home(new Intent(app(), MediaHomeActivity.class)
                .putExtra("media_type", "Video").putExtra("is_collection_list", true));
        Intent episodes = TestSupport.tap(collections, collections.findViewById(R.id.asset_left));
        assertEquals("Animal Friends", episodes.getStringExtra("collection_name"));
        MediaHomeActivity list = home(episodes);
        // Show tiles carry the show id as their view tag, which is how a single episode is found
        // and tapped.
        Intent intent = TestSupport.tap(list, list.getWindow().getDecorView().findViewWithTag("10001"));
        String url = host.server.url() + "/vod/10001/index.m3u8";
        assertEquals(url, intent.getStringExtra("media_url"));

        VideoStreamActivity video = Robolectric.buildActivity(VideoStreamActivity.class, intent).setup().get();
        // No player has this address yet: the screen holds off playback until it has a surface.
        assertNull(player(url));
        giveSurface(video);
        assertEquals(STARTED, player(url).getState());
        // Starting playback marks the show as watched in the database index.
        assertTrue(RTEDatabaseHelper.getShowIndexById("10001").getWatched());

        assertEquals("Animal Friends The Busy Beaver", video.playerInfo.getContentDescription());
        assertEquals(View.VISIBLE, video.overlay.getVisibility());
        // Within 6 seconds of idle time the overlay hides itself, and a tap in the middle of the
        // window brings it back.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, video.overlay.getVisibility());
        View window = video.getWindow().getDecorView();
        TestSupport.tap(window, window.getWidth() / 2f, window.getHeight() / 2f);
        assertEquals(View.VISIBLE, video.overlay.getVisibility());
    }

    @Test
    public void scrubberPlaysPausesAndSeeks() throws Exception {
        VideoStreamActivity video = play(episodeTile("Animal Friends", "10001"));
        ShadowMediaPlayer player = player(host.server.url() + "/vod/10001/index.m3u8");

        tapPlayButton(video);
        assertEquals(PAUSED, player.getState());
        assertFalse(video.isPlaying());
        tapPlayButton(video);
        assertEquals(STARTED, player.getState());

        drag((SeekBar) video.findViewById(R.id.seek_bar), 0.5f);
        // Seeking to the middle should land at 5000 ms; a tolerance of 100 ms allows for rounding
        // from the track's pixels.
        assertEquals(LENGTH_MS / 2, video.getCurrentPosition(), 100);
    }

    @Test
    public void volumeSliderSetsTheMusicVolumeAndFollowsAChangeMadeOutside() throws Exception {
        VideoStreamActivity video = play(episodeTile("Animal Friends", "10001"));
        // The volume slider is the first child of the playerVolume group.
        SeekBar slider = (SeekBar) ((ViewGroup) video.playerVolume).getChildAt(0);

        // A drag to fraction 1 lands at the top of the track, which the screen maps to a music
        // volume of 15.
        drag(slider, 1f);
        assertEquals(15, ((AudioManager) video.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // The device's part: the music volume changes (Robolectric keeps one per context; the
        // application's is the one the app watches) and the system writes it into its settings.
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The screen reacts through a content observer, so the volume change alone is not enough;
        // this notification, followed by idling, is what makes the slider move.
        app().getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The asserted progress for an outside volume of 3 is 20, which checks the slider follows
        // the stream and is not left where the drag put it.
        assertEquals(20, slider.getProgress());
    }

    @Test
    public void closeStopsAndFinishes() throws Exception {
        VideoStreamActivity video = play(episodeTile("Animal Friends", "10001"));
        video.btnExit.performClick();
        // END means the player was released, not just paused.
        assertEquals(END, player(host.server.url() + "/vod/10001/index.m3u8").getState());
        assertTrue(video.isFinishing());
    }

    @Test
    public void atTheEndWithContinuousPlayOnTheNextShowOfTheListStarts() throws Exception {
        setting("continuous_play_on", true);
        final VideoStreamActivity video = play(episodeTile("Animal Friends", "10001"));
        ShadowLooper.idleMainLooper(LENGTH_MS + 500, TimeUnit.MILLISECONDS);
        // The next show is started asynchronously after completion, so the test waits;
        // peekNextStartedActivity leaves the intent queued for the getNextStartedActivity call
        // below.
        TestSupport.await(() -> shadowOf(video).peekNextStartedActivity() != null);
        assertTrue(video.isFinishing());

        Intent next = shadowOf(video).getNextStartedActivity();
        // With continuous play on, the next show in the collection's list follows, 10002 "The
        // Sleepy Owl".
        assertEquals("The Sleepy Owl", next.getStringExtra("episode_title"));
        play(next);
        assertEquals(STARTED, player(host.server.url() + "/vod/10002/index.m3u8").getState());
    }

    @Test
    public void theEndAndBackCloseTheScreenAlsoAfterATripOutOfTheApp() throws Exception {
        Intent intent = episodeTile("Animal Friends", "10001");
        VideoStreamActivity video = play(intent);
        ShadowLooper.idleMainLooper(LENGTH_MS + 500, TimeUnit.MILLISECONDS);
        assertTrue(video.isFinishing());

        ActivityController<VideoStreamActivity> controller = Robolectric.buildActivity(VideoStreamActivity.class, intent).setup();
        // A second screen for the same intent goes through a trip out of the app and back, and
        // back-press must still finish it.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void downloadedVideoPlaysFromItsFile() throws Exception {
        // The download is started the way the app does it and run by TestSupport; the test waits
        // until the index marks the show downloaded.
        VideoUtils.startDownloadServiceForVideo(app(), RTEDatabaseHelper.getShowById("10002"));
        TestSupport.runStartedDownloads();
        TestSupport.await(() -> RTEDatabaseHelper.getShowIndexById("10002").getDownloaded());

        Intent intent = episodeTile("Animal Friends", "10002");
        // A downloaded show's tile asks for offline play, and the player's source is the local
        // file path and not the server address.
        assertTrue(intent.getBooleanExtra("play_offline", false));
        String file = VideoUtils.getLocalVideoUrlForShowId("10002");
        assertTrue(new File(file).length() > 0);
        play(intent);
        assertEquals(STARTED, player(file).getState());
    }

    @Test
    public void aDownloadedVideoWhoseFileCannotBeReadTellsTheUser() throws Exception {
        VideoUtils.startDownloadServiceForVideo(app(), RTEDatabaseHelper.getShowById("10002"));
        TestSupport.runStartedDownloads();
        TestSupport.await(() -> RTEDatabaseHelper.getShowIndexById("10002").getDownloaded());
        Intent intent = episodeTile("Animal Friends", "10002");

        // The device's part: its player cannot read the file.
        String file = VideoUtils.getLocalVideoUrlForShowId("10002");
        // The shadow throws this IOException when the player is given this file as its data
        // source, standing for a file the player cannot read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file), new IOException("unreadable"));
        play(intent);
        assertEquals("Sorry, this programme cannot be played right now.", ShadowToast.getTextOfLatestToast());
        // The newest recorded player is the one that failed; it must have been released after the
        // error toast.
        assertEquals(END, PLAYERS.get(PLAYERS.size() - 1).getState());
    }

    @Test
    public void teardownInLandscapeReportsLeavingTheStream() throws Exception {
        Intent intent = episodeTile("Animal Friends", "10001");
        // The landscape qualifier applies to activities built from here on, so the screen below
        // starts in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<VideoStreamActivity> controller = Robolectric.buildActivity(VideoStreamActivity.class, intent).setup();
        giveSurface(controller.get());

        // Clearing the log first means only messages from the teardown below are counted.
        ShadowLog.clear();
        controller.pause().saveInstanceState(new Bundle()).stop().destroy();
        List<String> streaming = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsReporter")) {
            if (item.msg.endsWith("Streaming")) {
                streaming.add(item.msg);
            }
        }
        // Exactly two AnalyticsReporter messages ending in "Streaming" must appear, and both must
        // be exitStreaming.
        assertEquals(Arrays.asList("exitStreaming", "exitStreaming"), streaming);
    }

    @Test
    public void liveButtonPlaysTheSignedAddressWithoutTheSeekBar() throws Exception {
        final MediaHomeActivity home = home(new Intent(app(), MediaHomeActivity.class)
                .putExtra("media_type", "Video").putExtra("is_collection_list", true));
        // The live button is shown only after its data arrives, so the test waits for it to become
        // visible.
        TestSupport.await(() -> home.btnLiveStream.getVisibility() == View.VISIBLE);
        home.btnLiveStream.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        String url = intent.getStringExtra("media_url");
        // Dots in the server address are escaped for the regex; the path then has two lowercase
        // hex segments, the first 32 characters long, before live.m3u8.
        assertTrue(url, url.matches(host.server.url().replace(".", "\\.") + "/live/video/[0-9a-f]{32}/[0-9a-f]+/live\\.m3u8"));

        VideoStreamActivity video = play(intent);
        assertEquals(STARTED, player(url).getState());
        // Live streams hide the seek bar.
        assertEquals(View.GONE, video.findViewById(R.id.seek_bar).getVisibility());
    }

    @Test
    public void videoStopsTheBackgroundAudio() throws Exception {
        setting("background_audio_on", true);
        ActivityController<AudioStreamActivity> audio = Robolectric.buildActivity(AudioStreamActivity.class,
                AudioStreamActivityTest.audioTile("20001")).setup();
        // The AudioService start that the audio screen requested is taken from the queue and run,
        // so the service is really running when the video starts.
        Robolectric.buildService(AudioService.class, service(AudioService.class, true)).create().startCommand(0, 1);
        audio.get().onBackPressed();
        audio.pause().stop().destroy();

        play(episodeTile("Animal Friends", "10001"));
        // Opening the video must request a stop of AudioService; service() skips stops for other
        // services.
        assertNotNull(service(AudioService.class, false));
    }

    /** The next start (or stop) of a service of this class the app asked for, or null. */
    static Intent service(Class<?> type, boolean started) {
        Intent intent;
        do {
            // Intents for other service classes are consumed and dropped while searching, so a
            // later call will not see them.
            intent = started ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStoppedService();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        // Null means the queue ran out before any intent for this class was found.
        return intent;
    }

    /** Opens the list of a collection as its tile does, and taps the tile of one show. */
    static Intent episodeTile(String collection, String showId) throws Exception {
        // Setting is_collection_list to false opens one collection's episode list directly, as its
        // collection tile does.
        MediaHomeActivity list = home(new Intent(app(), MediaHomeActivity.class).putExtra("media_type", "Video")
                .putExtra("is_collection_list", false).putExtra("collection_name", collection));
        return TestSupport.tap(list, list.getWindow().getDecorView().findViewWithTag(showId));
    }

    /** Opens a media screen and waits until its tiles are laid out. */
    static MediaHomeActivity home(Intent intent) throws Exception {
        final MediaHomeActivity home = Robolectric.buildActivity(MediaHomeActivity.class, intent).setup().get();
        // Taps use view coordinates, so the screen is returned only after the first tile has a
        // width greater than zero, which means layout has happened.
        TestSupport.await(() -> home.findViewById(R.id.asset_left) != null
                && home.findViewById(R.id.asset_left).getWidth() > 0);
        return home;
    }

    /** A finger put down on the bar and lifted at the given fraction of its track. */
    static void drag(SeekBar bar, float fraction) {
        // The fraction is measured inside the padded track: for example, width 200 with padding 10
        // on each side and fraction 0.5 gives x = 10 + 180 × 0.5 = 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        TestSupport.tap(bar, x, bar.getHeight() / 2f);
    }

    /** Taps the play/pause button where the scrubber draws it. */
    static void tapPlayButton(BaseStreamActivity activity) throws Exception {
        // The button exists only as a Rect the scrubber draws, held in the private field
        // mRectPlayPause, so it is read by reflection and tapped at its centre.
        Field field = activity.playerScrubber.getClass().getDeclaredField("mRectPlayPause");
        field.setAccessible(true);
        Rect button = (Rect) field.get(activity.playerScrubber);
        TestSupport.tap(activity.playerScrubber, button.exactCenterX(), button.exactCenterY());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setting(String key, boolean on) {
        // commit writes the value synchronously, so the setting is already stored when the next
        // screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, on).commit();
    }

    /** Opens the player and gives it its surface, as the device does once the view is shown. */
    static VideoStreamActivity play(Intent intent) {
        VideoStreamActivity video = Robolectric.buildActivity(VideoStreamActivity.class, intent).setup().get();
        giveSurface(video);
        return video;
    }

    static void giveSurface(VideoStreamActivity video) {
        // The TextureView is the first child of rootView; its listener is called directly with a
        // 160 by 90 surface, because Robolectric never creates one.
        TextureView view = (TextureView) video.rootView.getChildAt(0);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 90);
        // Idling lets the player the surface triggers be prepared and started before the caller
        // asserts its state.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The latest media player given this address or file. */
    static ShadowMediaPlayer player(String source) {
        DataSource wanted = DataSource.toDataSource(source);
        // The search goes from newest to oldest, so a source played twice resolves to its latest
        // player; DataSource equality compares the address or file.
        for (int i = PLAYERS.size() - 1; i >= 0; i--) {
            if (wanted.equals(PLAYERS.get(i).getDataSource())) {
                return PLAYERS.get(i);
            }
        }
        return null;
    }
}
