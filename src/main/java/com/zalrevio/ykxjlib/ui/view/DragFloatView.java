/*
 * A floating horizontal bar that the user can drag anywhere inside its parent. When a drag ends,
 * the bar bounces to the left or right edge, whichever half it was released in. A tap switches the
 * bar between fully shown and collapsed. When collapsed, everything except the service icon is
 * pushed past the edge. ACTION_DOWN records the parent's size and its top in window coordinates,
 * and both the move clamping and the release snapping read those values. The children are captured
 * once after inflation and re-added in reverse order when the bar is docked on the right, so the
 * child order mirrors the docked side.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrevio.ykxjlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动的浮动View
 */
public class DragFloatView extends LinearLayout {
    private static final String TAG = "DragFloatView";

    private ImageView ivService;
    private ConstraintLayout clBattery;

    /**
     * Starts true. Every MOVE resets it to true and every tap flips it. getLastX reads it to
     * choose between the full position and the collapsed position.
     */
    private boolean isExpand = true;//记录是否展开

    /**
     * Refreshed on each ACTION_DOWN from the parent. They stay zero until the first touch, and all
     * later clamping, snapping and collapse offsets are computed from them.
     */
    private int mRootMeasuredWidth;
    private int mRootMeasuredHeight;
    private float mLastRawX;
    private float mLastRawY;
    /**
     * True when the last recorded raw X lies in the right half of the parent. Decided on
     * ACTION_UP.
     */
    private boolean lastInRight = false;
    private int mRootTopY;
    /**
     * Reset on DOWN. Once a MOVE step exceeds the 2 px threshold it stays true until the next
     * DOWN.
     */
    private boolean isDrag;
    private List<View> list;
    private ViewGroup parent;

    public DragFloatView(Context context) {
        this(context, null);
    }

    public DragFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DragFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
    }


    /**
     * 初始化View
     */

    private void initView() {
        // Snapshot of the children in inflation order. reAddView needs it because removeAllViews
        // detaches them. onFinishInflate calls this so that all children already exist.
        list = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            list.add(getChildAt(i));
        }
        clBattery = findViewById(R.id.cl_battery);
        ivService = findViewById(R.id.iv_service);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();

    }


    /**
     * 展开或者缩回
     *
     * @param left 是否在右边
     */
    private void toggle(boolean left) {
        // The right side gets the left-rounded drawable and the left side the right-rounded one.
        // Then the bar jumps, without animation, to the position getLastX computes.
        setBackground(left ? getResources().getDrawable(R.drawable.ykxj_bg_corners_left) : getResources().getDrawable(R.drawable.ykxj_bg_corners_right));
        setX(getLastX(left));
    }

    /**
     * Expanded: on the right, x = parent width minus the bar's width; on the left, x = 0.
     * Collapsed on the right: only the icon plus its horizontal margins stays inside, so with a
     * 1080 px parent, a 100 px icon and 10+10 margins, x = 960. Collapsed on the left: x = minus
     * the battery section's width, which moves that section off the left edge. Measured widths
     * come from the last layout pass.
     */
    private int getLastX(boolean left) {
        if (isExpand) {
            return left ? mRootMeasuredWidth - getMeasuredWidth() : 0;
        } else {
            MarginLayoutParams lp = (MarginLayoutParams) ivService.getLayoutParams();
            return left ? mRootMeasuredWidth - (ivService.getMeasuredWidth() + lp.leftMargin + lp.rightMargin) : -clBattery.getMeasuredWidth();
        }

    }

    /**
     * Called with lastInRight true, it adds the children from the snapshot in reverse order.
     * Otherwise it adds them in their original order.
     */
    private void reAddView(boolean lastInRight) {
        removeAllViews();
        if (lastInRight) {//逆序添加
            for (int i = list.size() - 1; i >= 0; i--) {
                addView(list.get(i));
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                addView(list.get(i));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        // Always returns true so this view keeps receiving the MOVE and UP events of the gesture.
        return true;
    }

    private boolean handleTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                mLastRawX = rawX;
                mLastRawY = rawY;
                // This local shadows the parent field. Only the local is used here.
                ViewGroup parent = (ViewGroup) getParent();
                if (null != parent) {
                    int[] location = new int[2];
                    parent.getLocationInWindow(location);
                    mRootMeasuredHeight = parent.getMeasuredHeight();
                    mRootMeasuredWidth = parent.getMeasuredWidth();
                    mRootTopY = location[1];
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Events outside the parent's area are dropped without updating the last raw
                // point. The next in-bounds event then moves by the whole accumulated delta.
                if (rawX < 0 || rawX > mRootMeasuredWidth || rawY < mRootTopY || rawY > mRootMeasuredHeight + mRootTopY) {
                    break;
                }
                float dx = rawX - mLastRawX;
                float dy = rawY - mLastRawY;
                // The delta is measured from the previous event, not from DOWN. A step of dx=1,
                // dy=1 gives about 1.41 and still counts as a tap. A step of dx=3, dy=0 makes it a
                // drag.
                if (!isDrag) {//为了解决点击冲突,如果移动距离小于2像素,继续当做点击处理,大于2像素当做拖拽处理
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    isDrag = !(distance < 2);
                }
                float x = getX();
                float y = getY();

                float targetX = x + dx;
                float targetY = y + dy;

                // With a 1080 px parent and a 300 px bar, maxX = 780. A targetX of 900 clamps to
                // 780 and -20 clamps to 0. Y is clamped the same way against the parent height.
                float maxX = mRootMeasuredWidth - getWidth();
                float maxY = mRootMeasuredHeight - getHeight();
                //对左右越界进行处理
                targetX = targetX < 0 ? 0 : (Math.min(targetX, maxX));
                //对上下越界进行处理
                targetY = targetY < 0 ? 0 : (Math.min(targetY, maxY));

                setX(targetX);
                setY(targetY);

                mLastRawX = rawX;
                mLastRawY = rawY;
                //展开状态
                isExpand = true;
                setBackground(getResources().getDrawable(R.drawable.ykxj_bg_corners));
                break;
            case MotionEvent.ACTION_UP:
                // Half the width by shift: 1080 >> 1 = 540, so a raw X of exactly 540 counts as
                // right. The raw X used is the last one from MOVE, or from DOWN if no move landed
                // in bounds.
                lastInRight = mLastRawX >= mRootMeasuredWidth >> 1 ? true : false;
                if (isDrag) {//往左还是往右弹动
                    if (lastInRight) {
                        // mLastRawX is reused here to hold the snap target x. The next DOWN
                        // overwrites it. The target keeps the bar's right edge on the parent's
                        // right edge.
                        mLastRawX = mRootMeasuredWidth - getWidth();
                        animate().setInterpolator(new BounceInterpolator())
                                .setDuration(500)
                                .x(mLastRawX)
                                .start();
                    } else {
                        mLastRawX = 0;
                        animate().setInterpolator(new BounceInterpolator())
                                .setDuration(500)
                                .x(mLastRawX)
                                .start();
                    }
                    setBackground(lastInRight ? getResources().getDrawable(R.drawable.ykxj_bg_corners_left) : getResources().getDrawable(R.drawable.ykxj_bg_corners_right));
                    reAddView(lastInRight);
                } else {
                    // A tap flips the expanded state, then reorders the children and jumps to the
                    // new position through toggle.
                    isExpand = !isExpand;
                    reAddView(lastInRight);
                    toggle(lastInRight);
                }
                break;
            default:
                break;
        }
        return true;

    }

}
