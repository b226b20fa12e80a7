package ie.velrato.android.rtejr.events;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import de.greenrobot.event.EventBus;

/**
 * Watches system settings and posts a {@link VolumeChangeEvent} with the music stream volume
 * (0-15) whenever that volume differs from the one last seen. Does nothing after release.
 */
public class SettingsContentObserver extends ContentObserver {

    private AudioManager mAudioManager;
    private int mPreviousVolume;

    public SettingsContentObserver(Context context, Handler handler) {
        super(handler);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mPreviousVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (mAudioManager == null) {
            return;
        }
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume != mPreviousVolume) {
            mPreviousVolume = volume;
            EventBus.getDefault().post(new VolumeChangeEvent(volume));
        }
    }

    public void release() {
        mAudioManager = null;
    }
}
