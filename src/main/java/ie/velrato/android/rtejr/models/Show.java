/*
 * Carries one on-demand programme as plain fields filled from a playlist's JSON, with a getter and
 * setter for each. Gson maps each field by its own name except mediaGroup, whose annotation binds
 * it to the "media:group" key, a name no Java field could carry because of the colon. When a key
 * is absent from the JSON, the numeric fields stay 0 and the object fields stay null.
 */
package ie.velrato.android.rtejr.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One on-demand programme from a show's playlist, one field per ShowTable column. The media
 * groups come under the JSON key "media:group".
 */
public class Show {

    private String id;
    private String title;
    /**
     * Parsed as ints, so Gson fails on a value here that is not a whole number within int range
     * rather than storing it.
     */
    private int showid;
    private int itemid;
    private int programmeid;
    /**
     * Kept as the text received; nothing here parses or compares these validity bounds.
     */
    private String valid_start;
    private String valid_end;
    private String BRINumber;
    /**
     * A string, not a boolean, as with ismobile: whatever text the feed holds is kept, so callers
     * have to compare it as text.
     */
    private String ispodcast;
    private int duration;
    private String thumbnail;
    private String provider;
    private String channel;
    private String description;
    private String certcode;
    private String genre;
    private int episodes_available;
    private String ismobile;
    private String url;
    private int channelid;
    private String item_title;
    private String ptitle;
    private String published;
    /**
     * Null when the JSON has no "media:group" key, so callers should check before iterating.
     */
    @SerializedName("media:group")
    private List<MediaGroup> mediaGroup;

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

    public int getShowid() {
        return showid;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getProgrammeid() {
        return programmeid;
    }

    public void setProgrammeid(int programmeid) {
        this.programmeid = programmeid;
    }

    public String getValid_start() {
        return valid_start;
    }

    public void setValid_start(String valid_start) {
        this.valid_start = valid_start;
    }

    public String getValid_end() {
        return valid_end;
    }

    public void setValid_end(String valid_end) {
        this.valid_end = valid_end;
    }

    public String getBRINumber() {
        return BRINumber;
    }

    public void setBRINumber(String BRINumber) {
        this.BRINumber = BRINumber;
    }

    public String getIspodcast() {
        return ispodcast;
    }

    public void setIspodcast(String ispodcast) {
        this.ispodcast = ispodcast;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCertcode() {
        return certcode;
    }

    public void setCertcode(String certcode) {
        this.certcode = certcode;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getEpisodes_available() {
        return episodes_available;
    }

    public void setEpisodes_available(int episodes_available) {
        this.episodes_available = episodes_available;
    }

    public String getIsmobile() {
        return ismobile;
    }

    public void setIsmobile(String ismobile) {
        this.ismobile = ismobile;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getPtitle() {
        return ptitle;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public List<MediaGroup> getMediaGroup() {
        return mediaGroup;
    }

    public void setMediaGroup(List<MediaGroup> mediaGroup) {
        // Stored as given, not copied.
        this.mediaGroup = mediaGroup;
    }
}
