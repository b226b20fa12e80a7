package ie.velrato.android.rtejr.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Control bar of the downloads screen: back, logo, the video/audio switch and the remove buttons,
 * all shown. DownloadActivity handles the switch and remove; remove all is BaseControlPanel's own.
 */
public class DownloadControlPanel extends BaseControlPanel {

    public DownloadControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
