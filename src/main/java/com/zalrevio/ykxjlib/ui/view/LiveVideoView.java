/*
 * A subclass of TXCloudVideoView that adds nothing. Its three constructors pass straight through
 * to the parent, so it can be used in place of that video view in layouts and code.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 腾讯视频控件的子类
 */
public class LiveVideoView extends TXCloudVideoView {
    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoView(SurfaceView viewForeground) {
        super(viewForeground);
    }


}
