/*
 * Plain value holder for fourteen metrics-related strings, each in its own private field with a
 * getter and setter that pass values through unchanged. Nothing is computed or checked here: unset
 * fields read as null, and a later set simply replaces the earlier value.
 */
package ie.velrato.android.rtejr.models.config;

/**
 * Inherits Object.toString, so when RTEConfig.toString embeds this object the output shows only
 * the class name and hash code, not these values.
 */
public class MetricsParameters {
    private String appName;
    private String bmBase;
    private String bmServer;
    private String streamBase;
    private String urlBase;
    private String eventBase;
    private String pingBase;
    /**
     * The fields from here down keep underscore names, and their accessors reuse them verbatim
     * after the get or set prefix: rte_vs_an maps to getRte_vs_an and setRte_vs_an. Renaming one
     * of these fields therefore means renaming both accessors to keep them in step.
     */
    private String rte_vs_an;
    private String ns_st_mp;
    private String rte_vs_pl;
    private String rte_mt_sec;
    private String ns_st_it;
    private String rte_vs_sn;
    private String ns_site;


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBmBase() {
        return bmBase;
    }

    public void setBmBase(String bmBase) {
        this.bmBase = bmBase;
    }

    public String getBmServer() {
        return bmServer;
    }

    public void setBmServer(String bmServer) {
        this.bmServer = bmServer;
    }

    public String getStreamBase() {
        return streamBase;
    }

    public void setStreamBase(String streamBase) {
        this.streamBase = streamBase;
    }

    public String getUrlBase() {
        return urlBase;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public String getEventBase() {
        return eventBase;
    }

    public void setEventBase(String eventBase) {
        this.eventBase = eventBase;
    }

    public String getPingBase() {
        return pingBase;
    }

    public void setPingBase(String pingBase) {
        this.pingBase = pingBase;
    }

    public String getRte_vs_an() {
        return rte_vs_an;
    }

    public void setRte_vs_an(String rte_vs_an) {
        this.rte_vs_an = rte_vs_an;
    }

    public String getNs_st_mp() {
        return ns_st_mp;
    }

    public void setNs_st_mp(String ns_st_mp) {
        this.ns_st_mp = ns_st_mp;
    }

    public String getRte_vs_pl() {
        return rte_vs_pl;
    }

    public void setRte_vs_pl(String rte_vs_pl) {
        this.rte_vs_pl = rte_vs_pl;
    }

    public String getRte_mt_sec() {
        return rte_mt_sec;
    }

    public void setRte_mt_sec(String rte_mt_sec) {
        this.rte_mt_sec = rte_mt_sec;
    }

    public String getNs_st_it() {
        return ns_st_it;
    }

    public void setNs_st_it(String ns_st_it) {
        this.ns_st_it = ns_st_it;
    }

    public String getRte_vs_sn() {
        return rte_vs_sn;
    }

    public void setRte_vs_sn(String rte_vs_sn) {
        this.rte_vs_sn = rte_vs_sn;
    }

    public String getNs_site() {
        return ns_site;
    }

    public void setNs_site(String ns_site) {
        this.ns_site = ns_site;
    }
}
