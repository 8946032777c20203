/*
 * Stand-in for Tencent LiteAV's TXCloudVideoView: the container the SDK renders a video stream
 * into. Here a plain FrameLayout; the stand-in TRTCCloud records which stream it shows.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Wraps a caller-made surface, which becomes the view's only child. */
    public TXCloudVideoView(SurfaceView viewForeground) {
        super(viewForeground.getContext());
        addView(viewForeground);
    }
}
