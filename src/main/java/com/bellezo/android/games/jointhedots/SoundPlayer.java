/*
 * Plays two short effect sounds and one looping tone through two SoundPools, setting each
 * playback's volume from the device's current music-stream volume. The constructor loads all three
 * clips. For TONE, playSound keeps the new stream ID in mStreamId, so adjustToneRate and
 * stopToneSound act on the most recently started tone. release frees both pools.
 */
package com.bellezo.android.games.jointhedots;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {

    private SoundPool mEffectSoundPool;
    private SoundPool mToneSoundPool;

    private static final int NO_LOOP = 0;
    /**
     * SoundPool treats a loop count of -1 as repeating forever, so the tone plays until
     * stopToneSound is called.
     */
    private static final int LOOP = -1;

    private int mDotConnectedSoundId;
    private int mSuccessSoundId;
    private int mToneSoundId;

    /**
     * Starting playback rate for the tone. SoundPool accepts 0.5 to 2.0, so 0.5 is half speed, the
     * slowest it allows.
     */
    private float mToneRate = 0.5f;

    private Context mContext;

    /**
     * Stream ID of the last tone started. It is overwritten on each TONE play.
     */
    private int mStreamId;

    public SoundPlayer(Context context) {
        mContext = context;

        mEffectSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mToneSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        mDotConnectedSoundId = mEffectSoundPool.load(mContext, R.raw.connected, 1);
        mSuccessSoundId = mEffectSoundPool.load(mContext, R.raw.success, 1);
        mToneSoundId = mToneSoundPool.load(mContext, R.raw.tone, 1);
    }

    public void playSound(Sound soundToPlay) {

        float currentVolume = getUserVolume();

        switch (soundToPlay) {
            case CONNECTED:
                mEffectSoundPool.play(mDotConnectedSoundId, currentVolume, currentVolume, 1, NO_LOOP, 1.0f);
                break;
            case SUCCESS:
                mEffectSoundPool.play(mSuccessSoundId, currentVolume, currentVolume, 1, NO_LOOP, 1.0f);
                break;
            case TONE:
                // Stops the previous tone before starting a new one, so an earlier looping stream
                // does not keep playing once its ID is lost.
                stopToneSound();
                mStreamId = mToneSoundPool.play(mToneSoundId, currentVolume, currentVolume, 1, LOOP, mToneRate);
                break;
            default:
        }
    }

    public void adjustToneRate(double rate) {
        // Changes only the stream held in mStreamId. The double is narrowed to float.
        mToneSoundPool.setRate(mStreamId, (float) rate);
    }

    public void stopToneSound() {
        mToneSoundPool.stop(mStreamId);
    }

    public void release() {
        mEffectSoundPool.release();
        mToneSoundPool.release();
    }

    private float getUserVolume() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, a music volume of 7 out of a maximum of 15 gives about 0.47, which fits
        // SoundPool's 0.0 to 1.0 volume range.
        return actualVolume / maxVolume;
    }

    public enum Sound {
        SUCCESS, CONNECTED, TONE
    }


}
