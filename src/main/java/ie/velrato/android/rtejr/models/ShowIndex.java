package ie.velrato.android.rtejr.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One show entry that can be passed between Android components as a Parcelable. Downloaded and
 * watched are stored as int but read back as boolean.
 */
public class ShowIndex implements Parcelable {
    /**
     * Android looks this up by the exact name CREATOR, so it must stay public and static.
     */
    public static final Parcelable.Creator<ShowIndex> CREATOR
            = new Parcelable.Creator<ShowIndex>() {
        @Override
        public ShowIndex createFromParcel(Parcel source) {

            return new ShowIndex(source);
        }

        @Override
        public ShowIndex[] newArray(int size) {
            return new ShowIndex[size];
        }
    };
    private String id;
    private String showid;
    private boolean geoblocked;
    private String prog_title;
    private String programmeid;
    private String thumbnail;
    private String episode_title;
    private long duration;
    private String download;
    private String mediaType;

    private int downloaded;
    private int watched;

    /**
     * Leaves strings null, duration 0, geoblocked false, and the entry not downloaded or watched.
     */
    public ShowIndex() {

    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Id is ninth, after
     * download, not first as declared. Any change to one method needs the same change in the
     * other.
     */
    protected ShowIndex(Parcel in) {
        this.showid = in.readString();
        // Written as byte 1 or 0. Any nonzero byte reads as true.
        this.geoblocked = in.readByte() != 0;
        this.prog_title = in.readString();
        this.programmeid = in.readString();
        this.thumbnail = in.readString();
        this.episode_title = in.readString();
        this.duration = in.readLong();
        this.download = in.readString();
        this.id = in.readString();
        this.mediaType = in.readString();
        this.downloaded = in.readInt();
        this.watched = in.readInt();
    }

    /**
     * Get the Downloaded
     *
     * @return
     */
    public boolean getDownloaded() {
        // Any nonzero value counts as downloaded, so setDownloaded(2) reads back true.
        return downloaded!=0;
    }

    /**
     * Set the downloaded
     *
     * @param downloaded
     */
    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Get the Watched
     *
     * @return
     */
    public boolean getWatched() {
        // The same rule as downloaded applies: any nonzero value means watched.
        return watched!=0;
    }

    /**
     * Set the watched
     *
     * @param watched
     */
    public void setWatched(int watched) {
        this.watched = watched;
    }

    /**
     * Get the mediaType
     *
     * @return
     */
    public String getMediaType() {
        return mediaType;
    }

    /**
     * Set the MediaType
     *
     * @param mediaType
     */
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Get the showid
     *
     * @return
     */
    public String getShowid() {
        return showid;
    }

    /**
     * Set the showid
     *
     * @param showid
     */
    public void setShowid(String showid) {
        this.showid = showid;
    }

    /**
     * Get the Geoblocked
     *
     * @return
     */
    public boolean isGeoblocked() {
        return geoblocked;
    }

    /**
     * Set the Geoblocked
     *
     * @param geoblocked
     */
    public void setGeoblocked(boolean geoblocked) {
        this.geoblocked = geoblocked;
    }

    /**
     * Get the ProgTitle
     *
     * @return
     */
    public String getProg_title() {
        return prog_title;
    }

    /**
     * Set the ProgTitle
     *
     * @param prog_title
     */
    public void setProg_title(String prog_title) {
        this.prog_title = prog_title;
    }

    /**
     * Get the Programme id
     *
     * @return
     */
    public String getProgrammeid() {
        return programmeid;
    }

    /**
     * Set the ProgrammeId
     *
     * @param programmeid
     */
    public void setProgrammeid(String programmeid) {
        this.programmeid = programmeid;
    }

    /**
     * Get the Thumbnail
     *
     * @return
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Set the Thumbnail
     *
     * @param thumbnail
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Get the Episode Title
     *
     * @return
     */
    public String getEpisode_title() {
        return episode_title;
    }

    /**
     * set the Episode Title
     *
     * @param episode_title
     */
    public void setEpisode_title(String episode_title) {
        this.episode_title = episode_title;
    }

    /**
     * Get the Duration
     *
     * @return
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Set the Duration
     *
     * @param duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Get the Download
     *
     * @return
     */
    public String getDownload() {
        return download;
    }

    /**
     * set the Download url
     *
     * @param download
     */
    public void setDownload(String download) {
        this.download = download;
    }

    /**
     * Get the Id
     *
     * @return
     */
    public String getId() {
        return id;
    }

    /**
     * Set the Id
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // A value of 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.showid);
        dest.writeByte(this.geoblocked ? (byte) 1 : (byte) 0);
        dest.writeString(this.prog_title);
        dest.writeString(this.programmeid);
        dest.writeString(this.thumbnail);
        dest.writeString(this.episode_title);
        dest.writeLong(this.duration);
        dest.writeString(this.download);
        dest.writeString(this.id);
        dest.writeString(this.mediaType);
        dest.writeInt(this.downloaded);
        dest.writeInt(this.watched);
    }
}
