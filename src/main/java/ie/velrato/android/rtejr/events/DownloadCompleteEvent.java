/*
 * Event carrying an int media type whose meaning is set by its senders.
 */
package ie.velrato.android.rtejr.events;

public class DownloadCompleteEvent {
    private int mediaType;

    public DownloadCompleteEvent(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }
}
