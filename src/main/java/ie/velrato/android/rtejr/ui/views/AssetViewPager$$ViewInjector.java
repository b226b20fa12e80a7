/*
 * ButterKnife injector for AssetViewPager: inject looks up the pager and the indicator by id in
 * source, failing when either is absent, and casts each into its field; reset nulls both.
 */
package ie.velrato.android.rtejr.ui.views;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import ie.velrato.android.rtejr.R;

public class AssetViewPager$$ViewInjector<T extends AssetViewPager>
    implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.indicator = null;
  }
}
