/*
 * Starts activities from a given context, either by class, by a prepared intent, or by choosing
 * the audio or video live stream screen from a media type.
 */
package ie.velrato.android.rtejr.utils;

import android.content.Context;
import android.content.Intent;

import ie.velrato.android.rtejr.ui.activities.AudioStreamActivity;
import ie.velrato.android.rtejr.ui.activities.VideoStreamActivity;

public class NavigationUtils {

    private static final String TAG = NavigationUtils.class.getSimpleName();

    public static void navigateTo(Context ctx, Class destination) {
        Intent i = new Intent(ctx, destination);
        ctx.startActivity(i);
    }

    public static void navigateToWithIntent(Context ctx, Intent i) {
        ctx.startActivity(i);
    }

    /**
     * Only Audio and Video start an activity; any other constant does nothing, and a null type
     * throws NullPointerException at the switch.
     */
    public static void openLiveStream(Context ctx, Constants.Enums.MediaType type) {

        switch (type) {
            case Audio:
                Intent i = new Intent(ctx, AudioStreamActivity.class);
                ctx.startActivity(i);
                break;
            case Video:
                i = new Intent(ctx, VideoStreamActivity.class);
                ctx.startActivity(i);
                break;
        }
    }


}
