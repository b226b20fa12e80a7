/*
 * Plain value holder for eight warning message strings, one private field per message. Each
 * message is read and replaced through its own getter and setter with no checks or defaults, so an
 * unset message reads as null.
 */
package ie.velrato.android.rtejr.models.config;

/**
 * Like the other nested config holders, it does not override toString, so RTEConfig.toString
 * prints only its class name and hash code.
 */
public class NetworkWarnings {
    private String firstLaunch;
    private String offlineVideo;
    private String offlineVideoCellular;
    private String offline;
    private String offlineInteraction;
    private String offlineWiFiOnly;
    private String iPadDataWarning;
    private String iPhoneDataWarning;


    public String getFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(String firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public String getOfflineVideo() {
        return offlineVideo;
    }

    public void setOfflineVideo(String offlineVideo) {
        this.offlineVideo = offlineVideo;
    }

    public String getOfflineVideoCellular() {
        return offlineVideoCellular;
    }

    public void setOfflineVideoCellular(String offlineVideoCellular) {
        this.offlineVideoCellular = offlineVideoCellular;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getOfflineInteraction() {
        return offlineInteraction;
    }

    public void setOfflineInteraction(String offlineInteraction) {
        this.offlineInteraction = offlineInteraction;
    }

    public String getOfflineWiFiOnly() {
        return offlineWiFiOnly;
    }

    public void setOfflineWiFiOnly(String offlineWiFiOnly) {
        this.offlineWiFiOnly = offlineWiFiOnly;
    }

    /**
     * The accessor names keep the field's lower-case leading i, giving getiPadDataWarning rather
     * than getIPadDataWarning. The iPhone pair below follows the same pattern, so code that calls
     * these by name must use that exact spelling.
     */
    public String getiPadDataWarning() {
        return iPadDataWarning;
    }

    public void setiPadDataWarning(String iPadDataWarning) {
        this.iPadDataWarning = iPadDataWarning;
    }

    public String getiPhoneDataWarning() {
        return iPhoneDataWarning;
    }

    public void setiPhoneDataWarning(String iPhoneDataWarning) {
        this.iPhoneDataWarning = iPhoneDataWarning;
    }
}
