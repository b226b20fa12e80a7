/*
 * Plays short view animations and installs layout transitions on view groups. wiggleButton and
 * pulsateView start an XML animation resource on the view directly. slideDown and slideUp restart
 * a slide animation on a view, and slideUp also hides the view once the slide ends. The two
 * slideTransition methods build a LayoutTransition whose animators move children along y by a
 * pixel distance the caller passes in, then attach it to the group so later child additions and
 * removals animate.
 */
package ie.velrato.android.rtejr.utils;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import ie.velrato.android.rtejr.R;

/**
 * Animation utility class
 */
public class AnimationUtils {

    private static final String TAG = AnimationUtils.class.getSimpleName();

    /**
     * Duration in milliseconds, set on the appearing animator only; the disappearing animators
     * keep the ObjectAnimator default duration.
     */
    private static final int LAYOUT_TRANSITION = 200;
    /**
     * Milliseconds the APPEARING animation waits before it starts.
     */
    private static final int LAYOUT_APPEAR_DELAY = 25;

    public static void wiggleButton(Context context, ImageButton button) {
        Animation wiggleAnimation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.wiggle);
        button.startAnimation(wiggleAnimation);
    }

    public static void pulsateView(Context context, ImageView view) {
        Animation pulseAnimation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.pulsate);
        view.startAnimation(pulseAnimation);
    }

    public static void slideDown(Context context, final View v) {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_down);
        if (animation != null) {
            // Rewinds the freshly loaded animation. Clearing the view's current animation first
            // stops an earlier slide from competing with the new one. A null view or a null
            // animation makes the call do nothing.
            animation.reset();
            if (v != null) {
                v.clearAnimation();
                v.startAnimation(animation);
            }
        }
    }

    public static void slideUp(Context context, final View v) {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_up);
        if (animation != null) {
            animation.reset();
            // Sets the view GONE when the slide finishes, so it no longer takes layout space after
            // sliding away.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (v != null) {
                v.clearAnimation();
                v.startAnimation(animation);
            }
        }
    }

    public static void slideTransitionYDown(ViewGroup viewGroup, int dp60) {
        LayoutTransition layoutTransition = new LayoutTransition();
        // A null target works here because LayoutTransition sets each animated child as the
        // target. Appearing children move y from -dp60 to 0, so with dp60 = 120 a new child starts
        // 120 px above its place and slides down into it. Disappearing children move the other
        // way.
        ObjectAnimator appearingAnim = ObjectAnimator.ofFloat(null, "y", -dp60, 0);
        ObjectAnimator disappearingAnim = ObjectAnimator.ofFloat(null, "y", 0, -dp60);

        appearingAnim.setDuration(LAYOUT_TRANSITION);

        // The same animator drives both.
        layoutTransition.setAnimator(LayoutTransition.APPEARING, appearingAnim);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, appearingAnim);

        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnim);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, disappearingAnim);

        // New children wait 25 ms before moving, while removals and the layout changes they cause
        // start at once.
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, LAYOUT_APPEAR_DELAY);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        viewGroup.setLayoutTransition(layoutTransition);
    }

    public static void slideTransitionYUp(ViewGroup viewGroup, int dp60) {
        LayoutTransition layoutTransition = new LayoutTransition();
        // Mirror of slideTransitionYDown with the y ranges swapped: with dp60 = 120 an appearing
        // child moves from y 0 to -120, and a disappearing child moves from -120 to 0.
        ObjectAnimator disappearingAnim = ObjectAnimator.ofFloat(null, "y", -dp60, 0);
        ObjectAnimator appearingAnim = ObjectAnimator.ofFloat(null, "y", 0, -dp60);

        appearingAnim.setDuration(LAYOUT_TRANSITION);

        layoutTransition.setAnimator(LayoutTransition.APPEARING, appearingAnim);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, appearingAnim);

        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnim);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, disappearingAnim);

        layoutTransition.setStartDelay(LayoutTransition.APPEARING, LAYOUT_APPEAR_DELAY);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        viewGroup.setLayoutTransition(layoutTransition);
    }


}
