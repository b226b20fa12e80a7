package ie.velrato.android.rtejr.exoplayer;

import android.content.Context;
import android.widget.TextView;

import com.google.android.exoplayer.audio.AudioCapabilities;

/**
 * Builds playback of an HLS stream: gives the player the stream address and the user agent to
 * load it with. The player picks its own audio output, so audioCapabilities is not needed, and
 * nothing is written to debugTextView.
 */
public class HlsRendererBuilder implements RTEExoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url, TextView debugTextView,
                              AudioCapabilities audioCapabilities) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(RTEExoPlayer player) {
        if (url == null) {
            player.onRenderersError(new IllegalArgumentException("No stream address"));
        } else {
            player.onRenderers(context, url, userAgent);
        }
    }
}
