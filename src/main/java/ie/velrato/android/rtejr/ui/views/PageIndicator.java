package ie.velrato.android.rtejr.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the asset pager, one per page, centred. The current page's dot is solid navy,
 * the others are faded. AssetViewPager registers it as the pager's page listener.
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mCurrent;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.rgb(26, 35, 126));
    }

    public void setCount(int count) {
        mCount = count;
        if (mCurrent >= count) {
            mCurrent = Math.max(0, count - 1);
        }
        invalidate();
    }

    /**
     * Dots are as big as the height allows, with one dot diameter between them; when too many pages
     * for the width, they shrink to fit.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float radius = getHeight() / 2f * 0.6f;
        radius = Math.min(radius, getWidth() / (4f * mCount));
        float step = radius * 4;
        float x = (getWidth() - step * (mCount - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mDotPaint.setAlpha(i == mCurrent ? 255 : 110);
            canvas.drawCircle(x + i * step, y, radius, mDotPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
