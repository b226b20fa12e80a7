package ie.velrato.android.rtejr.ui.views;

/**
 * What the download presenter's screen offers: deleting the downloads picked for removal, or all
 * downloads of the media type on show.
 */
public interface DownloadHomeInterface {

    void deleteSelected();

    void deleteAll();
}
