package com.bellezo.android.games.jointhedots;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the line being dragged and the finished segments. The dot images themselves are views
 * owned by the activity.
 */
public class JoinTheDotsView extends View {

    private Paint mCanvasPaint, mDrawPaint, mTextPaint;
    private Bitmap mCanvasBitmap;
    private PointF mCurrentStartingPoint, mCurrentEndingPoint, mPreviousTouchedPoint;
    private double currentSegmentLength, previousDotDistance;
    private float mDotSize;
    private int mPaintRedColor = 0xffe55a3f;
    private int mPaintGreenColor = 0xff8dc63f;
    /**
     * mDidStartInDot makes a drag count only if ACTION_DOWN landed inside the current dot.
     */
    private boolean mDidStartInDot, mAllDotsAreConnected, mLineColourAnimationIsInProgress;

    private Dot mCurrentDot;
    private List<Dot> mDotList = new ArrayList<>();
    private JoinTheDotsViewListener mListener;
    
    /**
     * mFinalColour is the colour the dragged line settles on once a fade ends. onDraw applies it
     * only while no fade is running.
     */
    private int mFinalColour = mPaintGreenColor;

    /**
     * setJoinTheDotsViewListener must be called before the first touch, because the listener is
     * called without a null check.
     */
    public interface JoinTheDotsViewListener {
        void allDotsAreConnected();
        void dotHasBeenJoined(int currentDot, boolean isLastDot);
        void distanceToDot(double segmentLength, double distanceToTarget);
        void dragHasStarted();
        void dragHasEnded();
    }

