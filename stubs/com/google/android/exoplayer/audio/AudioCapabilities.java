/*
 * Stand-in for ExoPlayer 1.x's AudioCapabilities (com.google.android.exoplayer.audio), which no
 * package registry serves. The MediaPlayer-backed stand-in player picks its audio output itself,
 * so this carries nothing.
 */
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
}
