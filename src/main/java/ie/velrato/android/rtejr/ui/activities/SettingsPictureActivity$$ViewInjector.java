/*
 * Binds the seven view fields of a SettingsPictureActivity to their layout ids and clears them
 * again. inject looks up each id in the source through the ButterKnife Finder, casts the view to
 * the field type and writes it into the target. Every lookup here is required, so a missing or
 * mistyped view fails with a message naming the field.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import ie.velrato.android.rtejr.R;

/**
 * Class implementation for injecting views for SettingsPictureActivity.java.
 *
 */
public class SettingsPictureActivity$$ViewInjector<T extends SettingsPictureActivity> implements ButterKnife.Injector<T> {

	/**
	 * The source must already hold the inflated layout, which the activity ensures by calling
	 * setContentView before injecting.
	 */
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {

		View view;

		view = finder.findRequiredView(source, R.id.back, "field 'btnBack'");
		target.btnBack = finder.castView(view, R.id.back, "field 'btnBack'");

		view = finder.findRequiredView(source, R.id.nameEditText, "field 'editTextName'");
		target.editTextName = finder.castView(view, R.id.nameEditText, "field 'editTextName'");

		view = finder.findRequiredView(source, R.id.ageEditText, "field 'editTextAge'");
		target.editTextAge = finder.castView(view, R.id.ageEditText, "field 'editTextAge'");

		view = finder.findRequiredView(source, R.id.countyEditText, "field 'editTextCounty'");
		target.editTextCounty = finder.castView(view, R.id.countyEditText, "field 'editTextCounty'");

		view = finder.findRequiredView(source, R.id.privacyTextView, "field 'textViewPrivacy'");
		target.textViewPrivacy = finder.castView(view, R.id.privacyTextView, "field 'textViewPrivacy'");

		view = finder.findRequiredView(source, R.id.agreeButton, "field 'btnAgree'");
		target.btnAgree = finder.castView(view, R.id.agreeButton, "field 'btnAgree'");

		view = finder.findRequiredView(source, R.id.infoButton, "field 'btnInfo'");
		target.btnInfo = finder.castView(view, R.id.infoButton, "field 'btnInfo'");
	}

	/**
	 * Nulls the same seven fields so the target stops referencing its views.
	 */
	@Override public void reset(T target) {

		target.btnBack = null;
		target.editTextName = null;
		target.editTextAge = null;
		target.editTextCounty = null;
		target.textViewPrivacy = null;
		target.btnAgree = null;
		target.btnInfo = null;
	}
}
