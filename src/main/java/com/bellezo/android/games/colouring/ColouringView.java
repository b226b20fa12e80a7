package com.bellezo.android.games.colouring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger painting over the colouring picture. The picture is drawn into a bitmap the size of the
 * view, on a white page, and each finished stroke is painted into that same bitmap, so the view's
 * drawing (and its drawing cache) is the child's picture.
 */
public class ColouringView extends View {

    private final Path mDrawPath = new Path();
    private final Paint mDrawPaint = new Paint();
    private final Paint mCanvasPaint = new Paint(Paint.DITHER_FLAG);
    private int mPaintColour = Color.BLACK;
    private Bitmap mColouringImage;
    private Bitmap mCanvasBitmap;
    private Canvas mDrawCanvas;

    public ColouringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawPaint.setColor(mPaintColour);
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the paint colour from a colour string such as "#FFFF0000".
     */
    public void setColor(String colour) {
        mPaintColour = Color.parseColor(colour);
        mDrawPaint.setColor(mPaintColour);
    }

    public int getPaintColour() {
        return mPaintColour;
    }

    /**
     * Sets the stroke width, given in dp.
     */
    public void setBrushSize(float size) {
        mDrawPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                getResources().getDisplayMetrics()));
    }

    /**
     * Sets the picture to colour in. Any painting done so far is cleared.
     */
    public void setColouringImage(Bitmap image) {
        mColouringImage = image;
        startPage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        startPage();
    }

    /**
     * Makes a fresh white page the size of the view with the picture fitted in its centre.
     */
    private void startPage() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        mCanvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mDrawCanvas = new Canvas(mCanvasBitmap);
        mDrawCanvas.drawColor(Color.WHITE);
        if (mColouringImage != null) {
            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, mColouringImage.getWidth(), mColouringImage.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            mDrawCanvas.drawBitmap(mColouringImage, m, mCanvasPaint);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCanvasBitmap != null) {
            canvas.drawBitmap(mCanvasBitmap, 0, 0, mCanvasPaint);
        }
        canvas.drawPath(mDrawPath, mDrawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDrawPath.moveTo(x, y);
                // a tap leaves a dot
                mDrawPath.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mDrawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrawPath.lineTo(x, y);
                if (mDrawCanvas != null) {
                    mDrawCanvas.drawPath(mDrawPath, mDrawPaint);
                }
                mDrawPath.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
