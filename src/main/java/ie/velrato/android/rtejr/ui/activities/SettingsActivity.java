/*
 * Shows a settings screen with a storage slider, four on/off switches whose values persist in the
 * default shared preferences, and buttons leading to the download and picture-sharing screens.
 * onCreate sets the layout, injects the views and wires the click listeners. It then loads the
 * saved slider value and switch states and applies fonts. The slider listener and
 * setSliderTextFromProgress keep the local storage label and progressTxt in step with the
 * progress, and the value is saved when the user lets go. toggleClick maps a clicked switch's id
 * to the same preference keys that setUpToggleButtons reads. onResume and onPause report entering
 * and leaving the view for analytics.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.bellezo.android.narrator.Narrator;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.utils.NavigationUtils;
import ie.velrato.android.rtejr.utils.RTETextUtils;

public class SettingsActivity extends AppCompatActivity {

	private static final String TAG = SettingsActivity.class.getSimpleName();

	@InjectView(R.id.back) ImageButton btnBack;
	@InjectView(R.id.downloads) Button downloadsBtn;
	@InjectView(R.id.sendPics) Button sendPicsBtn;
	@InjectView(R.id.seekBar) SeekBar seekBar;
	@InjectView(R.id.cellular_streaming_title) TextView cellularStreamingTitle;
	@InjectView(R.id.cellular_streaming_subtitle) TextView cellularStreamingSubtitle;
	@Optional @InjectView(R.id.parentalTextView) TextView parentalTextView;
	@Optional @InjectView(R.id.cellular_downloads_title) TextView cellularDownloads;
	@Optional @InjectView(R.id.cellular_downloads_subtitle) TextView cellularDownloadsSubtitle;
	@Optional @InjectView(R.id.background_audio_title) TextView backgroundAudioTitle;
	@Optional @InjectView(R.id.background_audio_subtitle) TextView backgroundAudioSubtitle;
	@Optional @InjectView(R.id.continuous_play_title) TextView continuousPlayTitle;
	@Optional @InjectView(R.id.continuous_play_subtitle) TextView continuousPlaySubTitle;
	@Optional @InjectView(R.id.minStorage) TextView minStorage;
	@Optional @InjectView(R.id.maxStorage) TextView maxStorage;
	@Optional @InjectView(R.id.localStorageText) TextView localStorage;
	@InjectView(R.id.continuous_play_switch) ToggleButton continuousPlayToggle;
	@InjectView(R.id.cellular_streaming_switch) ToggleButton cellularStreamingToggle;
	@InjectView(R.id.cellular_downloads_switch) ToggleButton cellularDownloadsToggle;
	@InjectView(R.id.background_audio_switch) ToggleButton backgroundAudioToggle;

	private Narrator narrator;
	/**
	 * Slider value in MB used when no local_storage preference has been saved yet.
	 */
	private static final int initialLocalStorage = 500;
	/**
	 * Last formatted storage amount, such as 500MB or 1.50GB, shared between
	 * setSliderTextFromProgress and the slider's release handler.
	 */
	private String progressTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Must follow setContentView, since injection finds the views in the inflated layout.
		ButterKnife.inject(this);
		narrator = new Narrator(this);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				narrator.loadAndPlaySound(getResources().getString(R.string.back_button_sound));
				onBackPressed();
			}
		});

		downloadsBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NavigationUtils.navigateTo(SettingsActivity.this, DownloadActivity.class);
			}
		});

		 sendPicsBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NavigationUtils.navigateTo(SettingsActivity.this, SettingsPictureActivity.class);
			}
		});

		// setupSeekbar sets the saved progress before it attaches its listener, so that first
		// change does not update the label. The next call fills the label from the progress
		// directly.
		setupSeekbar();
		setSliderTextFromProgress(seekBar.getProgress());
		setupTextFieldTypefaces();
		setUpToggleButtons();
	}

	@Override protected void onPause() {
		super.onPause();
		AnalyticsReporter.getInstance().exitView();
	}

	@Override protected void onResume() {
		super.onResume();
		AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.parental.settings");
	}

	/**
	 * Initialise the Seekbar and set the text onto the 'Local Storage' text
	 * field
	 *
	 */
	private void setupSeekbar() {
		setSeekBarProgress();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Runs for both user drags and programmatic changes and only updates the label;
			// nothing is saved until the touch ends.
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setSliderTextFromProgress(progress);
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) {}

			// On release the label is rewritten from progressTxt and the progress is stored under
			// local_storage, which setSeekBarProgress reads the next time the screen is created.
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				String txt = getString(R.string.local_storage);
				localStorage.setText(txt + " (currently " + progressTxt + ")");
				saveLocalStorageSettings("local_storage", seekBar.getProgress());
				localStorage.setContentDescription(txt + " currently " + progressTxt);
			}
		});
	}

	private void setSliderTextFromProgress(int progress) {
		//convert the local storage in MB to GB
		if (progress > 1000) {
			String pf = String.format("%.2f", ((double)progress / 1000d));
			progressTxt = pf + "GB";
		} else {
			progressTxt = progress + "MB";
		}
		// The visible text wraps the amount in brackets, while the content description read by
		// accessibility services leaves them out.
		String txt = getString(R.string.local_storage);
		localStorage.setText(txt + " (currently " + progressTxt + ")");
		localStorage.setContentDescription(txt + " currently " + progressTxt);
	}


	/**
	 * Checks for a stored 'Local Storage' value in the shared preferences,
	 * otherwise defaults to a value - initialLocalStorage
	 *
	 */
	private void setSeekBarProgress() {
		int storageAvailable = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).getInt("local_storage", initialLocalStorage);
		seekBar.setProgress(storageAvailable);
	}

	private void saveLocalStorageSettings(String settingsTitle, int local_storage) {
		// commit writes synchronously on the calling thread, and its success result is ignored.
		PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit().putInt(settingsTitle, local_storage).commit();
	}

	/*
	 * Checks the user settings for previously entered values and sets the state of the toggle button accordingly
	 */
	private void setUpToggleButtons() {

		// Each switch defaults to off when its key has never been stored.
		continuousPlayToggle.setChecked(getUserToggleSettingFromSharedPrefs("continuous_play_on", false));
		backgroundAudioToggle.setChecked(getUserToggleSettingFromSharedPrefs("background_audio_on", false));
		cellularDownloadsToggle.setChecked(getUserToggleSettingFromSharedPrefs("cellular_downloads_on", false));
		cellularStreamingToggle.setChecked(getUserToggleSettingFromSharedPrefs("cellular_streaming_on", false));
	}

	/**
	 * Save the user changes to the toggle buttons so they will remain they same
	 * on the next entry to the activity
	 */
	public void toggleClick(View view) {

		// Assumes the clicked view is a ToggleButton, and the cast throws otherwise. The checked
		// state read here is the state after the click.
		boolean on = ((ToggleButton) view).isChecked();

		// Each switch id maps to the same key that setUpToggleButtons reads, and any other id is
		// only logged.
		switch (view.getId()) {
		case R.id.cellular_streaming_switch:
			Log.d("toggleClick", "cellular streaming?" + on);
			addUserToggleSettingToSharedPrefs(on, "cellular_streaming_on");
			break;

		case R.id.cellular_downloads_switch:
			Log.d("toggleClick", "cellular downloads?" + on);
			addUserToggleSettingToSharedPrefs(on, "cellular_downloads_on");
			break;

		case R.id.continuous_play_switch:
			Log.d("toggleClick", "continuous play?" + on);
			addUserToggleSettingToSharedPrefs(on, "continuous_play_on");
			break;

		case R.id.background_audio_switch:
			Log.d("toggleClick", "background audio" + on);
			addUserToggleSettingToSharedPrefs(on, "background_audio_on");
			break;

		default:
			Log.d("toggleClick", "Unrecognised view clicked");
		}
	}

	private void addUserToggleSettingToSharedPrefs(boolean value, String key) {
		PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit().putBoolean(key, value).commit();
	}

	private boolean getUserToggleSettingFromSharedPrefs(String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).getBoolean(key, defaultValue);
	}
	
	/**
	 * The bold face goes only to the parental heading, when present; the medium face goes to the
	 * remaining labels and buttons.
	 */
	private void setupTextFieldTypefaces() throws NullPointerException {

		Typeface gothamRndBld = RTETextUtils.getFont("GothamRnd-Bold.otf");
		Typeface gothamRndMdm = RTETextUtils.getFont("GothamRnd-Medium.otf");

		if (parentalTextView != null) {
			parentalTextView.setTypeface(gothamRndBld);
		}
		downloadsBtn.setTypeface(gothamRndMdm);
		sendPicsBtn.setTypeface(gothamRndMdm);
		cellularStreamingTitle.setTypeface(gothamRndMdm);
		cellularStreamingSubtitle.setTypeface(gothamRndMdm);
		cellularDownloads.setTypeface(gothamRndMdm);
		cellularDownloadsSubtitle.setTypeface(gothamRndMdm);
		continuousPlayTitle.setTypeface(gothamRndMdm);
		continuousPlaySubTitle.setTypeface(gothamRndMdm);
		backgroundAudioTitle.setTypeface(gothamRndMdm);
		backgroundAudioSubtitle.setTypeface(gothamRndMdm);
		minStorage.setTypeface(gothamRndMdm);
		maxStorage.setTypeface(gothamRndMdm);
		localStorage.setTypeface(gothamRndMdm);
	}
}
