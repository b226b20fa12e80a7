package ie.velrato.android.rtejr.events;

/**
 * The main app update is wrapped up with this
 */

public class UpdateCompleteEvent {

    /**
     * Carries no data; RTEApiUtil posts it once both completion flags are set.
     */
    public UpdateCompleteEvent() {
    }
}
