/*
 * Holds one collection as read from the video index: its id, title, thumbnail address, count of
 * available episodes and the show index entries inside it, each reached through a plain getter and
 * setter pair.
 */
package ie.velrato.android.rtejr.models;

import java.util.List;

/**
 * A video collection from the video index, with the shows it holds.
 */
public class Collection {

    private String id;
    private String title;
    private String thumbnail;
    /**
     * Stays 0 when never set.
     */
    private int episodes_available;
    private List<ShowIndex> shows;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getEpisodes_available() {
        return episodes_available;
    }

    public void setEpisodes_available(int episodes_available) {
        this.episodes_available = episodes_available;
    }

    public List<ShowIndex> getShows() {
        return shows;
    }

    public void setShows(List<ShowIndex> shows) {
        // The list is stored as given, not copied, so later changes to the caller's list show
        // through getShows.
        this.shows = shows;
    }
}
