/*
 * Builds the game-category screen. onCreate looks up five clickable views and makes this activity
 * their single listener, so onClick chooses the action by view ID. A Narrator loaded with the
 * games_instructions sound list plays instruction audio on a 15000 ms timer from creation and is
 * stopped in onPause. Grid game intents carry two array resource IDs and a class name under the
 * public key constants.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.bellezo.android.narrator.Narrator;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.games.gridmenu.GridMenuActivity;
import ie.velrato.android.rtejr.utils.NavigationUtils;

/**
 * Menu of game categories. Each grid game's row opens GridMenuActivity with an item list, a target
 * activity name and an instruction array, the wobble blocks row opens that game's menu, and the
 * back button closes this screen.
 */
public class GamesActivity extends ActionBarActivity implements View.OnClickListener{


	/**
	 * Extra keys shared with MainActivity, which declares the same strings privately; the two sets
	 * must stay equal for both screens to build GridMenuActivity intents the same way.
	 */
	public final static String ITEM_LIST = "itemList";
	public final static String ACTIVITY_NAME ="activityName";
	private static final String MARINO_ANDROID_GAMES_PACKAGE = "com.bellezo.android.games";
	public final static String AUDIO_INSTRUCTIONS = "audioInstructions";
	private LinearLayout mMatch;
	private LinearLayout mColouring;
	private LinearLayout mJoin;
	private LinearLayout mWobble;
	private ImageButton mBack;

    private Narrator mNarrator;
    /**
     * 15000 ms, passed as both timer arguments of setupInstructionAudioWithTimer.
     */
    private static final long DELAY_BTWN_INSTRUCTIONS = 15000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games);
        // No field in this class carries an injection annotation, so each view is still fetched
        // with findViewById below.
        ButterKnife.inject(this);

		mMatch = (LinearLayout) findViewById(R.id.matchLayout);
		mMatch.setOnClickListener(this);
		mColouring = (LinearLayout) findViewById(R.id.colourLayout);
		mColouring.setOnClickListener(this);
		mJoin = (LinearLayout) findViewById(R.id.joinLayout);
		mJoin.setOnClickListener(this);
		mWobble = (LinearLayout) findViewById(R.id.wobbleLayout);
		mWobble.setOnClickListener(this);
		mBack = (ImageButton) findViewById(R.id.back);
		mBack.setOnClickListener(this);
        setupNarrator();
	}


	/**
	 * Each click hands the same captured Intent object to NavigationUtils, so any extras added to
	 * it later apply to every following click.
	 */
	private void setButtonClickListeners(Button someButton, final Intent i) {
		someButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtils.navigateToWithIntent(GamesActivity.this, i);
			}
		});
	}


	private void setupNarrator() {
		String[] soundsToPlay = getResources().getStringArray(R.array.games_instructions);
		mNarrator = new Narrator(this, soundsToPlay, true);
		mNarrator.setupInstructionAudioWithTimer(DELAY_BTWN_INSTRUCTIONS, DELAY_BTWN_INSTRUCTIONS);
	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        // mNarrator is always set in onCreate before any pause, so it needs no null check here;
        // stopping it keeps instruction audio from playing over the next screen.
        mNarrator.stopNarration();
    }
	
	@Override
	public void onClick(View v) {
		Log.d("", "CLICK");
		// Each game target is passed as a fully qualified class name built on the games package
		// prefix, for example "com.bellezo.android.games.matchit.MatchMainActivity".
		// Resource IDs of its item and instruction arrays travel with it.
		switch (v.getId()) {
		case R.id.matchLayout:
				Intent match = new Intent(this, GridMenuActivity.class);
				match.putExtra(ITEM_LIST, R.array.drawing_images);
				match.putExtra(ACTIVITY_NAME, MARINO_ANDROID_GAMES_PACKAGE + ".matchit.MatchMainActivity");
				match.putExtra(AUDIO_INSTRUCTIONS, R.array.matchit_menu_instructions);
				startActivity(match);
			
			break;
		case R.id.colourLayout:
				Intent colour = new Intent(this, GridMenuActivity.class);
				colour.putExtra(ITEM_LIST, R.array.colouring_item_list);
				colour.putExtra(ACTIVITY_NAME, MARINO_ANDROID_GAMES_PACKAGE + ".colouring.ColouringActivity");
				colour.putExtra(AUDIO_INSTRUCTIONS, R.array.colouring_menu_instructions);
				startActivity(colour);
			break;
		case R.id.joinLayout:
				Intent join = new Intent(this, GridMenuActivity.class);
				join.putExtra(ITEM_LIST, R.array.join_the_dots_item_list);
				join.putExtra(ACTIVITY_NAME, MARINO_ANDROID_GAMES_PACKAGE + ".jointhedots.JoinTheDotsActivity");
				join.putExtra(AUDIO_INSTRUCTIONS, R.array.join_the_dots_menu_instructions);
				startActivity(join);
			break;
		// Unlike the grid rows, this opens GameMenuActivity with a gameMenu value of "blocks" and
		// sends no instruction array.
		case R.id.wobbleLayout:
				Intent wobble = new Intent(this, GameMenuActivity.class);
				wobble.putExtra("gameMenu", "blocks");
				startActivity(wobble);
			break;
		case R.id.back:
			// finish() removes this screen so the previous activity in the task shows again.
			finish();
			break;

		}
	}
}
