/*
 * Stand-in for ExoPlayer 1.x's HlsPlaylist (com.google.android.exoplayer.hls), which no package
 * registry serves: a parsed HLS playlist and the address it was read from.
 */
package com.google.android.exoplayer.hls;

public abstract class HlsPlaylist {

    public final String baseUri;

    protected HlsPlaylist(String baseUri) {
        this.baseUri = baseUri;
    }
}
