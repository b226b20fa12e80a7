/*
 * Abstract holder for version and update-text strings shared by configuration subclasses. Its
 * protected fields can be read directly by a subclass such as RTEConfig, and each getter/setter
 * pair stores and returns its value unchanged, so null stays null.
 */
package ie.velrato.android.rtejr.models.config;

public abstract class BaseConfig {
    @SuppressWarnings("unused")
    private static final String TAG = BaseConfig.class.getSimpleName();

    // Base Config
    protected String appUpdateText;
    protected String configVersion;
    protected String minAppVersion;
    protected String mpVersion;

    public String getAppUpdateText() {
        return appUpdateText;
    }

    /**
     * Stores the argument as given with no validation, so null or empty text replaces any earlier
     * value.
     */
    public void setAppUpdateText(String appUdateText) {
        this.appUpdateText = appUdateText;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public String getMpVersion() {
        return mpVersion;
    }

    public void setMpVersion(String mpVersion) {
        this.mpVersion = mpVersion;
    }
}
