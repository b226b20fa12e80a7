/*
 * Event with a retry flag; the update code posts it with true.
 */
package ie.velrato.android.rtejr.events;

public class MediaUpdateEvent {
    private boolean retry;

    public MediaUpdateEvent(boolean retry) {
        this.retry = retry;
    }

    public boolean isRetry() {
        return retry;
    }
}
