/*
 * Shows an incoming-call overlay window for one MessageInfo and launches VRCallActivity.
 * Construction registers the object with the event bus. showVRView then wraps the inflated call
 * layout in a full-screen LinearLayout, adds it through WindowManager, plays a fade-and-grow
 * entrance and posts the activity start. The overlay can close two ways: a refuse or answer press
 * on the handle view calls dismiss at once, while a HideBean event fades it out first. dismiss
 * removes the window if it is attached and unregisters from the bus.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.HideBean;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.library.event.Subscribe;
import com.zalrevio.ykxjlib.library.event.ThreadMode;
import com.zalrevio.ykxjlib.ui.activity.VRCallActivity;

public class VRCallView {

    private static final int ANIM_DURATION = 700;

    private Context mContext;
    private CallUpperView upperView;
    private CallHandleView handleView;
    private MessageInfo messageInfo;
    private View view;
    private WindowManager wm;
    /**
     * Built on the constructing thread, so that thread needs a Looper; showVRView posts through
     * it.
     */
    private Handler handler = new Handler();
    private LinearLayout linearLayout;

    public VRCallView(Context mContext, MessageInfo messageInfo) {
        this.mContext = mContext;
        this.messageInfo = messageInfo;
        // Registration lets the @Subscribe method onHide receive HideBean events until dismiss
        // unregisters.
        EventBus.getDefault().register(this);
    }


    /**
     * Must run before setViewAnim, whose animators target linearLayout.
     */
    public void init() {
        linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);

        view = View.inflate(mContext, R.layout.ykxj_view_vr_call, null);
        initView(view);
        linearLayout.addView(view);

        // 获取WindowManager
        wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        /**
         * 悬浮窗的界面设置
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Lets the call screen appear over the lock screen, wake the display and keep it on, and
        // draw beyond the screen insets.
        params.flags = params.flags
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        params.x = 0;// 以屏幕左上角为原点，设置x初始值
        // A default WindowManager.LayoutParams is MATCH_PARENT both ways, so the overlay covers
        // the screen.
        params.format = PixelFormat.TRANSLUCENT;
        params.alpha = 1.0f;

        // Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for app overlay windows;
        // older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        try {
            wm.addView(linearLayout, params);
        } catch (Exception e) {
        }
    }

    private void initData() {
        upperView.setName(messageInfo.getBuyerName());
        upperView.setPortrait(messageInfo.getBuyerAvatar());
    }

    /**
     * The child views must be found before initData, which writes the buyer name and avatar into
     * upperView.
     */
    private void initView(View view) {
        upperView = (CallUpperView) view.findViewById(R.id.upper_view);
        handleView = (CallHandleView) view.findViewById(R.id.handle_view);
        initData();
        setListener();
    }


    private void setListener() {
        // Refusing and answering both just close the overlay.
        handleView.setOnHandleListener(new CallHandleView.OnHandleListener() {
            @Override
            public void onRefused() {
                dismiss();
            }

            @Override
            public void onAnswer() {
                dismiss();
            }
        });
    }

    public void showVRView() {
        init();
        setViewAnim();
        // A zero delay still defers the activity start to a later turn of the handler's message
        // loop, after showVRView returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                VRCallActivity.start(mContext, messageInfo);
            }
        }, 0);

    }

    private void setViewAnim() {
        // Each play call starts its own animator, so alpha and both scales run together for 700 ms
        // and end at 110% size.
        ObjectAnimator holeAnimatorAlpha = ObjectAnimator.ofFloat(linearLayout, "alpha", 0.f, 1f);
        ObjectAnimator holeAnimatorSx = ObjectAnimator.ofFloat(linearLayout, "scaleX", 0.f, 1.1f);
        ObjectAnimator holeAnimatorSy = ObjectAnimator.ofFloat(linearLayout, "scaleY", 0.f, 1.1f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(holeAnimatorAlpha);
        animSet.play(holeAnimatorSx);
        animSet.play(holeAnimatorSy);
        animSet.setDuration(ANIM_DURATION);
        animSet.start();
    }

    private void dismiss() {
        // The parent check stops a second dismiss, such as a HideBean arriving after a button
        // press, from removing the view twice, and skips removal while the layout has no parent.
        if (linearLayout != null && linearLayout.getParent() != null) {
            wm.removeView(linearLayout);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHide(HideBean hideBean) {
        animDismiss();
    }

    private void animDismiss() {
        ObjectAnimator holeAnimatorAlpha = ObjectAnimator.ofFloat(linearLayout, "alpha", 1.f, 0f);
        // A 200 ms fade; removal waits for onAnimationEnd so the fade can be seen.
        holeAnimatorAlpha.setDuration(200);
        holeAnimatorAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();

            }
        });
        holeAnimatorAlpha.start();
    }
}
