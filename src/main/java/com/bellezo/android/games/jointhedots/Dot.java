/*
 * Holds one segment of the puzzle: the top-left screen position of a dot, the position of the dot
 * it must be joined to, and whether that join has been made.
 */
package com.bellezo.android.games.jointhedots;

import android.graphics.PointF;

public class Dot {


    private boolean mConnected;
    private PointF mDotPosition, mTargetDotPosition;

    public Dot(PointF dotPoint, PointF targetPoint) {
        this.mDotPosition = dotPoint;
        this.mTargetDotPosition = targetPoint;
    }

    public PointF getDotPosition() {
        return mDotPosition;
    }

    public PointF getTargetDotPosition() {
        return mTargetDotPosition;
    }

    public boolean getConnected(){
        return mConnected;
    }

    public void setConnected(boolean connected){
        mConnected = connected;
    }
}
