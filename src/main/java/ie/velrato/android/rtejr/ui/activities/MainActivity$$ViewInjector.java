/*
 * Fills MainActivity's six @InjectView fields from a finder source and clears them again. Each
 * required lookup passes the field's description, so a missing ID names the field in ButterKnife's
 * error, and castView then converts the view to the field's type. reset sets every field back to
 * null so the activity holds no views after release.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import ie.velrato.android.rtejr.R;

public class MainActivity$$ViewInjector<T extends ie.velrato.android.rtejr.ui.activities.MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video, "field 'btnVideo'");
    target.btnVideo = finder.castView(view, R.id.video, "field 'btnVideo'");
    view = finder.findRequiredView(source, R.id.audio, "field 'btnAudio'");
    target.btnAudio = finder.castView(view, R.id.audio, "field 'btnAudio'");
    view = finder.findRequiredView(source, R.id.games, "field 'btnGames'");
    target.btnGames = finder.castView(view, R.id.games, "field 'btnGames'");
    view = finder.findRequiredView(source, R.id.settings, "field 'btnSettings'");
    target.btnSettings = finder.castView(view, R.id.settings, "field 'btnSettings'");
    view = finder.findRequiredView(source, R.id.bubble_container_large, "field 'container'");
    target.container = finder.castView(view, R.id.bubble_container_large, "field 'container'");
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
  }

  /**
   * Nulls the same six fields that inject assigns; a field added to one method must be added to
   * the other.
   */
  @Override public void reset(T target) {
    target.btnVideo = null;
    target.btnAudio = null;
    target.btnGames = null;
    target.btnSettings = null;
    target.container = null;
    target.logo = null;
  }
}
