/*
 * Event reporting a download amount for one show. toString puts the class name, the show id and
 * the amount on separate lines.
 */
package ie.velrato.android.rtejr.events;

public class DownloadProgressEvent {
    private String showId;
    private int amount;

    public DownloadProgressEvent(String showId, int amount) {
        this.showId = showId;
        this.amount = amount;
    }

    public String getShowId() {
        return showId;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return String.format("%s:: \n ShowId: %s \n amount: %d", getClass().getSimpleName(), showId, amount);
    }
}
