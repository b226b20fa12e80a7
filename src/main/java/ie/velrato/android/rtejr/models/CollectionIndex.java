package ie.velrato.android.rtejr.models;

import java.util.List;

public class CollectionIndex {

    private String current_date;
    private String base_url;

    /**
     * Null until set. The getter returns the stored list itself, so callers that change it also
     * change this index.
     */
    private List<Collection> collections;
    /**
     * A list of strings here, not the single string OnDemandPlaylist uses.
     */
    private List<String> feed_title;

    /**
     * Get the current Date
     *
     * @return
     */
    public String getCurrent_date() {
        return current_date;
    }

    /**
     * Set the Current Date
     *
     * @param current_date
     */
    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    /**
     * Get the collections
     *
     * @return
     */
    public List<Collection> getCollections() {
        return collections;
    }

    /**
     * Set the collections
     *
     * @param collections
     */
    public void setCollections(List<Collection> collections) {
        this.collections = collections;
    }

    /**
     * Get the Feed title
     *
     * @return
     */
    public List<String> getFeed_title() {
        return feed_title;
    }

    /**
     * Set the Feed title
     *
     * @param feed_title
     */
    public void setFeed_title(List<String> feed_title) {
        this.feed_title = feed_title;
    }

    /**
     * Get the Base url
     *
     * @return
     */
    public String getBase_url() {
        return base_url;
    }

    /**
     * Set the Base Url
     *
     * @param base_url
     */
    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

}
