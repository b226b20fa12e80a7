package ie.velrato.android.rtejr.ui.views;

/**
 * What a player screen offers its StreamPresenter: transport, position, titles and controls.
 * Times are in milliseconds.
 */
public interface PlayerControlInterface {

    boolean isPlaying();

    void play();

    void pause();

    void stop();

    void seekTo(long marker);

    long getCurrentPosition();

    long getMediaDuration();

    String getEpisodeTitle();

    String getProgTitle();

    void showControls();

    void hideControls();
}
