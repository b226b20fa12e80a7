/*
 * Binds each annotated view field of a SettingsActivity to the view with the matching resource id,
 * and clears those fields again. The inject method looks up each id in the given source through
 * the ButterKnife Finder. It casts the view to the field's type and writes it straight into the
 * target, so the target's fields must be reachable from this package rather than private. Required
 * ids make the lookup fail with a message naming the field, while optional ids may yield null. The
 * reset method nulls the same twenty fields so the activity stops holding its views.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import ie.velrato.android.rtejr.R;

/**
 * Class implementation for injecting views for SettingsActivity.java.
 *
 */
public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {

	/**
	 * Called with the activity as target. The source is what the Finder searches, so the layout
	 * must already be set on it. Each lookup pairs the id with a description of the field, which
	 * goes into the error text if the view is missing or has the wrong type.
	 */
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {

		View view;

		view = finder.findRequiredView(source, R.id.back, "field 'btnBack'");
		target.btnBack = finder.castView(view, R.id.back, "field 'btnBack'");

		view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
		target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");

		// Optional lookups pass no description, so a missing parentalTextView leaves the field
		// null instead of failing; a null view casts to a null field.
		view = finder.findOptionalView(source, R.id.parentalTextView, null);
		target.parentalTextView = finder.castView(view, R.id.parentalTextView, "field 'parentalTextView'");

		view = finder.findRequiredView(source, R.id.downloads, "field 'downloadsBtn'");
		target.downloadsBtn = finder.castView(view, R.id.downloads, "field 'downloadsBtn'");

		view = finder.findRequiredView(source, R.id.sendPics, "field 'sendPicsBtn'");
		target.sendPicsBtn = finder.castView(view, R.id.sendPics, "field 'sendPicsBtn'");

		view = finder.findRequiredView(source, R.id.cellular_streaming_title, "field 'cellularStreamingTitle'");
		target.cellularStreamingTitle = finder.castView(view, R.id.cellular_streaming_title, "field 'cellularStreamingTitle'");

		view = finder.findRequiredView(source, R.id.cellular_streaming_subtitle, "field 'cellularStreamingSubtitle'");
		target.cellularStreamingSubtitle = finder.castView(view, R.id.cellular_streaming_subtitle, "field 'cellularStreamingSubtitle'");

		// From here to the local storage text, every optional title, subtitle and storage label
		// may end up null if the layout lacks it, and code reading these fields must allow for
		// that.
		view = finder.findOptionalView(source, R.id.cellular_downloads_title, null);
		target.cellularDownloads = finder.castView(view, R.id.cellular_downloads_title, "field 'cellularDownloads'");

		view = finder.findOptionalView(source, R.id.cellular_downloads_subtitle, null);
		target.cellularDownloadsSubtitle = finder.castView(view, R.id.cellular_downloads_subtitle, "field 'cellularDownloadsSubtitle'");

		view = finder.findOptionalView(source, R.id.continuous_play_title, null);
		target.continuousPlayTitle = finder.castView(view, R.id.continuous_play_title, "field 'continuousPlayTitle'");

		view = finder.findOptionalView(source, R.id.continuous_play_subtitle, null);
		target.continuousPlaySubTitle = finder.castView(view, R.id.continuous_play_subtitle, "field 'continuousPlaySubTitle'");

		view = finder.findOptionalView(source, R.id.background_audio_title, null);
		target.backgroundAudioTitle = finder.castView(view, R.id.background_audio_title, "field 'backgroundAudioTitle'");

		view = finder.findOptionalView(source, R.id.background_audio_subtitle, null);
		target.backgroundAudioSubtitle = finder.castView(view, R.id.background_audio_subtitle, "field 'backgroundAudioSubtitle'");

		view = finder.findOptionalView(source, R.id.minStorage, null);
		target.minStorage = finder.castView(view, R.id.minStorage, "field 'minStorage'");

		view = finder.findOptionalView(source, R.id.maxStorage, null);
		target.maxStorage = finder.castView(view, R.id.maxStorage, "field 'maxStorage'");

		view = finder.findOptionalView(source, R.id.localStorageText, null);
		target.localStorage = finder.castView(view, R.id.localStorageText, "field 'localStorage'");

		// The four toggle switches are required, so a layout without any of them stops injection
		// here with an error.
		view = finder.findRequiredView(source, R.id.continuous_play_switch, "field 'continuousPlayToggle'");
		target.continuousPlayToggle = finder.castView(view, R.id.continuous_play_switch, "field 'continuousPlayToggle'");

		view = finder.findRequiredView(source, R.id.cellular_streaming_switch, "field 'cellularStreamingToggle'");
		target.cellularStreamingToggle = finder.castView(view, R.id.cellular_streaming_switch, "field 'cellularStreamingToggle'");

		view = finder.findRequiredView(source, R.id.cellular_downloads_switch, "field 'cellularDownloadsToggle'");
		target.cellularDownloadsToggle = finder.castView(view, R.id.cellular_downloads_switch, "field 'cellularDownloadsToggle'");

		view = finder.findRequiredView(source, R.id.background_audio_switch, "field 'backgroundAudioToggle'");
		target.backgroundAudioToggle = finder.castView(view, R.id.background_audio_switch, "field 'backgroundAudioToggle'");
	}

	/**
	 * Sets every field injected above back to null, the same set of twenty, so the target no
	 * longer keeps its views reachable after it is reset.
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
