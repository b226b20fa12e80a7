package ie.velrato.android.rtejr.events;

/**
 * Posted when a downloaded show's file is removed and its downloaded flag reset.
 */
public class MediaDeleteEvent {
    private String showId;

    public MediaDeleteEvent(String showId) {
        this.showId = showId;
    }

    public String getShowId() {
        return showId;
    }
}
