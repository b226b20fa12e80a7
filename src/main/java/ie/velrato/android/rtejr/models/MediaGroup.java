package ie.velrato.android.rtejr.models;

import com.google.gson.annotations.SerializedName;

/**
 * One media entry. It mixes plain fields matched by name with fields bound by Gson to
 * colon-prefixed keys.
 */
public class MediaGroup {

    private String medium;
    private String url;
    private String type;
    /**
     * Kept as a string, not a boolean. This class stores whatever text arrives and does not
     * interpret it.
     */
    private String iscopyprotected;
    /**
     * Gson reads this from the JSON key "rte:start". A colon cannot appear in a Java name, so the
     * annotation must stay even if the field is renamed.
     */
    @SerializedName("rte:start")
    private String rte_start;
    /**
     * Kept as a string, unlike the int duration in LiveShow. No numeric parsing happens here.
     */
    private String duration;
    /**
     * Bound to "rte:format"; the same rule as rte_start applies.
     */
    @SerializedName("rte:format")
    private String rte_format;
    private String expression;
    /**
     * Bound to "rte:server"; the same rule as rte_start applies.
     */
    @SerializedName("rte:server")
    private String rte_server;

    /**
     * Get the RTE Server
     *
     * @return
     */
    public String getRte_server() {
        return rte_server;
    }

    /**
     * Set the RTE Server
     *
     * @param rte_server
     */
    public void setRte_server(String rte_server) {
        this.rte_server = rte_server;
    }

    /**
     * Get the Medium
     *
     * @return
     */
    public String getMedium() {
        return medium;
    }

    /**
     * Set the Medium
     *
     * @param medium
     */
    public void setMedium(String medium) {
        this.medium = medium;
    }

    /**
     * Get the Url
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set the Url
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Get the Type
     *
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * Set the Type
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get the Is Copy protected
     *
     * @return
     */
    public String getIscopyprotected() {
        return iscopyprotected;
    }

    /**
     * Set if it is Copy Protected
     *
     * @param iscopyprotected
     */
    public void setIscopyprotected(String iscopyprotected) {
        this.iscopyprotected = iscopyprotected;
    }

    /**
     * Get the Start Time
     *
     * @return
     */
    public String getRte_start() {
        return rte_start;
    }

    /**
     * Set the Start Time
     *
     * @param rte_start
     */
    public void setRte_start(String rte_start) {
        this.rte_start = rte_start;
    }

    /**
     * Get the Duration
     *
     * @return
     */
    public String getDuration() {
        return duration;
    }

    /**
     * Set the Duration
     *
     * @param duration
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Get the Format
     *
     * @return
     */
    public String getRte_format() {
        return rte_format;
    }

    /**
     * Set the Format
     *
     * @param rte_format
     */
    public void setRte_format(String rte_format) {
        this.rte_format = rte_format;
    }

    /**
     * Get the expression
     *
     * @return
     */
    public String getExpression() {
        return expression;
    }

    /**
     * Set the expression
     *
     * @param expression
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }

}
