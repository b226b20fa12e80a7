/*
 * Holds the parameters of a single download as a value object. The constructor is the only place
 * any field is written, since the class has no setters, so each instance keeps the values it was
 * built with, and the getters read them back unchanged.
 */
package ie.velrato.android.rtejr.models;

import java.io.File;

public class DownloadItem {
    private String base;
    private String url;
    private String qualifier;
    private String extension;
    private File folder;

    private String prefix;
    private String contentId;
    private int mediaType;
    private boolean monitorProgress;

    /**
     * Stores each argument exactly as passed, with no null or range checks; folder keeps the
     * caller's File reference, and mediaType accepts any int value.
     */
    public DownloadItem(
            String base,
            String url,
            String qualifier,
            String extension,
            File folder,
            String prefix,
            String contentId,
            int mediaType,
            boolean monitorProgress
    ) {
        this.base = base;
        this.url = url;
        this.qualifier = qualifier;
        this.extension = extension;
        this.folder = folder;
        this.prefix = prefix;
        this.contentId = contentId;
        this.mediaType = mediaType;
        this.monitorProgress = monitorProgress;
    }

    public String getBase() {
        return base;
    }

    public String getUrl() {
        return this.url;
    }


    public String getQualifier() {
        return qualifier;
    }

    public String getExtension() {
        return extension;
    }

    public File getFolder() {
        return folder;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getContentId() {
        return contentId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isMonitorProgress() {
        return monitorProgress;
    }
}
