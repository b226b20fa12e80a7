/*
 * Binds seven views of a BaseStreamActivity by id from the given source and wires two callbacks:
 * touches on root_view call toggleControls, and clicks on player_close call close. inject must run
 * before the target uses any of these fields. Each lookup fails if its id is missing, and reset
 * nulls every bound field so the views can be released.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.velrato.android.rtejr.R;

public class BaseStreamActivity$$ViewInjector<T extends BaseStreamActivity> implements ButterKnife.Injector<T> {
  /**
   * The one local view is reused for each lookup. Each description string names the field and
   * method for the error raised when a lookup or cast fails.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'toggleControls'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
    // The listener returns whatever toggleControls returns, which is false, so the touch is not
    // consumed and other handlers still receive it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
          View p0,
          MotionEvent p1
      ) {
        return target.toggleControls();
      }
    });
    view = finder.findRequiredView(source, R.id.bubble_view, "field 'bubbleView'");
    target.bubbleView = finder.castView(view, R.id.bubble_view, "field 'bubbleView'");
    view = finder.findRequiredView(source, R.id.overlay, "field 'overlay'");
    target.overlay = finder.castView(view, R.id.overlay, "field 'overlay'");
    view = finder.findRequiredView(source, R.id.player_close, "field 'btnExit' and method 'close'");
    target.btnExit = finder.castView(view, R.id.player_close, "field 'btnExit'");
    // The debouncing listener suppresses rapid repeated taps, so close is not entered twice by a
    // double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.close();
        }
      });
    view = finder.findRequiredView(source, R.id.player_info, "field 'playerInfo'");
    target.playerInfo = finder.castView(view, R.id.player_info, "field 'playerInfo'");
    view = finder.findRequiredView(source, R.id.player_volume, "field 'playerVolume'");
    target.playerVolume = finder.castView(view, R.id.player_volume, "field 'playerVolume'");
    view = finder.findRequiredView(source, R.id.player_scrubber, "field 'playerScrubber'");
    target.playerScrubber = finder.castView(view, R.id.player_scrubber, "field 'playerScrubber'");
  }

  /**
   * Only the field references are cleared. The listeners already set on the views are left in
   * place.
   */
  @Override public void reset(T target) {
    target.rootView = null;
    target.bubbleView = null;
    target.overlay = null;
    target.btnExit = null;
    target.playerInfo = null;
    target.playerVolume = null;
    target.playerScrubber = null;
  }
}
