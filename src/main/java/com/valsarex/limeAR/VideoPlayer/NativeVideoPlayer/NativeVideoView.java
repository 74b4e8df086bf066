/*
 * A VideoView that takes whatever size its parent's measure specs give. Unlike the stock
 * VideoView, it does not keep the video's aspect ratio.
 */
package com.valsarex.limeAR.VideoPlayer.NativeVideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class NativeVideoView extends VideoView {

    public NativeVideoView(Context context) {
        super(context);
    }

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns 0 for an unspecified spec and the spec size otherwise, so AT_MOST
        // 1080 yields 1080.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
