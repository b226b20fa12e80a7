/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer), which no package registry serves.
 * It keeps ExoPlayer's playback states and playWhenReady model, but plays by handing the stream
 * on to android.media.MediaPlayer (which plays HLS on a device and which Robolectric shadows).
 * Every call after release() is ignored.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /** Returned by getDuration while the duration is not known. */
    public static final long UNKNOWN_TIME = -1;

    /** Told of every change of playWhenReady or playback state, and of playback errors. */
    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    /** Position to seek to once prepared, or the last one known once stopped or released. */
    private long positionMs;

    public ExoPlayer() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Starts loading the stream at uri, sending userAgent (if any) with its requests. */
    public void prepare(Context context, Uri uri, String userAgent) throws IOException {
        if (mediaPlayer == null) {
            return;
        }
        if (state != STATE_IDLE) {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(context, uri,
                userAgent != null ? Collections.singletonMap("User-Agent", userAgent) : null);
        mediaPlayer.prepareAsync();
        setState(STATE_PREPARING);
    }

    /** Where video is drawn; null detaches it. */
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Plays as soon as the stream is ready while true; pauses while false. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mediaPlayer == null || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    public long getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : UNKNOWN_TIME;
    }

    public long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : positionMs;
    }

    public void seekTo(long positionMs) {
        if (isPrepared()) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            this.positionMs = positionMs;
        }
    }

    /** Stops loading and playing; the player can be prepared again. */
    public void stop() {
        if (mediaPlayer != null) {
            positionMs = getCurrentPosition();
            mediaPlayer.reset();
            setState(STATE_IDLE);
        }
    }

    /** Frees the MediaPlayer. Listeners hear nothing more. */
    public void release() {
        if (mediaPlayer != null) {
            positionMs = getCurrentPosition();
            mediaPlayer.release();
            mediaPlayer = null;
            state = STATE_IDLE;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (positionMs > 0) {
            mp.seekTo((int) positionMs);
        }
        if (playWhenReady) {
            mp.start();
        }
        setState(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Exception error = new IOException("MediaPlayer error " + what + " (" + extra + ")");
        for (Listener listener : listeners) {
            listener.onPlayerError(error);
        }
        mp.reset();
        setState(STATE_IDLE);
        return true;
    }

    private boolean isPrepared() {
        return mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED);
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
