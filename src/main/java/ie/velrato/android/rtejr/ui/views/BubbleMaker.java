package ie.velrato.android.rtejr.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ie.velrato.android.rtejr.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Floats bubbles up through a container. A tapped bubble pops with a short sound, and new bubbles
 * keep coming while isActive. cancelAnimations, releaseBubbleSounds and releaseContainer undo it.
 */
public class BubbleMaker {

    private static final int MAX_BUBBLES = 6;
    private static final long SPAWN_INTERVAL_MS = 1500;
    private static final int MIN_RISE_MS = 5000, RISE_SPREAD_MS = 4000;
    private static final int MIN_SIZE_DP = 40, SIZE_SPREAD_DP = 40;
    private static final long POP_MS = 200;

    /** While true, a new bubble starts every SPAWN_INTERVAL_MS until MAX_BUBBLES are afloat. */
    public boolean isActive = true;

    private final Handler mHandler = new Handler();
    private final Random mRandom = new Random();
    private final List<ImageView> mBubbles = new ArrayList<>();
    private final List<Animator> mAnimators = new ArrayList<>();
    private FrameLayout mContainer;
    private SoundPool mSoundPool;
    private int mPopSoundId;

    private final Runnable mSpawner = new Runnable() {
        @Override
        public void run() {
            if (!isActive || mContainer == null) {
                return;
            }
            // The container has no size until it is laid out; the next round tries again.
            if (mBubbles.size() < MAX_BUBBLES && mContainer.getWidth() > 0 && mContainer.getHeight() > 0) {
                addBubble();
            }
            mHandler.postDelayed(this, SPAWN_INTERVAL_MS);
        }
    };

    public void makeBubblesForContainer(FrameLayout container) {
        mContainer = container;
        mHandler.post(mSpawner);
    }

    public void setupSounds(Context context) {
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        mPopSoundId = mSoundPool.load(context, R.raw.bubble_pop, 1);
    }

    /** Stops new bubbles and ends every animation; the bubbles afloat are removed. */
    public void cancelAnimations() {
        mHandler.removeCallbacks(mSpawner);
        for (Animator animator : new ArrayList<>(mAnimators)) {
            animator.cancel();
        }
        mAnimators.clear();
    }

    public void releaseBubbleSounds() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /** Takes any bubbles left out of the container and lets go of it. */
    public void releaseContainer() {
        if (mContainer != null) {
            for (ImageView bubble : mBubbles) {
                mContainer.removeView(bubble);
            }
            mContainer = null;
        }
        mBubbles.clear();
    }

    /** A bubble of random size rises from below the container at a random x, at a steady speed. */
    private void addBubble() {
        int size = (int) ((MIN_SIZE_DP + mRandom.nextInt(SIZE_SPREAD_DP))
                * mContainer.getResources().getDisplayMetrics().density);
        final ImageView bubble = new ImageView(mContainer.getContext());
        bubble.setImageResource(R.drawable.bubble);
        bubble.setTranslationX(mRandom.nextInt(Math.max(1, mContainer.getWidth() - size)));
        mContainer.addView(bubble, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
        mBubbles.add(bubble);

        final ObjectAnimator rise = ObjectAnimator.ofFloat(bubble, View.TRANSLATION_Y, mContainer.getHeight(), -size);
        rise.setDuration(MIN_RISE_MS + mRandom.nextInt(RISE_SPREAD_MS));
        rise.setInterpolator(new LinearInterpolator());
        rise.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeBubble(bubble, animation);
            }
        });
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop(bubble, rise);
            }
        });
        mAnimators.add(rise);
        rise.start();
    }

    /** Stops the bubble where it is, plays the pop sound, and swells and fades it away. */
    private void pop(final ImageView bubble, Animator rise) {
        bubble.setOnClickListener(null);
        rise.removeAllListeners();
        rise.cancel();
        mAnimators.remove(rise);
        if (mSoundPool != null) {
            mSoundPool.play(mPopSoundId, 1f, 1f, 1, 0, 1f);
        }
        ObjectAnimator burst = ObjectAnimator.ofPropertyValuesHolder(bubble,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f));
        burst.setDuration(POP_MS);
        burst.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeBubble(bubble, animation);
            }
        });
        mAnimators.add(burst);
        burst.start();
    }

    private void removeBubble(ImageView bubble, Animator animator) {
        mAnimators.remove(animator);
        mBubbles.remove(bubble);
        if (mContainer != null) {
            mContainer.removeView(bubble);
        }
    }
}
