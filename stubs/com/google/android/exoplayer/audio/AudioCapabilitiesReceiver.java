/*
 * Stand-in for ExoPlayer 1.x's AudioCapabilitiesReceiver (com.google.android.exoplayer.audio),
 * which no package registry serves. The real one reports audio capabilities once registered; the
 * app never registers it, so this one reports nothing.
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilitiesReceiver {

    /** Told when the device's audio capabilities change. */
    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
    }
}
