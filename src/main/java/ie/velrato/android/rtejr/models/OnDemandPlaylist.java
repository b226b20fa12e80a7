package ie.velrato.android.rtejr.models;

import java.util.List;

/**
 * One on-demand feed with its metadata and shows. Unlike CollectionIndex and ShowIndexList,
 * feed_title here is a single string, not a list.
 */
public class OnDemandPlaylist {

    /**
     * Alt_url, base_url and full_url are stored independently. No setter derives or checks one
     * from another.
     */
    private String alt_url;
    private String current_date;
    private String base_url;
    private String feed_title;
    private String full_url;
    private String feedid;
    private String platform;
    /**
     * Feedtype and platform are free strings. Nothing here restricts their values.
     */
    private String feedtype;

    /**
     * Holds Show objects, not ShowIndex. It is null until set, and the getter returns the stored
     * list itself, so changes made by callers affect this playlist.
     */
    private List<Show> shows;

    /**
     * Get the Alternative URL
     *
     * @return
     */
    public String getAlt_url() {
        return alt_url;
    }

    /**
     * Set the Alternative URL
     *
     * @param alt_url
     */
    public void setAlt_url(String alt_url) {
        this.alt_url = alt_url;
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
     * Set the Base URL
     *
     * @param base_url
     */
    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    /**
     * Get the Current Date
     *
     * @return
     */
    public String getCurrent_date() {
        return current_date;
    }

    /**
     * Set the current Date
     *
     * @param current_date
     */
    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    /**
     * Get the Feed Title
     *
     * @return
     */
    public String getFeed_title() {
        return feed_title;
    }

    /**
     * Set the Feed Title
     *
     * @param feed_title
     */
    public void setFeed_title(String feed_title) {
        this.feed_title = feed_title;
    }

    /**
     * Get the Feed Id
     *
     * @return
     */
    public String getFeedid() {
        return feedid;
    }

    /**
     * Set the Feed Id
     *
     * @param feedid
     */
    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    /**
     * Get the feed type
     *
     * @return
     */
    public String getFeedtype() {
        return feedtype;
    }

    /**
     * Set the feed type
     *
     * @param feedtype
     */
    public void setFeedtype(String feedtype) {
        this.feedtype = feedtype;
    }

    /**
     * Get the full URL
     *
     * @return
     */
    public String getFull_url() {
        return full_url;
    }

    /**
     * Set the Full URL
     *
     * @param full_url
     */
    public void setFull_url(String full_url) {
        this.full_url = full_url;
    }

    /**
     * Get the platform
     *
     * @return
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * Set the platform
     *
     * @param platform
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Get Shows
     *
     * @return
     */
    public List<Show> getShows() {
        return shows;
    }

    /**
     * Set the shows
     *
     * @param shows
     */
    public void setShows(List<Show> shows) {
        this.shows = shows;
    }

}
