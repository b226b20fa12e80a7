/*
 * Keeps the state of a playback screen: media type, titles, duration, the live flag and whether
 * the player controls are visible. Playback commands and queries pass straight through to the
 * PlayerControlInterface. Controls start out visible. Showing them arms a Handler timer that hides
 * them after TIMEOUT milliseconds, and resetTimeout restarts that timer. The constructor also
 * saves whether audio playback uses the background service.
 */
package ie.velrato.android.rtejr.ui.presenters;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import ie.velrato.android.rtejr.ui.views.PlayerControlInterface;
import ie.velrato.android.rtejr.utils.Constants.Enums.MediaType;
import ie.velrato.android.rtejr.utils.IOUtils;

/**
 * Presenter for Stream activities handles currently playing details
 * for Audio (Live and stored) / Video
 */
public class StreamPresenter {

    public static final String TAG = StreamPresenter.class.getSimpleName();
    /**
     * Delay in milliseconds before the controls hide themselves, which is 6 seconds.
     */
    public static final int TIMEOUT = 6000;

    private PlayerControlInterface mPlayerControlInterface;
    private MediaType mMediaType;
    private Runnable mHideTimeout;
    private Handler mHandler;
    private boolean mIsPlaying;
    private boolean mIsShowing;
    private boolean mIsLive;
    private String mTitle;
    private String mEpisodeTitle;
    private String mDurationString;
    private long mDurationMs;

    public StreamPresenter(PlayerControlInterface playerControlInterface, int mediaType, String durationString, long durationMs, boolean isLive) {
        mPlayerControlInterface = playerControlInterface;
        // mediaType is an ordinal index into MediaType.values(). An out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        mMediaType = MediaType.values()[mediaType];
        mDurationString = durationString;
        mDurationMs = durationMs;
        mIsLive = isLive;

        mHideTimeout = new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        };
        // A Handler made with the no-argument constructor binds to the current thread's Looper, so
        // construction must happen on a Looper thread such as the UI thread. The hide then runs
        // there.
        mHandler = new Handler();
        // Controls count as visible from the start, so showControls does nothing until they are
        // first hidden. No hide timer is started here.
        mIsShowing = true;

        // key_using_service is true only for Audio with the background_audio_on preference set,
        // and false in every other case.
        IOUtils.spSaveBool("key_using_service",
                mMediaType == MediaType.Audio && IOUtils.spGetBoolean("background_audio_on"));
    }

    // Ensure no long living references are kept in Presenter
    @SuppressWarnings("unused")
    public void close() {
        // The pending hide is cancelled first, so the timer cannot fire against the interface once
        // it has been dropped.
        mHandler.removeCallbacks(mHideTimeout);
        mPlayerControlInterface = null;
    }

    // region Getter and Setter
    public MediaType getMediaType() {
        return mMediaType;
    }

    public void resetTimeout() {
        mHandler.removeCallbacks(mHideTimeout);
        // Removing the callback first keeps at most one pending hide. Each call moves the deadline
        // to 6 seconds from now.
        mHandler.postDelayed(mHideTimeout, TIMEOUT);
    }

    public void play() {
        mPlayerControlInterface.play();
    }

    public void stop() {
        mPlayerControlInterface.stop();
    }

    public void pause() {
        mPlayerControlInterface.pause();
    }

    public void toggleControlsVisibility() {
        if (!mIsShowing) {
            showControls();
        } else {
            hideControls();
            // A toggle-hide also cancels the timer, so no stale hide is left pending. Showing
            // again through showControls restarts the timer.
            mHandler.removeCallbacks(mHideTimeout);
        }
    }

    public void showControls() {
        // The guards in showControls and hideControls make repeat calls no-ops, so the view is
        // told only when visibility actually changes.
        if (!mIsShowing) {
            mPlayerControlInterface.showControls();
            mIsShowing = true;
            resetTimeout();
        }
    }

    public void hideControls() {
        if (mIsShowing) {
            mPlayerControlInterface.hideControls();
            mIsShowing = false;
        }
    }

    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    public boolean isPlaying() {
        return mPlayerControlInterface.isPlaying();
    }

    public void seekToTimeMs(long timeMs) {
        Log.d(TAG, "seekTo: timeMs=" + timeMs);
        mPlayerControlInterface.seekTo(timeMs);
    }

    public void seekToIntPercentage(int intPercentage) {
        // Assume the int percentage is of the current duration
        try {
            // The duration is split into hundredths and scaled by the percentage. For example,
            // 200000 ms at 25 gives 200000 / 100 × 25 = 50000 ms, and the int cast drops any
            // fraction.
            int timeMs = (int) (getMediaDuration() / 100f * intPercentage);
            Log.d(TAG, "seekTo: intPercentage=" + intPercentage + ", timeMs=" + timeMs);
            mPlayerControlInterface.seekTo(timeMs);
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
    }

    public long getMediaDuration() {
        return mPlayerControlInterface.getMediaDuration();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        // Falls back to the player's programme title when no title has been set or it is empty.
        // The episode title below follows the same rule.
        return !TextUtils.isEmpty(mTitle) ? mTitle : mPlayerControlInterface.getProgTitle();
    }

    public void setEpisodeTitle(String episodeTitle) {
        mEpisodeTitle = episodeTitle;
    }

    public String getEpisodeTitle() {
        return !TextUtils.isEmpty(mEpisodeTitle) ? mEpisodeTitle : mPlayerControlInterface.getEpisodeTitle();
    }

    public void setDurationString(String durationString) {
        mDurationString = durationString;
    }

    public String getDurationString() {
        return mDurationString;
    }

    public long getDurationMs() {
        return mDurationMs;
    }

    public void setDurationMs(long durationMs) {
        mDurationMs = durationMs;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public boolean isLive() {
        return mIsLive;
    }
    // endregion
}
