/*
 * Writes a debug log line for each player state change, video size change and load start, and an
 * error log line with the exception for playback and renderer failures. Every line except the
 * video size one carries the seconds since the last startSession call, so startSession should run
 * before the player is prepared; until then sessionStartTimeMs is 0 and the figure is seconds
 * since boot.
 */
package ie.velrato.android.rtejr.exoplayer;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Logs the player's state changes, loads and errors, each with the seconds since startSession.
 */
public class EventLogger implements RTEExoPlayer.Listener, RTEExoPlayer.InfoListener,
        RTEExoPlayer.InternalErrorListener {

    private static final String TAG = "EventLogger";

    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + getSessionTime() + ", " + playWhenReady + ", " + getStateString(state) + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + getSessionTime() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onLoadStarted(String url) {
        Log.d(TAG, "loadStart [" + getSessionTime() + ", " + url + "]");
    }

    @Override
    public void onRendererInitializationError(Exception e) {
        Log.e(TAG, "internalError [" + getSessionTime() + ", rendererInitError]", e);
    }

    private String getSessionTime() {
        // Elapsed milliseconds divided by 1000 and shown with two decimals, so 1234 ms since
        // startSession logs as "1.23".
        return String.format("%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }

    private static String getStateString(int state) {
        // Reduces a player state to one letter for the state line; any value outside the four
        // known states logs as "?".
        switch (state) {
            case ExoPlayer.STATE_IDLE:
                return "I";
            case ExoPlayer.STATE_PREPARING:
                return "P";
            case ExoPlayer.STATE_READY:
                return "R";
            case ExoPlayer.STATE_ENDED:
                return "E";
            default:
                return "?";
        }
    }
}
