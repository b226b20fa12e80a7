package ie.velrato.android.rtejr.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.events.AudioServiceControlEvent;
import ie.velrato.android.rtejr.ui.activities.AudioStreamActivity;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.MediaPlayerUtil;

/**
 * Started Service for streaming live/on-demand audio. Playback is controlled through
 * AudioServiceControlEvents posted on the EventBus.
 */
public class AudioService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {


    private MediaPlayer mMediaPlayer;
    private String mTitle;
    private String mEpisodeTitle;
    private String mDurationString;
    private long mDurationMs;
    private boolean mIsLive;
    public static final String TAG = AudioService.class.getSimpleName();
    public static final int NOTIFICATION_ID = 1;
    private final Handler mHandler = new Handler();

    /**
     * Reposts itself every 1000 ms, so the scrubber is refreshed once a second until the callback
     * is removed. Pause and Stop do not remove it; only onPrepared and onDestroy do.
     */
    private Runnable sendUpdateToUi = new Runnable() {
        public void run() {
            MediaPlayerUtil.updateScrubberProgress(mMediaPlayer);
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs once per service instance, so the player is always created here.
        if(mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer(); //new instance of a media player
        }

        //Register Interfaces so we can control actions within our own classes
        mMediaPlayer.setOnCompletionListener(this); //done playing
        mMediaPlayer.setOnErrorListener(this); //error playing media
        mMediaPlayer.setOnPreparedListener(this); //prepared to stream once preparation finishes
        mMediaPlayer.setOnBufferingUpdateListener(this); //buffering
        mMediaPlayer.setOnSeekCompleteListener(this); //scrubber
        mMediaPlayer.setOnInfoListener(this);
        // Puts the fresh player in the Idle state, which is the only state from which
        // setDataSource may be called.
        mMediaPlayer.reset(); //reset to idle state

        EventBus.getDefault().register(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, String.format("Starting %s...", TAG));
        if(intent == null) {
            // A sticky restart after the system killed the service brings no intent, so there is
            // no stream to resume: the service stops itself and is not restarted again.
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        mTitle = intent.getStringExtra("title");
        mEpisodeTitle = intent.getStringExtra("episode_title");
        mDurationString = intent.getStringExtra("duration_string");
        mDurationMs = intent.getLongExtra("duration", 0L);
        mIsLive = intent.getBooleanExtra("is_live", false);
        if(mMediaPlayer != null) {
            // Returns the player to Idle before each new stream, so a second start command can
            // switch URLs even while one is playing. This also stops playback, which is why the
            // check below expects false.
            mMediaPlayer.reset();
        }
        if(!MediaPlayerUtil.isPlaying(mMediaPlayer)) { //should never be playing when we arrive here
            MediaPlayerUtil.setAudioMediaPlayerDataSource(mMediaPlayer, intent.getStringExtra("media_url"));
            mMediaPlayer.setOnPreparedListener(this);
            // Returns at once; playback, the saved duration and the notification all happen later
            // in onPrepared.
            mMediaPlayer.prepareAsync(); //prepare asynchronously, playback starts in onPrepared
        }
        // START_STICKY lets the system recreate the service after killing it for memory; it then
        // arrives here with a null intent.
        return Service.START_STICKY; //Must stick around until we have been told to stop or the whim of the OS to reclaim memory...
    }

    /**
     * EventBus delivers AudioServiceControlEvents here only while the service is registered, from
     * onCreate until onDestroy.
     */
    public void onEvent(AudioServiceControlEvent e) {
        switch (e.getCommand()) {
            case Play:
                MediaPlayerUtil.play(mMediaPlayer);
                // The playing flag is set only if the player reports it is playing after the Play
                // command. The key is spelled as it stands, and every reader of it must use the
                // same spelling.
                if(mMediaPlayer.isPlaying()) {
                    IOUtils.spSaveBool("auido_service_playing", true);
                }
                break;
            case Pause:
                MediaPlayerUtil.pause(mMediaPlayer);
                IOUtils.spSaveBool("auido_service_playing", false);
                break;
            case Stop:
                MediaPlayerUtil.stop(mMediaPlayer);
                IOUtils.spSaveBool("auido_service_playing", false);
                break;
            case SeekTo:
                // Seeking leaves the saved playing flag unchanged.
                MediaPlayerUtil.seekTo(mMediaPlayer, e.getSeekTime());
                break;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false means MediaPlayer also calls onCompletion after an error.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        IOUtils.spSaveInt("current_duration", mMediaPlayer.getDuration());
        MediaPlayerUtil.play(mMediaPlayer); //Media is ready to play
        IOUtils.spSaveBool("auido_service_playing", true);
        // Removing the callback before posting keeps a single once-a-second loop when a new stream
        // is prepared.
        mHandler.removeCallbacks(sendUpdateToUi);
        mHandler.post(sendUpdateToUi);
        showNotification();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) { //not using a bound service
        return null;
    }


    /**
     * Show a notification while this service is running.
     */
    private void showNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); //show persistent notification during service

        Intent intent = new Intent().setClass(this, AudioStreamActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("from_notification", true);
        b.putString("title", mTitle);
        b.putString("episode_title", mEpisodeTitle);
        b.putString("duration_string", mDurationString);
        b.putLong("duration", mDurationMs);
        b.putBoolean("is_live", mIsLive);

        intent.putExtras(b);
        // If AudioStreamActivity is already in the task, it is brought to the top and reused, and
        // the activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT drops the earlier PendingIntent, so the extras of the current stream
        // replace those of the previous one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_rtestatus)
                .setContentTitle(App.R.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("Show"))
                .setContentText(String.format("%s, %s", mTitle, mEpisodeTitle));

        builder.setContentIntent(contentIntent);

        // A fixed id means each prepared stream replaces the notification instead of adding
        // another. hideNotification cancels the same id.
        nm.notify(NOTIFICATION_ID, builder.build());
    }


    private void hideNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, String.format("Destroying %s", TAG));

        // The progress loop is stopped before the player is closed, so it never runs against a
        // closed player.
        mHandler.removeCallbacks(sendUpdateToUi);
        mMediaPlayer.reset();
        MediaPlayerUtil.close(mMediaPlayer);
        EventBus.getDefault().unregister(this);
        IOUtils.spSaveBool("key_using_service", false);
        hideNotification();
    }

}
