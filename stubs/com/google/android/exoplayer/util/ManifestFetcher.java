/*
 * Stand-in for ExoPlayer 1.x's ManifestFetcher (com.google.android.exoplayer.util), which no
 * package registry serves. Only its callback type is used.
 */
package com.google.android.exoplayer.util;

import java.io.IOException;

public final class ManifestFetcher<T> {

    /** Receives the result of a single manifest load. */
    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private ManifestFetcher() {
    }
}
