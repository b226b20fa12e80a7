package ie.velrato.android.rtejr.models;

import java.util.List;

/**
 * A feed of ShowIndex entries with its metadata. Feed_title is a list here, as in CollectionIndex,
 * rather than a single string as in OnDemandPlaylist.
 */
public class ShowIndexList {

    private String current_date;
    private String base_url;
    /**
     * Null until set. The getter returns the stored list itself, so callers that edit it also
     * change this object.
     */
    private List<ShowIndex> shows;
    private List<String> feed_title;

    /**
     * Get the Current Date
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
     * Get the Base URL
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

    /**
     * Get the List of Shows
     *
     * @return
     */
    public List<ShowIndex> getShows() {
        return shows;
    }

    /**
     * Set the List of Shows
     *
     * @param shows
     */
    public void setShows(List<ShowIndex> shows) {
        this.shows = shows;
    }

    /**
     * Get the Feed Title
     *
     * @return
     */
    public List<String> getFeed_title() {
        return feed_title;
    }

    /**
     * Set the Feed Title
     *
     * @param feed_title
     */
    public void setFeed_title(List<String> feed_title) {
        this.feed_title = feed_title;
    }
}
