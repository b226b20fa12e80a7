package ie.velrato.android.rtejr.models;

/**
 * A live programme entry. It has the same fields as LiveShowIndex plus a Stream, and its numeric
 * getters return plain int rather than Number.
 */
public class LiveShow {

    private String description;
    private String channel;
    private String thumbnail;
    private String progName;
    /**
     * Duration and msduration are separate fields. Neither is derived from the other, so setting
     * one leaves the other unchanged.
     */
    private int duration;
    private String imageRef;
    private String connectedTVPreRollAdvert;
    private String mobilePreRollAdvert;
    /**
     * EndDate and progDate are kept as raw strings. No parsing or format check happens here.
     */
    private String endDate;
    private String serverPath;
    /**
     * The only nested object. It is null until set, so callers reading stream details must check
     * it first.
     */
    private Stream stream;
    /**
     * Stored as an int, not a boolean, like isAgeRestricted. When never set it reads as 0.
     */
    private int areAdsAllowed;
    private int channelId;
    private int isAgeRestricted;
    private String medium;
    /**
     * As an int this holds at most 2,147,483,647. Read as milliseconds, that is about 24.8 days.
     */
    private int msduration;
    private String nownext;
    private String progDate;
    private int listingId;
    /**
     * FullUrl and serverPath are independent. Neither setter builds or updates the other.
     */
    private String fullUrl;
    private String genre;

    /**
     * Get the stream
     *
     * @return
     */
    public Stream getStream() {
        return stream;
    }

    /**
     * Set the stream
     *
     * @param stream
     */
    public void setStream(Stream stream) {
        this.stream = stream;
    }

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
    public int getAreAdsAllowed() {
        // Returns the raw int. This class does not map it to a boolean, so callers decide which
        // values count as allowed.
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
    public int getChannelId() {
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
    public int getDuration() {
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
    public int getIsAgeRestricted() {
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
    public int getListingId() {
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
    public int getMsduration() {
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
