/*
 * Holds the audio and video show lists for the download screen and a pending selection of show ids
 * to delete, and removes files through IOUtils. The constructor records each new presenter in a
 * static field, replacing any earlier one, so other code can reach the latest instance through
 * get(). The lists are held by reference exactly as the setters receive them.
 */
package ie.velrato.android.rtejr.ui.presenters;

import hugo.weaving.DebugLog;

import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.ui.views.DownloadHomeInterface;
import ie.velrato.android.rtejr.utils.Constants.Enums.MediaType;
import ie.velrato.android.rtejr.utils.IOUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the download home screen, handles download listings.
 */
public class DownloadPresenter {

    /**
     * Most recently constructed presenter. It is null until the first construction, and close()
     * does not reset it.
     */
    private static DownloadPresenter instance;

    private List<ShowIndex> mVideoShows = new ArrayList<>();
    private List<ShowIndex> mAudioShows = new ArrayList<>();
    /**
     * Keyed by show id, so adding the same id twice keeps one entry holding the latest media type.
     */
    private Map<String, MediaType> mShowToDeleteMap = new HashMap<>();
    private DownloadHomeInterface mDownloadHomeInterface;

    public DownloadPresenter(DownloadHomeInterface downloadHomeInterface) {
        instance = this;
        mDownloadHomeInterface = downloadHomeInterface;
    }

    // Ensure no long living references are kept in Presenter
    @SuppressWarnings("unused")
    public void close() {
        mDownloadHomeInterface = null;
    }

    public static DownloadPresenter get() {
        return instance;
    }

    public void setAudioShows(List<ShowIndex> audioShows) {
        mAudioShows = audioShows;
    }

    public void setVideoShows(List<ShowIndex> videoShows) {
        mVideoShows = videoShows;
    }

    public void deleteAll(MediaType mediaType) {
        // Audio deletes from the audio list, and every other media type falls through to the video
        // list.
        for (ShowIndex si : (mediaType == MediaType.Audio) ? mAudioShows : mVideoShows) {
            IOUtils.deleteFile(si.getShowid(), mediaType);
        }
    }

    @DebugLog
    public void deleteSelected() {
        // Each selected show is deleted using the media type stored with it when it was added.
        for (Map.Entry<String, MediaType> entry : mShowToDeleteMap.entrySet()) {
            IOUtils.deleteFile(entry.getKey(), entry.getValue());
        }
    }

    @DebugLog
    public void addToDeleteList(String showIdToDelete, MediaType mediaType) {
        if (mShowToDeleteMap == null) {
            return;
        }
        mShowToDeleteMap.put(showIdToDelete, mediaType);
    }

    @DebugLog
    public void removeFromDeleteList(String showToRemoveFromDelete) {
        if (mShowToDeleteMap == null) {
            return;
        }
        // Removing an id that was never added leaves the map unchanged.
        mShowToDeleteMap.remove(showToRemoveFromDelete);
    }

    public List<ShowIndex> getAudioShows() {
        return mAudioShows;
    }

    public List<ShowIndex> getVideoShows() {
        return mVideoShows;
    }
}
