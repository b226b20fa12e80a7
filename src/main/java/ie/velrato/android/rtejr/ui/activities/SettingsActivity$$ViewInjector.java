package ie.velrato.android.rtejr.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import ie.velrato.android.rtejr.R;

/**
 * Class implementation for injecting views for SettingsActivity.java.
 *
 */
public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {

		View view;

		// findRequiredView throws when the id is absent, and the quoted field description appears
		// in the message. castView fails if the view's class does not fit the field type.
		view = (View) finder.findRequiredView(source, R.id.back, "field 'btnBack'");
		target.btnBack = (ImageButton) finder.castView(view, R.id.back, "field 'btnBack'");

		view = (View) finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
		target.seekBar = (SeekBar) finder.castView(view, R.id.seekBar, "field 'seekBar'");

		// Optional fields use findOptionalView, which yields null when the id is absent. castView
		// passes that null through, so the field is left null rather than throwing.
		view = (View) finder.findOptionalView(source, R.id.parentalTextView, null);
		target.parentalTextView = (TextView) finder.castView(view, R.id.parentalTextView, "field 'parentalTextView'");

		view = (View) finder.findRequiredView(source, R.id.downloads, "field 'downloadsBtn'");
		target.downloadsBtn = (Button) finder.castView(view, R.id.downloads, "field 'downloadsBtn'");

		view = (View) finder.findRequiredView(source, R.id.sendPics, "field 'sendPicsBtn'");
		target.sendPicsBtn = (Button) finder.castView(view, R.id.sendPics, "field 'sendPicsBtn'");

		view = (View) finder.findRequiredView(source, R.id.cellular_streaming_title, "field 'cellularStreamingTitle'");
		target.cellularStreamingTitle = (TextView) finder.castView(view, R.id.cellular_streaming_title, "field 'cellularStreamingTitle'");

		view = (View) finder.findRequiredView(source, R.id.cellular_streaming_subtitle, "field 'cellularStreamingSubtitle'");
		target.cellularStreamingSubtitle = (TextView) finder.castView(view, R.id.cellular_streaming_subtitle, "field 'cellularStreamingSubtitle'");

		view = (View) finder.findOptionalView(source, R.id.cellular_downloads_title, null);
		target.cellularDownloads = (TextView) finder.castView(view, R.id.cellular_downloads_title, "field 'cellularDownloads'");

		view = (View) finder.findOptionalView(source, R.id.cellular_downloads_subtitle, null);
		target.cellularDownloadsSubtitle = (TextView) finder.castView(view, R.id.cellular_downloads_subtitle, "field 'cellularDownloadsSubtitle'");

		view = (View) finder.findOptionalView(source, R.id.continuous_play_title, null);
		target.continuousPlayTitle = (TextView) finder.castView(view, R.id.continuous_play_title, "field 'continuousPlayTitle'");

		view = (View) finder.findOptionalView(source, R.id.continuous_play_subtitle, null);
		target.continuousPlaySubTitle = (TextView) finder.castView(view, R.id.continuous_play_subtitle, "field 'continuousPlaySubTitle'");

		view = (View) finder.findOptionalView(source, R.id.background_audio_title, null);
		target.backgroundAudioTitle = (TextView) finder.castView(view, R.id.background_audio_title, "field 'backgroundAudioTitle'");

		view = (View) finder.findOptionalView(source, R.id.background_audio_subtitle, null);
		target.backgroundAudioSubtitle = (TextView) finder.castView(view, R.id.background_audio_subtitle, "field 'backgroundAudioSubtitle'");

		view = (View) finder.findOptionalView(source, R.id.minStorage, null);
		target.minStorage = (TextView) finder.castView(view, R.id.minStorage, "field 'minStorage'");

		view = (View) finder.findOptionalView(source, R.id.maxStorage, null);
		target.maxStorage = (TextView) finder.castView(view, R.id.maxStorage, "field 'maxStorage'");

		view = (View) finder.findOptionalView(source, R.id.localStorageText, null);
		target.localStorage = (TextView) finder.castView(view, R.id.localStorageText, "field 'localStorage'");

		// The four toggles are required, since the activity reads and sets them on every start.
		view = (View) finder.findRequiredView(source, R.id.continuous_play_switch, "field 'continuousPlayToggle'");
		target.continuousPlayToggle = (ToggleButton) finder.castView(view, R.id.continuous_play_switch, "field 'continuousPlayToggle'");

		view = (View) finder.findRequiredView(source, R.id.cellular_streaming_switch, "field 'cellularStreamingToggle'");
		target.cellularStreamingToggle = (ToggleButton) finder.castView(view, R.id.cellular_streaming_switch, "field 'cellularStreamingToggle'");

		view = (View) finder.findRequiredView(source, R.id.cellular_downloads_switch, "field 'cellularDownloadsToggle'");
		target.cellularDownloadsToggle = (ToggleButton) finder.castView(view, R.id.cellular_downloads_switch, "field 'cellularDownloadsToggle'");

		view = (View) finder.findRequiredView(source, R.id.background_audio_switch, "field 'backgroundAudioToggle'");
		target.backgroundAudioToggle = (ToggleButton) finder.castView(view, R.id.background_audio_switch, "field 'backgroundAudioToggle'");
	}

	/**
	 * Clears every reference, optional ones included, so the activity stops holding its views.
	 * Fields are assigned directly, so none of the injected fields may be private.
	 */
	@Override public void reset(T target) {

		target.btnBack = null;
		target.seekBar = null;
		target.parentalTextView = null;
		target.downloadsBtn = null;
		target.sendPicsBtn = null;
		target.cellularStreamingTitle = null;
		target.cellularStreamingSubtitle = null;
		target.cellularDownloads = null;
		target.cellularDownloadsSubtitle = null;
		target.continuousPlayTitle = null;
		target.continuousPlaySubTitle = null;
		target.backgroundAudioTitle = null;
		target.backgroundAudioSubtitle = null;
		target.minStorage = null;
		target.maxStorage = null;
		target.localStorage = null;
		target.continuousPlayToggle = null;
		target.cellularStreamingToggle = null;
		target.cellularDownloadsToggle = null;
		target.backgroundAudioToggle = null;
	}
}
