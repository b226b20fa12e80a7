/*
 * Concrete configuration object that extends BaseConfig with sharing texts, numeric timeouts, a
 * privacy policy address and three nested holders: BaseUrls, MetricsParameters and
 * NetworkWarnings. Every member is a getter/setter pair that stores or returns a field unchanged.
 * Callers reach nested values in two steps, for example getBaseURLs() then getBasePlaylist(), and
 * must guard against either step returning null. The inherited version fields stay reachable
 * through BaseConfig's getters, and toString gives a one-line dump of the fields declared in this
 * class.
 */
package ie.velrato.android.rtejr.models.config;

public class RTEConfig extends BaseConfig {
    private static final String TAG = RTEConfig.class.getSimpleName();

    private String shareEmail;
    /**
     * The five timeout and exclusion values are primitive longs, so an instance that is never
     * given them reads 0 rather than null. This class does not fix their unit, and the setters
     * accept any long, including zero or negative values.
     */
    private long streamTimeout;
    private long activityTimeout;
    private long resumeTimeout;
    private long resumeExclusion;
    private long refreshTimeout;
    private String playlistError;
    private String tweet;
    private String tweetLive;
    private String mailSubject;
    private String mailSubjectLive;
    private String mailBody;
    private String mailBodyLive;
    private String shareTerms;
    private String privacyPolicyURL;

    /**
     * The nested holders start as null and are filled only through their setters. The getters
     * return the same instance that was stored, so changes made through a returned holder also
     * show up in this config.
     */
    private BaseUrls baseURLs;
    private MetricsParameters metricsParamaters;
    private NetworkWarnings networkWarnings;


    public long getResumeExclusion() {
        return resumeExclusion;
    }

    public void setResumeExclusion(long resumeExclusion) {
        this.resumeExclusion = resumeExclusion;
    }

    public String getTweet() {
        return tweet;
    }

    public void setTweet(String tweet) {
        this.tweet = tweet;
    }

    public String getTweetLive() {
        return tweetLive;
    }

    public void setTweetLive(String tweetLive) {
        this.tweetLive = tweetLive;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getMailSubjectLive() {
        return mailSubjectLive;
    }

    public void setMailSubjectLive(String mailSubjectLive) {
        this.mailSubjectLive = mailSubjectLive;
    }

    public String getMailBody() {
        return mailBody;
    }

    public void setMailBody(String mailBody) {
        this.mailBody = mailBody;
    }

    public String getMailBodyLive() {
        return mailBodyLive;
    }

    public void setMailBodyLive(String mailBodyLive) {
        this.mailBodyLive = mailBodyLive;
    }

    public String getShareTerms() {
        return shareTerms;
    }

    public void setShareTerms(String shareTerms) {
        this.shareTerms = shareTerms;
    }

    public String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public void setPrivacyPolicyURL(String privacyPolicyURL) {
        this.privacyPolicyURL = privacyPolicyURL;
    }

    public BaseUrls getBaseURLs() {
        return baseURLs;
    }

    public void setBaseURLs(BaseUrls baseURLs) {
        this.baseURLs = baseURLs;
    }

    public MetricsParameters getMetricsParamaters() {
        return metricsParamaters;
    }

    /**
     * The getter and setter keep the spelling metricsParamaters to match the field, so code that
     * looks them up by name must use that spelling.
     */
    public void setMetricsParamaters(MetricsParameters metricsParamaters) {
        this.metricsParamaters = metricsParamaters;
    }

    public NetworkWarnings getNetworkWarnings() {
        return networkWarnings;
    }

    public void setNetworkWarnings(NetworkWarnings networkWarnings) {
        this.networkWarnings = networkWarnings;
    }

    public long getActivityTimeout() {
        return activityTimeout;
    }

    public void setActivityTimeout(long activityTimeout) {
        this.activityTimeout = activityTimeout;
    }

    public String getPlaylistError() {
        return playlistError;
    }

    public void setPlaylistError(String playlistError) {
        this.playlistError = playlistError;
    }

    public long getRefreshTimeout() {
        return refreshTimeout;
    }

    public void setRefreshTimeout(long refreshTimeout) {
        this.refreshTimeout = refreshTimeout;
    }

    public long getResumeTimeout() {
        return resumeTimeout;
    }

    public void setResumeTimeout(long resumeTimeout) {
        this.resumeTimeout = resumeTimeout;
    }

    public String getShareEmail() {
        return shareEmail;
    }

    public void setShareEmail(String shareEmail) {
        this.shareEmail = shareEmail;
    }

    public long getStreamTimeout() {
        return streamTimeout;
    }

    public void setStreamTimeout(long streamTimeout) {
        this.streamTimeout = streamTimeout;
    }

    /**
     * Builds the text by plain concatenation: strings are wrapped in single quotes, longs are
     * printed as numbers, and the three nested holders print through their default toString
     * because none of them overrides it. The inherited appUpdateText, configVersion, minAppVersion
     * and mpVersion are not included. A null field appears as the word null, for example
     * shareEmail='null'.
     */
    @Override
    public String toString() {
        return "RTEConfig{" +
                "shareEmail='" + shareEmail + '\'' +
                ", streamTimeout=" + streamTimeout +
                ", activityTimeout=" + activityTimeout +
                ", resumeTimeout=" + resumeTimeout +
                ", resumeExclusion=" + resumeExclusion +
                ", refreshTimeout=" + refreshTimeout +
                ", playlistError='" + playlistError + '\'' +
                ", tweet='" + tweet + '\'' +
                ", tweetLive='" + tweetLive + '\'' +
                ", mailSubject='" + mailSubject + '\'' +
                ", mailSubjectLive='" + mailSubjectLive + '\'' +
                ", mailBody='" + mailBody + '\'' +
                ", mailBodyLive='" + mailBodyLive + '\'' +
                ", shareTerms='" + shareTerms + '\'' +
                ", privacyPolicyURL='" + privacyPolicyURL + '\'' +
                ", baseURLs=" + baseURLs +
                ", metricsParamaters=" + metricsParamaters +
                ", networkWarnings=" + networkWarnings +
                '}';
    }
}
