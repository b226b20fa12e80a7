/*
 * Shows the start screen for one game chosen by the "gameMenu" string extra: setImage sets the
 * title and picture and starts the intro sound, and the Play button hands off to the game through
 * setButton. Three names open GridMenuActivity with item, activity and instruction extras; the
 * other three store a library number and a WOBBLE value of 1 in shared preferences and start one
 * of the cocos2d-x activities. The back button reads WOBBLE to decide between reopening the games
 * grid and a plain back. An unrecognised name keeps the layout's images, plays nothing and leaves
 * Play without effect.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bellezo.android.narrator.Narrator;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.games.gridmenu.GridMenuActivity;
import ie.velrato.android.rtejr.utils.NavigationUtils;
import ie.velrato.android.rtejr.utils.RTETextUtils;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppFindingActivity;
import org.cocos2dx.cpp.AppUnderActivity;

/**
 * Launching game point. This activity launches the right game based on the value sent by its intent
 */
public class GameMenuActivity extends Activity implements View.OnClickListener {

    /**
     * Extra keys put on the GridMenuActivity intents built here: the item array, the class to open
     * by full name, and the instruction array.
     */
    public static final String ITEM_LIST = "itemList";
    public static final String ACTIVITY_NAME = "activityName";
    public static final String AUDIO_INSTRUCTIONS = "audioInstructions";
    private static final String SCREEN = "screen";
    /**
     * Preference key holding 1 after a cocos2d-x game is launched from here and 2 once back has
     * reopened the grid; reads default to 0 when it was never written.
     */
    public static final String WOBBLE = "wobble";
    /**
     * Preference key that setButton sets to 1, 2 or 3 for blocks, collecting and finding
     * respectively.
     */
    private static final String COCOS_LIBRARY = "cocoslib";
    private Button btnPlay;
    private ImageButton mBack;
    private String mGameName;
    private ImageView mTitle, mImage;
    private Narrator mNarrator;
    /**
     * Name of the preference file, opened in private mode at the end of onCreate.
     */
    public static final String SHARED_PREFERENCES = "sharedPrefs";
    private SharedPreferences mPrefs;
    private static final String MARINO_ANDROID_GAMES_PACKAGE = "com.bellezo.android.games";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_games_menu);

        // Inject views with ButterKnife
        ButterKnife.inject(this);

        // Created before setImage, which plays the intro sound through it.
        mNarrator = new Narrator(this);

        mTitle = (ImageView) findViewById(R.id.ivTitleName);
        mImage = (ImageView) findViewById(R.id.ivGame);

        // The extra must be present: setImage, onResume and setButton all call equals on it.
        mGameName = getIntent().getStringExtra("gameMenu");
        Log.d("NAme is:", mGameName);

        // Runs before the buttons are wired, so the intro sound starts while onCreate is still
        // running.
        setImage(mGameName);

        mBack = (ImageButton) findViewById(R.id.btnBack);
        mBack.setOnClickListener(this);
        btnPlay = (Button) findViewById(R.id.btnPlay);

        btnPlay.setTypeface(RTETextUtils.getFont("GothamRnd-Bold.otf"));
        btnPlay.setOnClickListener(this);
        // mPrefs is set last, but only the click handlers read it, and they cannot run before
        // onCreate returns.
        mPrefs = getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsReporter.getInstance().exitView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the intro sound and frees its player when the menu closes.
        mNarrator.stopNarration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("GameMenuActivity", "onResume");
        // Each game reports under its own view name; an unrecognised name reports no view.
        if (mGameName.equals("matchit")) {
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.match-it");   
        } else if (mGameName.equals("colour")) {
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.colouring");
        } else if (mGameName.equals("ctd")) {
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.join-the-dots");  
        } else if (mGameName.equals("blocks")) {
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.wobble-blocks");
        } else if (mGameName.equals("collecting")) {
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.under-the-sea");  
        } else if (mGameName.equals("finding")) {
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.find-it"); 
        }
    }

    /**
     * launch game that has been selected from previous game menu
     */
    private void setButtonClickListeners(Button button, final Intent i) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                NavigationUtils.navigateToWithIntent(GameMenuActivity.this, i);
            }
        });
    }

    /**
     * Names are compared case-sensitively, so "MatchIt" matches nothing and leaves the screen
     * without a title, picture or sound change.
     */
    private void setImage(String name) {
        if (name.equals("matchit")) {
            mTitle.setImageResource(R.drawable.gamestart_title_matchit);
            mImage.setImageResource(R.drawable.gamestart_matchit);
            mNarrator.loadAndPlaySound("matchit_intro.mp3");
        } else if (name.equals("colour")) {
            mTitle.setImageResource(R.drawable.gamestart_title_coloring);
            mImage.setImageResource(R.drawable.gamestart_coloring);
            mNarrator.loadAndPlaySound("colouring_into.mp3");
        } else if (name.equals("ctd")) {
            mTitle.setImageResource(R.drawable.gamestart_title_ctd);
            mImage.setImageResource(R.drawable.gamestart_ctd);
            mNarrator.loadAndPlaySound("ctd_intro.mp3");
        } else if (name.equals("blocks")) {

            mTitle.setImageResource(R.drawable.gamestart_title_blocks);
            mImage.setImageResource(R.drawable.gamestart_blocks);
            mNarrator.loadAndPlaySound("wobbly_blocks.mp3");
        } else if (name.equals("collecting")) {

            mTitle.setImageResource(R.drawable.gamestart_title_collecting);
            mImage.setImageResource(R.drawable.gamestart_collecting);
            mNarrator.loadAndPlaySound("under_the_sea.mp3");
        } else if (name.equals("finding")) {

            mTitle.setImageResource(R.drawable.gamestart_title_finding);
            mImage.setImageResource(R.drawable.gamestart_finding);
            mNarrator.loadAndPlaySound("findit_intro.mp3");
        }

    }

    /**
     * The three grid games share GridMenuActivity and differ only in the arrays and the class name
     * passed as extras.
     */
    private void setButton(String name) {
        Log.d("Button Name", name);
        if (name.equals("matchit")) {

            Intent match = new Intent(GameMenuActivity.this, GridMenuActivity.class).putExtra(
                    ITEM_LIST, R.array.drawing_images).putExtra(ACTIVITY_NAME, "com.bellezo.android.games.matchit.MatchMainActivity").putExtra(
                            AUDIO_INSTRUCTIONS, R.array.matchit_menu_instructions);
            startActivity(match);

        } else if (name.equals("colour")) {
            Intent colour = new Intent(GameMenuActivity.this, GridMenuActivity.class).putExtra(
                    ITEM_LIST, R.array.colouring_item_list).putExtra(ACTIVITY_NAME, "com.bellezo.android.games.colouring.ColouringActivity").putExtra(
                            AUDIO_INSTRUCTIONS, R.array.colouring_instructions);
            startActivity(colour);
        } else if (name.equals("ctd")) {
            Intent ctd = new Intent(GameMenuActivity.this, GridMenuActivity.class).putExtra(
                    ITEM_LIST, R.array.join_the_dots_item_list).putExtra(ACTIVITY_NAME, "com.bellezo.android.games.jointhedots.JoinTheDotsActivity").putExtra(
                            AUDIO_INSTRUCTIONS, R.array.join_the_dots_instructions);
            startActivity(ctd);
        } else if (name.equals("blocks")) {
            // commit writes synchronously, so both values are stored before the game activity is
            // started.
            mPrefs.edit().putInt(COCOS_LIBRARY, 1).commit();
            mPrefs.edit().putInt(WOBBLE, 1).commit();
            Intent wobble = new Intent(GameMenuActivity.this, AppActivity.class);
            startActivity(wobble);
        } else if (name.equals("collecting")) {
            mPrefs.edit().putInt(COCOS_LIBRARY, 2).commit();
            mPrefs.edit().putInt(WOBBLE, 1).commit();
            Intent underTheSea = new Intent(GameMenuActivity.this, AppUnderActivity.class);

            startActivity(underTheSea);
        } else if (name.equals("finding")) {
            mPrefs.edit().putInt(COCOS_LIBRARY, 3).commit();
            mPrefs.edit().putInt(WOBBLE, 1).commit();
            Intent findIt = new Intent(GameMenuActivity.this, AppFindingActivity.class);
            startActivity(findIt);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // WOBBLE equal to 1 means a cocos2d-x game was started from this menu: the menu
                // closes, the games grid opens at screen "one", and WOBBLE becomes 2 so the next
                // back here is an ordinary back.
                if (mPrefs.getInt(WOBBLE, 0) == 1) {
                    finish();

                    // ACTIVITY_NAME is empty for the top-level games grid, unlike the per-game
                    // grids built in setButton.
                    Intent i = new Intent(GameMenuActivity.this, GridMenuActivity.class).putExtra(ITEM_LIST,
                            R.array.games_item_list).putExtra(ACTIVITY_NAME, "").putExtra(AUDIO_INSTRUCTIONS, R.array.games_instructions).putExtra(
                                    SCREEN, "one");
                    startActivity(i);
                    mPrefs.edit().putInt(WOBBLE, 2).commit();
                } else {
                    // Any WOBBLE value other than 1, including the default 0, leads here and
                    // finishes the menu the usual way.
                    super.onBackPressed();
                }

                break;

            case R.id.btnPlay:
                // The intro sound stops once the game is chosen.
                mNarrator.stopNarration();
                // Launching depends on mGameName, so Play does nothing for a name setButton does
                // not list.
                setButton(mGameName);
                break;
        }
    }
}
