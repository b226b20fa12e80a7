/*
 * Plays audio, either a stream or a local file, by handing it to a background audio service or by
 * driving a MediaPlayer owned by the activity. Each play call chooses between the two from the
 * intent's media type and the saved "background_audio_on" preference. A BubbleMaker is built in
 * onStart and torn down in onStop, so it exists only between those two calls. Once the MediaPlayer
 * finishes preparing, onPrepared hands playback to the presenter.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.ui.views.BubbleMaker;
import ie.velrato.android.rtejr.utils.AudioUtils;
import ie.velrato.android.rtejr.utils.Constants;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.MediaPlayerUtil;
import ie.velrato.android.rtejr.utils.UiUtils;

import java.io.IOException;

public class AudioStreamActivity extends BaseStreamActivity {

    private static final String TAG = AudioStreamActivity.class.getSimpleName();
    /**
     * Null before onStart and after onStop; it is recreated on each onStart.
     */
    private BubbleMaker mBubbleMaker;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        rootView.setBackgroundResource(R.drawable.radio_player_bg);
        // An intent with from_notification set to true skips the playMedia call.
        if (!getIntent().getBooleanExtra("from_notification", false)) {
            playMedia();
        }
        // The preference is read only here at creation, so the keep-screen-on flag reflects its
        // value when the screen was created.
        if (!IOUtils.spGetBoolean("background_audio_on")) {
            // keeping screen awake if we aren't using the background audio
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The bubbles are marked inactive before their animations are cancelled, then sounds and
        // container are released and the reference is dropped; this relies on onStart having
        // created mBubbleMaker first.
        mBubbleMaker.isActive = false;
        mBubbleMaker.cancelAnimations();
        mBubbleMaker.releaseBubbleSounds();
        mBubbleMaker.releaseContainer();
        mBubbleMaker = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the onStop teardown, so a leftover instance is released before a new one
        // replaces it.
        if (mBubbleMaker != null) {
            // removing any that we might accidentally still have.
            mBubbleMaker.isActive = false;
            mBubbleMaker.cancelAnimations();
            mBubbleMaker.releaseBubbleSounds();
            mBubbleMaker.releaseContainer();
            mBubbleMaker = null;
        }
        // Bubbles must be built into bubbleView before setupSounds loads their sounds.
        mBubbleMaker = new BubbleMaker();
        mBubbleMaker.makeBubblesForContainer(bubbleView);
        mBubbleMaker.setupSounds(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this activity only brings back the presenter's controls.
        mStreamPresenter.showControls();
    }

    @Override
    public void playMediaStream() {
        // Audio media with background audio enabled goes to the service, which records
        // key_using_service; anything else plays in this activity.
        if (getIntent().getIntExtra("media_type", 0) == Constants.Enums.MediaType.Audio.getIndex()
                && IOUtils.spGetBoolean("background_audio_on")) {
            AudioUtils.startBackgroundAudioService(this, getIntent().getStringExtra("server_path"),
                    getIntent().getStringExtra("title"),
                               getIntent().getStringExtra("episode_title"),
                                getIntent().getStringExtra("duration_string"),
                                getIntent().getLongExtra("duration", 0),
                                getIntent().getBooleanExtra("is_live", false));
            IOUtils.spSaveBool("key_using_service", true);
        } else {
            // stream
            if (mMediaPlayer != null) {
                // Any earlier player is released before a new one is made, so at most one
                // MediaPlayer is held.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer();
            // When mExoPlayer is non-null it receives the data source, and the new mMediaPlayer is
            // still given a listener and prepared below.
            MediaPlayerUtil.setAudioMediaPlayerDataSource((mExoPlayer != null) ? mExoPlayer : mMediaPlayer,
                    getIntent().getStringExtra("server_path"));
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            // prepareAsync returns at once; playback starts later from onPrepared.
            mMediaPlayer.prepareAsync();
        }
    }

    @Override
    public void playMediaOffline(String audioPath) {
        if (getIntent().getIntExtra("media_type", 0) == Constants.Enums.MediaType.Audio.getIndex() &&
                IOUtils.spGetBoolean("background_audio_on")) {
            // Offline playback takes title, durations and live state from the presenter, not from
            // intent extras as the stream path does.
            AudioUtils.startBackgroundAudioService(this, audioPath, mStreamPresenter.getTitle(), mStreamPresenter.getEpisodeTitle(), mStreamPresenter.getDurationString(), mStreamPresenter.getDurationMs(), mStreamPresenter.isLive());
            IOUtils.spSaveBool("key_using_service", true);
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(audioPath);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
                UiUtils.showToast(IOUtils.spGetString(Constants.Keys.PLAYLIST_ERROR));
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The presenter's play runs only when the player is not already playing.
        if (!mMediaPlayer.isPlaying()) {
            mStreamPresenter.play();
        }
    }
}
