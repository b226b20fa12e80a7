package ie.velrato.android.rtejr.ui.activities;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.Util;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.exoplayer.EventLogger;
import ie.velrato.android.rtejr.exoplayer.HlsRendererBuilder;
import ie.velrato.android.rtejr.exoplayer.RTEExoPlayer;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.utils.AudioUtils;
import ie.velrato.android.rtejr.utils.Constants;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.RTETextUtils;
import ie.velrato.android.rtejr.utils.UiUtils;
import ie.velrato.android.rtejr.utils.VideoUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * An activity for playing media streams backed by {@link MediaPlayer} and {@link RTEExoPlayer}.
 */
public class VideoStreamActivity extends BaseStreamActivity
		implements RTEExoPlayer.Listener, RTEExoPlayer.TextListener, RTEExoPlayer.Id3MetadataListener,
		TextureView.SurfaceTextureListener,
		ManifestFetcher.ManifestCallback<HlsPlaylist>, AudioCapabilitiesReceiver.Listener {

	private static final String TAG = VideoStreamActivity.class.getSimpleName();

	private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

	private TextView debugTextView;
	private TextView playerStateTextView;
	private boolean playerNeedsPrepare;

	private AudioCapabilities audioCapabilities;

	private EventLogger eventLogger;

	private TextureView mTextureView;
	private Surface mSurface;

	private ShowIndex mNextShow;


	private VideoStreamHandler mVsHandler = new VideoStreamHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, whose StreamPresenter clears the flag for video.
		boolean usingService = IOUtils.spGetBoolean("key_using_service");
		super.onCreate(savedInstanceState);

		audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(App.getAppContext(), this);

		// Create TextureView which will hold video content
		mTextureView = new TextureView(this);
		// Index 0 puts the video behind every other child of rootView, so overlays stay on top.
		rootView.addView(mTextureView, 0,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mTextureView.setSurfaceTextureListener(this);

		// Make sure any background audio is stopped before playing a video
		if (usingService) {
			AudioUtils.stopBackgroundAudioService();
		}

		// Keep screen on while media is playing
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The player's surface is cleared and the player released before the Surface itself is
		// released.
		if (mExoPlayer != null) {
			mExoPlayer.blockingClearSurface();
			mExoPlayer.release();
			mExoPlayer = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
	}

	// ManifestFetcher.ManifestCallback impl
	@Override
	public void onSingleManifest(HlsPlaylist hlsPlaylist) {
		Log.d(TAG, "onManifest called: " + hlsPlaylist);
	}

	@Override
	public void onSingleManifestError(IOException e) {
	}

	private RTEExoPlayer.RendererBuilder getRendererBuilder() {

		String userAgent = Util.getUserAgent(this, "RTE_Jr_Player");

		return new HlsRendererBuilder(this, userAgent, getIntent().getStringExtra("media_url"),
				debugTextView, audioCapabilities);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		Log.d(TAG, "onSurfaceTextureAvailable called");
		// Detach the player before releasing the old Surface, so it never renders into a released
		// one.
		if (mExoPlayer != null) {
			mExoPlayer.blockingClearSurface();
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		mSurface = new Surface(surfaceTexture);
		playMedia();
	}

	/**
	 * Prepare the MediaPlayer & initialize the reference to the {@link Surface} of the
	 * {@link android.view.TextureView} used as the MediaPlayer display.
	 *
	 * @param mediaLocalPath - The file path on the device for playback.
	 */
	@Override
	public void playMediaOffline(String mediaLocalPath) {
		// The player is created only once, so repeated calls do nothing while mMediaPlayer exists.
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			try {
				if (mSurface != null) {
					mMediaPlayer.setSurface(mSurface);
				} else {
					Log.e(TAG, "playMediaOffline: couldn't set Surface for MediaPlayer!");
				}

				mMediaPlayer.setDataSource(mediaLocalPath);
				mMediaPlayer.setOnPreparedListener(this);
				// Playback starts from the prepared callback, not here. If no Surface was set,
				// preparation still goes ahead.
				mMediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
				// Drops the player that has no source, so a later call can try again.
				mMediaPlayer.release();
				mMediaPlayer = null;
				UiUtils.showToast(IOUtils.spGetString(Constants.Keys.PLAYLIST_ERROR));
			}
		}
	}

	/**
	 * Prepare the ExoPlayer playback from media url and initialize the reference
	 * to the {@link android.view.Surface} of the {@link android.view.TextureView}.
	 */
	@Override
	public void playMediaStream() {
		Log.d(TAG, "playMediaStream()");
		// The player and its listeners are built once. playerNeedsPrepare makes prepare() run only
		// once per player.
		if (mExoPlayer == null) {
			mExoPlayer = new RTEExoPlayer(getRendererBuilder());
			mExoPlayer.addListener(this);
			mExoPlayer.setTextListener(this);
			mExoPlayer.setMetadataListener(this);
			playerNeedsPrepare = true;
			eventLogger = new EventLogger();
			eventLogger.startSession();
			mExoPlayer.addListener(eventLogger);
			mExoPlayer.setInfoListener(eventLogger);
			mExoPlayer.setInternalErrorListener(eventLogger);

		}
		if (playerNeedsPrepare) {
			mExoPlayer.prepare();
			playerNeedsPrepare = false;
		}
		mExoPlayer.setSurface(mSurface);
		// Live streams are not seeked; on-demand ones resume from lastPosition.
		if (!mStreamPresenter.isLive()) {
			mStreamPresenter.seekToTimeMs(lastPosition);
		}
		// When mediaAutoStart is false, the player is prepared but paused, and no progress
		// monitoring or play analytics start.
		mExoPlayer.setPlayWhenReady(mediaAutoStart);
		if (mediaAutoStart) {
			startProgressMonitor();
			AnalyticsReporter.getInstance().onClipPlay(lastPosition);
			playerScrubber.forceStateUpdateByPresenter();
		}
	}

	// RTEExoPlayerListener impl
	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		// When the player has finished playing, we can kick off the next prog asynchronously
		// and start playing it according to the continuous_play_on preference.
		if (playbackState == ExoPlayer.STATE_ENDED) {
			Log.d(TAG, String.format("=* onStateChanged called"));
			// Stop listening to the finished player
			mExoPlayer.removeListener(this);

			// If autoplay is on, start the next show
			if (IOUtils.spGetBoolean("continuous_play_on")) {
				// The next show is looked up on a worker thread. It needs at least one media
				// group; only the first is used. Its server and url are joined with no separator.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();

						// Fetch the next show
						mNextShow = MediaHomeActivity.getNextShow();

						// Give the handler the onDemand url of next show
						bundle.putString("on_demand_url",
								String.format("%s%s",
										RTEDatabaseHelper.getShowById(mNextShow.getShowid()).getMediaGroup().get(0).getRte_server(),
										RTEDatabaseHelper.getShowById(mNextShow.getShowid()).getMediaGroup().get(0).getUrl()));
						msg.setData(bundle);

						// Send the Handler the bundle
						mVsHandler.sendMessage(msg);
					}
				}).start();
			} else {
				// Continuous play is off, so finish the activity and return to previous
				onBackPressed();
			}
		}
	}

	private void startNextProgram(String onDemandUrl) {

		// The launching intent is reused. Extras not overwritten below keep their values from the
		// previous show.
		Intent intent = getIntent();

		// Replace intent content with that of next show

		// set boolean state for whether we're playing from offline storage
		intent.putExtra("play_offline", mNextShow.getDownloaded());

		// set media url
		intent.putExtra("media_url", mNextShow.getDownloaded() ?
				VideoUtils.getLocalVideoUrlForShowId(mNextShow.getShowid()) :
				onDemandUrl);

		// pack the correctly formatted sendable string with duration (shown onscreen)
		intent.putExtra("duration_string",
				String.format("(%d min)", TimeUnit.MILLISECONDS.toMinutes(mNextShow.getDuration())));

		// set the duration
		intent.putExtra("duration", mNextShow.getDuration());

		// set the episode
		intent.putExtra("episode_title", mNextShow.getEpisode_title());

		// set the program title
		intent.putExtra("title", mNextShow.getProg_title());

		//set the mediatype
		intent.putExtra("media_type",
				Constants.Enums.MediaType.valueOf(RTETextUtils.getPascalCaseWord(mNextShow.getMediaType())).getIndex());

		// store the showid as the contentId
		intent.putExtra("content_id", mNextShow.getShowid());

		//Default is_live to false
		intent.putExtra("is_live", false);

		// This instance is finished first, and the same intent then launches a fresh one with the
		// next show's extras.
		this.finish();

		// Clear activities above and reuse the top instance
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Launch the video stream activity with more recent content
		this.startActivity(intent);
	}

	@Override
	public void onError(Exception e) {

	}

	// RTEExoPlayerListener impl
	@Override
	public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
	}

	@Override
	public void onText(String text) {
	}

	@Override
	public void onId3Metadata(Map<String, Object> metadata) {
	}

	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		// pass the size to our analytics platform...
		AnalyticsReporter.getInstance().updateVideoDimensions(width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.d(TAG, "onSurfaceTextureDestroyed: " + surface.toString());
		if (mExoPlayer != null) {
			mExoPlayer.blockingClearSurface();
		}
		if (mSurface != null) {
			// Returning false below means this listener must release the SurfaceTexture itself. It
			// is only released when a Surface was made from it.
			mTextureView.getSurfaceTexture().release();
			mSurface.release();
			mSurface = null;
		}
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	private final class VideoStreamHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Hand off the next program to the properly prepared activity
			startNextProgram((String) msg.getData().get("on_demand_url"));
		}
	}
}
