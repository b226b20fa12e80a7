/*
 * ButterKnife injector for BaseControlPanel: it looks up seven views by id in source, failing when
 * any is absent, and casts each into its field. It also wires clicks on the remove-all view to
 * removeDownloads. reset nulls the fields but leaves the click listener on the view.
 */
package ie.velrato.android.rtejr.ui.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.velrato.android.rtejr.R;

public class BaseControlPanel$$ViewInjector<T extends BaseControlPanel>
    implements ButterKnife.Injector<T> {
  /**
   * target is final so the anonymous listener below can call it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.logo, "field 'btnLogo'");
    target.btnLogo = finder.castView(view, R.id.logo, "field 'btnLogo'");
    view = finder.findRequiredView(source, R.id.video, "field 'btnVideo'");
    target.btnVideo = finder.castView(view, R.id.video, "field 'btnVideo'");
    view = finder.findRequiredView(source, R.id.audio, "field 'btnAudio'");
    target.btnAudio = finder.castView(view, R.id.audio, "field 'btnAudio'");
    view = finder.findRequiredView(source, R.id.remove, "field 'btnRemove'");
    target.btnRemove = finder.castView(view, R.id.remove, "field 'btnRemove'");
    // This one lookup serves both the field and the click binding, so the same view gets both.
    view = finder.findRequiredView(source, R.id.remove_all, "field 'btnRemoveAll' and method 'removeDownloads'");
    target.btnRemoveAll = finder.castView(view, R.id.remove_all, "field 'btnRemoveAll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.removeDownloads();
        }
      });
    view = finder.findRequiredView(source, R.id.control_panel_title, "field 'downloadTitle'");
    target.downloadTitle = finder.castView(view, R.id.control_panel_title, "field 'downloadTitle'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.btnLogo = null;
    target.btnVideo = null;
    target.btnAudio = null;
    target.btnRemove = null;
    target.btnRemoveAll = null;
    target.downloadTitle = null;
  }
}