    public JoinTheDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupDrawing();
    }

    /**
     * Initialize the paint and point objects
     */
    private void setupDrawing() {

        mCurrentStartingPoint = new PointF();
        mCurrentEndingPoint = new PointF();
        mPreviousTouchedPoint = new PointF();

        Bitmap dotImageBlue = BitmapFactory.decodeResource(getResources(), R.drawable.ctd_blue_inactive_dot);
        // Uses the same drawable as the activity's halfDotSize, so the hit boxes match the dot
        // images.
        mDotSize = dotImageBlue.getWidth();

        mDrawPaint = new Paint();
        mDrawPaint.setColor(mPaintGreenColor);
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStrokeWidth(getResources().getDimension(R.dimen.line_size));
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.text_size));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);

        mCanvasPaint = new Paint(Paint.DITHER_FLAG);
        mCanvasPaint.setFilterBitmap(true);
    }

    /**
     * Applies the dot list generated from the JSON file and applies the initial distance between the dots
     *
     * @param dotList List of Dots generated from the JSON file
     */
    public void setDotList(List<Dot> dotList) {
        mDotList = dotList;
        // The list must be non-empty. currentSegmentLength is the length of the first segment,
        // reported to the listener during drags.
        mCurrentDot = mDotList.get(0);
        currentSegmentLength = distanceBetweenDots(mCurrentDot.getDotPosition(), mCurrentDot.getTargetDotPosition());
    }

    /**
     * Respond to dimension changes (on first allocation too). Create a mutable bitmap the same
     * size as what got passed as arguments
     *
     * @param w    Current Width
     * @param h    Current Height
     * @param oldW Original Width
     * @param oldH Original Height
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mCanvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mCanvasBitmap, 0, 0, mCanvasPaint);

        //Draw the dynamic lines (Red or Green)
        if (!mAllDotsAreConnected) {
            // While a fade runs, the animator sets the paint colour itself.
            if(!mLineColourAnimationIsInProgress) mDrawPaint.setColor(mFinalColour);
            canvas.drawLine(mCurrentStartingPoint.x, mCurrentStartingPoint.y, mCurrentEndingPoint.x, mCurrentEndingPoint.y, mDrawPaint);
        }
        //Draw the other connected lines (Green)
        mDrawPaint.setColor(mPaintGreenColor);

        //Get the current dot in the dot list
        for (int i = 0; i < mDotList.indexOf(mCurrentDot); i++) {
            float fromPointX = mDotList.get(i).getDotPosition().x + mDotSize / 2;
            float fromPointY = mDotList.get(i).getDotPosition().y + mDotSize / 2;
            float endPointX = mDotList.get(i).getTargetDotPosition().x + mDotSize / 2;
            float endPointY = mDotList.get(i).getTargetDotPosition().y + mDotSize / 2;
            canvas.drawLine(fromPointX, fromPointY, endPointX, endPointY, mDrawPaint);
        }
        // The closing segment is drawn only when the figure is finished, because the last dot is
        // never advanced past.
        if (mAllDotsAreConnected) {
            float fromPointX = mDotList.get(mDotList.size() - 1).getDotPosition().x + mDotSize / 2;
            float fromPointY = mDotList.get(mDotList.size() - 1).getDotPosition().y + mDotSize / 2;
            float endPointX = mDotList.get(mDotList.size() - 1).getTargetDotPosition().x + mDotSize / 2;
            float endPointY = mDotList.get(mDotList.size() - 1).getTargetDotPosition().y + mDotSize / 2;
            canvas.drawLine(fromPointX, fromPointY, endPointX, endPointY, mDrawPaint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once complete, touches are consumed and ignored.
        if (mAllDotsAreConnected) return true;

        int currentDotIndex = mDotList.indexOf(mCurrentDot);
        float touchX = event.getX();
        float touchY = event.getY();

        //The approximate point for the centre of each dot we use it to draw the lines between each dots.
        //Lines size and dots size both constant between Xs and Ys, so the mDotSize size applied for both X and Y for the dot radius.
        float dotCenterX = mCurrentDot.getDotPosition().x + mDotSize / 2;
        float dotCenterY = mCurrentDot.getDotPosition().y + mDotSize / 2;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchInDot(touchX, touchY, mCurrentDot.getDotPosition())) {
                    mDidStartInDot = true;
                    mCurrentStartingPoint.set(dotCenterX, dotCenterY);
                    mCurrentEndingPoint.set(dotCenterX, dotCenterY);
                    
                    mListener.dragHasStarted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDidStartInDot) {
                    // The last dot's target is the first dot's position, so reaching it finishes
                    // the figure.
                    if(currentDotIndex == mDotList.size() - 1){
                        if(isTouchInDot(touchX, touchY, mCurrentDot.getTargetDotPosition())){
                            mAllDotsAreConnected = true;
                            mListener.allDotsAreConnected();
                        } else {
                            if(!mLineColourAnimationIsInProgress){
                                double currentDistance = distanceBetweenDots(mCurrentDot.getTargetDotPosition(), mPreviousTouchedPoint.x, mPreviousTouchedPoint.y);
                                double newDistance = distanceBetweenDots(mCurrentDot.getTargetDotPosition(), touchX, touchY);

                                if(newDistance < currentDistance){
                                    updateLineColour(true);
                                } else if(newDistance > currentDistance){
                                    updateLineColour(false);
                                }
                            }
                            mCurrentEndingPoint.set(touchX, touchY);
                            
                            mListener.distanceToDot(currentSegmentLength, distanceBetweenDots(mCurrentDot.getTargetDotPosition(), touchX, touchY));
                        }
                    } else {
                        if (isTouchInDot(touchX, touchY, mCurrentDot.getTargetDotPosition())) {
                            mCurrentDot.setConnected(true);
                            dotCenterX = mCurrentDot.getTargetDotPosition().x + mDotSize / 2;
                            dotCenterY = mCurrentDot.getTargetDotPosition().y + mDotSize / 2;
                            mCurrentStartingPoint.set(dotCenterX, dotCenterY);
                            mCurrentEndingPoint.set(dotCenterX, dotCenterY);
                            
                            // isLastDot is true when the dot reached is the final one. For
                            // example, with 5 dots, joining from index 3 reaches 4, and 4 >= 4.
                            mListener.dotHasBeenJoined(currentDotIndex + 1, (currentDotIndex + 1 >= mDotList.size() - 1));

                            // The new current dot starts at the same PointF the old one targeted.
                            currentDotIndex += 1;
                            mCurrentDot = mDotList.get(currentDotIndex);
                            currentSegmentLength = distanceBetweenDots(mCurrentDot.getDotPosition(), mCurrentDot.getTargetDotPosition());
                        } else {
                            if(!mLineColourAnimationIsInProgress){
                                // This must be read before mCurrentEndingPoint is set below. The
                                // two fields share one PointF after the assignment further down.
                                double currentDistance = distanceBetweenDots(mCurrentDot.getTargetDotPosition(), mPreviousTouchedPoint.x, mPreviousTouchedPoint.y);
                                double newDistance = distanceBetweenDots(mCurrentDot.getTargetDotPosition(), touchX, touchY);

                                if(newDistance < currentDistance){
                                    updateLineColour(true);
                                } else if(newDistance > currentDistance){
                                    updateLineColour(false);
                                }
                            }
                            mCurrentEndingPoint.set(touchX, touchY);
                            
                            mListener.distanceToDot(currentSegmentLength, distanceBetweenDots(mCurrentDot.getTargetDotPosition(), touchX, touchY));
                            // From here on, both fields are one object. Every later set on
                            // mCurrentEndingPoint, whether on a join or on ACTION_UP, also moves
                            // the previous point.
                            mPreviousTouchedPoint = mCurrentEndingPoint;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mDidStartInDot = false;
                
                mListener.dragHasEnded();

                //Bring the line back to the original position
                mCurrentStartingPoint.set(dotCenterX, dotCenterY);
                mCurrentEndingPoint.set(dotCenterX, dotCenterY);
                break;
            default:
                return false;
        }

        invalidate();
        return true;
    }


    /**
     * Fades red to green when the finger gets closer and green to red when it moves away, over 300
     * ms. It starts only if the settled colour is the opposite one, so repeated moves in the same
     * direction do not restart it.
     */
    private void updateLineColour(boolean movingCloser) {
        int valueFrom, valueTo;
        valueFrom = mPaintRedColor;
        valueTo = mPaintGreenColor;

        if(!movingCloser){
            valueFrom = mPaintGreenColor;
            valueTo = mPaintRedColor;
        }
        int finalColor = valueTo;

        ObjectAnimator colorFadeAnimator = ObjectAnimator.ofObject(mDrawPaint, "color", new ArgbEvaluator(), valueFrom, valueTo);
        colorFadeAnimator.setDuration(300);
        colorFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                invalidate();
            }

        });

        colorFadeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // While this flag is set, onTouchEvent skips the distance comparison and onDraw
                // leaves the paint colour alone.
                mLineColourAnimationIsInProgress = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFinalColour = finalColor;
                invalidate();
                mLineColourAnimationIsInProgress = false;
            }
        });

        if((mFinalColour == mPaintRedColor && movingCloser) || (mFinalColour == mPaintGreenColor && !movingCloser)){
            colorFadeAnimator.start();
        } 
    }

    /**
     * Calculates the distance between two points
     *
     * @param fromPoint  The raw coordinates for the starting point
     * @param targetPoint The raw coordinates for the ending point
     * @return  double value of the distance between fromPoint and targetPoint
     */
    private double distanceBetweenDots(PointF fromPoint, PointF targetPoint) {
        // Both points are top-left corners of same-size dots, so their difference is the one
        // between the centres. Example: from (0,0) to (100,0) gives 100.
        float deltaX = targetPoint.x - fromPoint.x;
        float deltaY = targetPoint.y - fromPoint.y;
        return Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
    }

    /**
     * Calculates the distance between two points
     *
     * @param fromPoint  The raw coordinates for the starting point
     * @param endX The raw X coordinate for the ending point
     * @param endY The raw Y coordinate for the ending point
     * @return  double value of the distance between fromPoint and the ending point
     */
    private double distanceBetweenDots(PointF fromPoint, float endX, float endY) {
        // Subtracting half the size measures from the centre of the dot at fromPoint to (endX,
        // endY).
        float deltaX = Math.abs(endX - fromPoint.x - mDotSize / 2);
        float deltaY = Math.abs(endY - fromPoint.y - mDotSize / 2);
        return Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
    }

    /**
     * Check if point(X,Y) is within the dots radius
     *
     * @param touchX    Raw X coordinate of touch location
     * @param touchY    Raw Y coordinate of touch location
     * @param dotPoint  Dot raw coordinate for the top left point the dot
     * @return  True if the location of touch is within point region
     */
    private boolean isTouchInDot(float touchX, float touchY, PointF dotPoint) {
        // The hit area is the dot's square bounds, not a circle. RectF.contains excludes the right
        // and bottom edges.
        RectF r = new RectF(dotPoint.x, dotPoint.y, dotPoint.x + mDotSize, dotPoint.y + mDotSize);
        return r.contains(touchX, touchY);
    }

    public void setJoinTheDotsViewListener(JoinTheDotsViewListener listener) {
        mListener = listener;
    }
    
}
