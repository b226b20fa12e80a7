package ie.velrato.android.rtejr.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ie.velrato.android.rtejr.utils.RTETextUtils;

/**
 * Button on the media home screen that opens the live stream. Its background is the video or
 * radio live art and its text the name of the programme on now.
 */
public class LiveStreamButton extends Button {

    public LiveStreamButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeface(RTETextUtils.getFont("GothamRnd-Bold.otf"));
        }
    }
}
