/*
 * Binds PrivacyInfoActivity's back button and web view by their layout ids; findRequiredView
 * throws if either view is missing, and reset nulls both fields.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import ie.velrato.android.rtejr.R;

public class PrivacyInfoActivity$$ViewInjector<T extends PrivacyInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.mWebView = null;
  }
}
