// Stand-in for com.sprylab.android.widget.TextureVideoView (a VideoView drawn on a TextureView),
// which no package registry serves: it hands everything on to the platform android.widget.VideoView.
package com.sprylab.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class TextureVideoView extends VideoView {

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
