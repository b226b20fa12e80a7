/*
 * Vertical layout that inflates a pager with a page indicator beneath it, splits its height
 * between them in onMeasure, and keeps the indicator in step with the pager. setAdapter registers
 * the indicator as a page-change listener, and setCurrentItem also tells the indicator directly.
 */
package ie.velrato.android.rtejr.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.adapters.DownloadAssetAdapter;

public class AssetViewPager extends LinearLayout {

	private static final String TAG = AssetViewPager.class.getSimpleName();

	@InjectView(R.id.view_pager)
	ViewPager viewPager;

	@InjectView(R.id.indicator)
	PageIndicator indicator;

	public AssetViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAssetViewPager();
	}

	public AssetViewPager(Context context) {
		super(context);
		initAssetViewPager();
	}

	private void initAssetViewPager() {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.view_asset_viewpager, this, true);
		// Inflating with attachToRoot true returns this layout itself, so injecting root fills
		// this view's own fields.
		ButterKnife.inject(root);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		getDefaultSize(0, widthMeasureSpec);
		int totalHeight = getDefaultSize(0, heightMeasureSpec);

		// For a height of 1000 px the pager gets 900, the indicator 60 and the margin below the
		// pager 30, which leaves 10 spare.
		int viewPagerHeight = (int) (totalHeight * 0.9);
		int indicatorHeight = (int) (totalHeight * 0.06);

		// Both children reuse the parent's height mode, each with its own size.
		int viewPagerMode = MeasureSpec.getMode(heightMeasureSpec);
		int indicatorMode = MeasureSpec.getMode(heightMeasureSpec);

		viewPager.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				viewPagerHeight, viewPagerMode));
		indicator.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				indicatorHeight, indicatorMode));

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewPager
				.getLayoutParams();
		lp.bottomMargin = (int) (totalHeight * 0.03);
	}

	public void setCount(int count) {
		// Sets the indicator's page count only; the pager's adapter is unaffected.
		indicator.setCount(count);
	}

	public void setAdapter(DownloadAssetAdapter adapter) {
		viewPager.setAdapter(adapter);
		// Each call adds the indicator as a listener again.
		viewPager.addOnPageChangeListener(indicator);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setCurrentItem(int i) {
		viewPager.setCurrentItem(i, true);
		// The indicator is told here as well as through the listener added in setAdapter.
		indicator.onPageSelected(i);
	}
	
	public int getCurrentItem(){
		return viewPager.getCurrentItem();
	}
}
