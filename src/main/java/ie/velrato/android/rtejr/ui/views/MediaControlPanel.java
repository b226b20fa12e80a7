package ie.velrato.android.rtejr.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Control bar of the media home screen: back, logo and title. The video, audio and remove buttons
 * belong to the downloads screen and are hidden here.
 */
public class MediaControlPanel extends BaseControlPanel {

    public MediaControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        btnVideo.setVisibility(GONE);
        btnAudio.setVisibility(GONE);
        btnRemove.setVisibility(GONE);
        btnRemoveAll.setVisibility(GONE);
    }
}
