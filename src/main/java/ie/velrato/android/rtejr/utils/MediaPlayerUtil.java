/*
 * Wraps two player types, ExoPlayer and the platform MediaPlayer, behind static methods that take
 * a plain Object and branch with instanceof. Any other type, and null, falls through every branch,
 * so it is ignored or yields false or 0. The play, pause and stop methods consult isPlaying first,
 * so their effect depends on the reported state. The scrubber helpers combine getDuration and
 * getCurrentPosition into a whole percentage, then either set it on a view or post it on the
 * default EventBus.
 */
package ie.velrato.android.rtejr.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer.ExoPlayer;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.events.PlayerScrubberUpdateEvent;
import ie.velrato.android.rtejr.ui.views.player.PlayerScrubber;

import java.io.IOException;

public class MediaPlayerUtil {
    public final static String TAG = MediaPlayerUtil.class.getSimpleName();

    private static Runnable sRunnable;
    private static Handler sHandler;

    /**
     * For ExoPlayer this reports whether playback is requested (play-when-ready), which can be
     * true while the player is still buffering.
     */
    public static boolean isPlaying(Object mediaPlayer) {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer instanceof ExoPlayer) {
                    return ((ExoPlayer) mediaPlayer).getPlayWhenReady();
                } else if (mediaPlayer instanceof MediaPlayer) {
                    return ((MediaPlayer) mediaPlayer).isPlaying();
                }
            }
        } catch (Exception ex ) {
            // A player in an invalid state is treated as not playing
        }

        return false;
    }

    /**
     * Starts playback only when isPlaying is false, so calling it on a player that is already
     * playing does nothing.
     */
    public static void play(Object mediaPlayer) {
        if (mediaPlayer instanceof ExoPlayer) {
            if (!isPlaying(mediaPlayer)) {
                ((ExoPlayer) mediaPlayer).setPlayWhenReady(true);
            }
        } else if (mediaPlayer instanceof MediaPlayer) {
            if (!isPlaying(mediaPlayer)) {
                ((MediaPlayer) mediaPlayer).start();
            }
        }
    }

    public static void pause(Object mediaPlayer) {
        if (mediaPlayer instanceof ExoPlayer) {
            if (isPlaying(mediaPlayer)) {
                ((ExoPlayer)mediaPlayer).setPlayWhenReady(false);
            }
        } else if (mediaPlayer instanceof MediaPlayer) {
            if (isPlaying(mediaPlayer)) {
                ((MediaPlayer)mediaPlayer).pause();
            }
        }
    }

    /**
     * Acts only when isPlaying is true, so a paused or not yet started player is left neither
     * stopped nor released.
     */
    public static void stop(Object mediaPlayer) {
        if (mediaPlayer instanceof ExoPlayer) {
            if (isPlaying(mediaPlayer)) {
                ((ExoPlayer)mediaPlayer).stop();
                ((ExoPlayer)mediaPlayer).release();
            }
        } else if (mediaPlayer instanceof MediaPlayer) {
            if (isPlaying(mediaPlayer)) {
                ((MediaPlayer)mediaPlayer).stop();
                ((MediaPlayer)mediaPlayer).reset();
                ((MediaPlayer)mediaPlayer).release();
            }
        }
    }

    /**
     * For MediaPlayer, a call made in an invalid state is logged and gives 0, which the scrubber
     * helpers treat as an unknown duration.
     */
    public static long getDuration(Object mediaPlayer) {
        if (mediaPlayer instanceof ExoPlayer) {
            return ((ExoPlayer) mediaPlayer).getDuration();
        } else if (mediaPlayer instanceof MediaPlayer) {
            try {
                return ((MediaPlayer) mediaPlayer).getDuration();
            } catch (Exception ex) {
                Log.e(TAG, "Temporary catch for player state");
                ex.printStackTrace();
            }

        }
        return 0;
    }
    public static long getCurrentPosition(Object mediaPlayer) {
        if (mediaPlayer instanceof ExoPlayer) {
            return ((ExoPlayer) mediaPlayer).getCurrentPosition();
        } else if (mediaPlayer instanceof MediaPlayer) {
            try {
                return ((MediaPlayer) mediaPlayer).getCurrentPosition();
            } catch (Exception ex) {
                Log.e(TAG, "Temporary catch for player state");
                ex.printStackTrace();
            }

        }
        return 0;
    }

    /**
     * MediaPlayer takes an int, so positions above Integer.MAX_VALUE ms do not survive the
     * narrowing cast.
     */
    public static void seekTo(Object mediaPlayer, long seekPosition) {
        if (mediaPlayer instanceof ExoPlayer) {
            ((ExoPlayer) mediaPlayer).seekTo(seekPosition);
        } else if (mediaPlayer instanceof MediaPlayer) {
            ((MediaPlayer) mediaPlayer).seekTo((int)seekPosition);
        }
    }

    /**
     * Sets the stream type before the data source. setDataSource failures are printed and
     * swallowed, so the caller cannot tell whether a source was set. An ExoPlayer is left
     * unchanged here.
     */
    public static void setAudioMediaPlayerDataSource(Object mediaPlayer, String url) {
        if (mediaPlayer instanceof ExoPlayer) {
            // Nothing to do for ExoPlayer
        } else if (mediaPlayer instanceof MediaPlayer) {
                ((MediaPlayer)mediaPlayer).setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    ((MediaPlayer) mediaPlayer).setDataSource(url);
                } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static void updateScrubberProgress(final Object mediaPlayer, final PlayerScrubber playerScrubber) {
        if (mediaPlayer != null) {
                    // This gives a whole percentage. For example, 30000 of 120000 ms gives 25. A
                    // zero or unknown (negative) duration gives 0.
                    long duration = getDuration(mediaPlayer);
                    int progress = duration > 0 ? (int) (((float)getCurrentPosition(mediaPlayer) / duration) * 100) : 0;
                    if (playerScrubber.getProgress() != progress) {
                        playerScrubber.setProgress(progress);
                    }
                    // The position is read again here, so the time code may be slightly later than
                    // the position used for the percentage.
                    playerScrubber.setTimeCode(getCurrentPosition(mediaPlayer));
        }
    }

    /**
     * Computes the same percentage as the overload above, but delivers it as a
     * PlayerScrubberUpdateEvent on the default EventBus for subscribers to apply, instead of
     * updating a view directly.
     */
    public static void updateScrubberProgress(final Object mediaPlayer) {
        if (mediaPlayer != null) {
                    long duration = getDuration(mediaPlayer);
                    int progress = duration > 0 ? (int) (((float)getCurrentPosition(mediaPlayer) / duration) * 100) : 0;
                        EventBus.getDefault().post(new PlayerScrubberUpdateEvent(progress, getCurrentPosition(mediaPlayer)));
        }
    }

    /**
     * Releases the player without stopping it and without checking isPlaying, unlike stop.
     */
    public static void close(Object mediaPlayer) {
        if (mediaPlayer != null) {
            if (mediaPlayer instanceof ExoPlayer) {
                ((ExoPlayer)mediaPlayer).release();
            } else if (mediaPlayer instanceof MediaPlayer) {
                ((MediaPlayer)mediaPlayer).release();
            }
        }
    }
}
