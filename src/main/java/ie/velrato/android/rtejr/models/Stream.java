package ie.velrato.android.rtejr.models;

/**
 * The stream addresses of a live programme, keyed by platform.
 */
public class Stream {

    private String android;

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }
}
