/*
 * Event carrying one of four download-preparation states. The IntDef annotation lets lint flag an
 * int outside LIMIT_REACHED to DOWNLOAD_ERROR passed to the constructor, but nothing checks the
 * value at run time.
 */
package ie.velrato.android.rtejr.events;

import android.support.annotation.IntDef;

public class PrepareDownloadEvent {

    public static final int LIMIT_REACHED  = 0;
    public static final int SHOW_PROGRESS  = 1;
    public static final int HIDE_PROGRESS  = 2;
    public static final int DOWNLOAD_ERROR = 3;

    @PrepareDownloadState
    private int state;

    public PrepareDownloadEvent(@PrepareDownloadState int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @IntDef({LIMIT_REACHED, SHOW_PROGRESS, HIDE_PROGRESS, DOWNLOAD_ERROR})
    public @interface PrepareDownloadState {}
}
