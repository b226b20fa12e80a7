package ie.velrato.android.rtejr.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps an {@link ExoPlayer}. It keeps the listeners and the renderer builder, has the builder
 * give the player its stream on prepare, and relays the player's state and errors to the
 * listeners, {@link ExoPlayer#STATE_ENDED} included. Calls after release do nothing.
 */
public class RTEExoPlayer implements ExoPlayer.Listener {

    /** Gives the player its stream, through onRenderers, or reports through onRenderersError. */
    public interface RendererBuilder {
        void buildRenderers(RTEExoPlayer player);
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    }

    /** Told when the player starts loading a stream. */
    public interface InfoListener {
        void onLoadStarted(String url);
    }

    /** Told of errors the player recovers from or that happen before playback. */
    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);
    }

    public interface TextListener {
        void onText(String text);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(Map<String, Object> metadata);
    }

    private final RendererBuilder rendererBuilder;
    private final ExoPlayer player;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    // Kept for the caller; the MediaPlayer-backed player carries no text or ID3 tracks to
    // report.
    private TextListener textListener;
    private Id3MetadataListener id3MetadataListener;

    public RTEExoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        player = new ExoPlayer();
        player.addListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public void setTextListener(TextListener listener) {
        textListener = listener;
    }

    public void setMetadataListener(Id3MetadataListener listener) {
        id3MetadataListener = listener;
    }

    public void prepare() {
        rendererBuilder.buildRenderers(this);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void blockingClearSurface() {
        player.setSurface(null);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void release() {
        player.release();
    }

    public ExoPlayer get() {
        return player;
    }

    /* package */ void onRenderers(Context context, String url, String userAgent) {
        try {
            player.prepare(context, Uri.parse(url), userAgent);
        } catch (Exception e) {
            onRenderersError(e);
            return;
        }
        if (infoListener != null) {
            infoListener.onLoadStarted(url);
        }
    }

    /* package */ void onRenderersError(Exception e) {
        if (internalErrorListener != null) {
            internalErrorListener.onRendererInitializationError(e);
        }
        for (Listener listener : listeners) {
            listener.onError(e);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }
}
