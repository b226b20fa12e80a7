/*
 * Draws a fixed-size info panel: a frame bitmap with a channel name in large white text and a
 * title below it in smaller text. The view sizes itself to the bitmap, and setDimens derives a
 * text padding and both text sizes from the current height; it reruns on every measure and layout
 * so the sizes follow that height. setData stores the two strings, builds an accessibility
 * description from them and requests a redraw, which onDraw paints.
 */
package ie.velrato.android.rtejr.ui.views.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.ui.presenters.StreamPresenter;
import ie.velrato.android.rtejr.utils.RTETextUtils;
import ie.velrato.android.rtejr.utils.UiUtils;

public class PlayerInfo extends View {

    public static final String TAG = PlayerInfo.class.getSimpleName();

    /** Member Attributes */
    private Bitmap mBackgroundBitmap;
    private int mTextPadding;
    private TextPaint mTextPaintSmall, mTextPaintLarge;
    private String mTitle = "TITLE", mChannel = "CHANNEL";
    private StreamPresenter mPresenter;

	public PlayerInfo(Context context) {
		super(context);
        initView();
        return;
	}

	public PlayerInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView();
	}

    private void initView() {
        // The bitmap is decoded once here; its pixel size becomes the view's measured size, and
        // onDraw paints it at the origin.
        mBackgroundBitmap = BitmapFactory.decodeResource(App.R.getResources(), R.drawable.player_frame);
        mTextPaintLarge = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaintSmall = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaintLarge.setTypeface(RTETextUtils.getFont("GothamRnd-Medium.otf"));
        mTextPaintSmall.setTypeface(RTETextUtils.getFont("GothamRnd-Medium.otf"));
        mTextPaintLarge.setColor(Color.WHITE);
        mTextPaintSmall.setColor(Color.WHITE);
        return;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setDimens();
        return;
    }

    /**
     * Ignores the parent's measure specs and forces the bitmap size. Example: height 100 and
     * padding 10 give a large size of (100 - 38) * 0.6 = 37.2, and the small size takes what is
     * left, 100 - 37.2 - 30 = 32.8.
     */
    private void setDimens() {
        setMeasuredDimension(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());
        mTextPadding = (UiUtils.getMarginByPercent(mBackgroundBitmap, UiUtils.Size.max)) / 2;
        mTextPaintLarge.setTextSize((float)((getHeight() - (mTextPadding * 3.8)) * 0.6));
        mTextPaintSmall.setTextSize((float)(getHeight() - mTextPaintLarge.getTextSize() - (mTextPadding * 3)));
        return;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setDimens();
        return;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /** Set Dimensions */
        float baselineY = mTextPaintLarge.getTextSize() + (UiUtils.getTextOffset(mTextPaintLarge)/2f);

        /** Draw Components */
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        // The channel baseline is the large text size plus half its offset. The title baseline
        // sits halfway between that baseline and the bottom, moved down by the small text's
        // offset: with height 100 and baseline 40 it lands at 70 plus that offset. Both texts
        // start two paddings in from the left.
        canvas.drawText(mChannel, (mTextPadding * 2), baselineY,
                mTextPaintLarge);
        canvas.drawText(mTitle, (mTextPadding * 2), (getHeight()-baselineY)/2 + baselineY + UiUtils.getTextOffset(mTextPaintSmall),
                mTextPaintSmall);
        return;
    }

    public void setData(final String channel, final String title) {
        mChannel = channel;
        mTitle = title;

        /** Set Content Description */
        StringBuilder sb = new StringBuilder();
        sb.append(mChannel)
                .append(" ")
                .append(mTitle);
        // The spoken description is the channel, then the title, joined by one space.
        setContentDescription(sb.toString());

        invalidate();
        return;
    }

    public void setPresenter(StreamPresenter presenter) {
        mPresenter = presenter;
        return;
    }
}
