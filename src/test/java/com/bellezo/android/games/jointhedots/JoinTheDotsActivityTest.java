/*
 * Plays the first join-the-dots picture from start to finish. Touches are aimed at each dot's own
 * layout position, and progress is read from the dot images, the raw sounds played and the success
 * clip's state. Only a drag that starts on the active dot joins anything; joining all five dots
 * and moving back to the first closes the figure, plays the success sound and, after a delay,
 * starts the clip, whose completion finishes the screen.
 */
package com.bellezo.android.games.jointhedots;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bellezo.android.games.GamesPath;
import com.bellezo.android.games.GamesPath.Sounds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Sounds.class)
public class JoinTheDotsActivityTest {

    @Rule
    public final GamesPath.Server host = new GamesPath.Server();
    private JoinTheDotsActivity game;
    private ViewGroup dots;
    private View figure;

    @Before
    public void setUp() {
        game = GamesPath.picture(GamesPath.JOIN_THE_DOTS, 0);
        dots = (ViewGroup) game.findViewById(R.id.dot_animate_layout);
        figure = game.findViewById(R.id.join_the_dots_view);
    }

    @Test
    public void joiningEachDotInTurnClosesTheFigureThenTheClipPlaysAndTheScreenFinishes() {
        VideoView clip = (VideoView) game.findViewById(R.id.success_video_view);
        ShadowVideoView video = shadowOf(clip);
        // The success clip is the star video raw resource, addressed by an android.resource URI
        // built from the package name.
        assertEquals(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + game.getPackageName() + "/" + R.raw.ctd_img_star_video,
                video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(null); // the clip is ready: it holds its first frame
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // The figure has five dots: the second starts with the active image and the third with the
        // inactive one.
        assertEquals(5, dots.getChildCount());
        assertTrue(dotIs(1, R.drawable.ctd_blue_active_dot));
        assertTrue(dotIs(2, R.drawable.ctd_blue_inactive_dot));

        // a drag that does not start on the current dot joins nothing
        touch(MotionEvent.ACTION_DOWN, 1);
        touch(MotionEvent.ACTION_MOVE, 2);
        touch(MotionEvent.ACTION_UP, 2);
        assertFalse(Sounds.playedRaw(R.raw.tone));
        assertFalse(Sounds.playedRaw(R.raw.connected));

        // Putting the finger down on the first dot starts the tone.
        touch(MotionEvent.ACTION_DOWN, 0);
        assertTrue(Sounds.playedRaw(R.raw.tone));
        // still on the first dot, the finger is one whole segment from the next: the tone keeps
        // its resting rate of 0.5
        touch(MotionEvent.ACTION_MOVE, 0);
        assertEquals(0.5f, Sounds.lastRate(), 0.01f);
        // Each move onto the next dot plays connected once more, so after dot i the count is i,
        // and dot i + 1 turns active; dot 4 is the last and has no next dot.
        for (int i = 1; i < 5; i++) {
            touch(MotionEvent.ACTION_MOVE, i);
            assertEquals(i, Sounds.countRaw(R.raw.connected));
            assertTrue(i == 4 || dotIs(i + 1, R.drawable.ctd_blue_active_dot));
        }
        assertFalse(Sounds.playedRaw(R.raw.success));

        // Moving back to the first dot closes the figure: success plays at once, but the clip
        // stays paused until about a second of main-looper time has passed.
        touch(MotionEvent.ACTION_MOVE, 0);
        assertTrue(Sounds.playedRaw(R.raw.success));
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(game.isFinishing());
        // Only the clip's completion finishes the activity.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(game.isFinishing());
    }

    /** A touch on the centre of dot i, where the game put it. */
    private void touch(int action, int i) {
        // Dots are placed by RelativeLayout margins, so a dot's centre is its left and top margin
        // plus half the inactive dot bitmap's width, used on both axes.
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) dots.getChildAt(i).getLayoutParams();
        float half = bitmap(R.drawable.ctd_blue_inactive_dot).getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        figure.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at.leftMargin + half, at.topMargin + half, 0));
    }

    private boolean dotIs(int i, int drawable) {
        ImageView image = (ImageView) ((ViewGroup) dots.getChildAt(i)).getChildAt(0);
        // The dot's current bitmap must match the decoded drawable pixel for pixel.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(bitmap(drawable));
    }

    private Bitmap bitmap(int drawable) {
        return BitmapFactory.decodeResource(game.getResources(), drawable);
    }
}
