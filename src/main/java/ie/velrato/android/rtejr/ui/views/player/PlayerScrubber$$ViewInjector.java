/*
 * Binds the seek_bar child found in the given source to the target's seekBar field, failing with
 * the field name if that view is absent; reset clears the field again.
 */
package ie.velrato.android.rtejr.ui.views.player;

import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import ie.velrato.android.rtejr.R;

/** [Generated] Not to be Modified Manually */
public class PlayerScrubber$$ViewInjector<T extends PlayerScrubber> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seek_bar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seek_bar, "field 'seekBar'");
  }

  @Override public void reset(T target) {
    target.seekBar = null;
  }
}
