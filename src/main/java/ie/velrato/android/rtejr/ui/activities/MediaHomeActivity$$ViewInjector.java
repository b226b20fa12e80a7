package ie.velrato.android.rtejr.ui.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.ui.views.AssetViewPager;
import ie.velrato.android.rtejr.ui.views.LiveStreamButton;
import ie.velrato.android.rtejr.ui.views.MediaControlPanel;

public class MediaHomeActivity$$ViewInjector<T extends MediaHomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.live_stream, "field 'btnLiveStream'");
    target.btnLiveStream = (LiveStreamButton) finder.castView(view, R.id.live_stream, "field 'btnLiveStream'");
    view = finder.findRequiredView(source, R.id.control_panel, "field 'mediaControlPanel'");
    target.mediaControlPanel = (MediaControlPanel) finder.castView(view, R.id.control_panel, "field 'mediaControlPanel'");
    view = finder.findRequiredView(source, R.id.asset_view_pager, "field 'mAssetViewPager'");
    target.mAssetViewPager = (AssetViewPager) finder.castView(view, R.id.asset_view_pager, "field 'mAssetViewPager'");
    view = finder.findRequiredView(source, R.id.control_panel_title, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) finder.castView(view, R.id.control_panel_title, "field 'mTitleTextView'");
  }

  /**
   * Clears every bound field. After reset, these views are null and must not be used.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.btnLiveStream = null;
    target.mediaControlPanel = null;
    target.mAssetViewPager = null;
    target.mTitleTextView = null;
  }
}
