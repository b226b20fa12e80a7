/*
 * Runs the home screen and ties its setup to the activity lifecycle. onCreate refreshes the main
 * config, applies default preferences, shows a progress dialog while an update is pending, wires
 * the four buttons, plays a welcome sound and may block the screen with a forced-update dialog.
 * Each onStart builds new bubble animations, a looping instruction narrator and an animation
 * timer; onPause stops them and unregisters from EventBus, and onStop tears the bubbles down.
 * onResume takes or drops audio focus according to a preference, then registers for
 * UpdateCompleteEvent so onEvent can close the progress dialog. onStart always runs before
 * onPause, which is why onPause can use the narrator and timer without null checks.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bellezo.android.narrator.Narrator;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.api.RTEApiUtil;
import ie.velrato.android.rtejr.events.UpdateCompleteEvent;
import ie.velrato.android.rtejr.games.gridmenu.GridMenuActivity;
import ie.velrato.android.rtejr.models.SharedPreference;
import ie.velrato.android.rtejr.ui.views.AnimationTimer;
import ie.velrato.android.rtejr.ui.views.BubbleMaker;
import ie.velrato.android.rtejr.utils.AnimationUtils;
import ie.velrato.android.rtejr.utils.Constants;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.NavigationUtils;
import ie.velrato.android.rtejr.utils.UiUtils;
import ie.velrato.android.rtejr.utils.Version;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class MainActivity extends AppCompatActivity {

    /**
     * These key strings match GamesActivity's public constants and must stay equal so that both
     * screens build GridMenuActivity intents the same way.
     */
    private static final String ACTIVITY_NAME = "activityName";
    private static final String SCREEN = "screen";
    private static final String ITEM_LIST = "itemList";
    private static final String MARINO_ANDROID_GAMES_PACKAGE = "com.bellezo.android.games";
    private static final String AUDIO_INSTRUCTIONS = "audioInstructions";
    /**
     * Injected fields are assigned directly by MainActivity$$ViewInjector during
     * ButterKnife.inject, so they cannot be private and are only usable after onCreate injects
     * them.
     */
    @InjectView(R.id.settings)
    ImageButton btnSettings;
    private ProgressDialog mProgressDialog;

    private static final String TAG = MainActivity.class.getSimpleName();
    @InjectView(R.id.video)
    public ImageButton btnVideo;

    @InjectView(R.id.audio)
    public ImageButton btnAudio;

    @InjectView(R.id.games)
    public ImageButton btnGames;

    @InjectView(R.id.bubble_container_large)
    FrameLayout container;

    @InjectView(R.id.logo)
    ImageView logo;

    /**
     * 15000 ms between instruction sounds; the 1000 ms offset delays the intro animation message
     * one second past the first interval.
     */
    private final int MILLI_SEC_BTWN_INSTRUCTIONS = 15000;
    private final int MILLI_SEC_OFFSET = 1000;

    private String[] instructionSounds;

    private Narrator simpleNarrator;

    private Narrator instructionNarrator;

    private AnimationTimer animationInstruction;

    private BubbleMaker bubbleMaker;
    private AudioManager am;
    /** One listener for every resume, so abandoning focus releases the earlier request. */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    private Context mContext;
    /**
     * -1 means no welcome sound is being tracked; onPause only stops the sound when the ID is
     * greater than 0.
     */
    private int welcomeID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the config refresh before the layout is built; showProgressDialogIfNeeded and
        // onResume read its state through RTEApiUtil.isUpdateComplete.
        RTEApiUtil.updateMainConfig(getApplicationContext());
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        mContext = getApplicationContext();
        am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        SharedPreference sharedPreference = new SharedPreference();
        // Default settings are written before any preference is read, so the later
        // "background_audio_on" lookup in onResume finds a stored value or falls back to false.
        sharedPreference.setDefaultSettingsForSharedPreferences(this);

        // The dialog is created unconditionally because onEvent, onResume and onDestroy call it
        // even when it was never shown.
        mProgressDialog = new ProgressDialog(this);
        showProgressDialogIfNeeded();
        // Only the video intent sets is_collection_list to true; the audio intent below leaves it
        // out.
        setButtonClickListeners(btnVideo, new Intent(this, MediaHomeActivity.class).putExtra ("media_type", Constants.Enums.MediaType.Video.name()).putExtra("is_collection_list", true));
        setButtonClickListeners(btnAudio, new Intent(this, MediaHomeActivity.class)
                .putExtra("media_type", Constants.Enums.MediaType.Audio.name()));
        // The Games button opens GridMenuActivity directly with an empty activity name and screen
        // "one", not GamesActivity.
        setButtonClickListeners(btnGames, new Intent(this, GridMenuActivity.class)
                .putExtra(ITEM_LIST, R.array.games_item_list)
                .putExtra(ACTIVITY_NAME, "")
                .putExtra(AUDIO_INSTRUCTIONS, R.array.games_instructions)
                .putExtra(SCREEN, "one"));
        // Settings uses the Class overload, which plays no button voice before navigating.
        setButtonClickListeners(btnSettings, SettingsUnlockActivity.class);

        String welcomeSound = getString(R.string.welcome_sound);
        simpleNarrator = new Narrator(this);
        // The returned sound ID is kept so onPause can stop the welcome sound if it is still
        // playing.
        welcomeID = simpleNarrator.loadAndPlaySound(welcomeSound);
        instructionSounds = getResources().getStringArray(R.array.main_menu_instructions);
        animateLogo();
        // On phones the logo has no measured width until the first layout pass. The listener
        // removes itself on that first call, so the buttons are resized once, to 80% of the logo
        // width, truncated to an int: a 500 px logo gives 400 × 400 px buttons.
        if (!UiUtils.isTablet()){
            logo.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            UiUtils.removeOnGlobalLayoutListener(logo, this);
                            resizeViews((int) (logo.getMeasuredWidth() * 0.8f), btnVideo, btnAudio, btnGames);
                        }
                    });
        }
        checkForAppUpdate();
    }

    /**
     * Sets width and height to the same value, giving square views, then requestLayout applies the
     * changed params.
     */
    private void resizeViews(int dimen, View ... views){
        for (View v :views){
            v.getLayoutParams().width = dimen;
            v.getLayoutParams().height = dimen;
            v.requestLayout();
        }
    }

    private void animateLogo() {
        AnimationUtils.pulsateView(this, logo);
    }

    private void showProgressDialogIfNeeded() {
        // The dialog appears only while the "app_updating" flag is set and RTEApiUtil has not yet
        // reported completion.
        if (IOUtils.spGetBoolean("app_updating") && !RTEApiUtil.isUpdateComplete()) {
            mProgressDialog.setMessage("");
            mProgressDialog.setTitle("");
            mProgressDialog.show();
        }
    }

    /**
     * Compares the built-in app version with the stored "min_app_version". A missing or empty
     * value skips the check. When the built-in version orders below the minimum, the
     * non-cancelable update dialog is shown and true is returned.
     */
    private boolean checkForAppUpdate() {
        boolean updateAvailable = false;
        String minappVersion = IOUtils.spGetString("min_app_version");
        if (!TextUtils.isEmpty(minappVersion)) {
            Version minAppVersion = new Version(minappVersion);
            Version ourAppVersion = new Version("2.2.9");
            if (ourAppVersion.compareTo(minAppVersion) < 0) {
                updateAvailable = true;
                createUpdateDialog().show();
            }
        }
        return updateAvailable;
    }

    private AlertDialog createUpdateDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        // The server message is shown with "App Store" replaced by "Play Store".
        alertBuilder.setMessage(IOUtils.spGetString("update_text").replace("App Store", "Play Store"));
        alertBuilder.setPositiveButton("Update App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The market: URI with this app's package name opens its store listing.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ getApplicationContext().getPackageName()));
                startActivity(marketIntent);
            }
        });

        alertBuilder.setNegativeButton("Close App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // "Close App" ends the whole process, not just this activity.
                final int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                System.exit(0);
            }
        });
        // Because the dialog cannot be cancelled, Back cannot dismiss it; only its two buttons
        // close it.
        alertBuilder.setCancelable(false);

        return alertBuilder.create();
    }


    /**
     * EventBus only delivers this between register in onResume and unregister in onPause.
     */
    public void onEvent(UpdateCompleteEvent event) {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void setupNarratorWithAnimations() {
        instructionNarrator = new Narrator(this, instructionSounds, false);
        instructionNarrator.setupInstructionAudioWithTimer(MILLI_SEC_BTWN_INSTRUCTIONS, MILLI_SEC_BTWN_INSTRUCTIONS);
        animationInstruction = new AnimationTimer(this);
        // The intro message is queued 16000 ms after start (15000 + 1000), one second after the
        // instruction interval.
        animationInstruction.sendEmptyMessageDelayed(AnimationTimer.INTRO_MESSAGE, MILLI_SEC_BTWN_INSTRUCTIONS + MILLI_SEC_OFFSET);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new BubbleMaker is built on every start because onStop releases the old one and sets
        // the field to null.
        bubbleMaker = new BubbleMaker();
        bubbleMaker.makeBubblesForContainer(container);
        bubbleMaker.setupSounds(this);
        // A new narrator and timer are also made on each start, replacing the ones stopped in the
        // previous onPause.
        setupNarratorWithAnimations();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // instructionNarrator and animationInstruction are always set here because onStart runs
        // before every onPause.
        instructionNarrator.stopNarration();
        animationInstruction.sendEmptyMessage(AnimationTimer.NO_MESSAGE);
        // After the sound is stopped, welcomeID is reset to -1, so later pauses skip it and button
        // voices are left alone.
        if (simpleNarrator != null && welcomeID > 0) {
            simpleNarrator.stopSound(welcomeID);
            welcomeID = -1;
        }
        // Balances the register call in onResume, so events are only handled while the screen is
        // in the foreground.
        EventBus.getDefault().unregister(this);
        AnalyticsReporter.getInstance().exitView();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The active flag is cleared before the animations are cancelled, and the sounds and
        // container are released before the reference is dropped.
        bubbleMaker.isActive = false;
        bubbleMaker.cancelAnimations();
        bubbleMaker.releaseBubbleSounds();
        bubbleMaker.releaseContainer();
        bubbleMaker = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean bgMusic = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("background_audio_on", false);

        // The listener is created on the first resume and reused on later ones; it ignores every
        // focus change.
        if (focusChangeListener == null) focusChangeListener = new AudioManager.OnAudioFocusChangeListener()
        {
            public void onAudioFocusChange(int focusChange)
            {
                switch (focusChange)
                {
                    default:
                        return;
                }
            }
        };

        // With background audio off, the app requests lasting music focus so other players stop;
        // with it on, it abandons focus and lets them continue.
        if (!bgMusic){
            int result = am.requestAudioFocus(focusChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.d("","MUSIC STOPPED");
            } else {
                Log.d("","MUSIC PLAYING");
            }
        } else{
            am.abandonAudioFocus(focusChangeListener);
        }
        // This register call is matched by the unregister in onPause.
        EventBus.getDefault().register(this);
        // An update that completed while nothing was registered posted no event.
        if (RTEApiUtil.isUpdateComplete() && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Analytics view entry here is paired with exitView in onPause.
        AnalyticsReporter.getInstance().enterView(getClass().getSimpleName(), "jr.home");

    }



    private void setButtonClickListeners(ImageButton someButton, final Class<?> destinationClass) {
        someButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigateTo(MainActivity.this, destinationClass);
            }
        });
    }

    /**
     * Plays the button's voice line first, then navigates with the single Intent built in
     * onCreate.
     */
    private void setButtonClickListeners(ImageButton someButton, final Intent i) {
        someButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound(v.getId());
                NavigationUtils.navigateToWithIntent(MainActivity.this, i);
            }
        });
    }

    /**
     * Maps a button ID to its voice string resource. Any other ID only logs, and settings never
     * reaches this method because it uses the Class overload.
     */
    public void playButtonSound(int resID) {
        switch (resID) {
            case R.id.video: {
                simpleNarrator.loadAndPlaySound(getString(R.string.video_btn_voice));
                break;
            }
            case R.id.audio: {
                simpleNarrator.loadAndPlaySound(getString(R.string.audio_btn_voice));
                break;
            }
            case R.id.games: {
                simpleNarrator.loadAndPlaySound(getString(R.string.games_btn_voice));
                break;
            }
            default:
                Log.d("onClick", "Unrecognised");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing on destroy keeps a still-showing progress dialog from outliving its activity.
        mProgressDialog.dismiss();
        Log.d(TAG, "onDestroy...");
    }

    /**
     * Registers HockeyApp's update checking and crash reporting for this activity.
     */
    private void checkForCrashes() {
        UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
        CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
    }
}
