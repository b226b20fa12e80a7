/*
 * Event carrying a player position as an int progress and a long time code.
 */
package ie.velrato.android.rtejr.events;

public class PlayerScrubberUpdateEvent {
    private int progress;
    private long timeCode;

    public PlayerScrubberUpdateEvent(int progress, long timeCode) {
        this.progress = progress;
        this.timeCode = timeCode;
    }

    public int getProgress() {
        return progress;
    }

    public long getTimeCode() {
        return timeCode;
    }
}
