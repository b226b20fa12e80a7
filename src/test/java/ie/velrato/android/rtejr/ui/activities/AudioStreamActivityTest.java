/*
 * Plays audio from the app's screens against the test server and checks what Robolectric's media
 * player shadow was started on. The sources are a show's tile, the live button, a downloaded file,
 * and AudioService when background audio is on. Player lookup, screen building, settings and
 * service intents come from helpers in VideoStreamActivityTest. Each screen is built by open,
 * which then moves the looper 100 ms so work posted while the screen starts has run before any
 * check.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.TestSupport;
import ie.velrato.android.rtejr.services.AudioService;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.utils.AudioUtils;

import static ie.velrato.android.rtejr.ui.activities.VideoStreamActivityTest.app;
import static ie.velrato.android.rtejr.ui.activities.VideoStreamActivityTest.PLAYERS;
import static ie.velrato.android.rtejr.ui.activities.VideoStreamActivityTest.home;
import static ie.velrato.android.rtejr.ui.activities.VideoStreamActivityTest.player;
import static ie.velrato.android.rtejr.ui.activities.VideoStreamActivityTest.service;
import static ie.velrato.android.rtejr.ui.activities.VideoStreamActivityTest.setting;
import static ie.velrato.android.rtejr.ui.activities.VideoStreamActivityTest.tapPlayButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/**
 * The audio player, opened from the audio tiles and the live button of the audio screen, on its
 * own and through the background audio service. The device's part (media info) comes from
 * VideoStreamActivityTest.start().
 */
@RunWith(RobolectricTestRunner.class)
public class AudioStreamActivityTest {

    @Rule
    public final TestSupport.Server host = new TestSupport.Server();

    @Before
    public void setUp() throws Exception {
        VideoStreamActivityTest.start();
    }

    @Test
    public void audioTileStreamsTheShowWithTheBubblesOnScreen() throws Exception {
        String url = host.server.url() + "/media/audio/20001.mp3";
        AudioStreamActivity audio = open(audioTile("20001"));
        // player(url) finds the shadow player by its source, so STARTED proves the show's server
        // URL was played.
        assertEquals(STARTED, player(url).getState());
        // Two seconds of looper time let the bubbles be added.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(audio.bubbleView.getChildCount() > 0);
        assertEquals("Story Time The Little Red Hen", audio.playerInfo.getContentDescription());
    }

    @Test
    public void liveButtonStreamsTheLiveAudioWithoutTheSeekBar() throws Exception {
        final MediaHomeActivity home = home(new Intent(app(), MediaHomeActivity.class).putExtra("media_type", "Audio"));
        // The live button turns visible only once the live list is loaded, so it is awaited before
        // the click.
        TestSupport.await(() -> home.btnLiveStream.getVisibility() == View.VISIBLE);
        home.btnLiveStream.performClick();
        AudioStreamActivity audio = open(shadowOf(home).getNextStartedActivity());
        assertEquals(STARTED, player(host.server.url() + "/live/audio/live.mp3").getState());
        // A live stream has no length to seek in, so the seek bar is gone.
        assertEquals(View.GONE, audio.findViewById(R.id.seek_bar).getVisibility());
    }

    @Test
    public void downloadedAudioPlaysFromItsFile() throws Exception {
        // The download is run by hand and awaited until the show's index row is marked downloaded.
        AudioUtils.startDownloadServiceForAudio(app(), RTEDatabaseHelper.getShowIndexById("20002"));
        TestSupport.runStartedDownloads();
        TestSupport.await(() -> RTEDatabaseHelper.getShowIndexById("20002").getDownloaded());

        Intent intent = audioTile("20002");
        // The tile then asks for offline play, and the player is started on the local file path,
        // not on a server URL.
        assertTrue(intent.getBooleanExtra("play_offline", false));
        String file = AudioUtils.getLocalAudioUrlForShowId("20002");
        assertTrue(new File(file).length() > 0);
        open(intent);
        assertEquals(STARTED, player(file).getState());
    }

    @Test
    public void withBackgroundAudioTheServicePlaysPostsANotificationAndTakesTheScreensControls() throws Exception {
        setting("background_audio_on", true);
        open(audioTile("20001"));
        // The service gets the intent built by service(AudioService.class, true) and is started as
        // the system would start it.
        Robolectric.buildService(AudioService.class, service(AudioService.class, true)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowMediaPlayer player = player(host.server.url() + "/media/audio/20001.mp3");
        assertEquals(STARTED, player.getState());
        // Only one player exists, so the screen and the service share it; reopening from the
        // notification must keep that count at 1.
        assertEquals(1, PLAYERS.size());

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(AudioService.NOTIFICATION_ID);
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AudioStreamActivity.class.getName(), reopen.getComponent().getClassName());
        AudioStreamActivity reopened = open(reopen);
        assertEquals("Story Time The Little Red Hen", reopened.playerInfo.getContentDescription());
        assertEquals(1, PLAYERS.size());

        // Each tap toggles the same player, pause and then start again.
        tapPlayButton(reopened);
        assertEquals(PAUSED, player.getState());
        tapPlayButton(reopened);
        assertEquals(STARTED, player.getState());

        SeekBar bar = (SeekBar) reopened.findViewById(R.id.seek_bar);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int progress = bar.getProgress();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Progress grows across two 2-second steps, so the reopened screen follows the service's
        // player.
        assertTrue(progress > 0 && bar.getProgress() > progress);
    }

    @Test
    public void theServiceRestartedByTheSystemWithoutAnIntentStopsItself() throws Exception {
        // The system's part: after killing the sticky service it creates it again and starts it
        // with no intent.
        AudioService restarted = Robolectric.buildService(AudioService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        // isStoppedBySelf shows the service called stopSelf on its own.
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    /** Opens the audio screen and taps the tile of one show. */
    static Intent audioTile(String showId) throws Exception {
        // The tile is found anywhere in the window by a tag equal to the show id; the tap returns
        // the next started activity, null if none.
        MediaHomeActivity home = home(new Intent(app(), MediaHomeActivity.class).putExtra("media_type", "Audio"));
        return TestSupport.tap(home, home.getWindow().getDecorView().findViewWithTag(showId));
    }

    private static AudioStreamActivity open(Intent intent) {
        AudioStreamActivity audio = Robolectric.buildActivity(AudioStreamActivity.class, intent).setup().get();
        // The 100 ms give the player time to reach STARTED before callers check it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return audio;
    }
}
