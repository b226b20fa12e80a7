/*
 * Event carrying a single success flag for a media download retry.
 */
package ie.velrato.android.rtejr.events;

public class RetryDownloadMediaEvent {
    private boolean success;

    public RetryDownloadMediaEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
