package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A view shown in its own overlay window. Subclasses pick the mode (full screen or wrap content,
 * touchable or not), gravity and y offset, inflate their layout, then show() and remove() it.
 */
public abstract class FloatBase {
    public static final int FULLSCREEN_TOUCHABLE = 1;
    public static final int FULLSCREEN_NOT_TOUCHABLE = 2;
    public static final int WRAP_CONTENT_TOUCHABLE = 3;
    public static final int WRAP_CONTENT_NOT_TOUCHABLE = 4;

    protected final Context mContext;
    protected int mViewMode = WRAP_CONTENT_TOUCHABLE;
    protected int mGravity = Gravity.CENTER;
    protected int mAddY;
    protected View mInflate;
    protected WindowManager.LayoutParams mLayoutParams;
    protected WindowManager mWindowManager;
    private boolean mAdded;

    public FloatBase(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected View inflate(int layout) {
        mInflate = LayoutInflater.from(mContext).inflate(layout, null);
        return mInflate;
    }

    protected abstract void onAddWindowFailed(Exception e);

    public synchronized void show() {
        if (mAdded || mInflate == null) return;
        mLayoutParams = buildLayoutParams();
        try {
            mWindowManager.addView(mInflate, mLayoutParams);
            mAdded = true;
        } catch (Exception e) {
            onAddWindowFailed(e);
        }
    }

    public synchronized void remove() {
        if (!mAdded) return;
        try {
            mWindowManager.removeViewImmediate(mInflate);
        } catch (Exception ignored) {
            // already gone with its window
        }
        mAdded = false;
    }

    private WindowManager.LayoutParams buildLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.RGBA_8888;
        lp.gravity = mGravity;
        lp.y = mAddY;
        boolean fullScreen = mViewMode == FULLSCREEN_TOUCHABLE || mViewMode == FULLSCREEN_NOT_TOUCHABLE;
        lp.width = fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (mViewMode == FULLSCREEN_NOT_TOUCHABLE || mViewMode == WRAP_CONTENT_NOT_TOUCHABLE) {
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        return lp;
    }
}
