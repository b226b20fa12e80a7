/*
 * Handler that draws the user's eye to MainActivity's buttons on a timer. INTRO_MESSAGE waits,
 * then the video, audio and games buttons wiggle in turn, and each step queues the next one 15
 * seconds later. The chain ends with NO_MESSAGE, which clears any steps still pending.
 */
package ie.velrato.android.rtejr.ui.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;

import ie.velrato.android.rtejr.ui.activities.MainActivity;
import ie.velrato.android.rtejr.utils.AnimationUtils;

public class AnimationTimer extends Handler {

	private static final int AUDIO_ANIM = 0, VIDEO_ANIM = 1, GAMES_ANIM = 2;

	public static final int INTRO_MESSAGE = 3, NO_MESSAGE = -1;

	/**
	 * 15,000 ms, so once INTRO_MESSAGE is handled the wiggles fall at 15, 30 and 45 seconds and
	 * the stop at 60.
	 */
	private static final int DELAY_BETWEEN_INSTRUCTIONS = 1000 * 15;

	private Activity context;

	public AnimationTimer(Activity context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case AUDIO_ANIM:
			// The casts assume the Activity passed in is a MainActivity; any other Activity throws
			// ClassCastException here.
			wiggleButton(((MainActivity) context).btnAudio);
			sendEmptyMessageDelayed(GAMES_ANIM, DELAY_BETWEEN_INSTRUCTIONS);
			break;

		case VIDEO_ANIM:
			wiggleButton(((MainActivity) context).btnVideo);
			sendEmptyMessageDelayed(AUDIO_ANIM, DELAY_BETWEEN_INSTRUCTIONS);
			break;

		case GAMES_ANIM:
			wiggleButton(((MainActivity) context).btnGames);
			sendEmptyMessageDelayed(NO_MESSAGE, DELAY_BETWEEN_INSTRUCTIONS);
			break;

		case INTRO_MESSAGE:
			sendEmptyMessageDelayed(VIDEO_ANIM, DELAY_BETWEEN_INSTRUCTIONS);
			break;

		// NO_MESSAGE (-1) and any other unknown code land here and drop every queued step.
		default:
			removeMessages(AUDIO_ANIM);
			removeMessages(VIDEO_ANIM);
			removeMessages(GAMES_ANIM);
			removeMessages(INTRO_MESSAGE);
			break;

		}
	}

	private void wiggleButton(ImageButton button) {
		AnimationUtils.wiggleButton(context, button);
	}

}
