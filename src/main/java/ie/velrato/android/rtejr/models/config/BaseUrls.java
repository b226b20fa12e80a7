/*
 * Plain value holder for nine base address strings, each in its own field. Each getter returns the
 * stored reference and each setter overwrites it. There are no defaults and no checks, so a field
 * that is never set reads as null, and callers that join a path onto one of these values must
 * handle that case.
 */
package ie.velrato.android.rtejr.models.config;

/**
 * Does not override toString, so printing an instance, as RTEConfig.toString does, gives the
 * default class name and hash code rather than these addresses.
 */
public class BaseUrls {
    private String baseVideoIndex;
    private String baseAudioIndex;
    private String baseLiveVideoPlaylist;
    private String baseLiveAudioPlaylist;
    private String basePlaylist;
    private String baseImage;
    private String basePD;
    private String baseImagePost;
    private String baseHelp;

    public String getBaseVideoIndex() {
        return baseVideoIndex;
    }

    public void setBaseVideoIndex(String baseVideoIndex) {
        this.baseVideoIndex = baseVideoIndex;
    }

    public String getBaseAudioIndex() {
        return baseAudioIndex;
    }

    public void setBaseAudioIndex(String baseAudioIndex) {
        this.baseAudioIndex = baseAudioIndex;
    }

    public String getBaseLiveVideoPlaylist() {
        return baseLiveVideoPlaylist;
    }

    public void setBaseLiveVideoPlaylist(String baseLiveVideoPlaylist) {
        this.baseLiveVideoPlaylist = baseLiveVideoPlaylist;
    }

    public String getBaseLiveAudioPlaylist() {
        return baseLiveAudioPlaylist;
    }

    public void setBaseLiveAudioPlaylist(String baseLiveAudioPlaylist) {
        this.baseLiveAudioPlaylist = baseLiveAudioPlaylist;
    }

    public String getBasePlaylist() {
        return basePlaylist;
    }

    public void setBasePlaylist(String basePlaylist) {
        this.basePlaylist = basePlaylist;
    }

    public String getBaseImage() {
        return baseImage;
    }

    public void setBaseImage(String baseImage) {
        this.baseImage = baseImage;
    }

    public String getBasePD() {
        return basePD;
    }

    public void setBasePD(String basePD) {
        this.basePD = basePD;
    }

    public String getBaseImagePost() {
        return baseImagePost;
    }

    public void setBaseImagePost(String baseImagePost) {
        this.baseImagePost = baseImagePost;
    }

    public String getBaseHelp() {
        return baseHelp;
    }

    public void setBaseHelp(String baseHelp) {
        this.baseHelp = baseHelp;
    }
}
