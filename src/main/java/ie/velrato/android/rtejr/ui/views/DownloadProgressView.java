/*
 * Draws a download indicator: a progress drawable stretched to the view's bounds with its level
 * following a percentage, and optionally a white tick centred on top. setProgress and
 * setProgressDrawable both apply the stored percentage to the drawable, so the level is right
 * whichever is called first. setProgress and setTickVisible redraw only when their value changes.
 */
package ie.velrato.android.rtejr.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download button of a tile. Draws a progress drawable (a layer list with a clipped progress
 * layer) at the download's level, and a tick over it once the download is done.
 */
public class DownloadProgressView extends View {

    /**
     * Drawable levels run from 0 to 10000, so a percentage is scaled by 100: 45 becomes level
     * 4500.
     */
    private static final int MAX_LEVEL = 10000;

    private Drawable mProgressDrawable;
    private int mProgress;
    private boolean mTickVisible;
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTickPath = new Path();

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);
        mTickPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setProgressDrawable(Drawable drawable) {
        mProgressDrawable = drawable;
        if (mProgressDrawable != null) {
            // Applies the stored progress so a drawable set after setProgress still shows it.
            mProgressDrawable.setLevel(mProgress * MAX_LEVEL / 100);
        }
        invalidate();
    }

    /**
     * @param progress percentage, 0 to 100
     */
    public void setProgress(int progress) {
        // Repeated values cause no level change or redraw, so frequent updates with an unchanged
        // percentage cost nothing.
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        if (mProgressDrawable != null) {
            // Multiplying before dividing keeps integer precision: 37 gives 370000 / 100 = 3700.
            mProgressDrawable.setLevel(mProgress * MAX_LEVEL / 100);
        }
        invalidate();
    }

    public void setTickVisible(boolean visible) {
        if (visible == mTickVisible) {
            return;
        }
        mTickVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (mProgressDrawable != null) {
            mProgressDrawable.setBounds(0, 0, w, h);
            mProgressDrawable.draw(canvas);
        }
        if (mTickVisible) {
            // The tick fits the largest centred square: a 120 by 80 view gives size 80, left 20,
            // top 0 and a stroke about 8.9 wide.
            float size = Math.min(w, h);
            float left = (w - size) / 2f;
            float top = (h - size) / 2f;
            mTickPaint.setStrokeWidth(size / 9f);
            mTickPath.reset();
            // Points are fractions of that square, so the tick keeps its shape at any view size.
            mTickPath.moveTo(left + size * 0.25f, top + size * 0.52f);
            mTickPath.lineTo(left + size * 0.43f, top + size * 0.70f);
            mTickPath.lineTo(left + size * 0.76f, top + size * 0.32f);
            canvas.drawPath(mTickPath, mTickPaint);
        }
    }
}
