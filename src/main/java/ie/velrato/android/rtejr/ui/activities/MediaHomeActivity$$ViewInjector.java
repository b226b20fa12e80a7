/*
 * Binds the five view fields of MediaHomeActivity from a layout. For each id, findRequiredView
 * looks the view up in source and castView converts it to the field's type. The quoted field name
 * labels the error raised when the view is missing or has the wrong type. MediaHomeActivity
 * reaches this through ButterKnife.inject(this), which it calls after setContentView.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import ie.velrato.android.rtejr.R;

public class MediaHomeActivity$$ViewInjector<T extends MediaHomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.live_stream, "field 'btnLiveStream'");
    target.btnLiveStream = finder.castView(view, R.id.live_stream, "field 'btnLiveStream'");
    view = finder.findRequiredView(source, R.id.control_panel, "field 'mediaControlPanel'");
    target.mediaControlPanel = finder.castView(view, R.id.control_panel, "field 'mediaControlPanel'");
    view = finder.findRequiredView(source, R.id.asset_view_pager, "field 'mAssetViewPager'");
    target.mAssetViewPager = finder.castView(view, R.id.asset_view_pager, "field 'mAssetViewPager'");
    view = finder.findRequiredView(source, R.id.control_panel_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.control_panel_title, "field 'mTitleTextView'");
  }

  /**
   * Nulls every bound field so the target stops holding references to the views.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.btnLiveStream = null;
    target.mediaControlPanel = null;
    target.mAssetViewPager = null;
    target.mTitleTextView = null;
  }
}
