/*
 * Abstract player screen that plays media either in a local MediaPlayer or RTEExoPlayer, or
 * through a background audio service, depending on the KEY_USING_SERVICE preference. onCreate
 * inflates the layout, injects the views and builds a StreamPresenter from intent extras. On first
 * launch it also opens an analytics playlist and clip. Subclasses load media through playMedia,
 * and onPrepared seeks to lastPosition and may start playback. A one-second progress loop keeps
 * lastPosition current, and lastPosition survives recreation through the saved state. logAnalytics
 * gates every analytics call: onResume turns it on, and pause with the screen off, back, or close
 * turns it off.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.animation.LayoutTransition;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.events.AudioServiceControlEvent;
import ie.velrato.android.rtejr.exoplayer.RTEExoPlayer;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.ui.presenters.StreamPresenter;
import ie.velrato.android.rtejr.ui.views.PlayerControlInterface;
import ie.velrato.android.rtejr.ui.views.player.PlayerInfo;
import ie.velrato.android.rtejr.ui.views.player.PlayerScrubber;
import ie.velrato.android.rtejr.ui.views.player.PlayerVolume;
import ie.velrato.android.rtejr.utils.AudioUtils;
import ie.velrato.android.rtejr.utils.Constants;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.MediaPlayerUtil;

public abstract class BaseStreamActivity extends AppCompatActivity
        implements PlayerControlInterface, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener {
    /**
     * Preference key. When it is true, play, pause, stop and seek post commands on EventBus
     * instead of driving the local player. isPlaying and getMediaDuration then read stored
     * preferences.
     */
    public static final String KEY_USING_SERVICE = "key_using_service";
    private static final String TAG = BaseStreamActivity.class.getSimpleName();

    /**
     * onSaveInstanceState writes lastPosition and logAnalytics under these keys, and onCreate
     * reads them back on recreation.
     */
    protected static final String SAVED_STATE_CURRENT_PLAY_TIME = "SAVED_STATE_CURRENT_PLAY_TIME";
    protected static final String SAVED_STATE_LOG_ANALYTICS = "SAVED_STATE_LOG_ANALYTICS";
    protected static final String SAVED_STATE_STREAMING_ACTIVE = "SAVED_STATE_STREAMING_ACTIVE";

    @InjectView(R.id.root_view)
    FrameLayout rootView;
    @InjectView(R.id.bubble_view)
    FrameLayout bubbleView;

    @InjectView(R.id.overlay)
    RelativeLayout overlay;

    @InjectView(R.id.player_close)
    ImageButton btnExit;

    @InjectView(R.id.player_info)
    PlayerInfo playerInfo;
    @InjectView(R.id.player_volume)
    PlayerVolume playerVolume;
    @InjectView(R.id.player_scrubber)
    PlayerScrubber playerScrubber;

    protected Handler mHandler = new Handler();
    protected StreamPresenter mStreamPresenter;
    protected MediaPlayer mMediaPlayer;
    protected RTEExoPlayer mExoPlayer;
    /**
     * This flag is true only when the activity was created without saved state, and onPrepared
     * starts playback only when it is set.
     */
    protected boolean mediaAutoStart = false;

    /**
     * This is the position last polled by the progress loop. It is 0 for live streams and is used
     * to seek in onPrepared.
     */
    protected long lastPosition = 0;

    protected Runnable mUpdateMediaProgress;

    private String mShowId;

    /**
     * This flag keeps startProgressMonitor from posting a second polling loop while one is already
     * running.
     */
    boolean progressMonitorOn = false;
    boolean logAnalytics = false;
    /**
     * Set in onSaveInstanceState and cleared in onResume. While true, onBackPressed skips the
     * default back handling.
     */
    boolean onSaveInstanceStateCalled = false;

    @OnClick(R.id.player_close)
    void close() {
        // The service is stopped and the flag cleared only when the service reports it is not
        // playing. Otherwise the flag stays set and stop below sends a Stop command to the
        // service.
        if(IOUtils.spGetBoolean(KEY_USING_SERVICE)) {
            // Only stop if service is not currently playing
            if(!IOUtils.spGetBoolean("auido_service_playing")) {
                AudioUtils.stopBackgroundAudioService();
                IOUtils.spSaveBool(KEY_USING_SERVICE, false);
            }
        }
        // stop runs before logAnalytics is cleared so that the clip stop is still reported.
        stop();
        logAnalytics = false;
        finish();
    }

    @OnTouch(R.id.root_view)
    boolean toggleControls() {
        mStreamPresenter.toggleControlsVisibility();
        // Returning false leaves the touch unconsumed.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(SAVED_STATE_CURRENT_PLAY_TIME, lastPosition);
        outState.putBoolean(SAVED_STATE_LOG_ANALYTICS, logAnalytics);

        onSaveInstanceStateCalled = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stream_home);
        ButterKnife.inject(this);

        mediaAutoStart = savedInstanceState == null; // Don't play on rotation, etc...

        rootView.setLayoutTransition(new LayoutTransition());

        // A freshly created activity normally has no presenter here, but any earlier one is closed
        // before it is replaced.
        if (mStreamPresenter != null) {
            mStreamPresenter.close();
            mStreamPresenter = null;
        }

        // Missing extras default to media type 0, zero duration and not live.
        mStreamPresenter = new StreamPresenter(this, getIntent().getIntExtra("media_type", 0),
                getIntent().getStringExtra("duration_string"),
                getIntent().getLongExtra("duration", 0L),
                getIntent().getBooleanExtra("is_live", false));

        playerScrubber.setPresenter(mStreamPresenter);
        playerVolume.setPresenter(mStreamPresenter);

        // For live streams, the volume control is pinned to the bottom of its RelativeLayout
        // parent.
        if (mStreamPresenter.isLive()) {
            ((RelativeLayout.LayoutParams)playerVolume.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        // When launched from the notification, the presenter fields are overwritten from the
        // extras, including title and episode_title, which the constructor does not take.
        if (getIntent().getBooleanExtra("from_notification", false)) {
            mStreamPresenter.setTitle(getIntent().getStringExtra("title"));
            mStreamPresenter.setEpisodeTitle(getIntent().getStringExtra("episode_title"));
            mStreamPresenter.setDurationString(getIntent().getStringExtra("duration_string"));
            mStreamPresenter.setDurationMs(getIntent().getLongExtra("duration", 0));
            mStreamPresenter.setIsLive(getIntent().getBooleanExtra("is_live", false));
        }

        playerInfo.setData(mStreamPresenter.getTitle(), mStreamPresenter.getEpisodeTitle());

        mShowId = getIntent().getStringExtra("content_id");

        mStreamPresenter.resetTimeout();

        // Analytics are started only on first creation, so a rotation does not open a new playlist
        // or clip.
        if(savedInstanceState == null) {
            AnalyticsReporter.getInstance().startPlaylist(mStreamPresenter.getTitle());
            // The duration is sent as text, for example 90000 becomes "90000". The video flag is
            // true only for MediaType.Video.
            AnalyticsReporter.getInstance().startClip(
                    "" + mStreamPresenter.getDurationMs(),
                    mStreamPresenter.getTitle(),
                    mStreamPresenter.getEpisodeTitle(),
                    mStreamPresenter.isLive(),
                    mStreamPresenter.getMediaType() == Constants.Enums.MediaType.Video,
                    getIntent().getStringExtra("bri"),
                    getIntent().getStringExtra("pub_date"),
                    getIntent().getStringExtra("provider"),
                    getIntent().getStringExtra("channel"),
                    getIntent().getStringExtra("genre"),
                    getIntent().getStringExtra("content_id")
            );
        }
        else {
            lastPosition = savedInstanceState.getLong(SAVED_STATE_CURRENT_PLAY_TIME);

            logAnalytics = savedInstanceState.getBoolean(SAVED_STATE_LOG_ANALYTICS);
            Log.d(TAG, "Loaded log analytics from onCreate: " + (logAnalytics ? "YES" : "NO"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");

        if(logAnalytics) {
            AnalyticsReporter.getInstance().exitStreaming();
        }

        boolean isScreenOn;
        // isInteractive is used on API 20 and above, and isScreenOn is used on older devices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive();
        }
        else {
            isScreenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        }
        Log.d(TAG, "Screen is: " + (isScreenOn ? "ON" : "OFF"));

        // log analytics iff screen is on
        if(logAnalytics && !isScreenOn) {
            // exitStreaming has already been sent above. Clearing the flag means onResume must see
            // the screen on and landscape again before logging resumes.
            logAnalytics = false;
        }

        Log.d(TAG, "Log analytics: " + (logAnalytics ? "YES" : "NO"));

        // The progress loop is stopped last so that no tick overwrites lastPosition after the
        // pause.
        mStreamPresenter.pause();

        playerScrubber.forceStateUpdateByPresenter();

        stopProgressMonitor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Clearing this flag restores the normal back handling once the activity is visible again.
        onSaveInstanceStateCalled = false;

        boolean isScreenOn;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive();
        }
        else {
            isScreenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        }

        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        Log.d(TAG, "Screen is: " + (isScreenOn ? "ON" : "OFF") + ", "
                                 + (isLandscape ? "LANDSCAPE" : "PORTRAIT"));

        // Logging is only switched on here, never off. For example, a portrait resume with the
        // flag false leaves it false, while a landscape resume with the screen on sets it and
        // sends enterStreaming.
        if(!logAnalytics && isScreenOn && isLandscape) {
            logAnalytics = true;
        }
        Log.d(TAG, "Log analytics: " + (logAnalytics ? "YES" : "NO"));

        if(logAnalytics) {
            AnalyticsReporter.getInstance().enterStreaming();
        }

        // set progressbar
        playerScrubber.forceStateUpdateByPresenter();
        // lastPosition holds the value restored in onCreate after recreation, so the scrubber
        // shows it before playback resumes.
        playerScrubber.setTimeCode(lastPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(logAnalytics) {
            AnalyticsReporter.getInstance().exitStreaming();
        }

        // Whichever player is active is released, but only the mMediaPlayer reference is cleared.
        MediaPlayerUtil.close(mExoPlayer != null ? mExoPlayer.get() : mMediaPlayer);
        mMediaPlayer = null;

        // The views drop the presenter before it is closed.
        playerScrubber.removePresenter();
        playerVolume.removePresenter();

        if (mStreamPresenter != null) {
            mStreamPresenter.close();
            mStreamPresenter = null;
        }

        mUpdateMediaProgress = null;
    }

    @Override
    public void onBackPressed() {
        // Super is skipped only while the saved-state flag is set, but the analytics below are
        // still reported in either case.
        if(!onSaveInstanceStateCalled) {
            super.onBackPressed();
        }

        if(logAnalytics) {
            // If the currently playing stream is live, pass a seek value of 0
            AnalyticsReporter.getInstance().onClipStop(mStreamPresenter.isLive() ? 0 : getCurrentPosition());
            AnalyticsReporter.getInstance().exitStreaming();

            logAnalytics = false;
        }
    }

    public void playMedia() {
        // The play_offline extra picks the path, and the media_url extra is passed only to the
        // offline loader.
        if(getIntent().getBooleanExtra("play_offline", false)) {
            playMediaOffline(getIntent().getStringExtra("media_url"));
        }
        else {
            playMediaStream();
        }
    }

    public abstract void playMediaOffline(String mediaUrl);

    public abstract void playMediaStream();

    /**
     * Safe to call repeatedly. The first tick runs immediately and each tick reposts itself every
     * 1000 ms on mHandler until stopProgressMonitor. lastPosition stays 0 for live streams or once
     * the presenter is gone.
     */
    public void startProgressMonitor() {
        if(!progressMonitorOn) {
            progressMonitorOn = true;

            mUpdateMediaProgress = new Runnable() {
                public void run() {
                    MediaPlayerUtil.updateScrubberProgress(
                            mExoPlayer != null ? mExoPlayer.get() : mMediaPlayer,
                            playerScrubber);

                    lastPosition = mStreamPresenter != null ? (mStreamPresenter.isLive() ? 0 : getCurrentPosition()) : 0;
                    // Each tick reposts itself, so removing this runnable in stopProgressMonitor
                    // ends the loop.
                    mHandler.postDelayed(this, 1000);
                }
            };

            // The first tick runs right away, and later ticks run on mHandler, which was created
            // with the activity.
            runOnUiThread(mUpdateMediaProgress);

            // The first monitoring start for non-live content marks this show's ShowIndex row as
            // watched by setting watched to 1, matched on show_id.
            if (!mStreamPresenter.isLive()) {
                ContentValues cv = new ContentValues();
                cv.put("watched", 1);
                getContentResolver().update(Contract.ShowIndex.CONTENT_URI, cv, "show_id=?", new String[] { mShowId + "" });
            }
        }
    }

    public void stopProgressMonitor() {
        // Resetting the flag lets the next start build and post a fresh runnable.
        progressMonitorOn = false;
        mHandler.removeCallbacks(mUpdateMediaProgress);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The seek happens before start so playback resumes from the restored position. On first
        // launch the position is 0.
        mStreamPresenter.seekToTimeMs(lastPosition);
        if (mediaAutoStart) {
            mMediaPlayer.start();
            startProgressMonitor();

            if(logAnalytics) {
                AnalyticsReporter.getInstance().onClipPlay(0);
            }

            playerScrubber.forceStateUpdateByPresenter();
        }

        // These listeners are registered after every preparation, whether or not playback was
        // auto-started.
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion is handled like a back press: the activity finishes unless state was saved,
        // and the clip stop is reported.
        onBackPressed();
    }

    protected void sendAudioControlToService(Constants.Enums.AudioServiceCommand command) {
        // Commands without an argument send 0.
        sendAudioControlToService(command, 0L);
    }

    protected void sendAudioControlToService(Constants.Enums.AudioServiceCommand command, long arg) {
        // The command and its argument are posted on the default EventBus. The activity keeps no
        // reference to the receiver.
        EventBus.getDefault().post(new AudioServiceControlEvent(command, arg));
    }

    @Override
    public boolean isPlaying() {
        // In service mode, the stored playing flag is returned instead of asking the local player.
        return IOUtils.spGetBoolean(KEY_USING_SERVICE) ? IOUtils.spGetBoolean("auido_service_playing") : (MediaPlayerUtil.isPlaying(mExoPlayer != null ? mExoPlayer.get() : mMediaPlayer));
    }

    @Override
    public void play() {
        if(IOUtils.spGetBoolean(KEY_USING_SERVICE)) {
            sendAudioControlToService(Constants.Enums.AudioServiceCommand.Play);
        }
        else {
            MediaPlayerUtil.play(mExoPlayer != null ? mExoPlayer.get() : mMediaPlayer);
        }
        // The progress monitor starts in both modes.
        startProgressMonitor();

        if(logAnalytics) {
            // Live streams report position 0. Otherwise the position comes from
            // getCurrentPosition, which always asks the local player, even in service mode.
            AnalyticsReporter.getInstance().onClipPlay(mStreamPresenter.isLive() ? 0 : getCurrentPosition());
        }
    }

    @Override
    public void pause() {
        if(IOUtils.spGetBoolean(KEY_USING_SERVICE)) {
            sendAudioControlToService(Constants.Enums.AudioServiceCommand.Pause);
        }
        else {
            MediaPlayerUtil.pause(mExoPlayer != null ? mExoPlayer.get() : mMediaPlayer);
        }

        if(logAnalytics) {
            AnalyticsReporter.getInstance().onClipPause(mStreamPresenter.isLive() ? 0 : getCurrentPosition());
        }
    }

    @Override
    public void stop() {
        if(IOUtils.spGetBoolean(KEY_USING_SERVICE)) {
            sendAudioControlToService(Constants.Enums.AudioServiceCommand.Stop);
        }
        else {
            MediaPlayerUtil.stop(mExoPlayer != null ? mExoPlayer.get() : mMediaPlayer);
        }

        if(logAnalytics) {
            AnalyticsReporter.getInstance().onClipStop(mStreamPresenter.isLive() ? 0 : getCurrentPosition());
        }
    }

    @Override
    public void seekTo(long marker) {
        if(IOUtils.spGetBoolean(KEY_USING_SERVICE)) {
            // In service mode, the target marker travels as the event argument.
            sendAudioControlToService(Constants.Enums.AudioServiceCommand.SeekTo, marker);
        }
        else {
            MediaPlayerUtil.seekTo(mExoPlayer != null ? mExoPlayer.get() : mMediaPlayer, marker);
        }

        if(logAnalytics) {
            AnalyticsReporter.getInstance().onClipSeek(mStreamPresenter.isLive() ? 0 : getCurrentPosition(), marker);
        }
    }

    @Override
    public long getCurrentPosition() {
        return MediaPlayerUtil.getCurrentPosition(mExoPlayer != null ? mExoPlayer.get() : mMediaPlayer);
    }

    @Override
    public long getMediaDuration() {
        // In service mode, the stored int current_duration is returned, widened to long.
        return IOUtils.spGetBoolean(KEY_USING_SERVICE) ?
                IOUtils.spGetInt("current_duration") :
                MediaPlayerUtil.getDuration(mExoPlayer != null ? mExoPlayer.get() : mMediaPlayer);
    }

    @Override
    public String getEpisodeTitle() {
        // These titles come straight from the intent extras rather than from the presenter.
        return getIntent().getStringExtra("episode_title");
    }

    @Override
    public String getProgTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void showControls() {
        overlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideControls() {
        // GONE removes the overlay from layout, and the LayoutTransition set on rootView animates
        // the change.
        overlay.setVisibility(View.GONE);
    }
}
