package ie.velrato.android.rtejr.models;

/**
 * The same fields as LiveShow minus the Stream. Setters take int, but the numeric getters return
 * Number, which autoboxes the int field into an Integer.
 */
public class LiveShowIndex {

    private String description;
    private String channel;
    private String thumbnail;
    private String progName;
    private int duration;
    private String imageRef;
    private String connectedTVPreRollAdvert;
    private String mobilePreRollAdvert;
    private String endDate;
    private String serverPath;
    /**
     * Stored as an int that is 0 when unset. The getter boxes it, so a missing value and an
     * explicit 0 look the same.
     */
    private int areAdsAllowed;
    private int channelId;
    private int isAgeRestricted;
    private String medium;
    private int msduration;
    private String nownext;
    private String progDate;
    private int listingId;
    private String fullUrl;
    private String genre;

    /**
     * Get the tv preroll
     *
     * @return
     */
    public String getConnectedTVPreRollAdvert() {
        return connectedTVPreRollAdvert;
    }

    /**
     * Set the TV preroll
     *
     * @param connectedTVPreRollAdvert
     */
    public void setConnectedTVPreRollAdvert(String connectedTVPreRollAdvert) {
        this.connectedTVPreRollAdvert = connectedTVPreRollAdvert;
    }

    /**
     * Get the Mobile Preroll
     *
     * @return
     */
    public String getMobilePreRollAdvert() {
        return mobilePreRollAdvert;
    }

    /**
     * Set the Mobile PreRoll
     *
     * @param mobilePreRollAdvert
     */
    public void setMobilePreRollAdvert(String mobilePreRollAdvert) {
        this.mobilePreRollAdvert = mobilePreRollAdvert;
    }

    /**
     * Get if Ads are allows
     *
     * @return
     */
    public Number getAreAdsAllowed() {
        // Autoboxed, so the result is never null, even when unset. Comparing two such results with
        // == compares Integer references and can be false for equal values above 127; use
        // intValue() or equals.
        return areAdsAllowed;
    }

    /**
     * Set if Ads are allows
     *
     * @param areAdsAllowed
     */
    public void setAreAdsAllowed(int areAdsAllowed) {
        this.areAdsAllowed = areAdsAllowed;
    }

    /**
     * Get the channel
     *
     * @return
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Set the Channel
     *
     * @param channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Get the Channel Id
     *
     * @return
     */
    public Number getChannelId() {
        // Returns a boxed Integer. Call intValue() before arithmetic or a switch.
        return channelId;
    }

    /**
     * Set the Channel Id
     *
     * @param channelId
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Get the description
     *
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the description
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the duration
     *
     * @return
     */
    public Number getDuration() {
        // Exposed as Number. Callers needing a long can use longValue(), which widens the int
        // without loss.
        return duration;
    }

    /**
     * Set the Duration
     *
     * @param duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Get the End date
     *
     * @return
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Set the end Date
     *
     * @param endDate
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Get the Full Url
     *
     * @return
     */
    public String getFullUrl() {
        return fullUrl;
    }

    /**
     * Set the full Url
     *
     * @param fullUrl
     */
    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    /**
     * Get the Genre
     *
     * @return
     */
    public String getGenre() {
        return genre;
    }

    /**
     * Set the Genre
     *
     * @param genre
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Get the imageRef
     *
     * @return
     */
    public String getImageRef() {
        return imageRef;
    }

    /**
     * Set the Image ref
     *
     * @param imageRef
     */
    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    /**
     * Get if AgeRestricted
     *
     * @return
     */
    public Number getIsAgeRestricted() {
        return isAgeRestricted;
    }

    /**
     * Set the Age restriction
     *
     * @param isAgeRestricted
     */
    public void setIsAgeRestricted(int isAgeRestricted) {
        this.isAgeRestricted = isAgeRestricted;
    }

    /**
     * Get the listing ID
     *
     * @return
     */
    public Number getListingId() {
        return listingId;
    }

    /**
     * set the Listing Id
     *
     * @param listingId
     */
    public void setListingId(int listingId) {
        this.listingId = listingId;
    }

    /**
     * Get the medium
     *
     * @return
     */
    public String getMedium() {
        return medium;
    }

    /**
     * Set the medium
     *
     * @param medium
     */
    public void setMedium(String medium) {
        this.medium = medium;
    }

    /**
     * Get the milliseconds
     *
     * @return
     */
    public Number getMsduration() {
        // Boxed like the other numeric getters. The underlying int tops out at 2,147,483,647,
        // which is about 24.8 days if read as milliseconds.
        return msduration;
    }

    /**
     * Set the milliseconds
     *
     * @param msduration
     */
    public void setMsduration(int msduration) {
        this.msduration = msduration;
    }

    /**
     * Get the Now/Next
     *
     * @return
     */
    public String getNownext() {
        return nownext;
    }

    /**
     * Set the Now/Next
     *
     * @param nownext
     */
    public void setNownext(String nownext) {
        this.nownext = nownext;
    }

    /**
     * Get the Date of the programme
     *
     * @return
     */
    public String getProgDate() {
        return progDate;
    }

    /**
     * Set the Date of Programme
     *
     * @param progDate
     */
    public void setProgDate(String progDate) {
        this.progDate = progDate;
    }

    /**
     * Get the programme name
     *
     * @return
     */
    public String getProgName() {
        return progName;
    }

    /**
     * Set the programme name
     *
     * @param progName
     */
    public void setProgName(String progName) {
        this.progName = progName;
    }

    /**
     * Get the Server Path
     *
     * @return
     */
    public String getServerPath() {
        return serverPath;
    }

    /**
     * Set the Server path
     *
     * @param serverPath
     */
    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    /**
     * Get the Thumbnail Path
     *
     * @return
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Set the Thumbanail
     *
     * @param thumbnail
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
