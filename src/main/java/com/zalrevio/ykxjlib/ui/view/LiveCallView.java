/*
 * Shows an incoming video-call screen as a full-screen overlay window. The screen is filled with
 * the buyer's name and avatar over a blurred copy of the avatar, and then the call activity is
 * opened. showVRView is the entry point: init builds the container, inflates the layout and adds
 * it to WindowManager. setViewAnim then fades and scales the container in over 800 ms and removes
 * it when the animation ends. dismiss is shared by answer, refuse, animation end and touch, and
 * removes the container only while it still has a parent.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.ui.activity.LiveCallActivity;
import com.zalrevio.ykxjlib.util.Utils;

/**
 * 视频通话view
 */
public class LiveCallView implements View.OnTouchListener {
    private Context mContext;
    private LinearLayout linearLayout;
    private MessageInfo messageInfo;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * construct it on a thread that has one, such as the main thread.
     */
    private Handler handler=new Handler();
    //窗口管理者
    private WindowManager wm;
    private View view;
    private CallUpperView upperView;
    private CallHandleView handleView;
    private LinearLayout rootView;

    //动画执行时间
    private static final int ANIM_DURATION = 800;

    public LiveCallView(Context context,MessageInfo messageInfo) {
        mContext = context;
        this.messageInfo=messageInfo;
    }

    /**
     * Must run before setViewAnim, whose animators target linearLayout. Each call builds a new
     * container and adds a new window.
     */
    public void  init(){
        linearLayout = new LinearLayout(mContext);
        //设置layout的参数(占满全屏)
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        //为layout设置参数
        linearLayout.setLayoutParams(layout_params);
        view = View.inflate(mContext, R.layout.ykxj_view_call, null);
        initView(view);
        linearLayout.addView(view);//将通话界面作为子View添加至layout容器中

        /* 窗口管理者 */
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        /* 窗口的布局样式 */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The default WindowManager.LayoutParams constructor sizes the window MATCH_PARENT in both
        // directions. FLAG_FULLSCREEN also hides the status bar.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;//窗口全屏显示
        /* 设置窗口显示的位置  */
        params.x = 0;
        params.y = 100;
        params.format = PixelFormat.TRANSLUCENT;//支持透明
        /* 设置窗口不透明 */
        params.alpha = 1.0f;
        /* 设置窗口显示类型  */
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY, and older versions use
            // TYPE_PHONE. Both need the overlay permission, or addView throws.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        /* 将layout作为View添加至窗口中 */
        wm.addView(linearLayout, params);//将layout加入至window中(通过通过WindowManager管理)
    }

    /**
     * Runs from initView before the view is attached. The blur is posted so it runs after rootView
     * has been laid out and has a size.
     */
    private void initData() {
        upperView.setName(messageInfo.getBuyerName());
        upperView.setPortrait(messageInfo.getBuyerAvatar());
        //通过post方式，在view的绘制后再做相关操作
        rootView.post(new Runnable() {
            @Override
            public void run() {
                Utils.blurBackground(messageInfo.getBuyerAvatar(), rootView);
            }
        });
    }

    private void initView(View view) {
        rootView = view.findViewById(R.id.root_view);
        upperView = view.findViewById(R.id.upper_view);
        handleView = view.findViewById(R.id.handle_view);

        initData();
        setListener();
    }

    private void setListener() {
        // Answer and refuse both only remove the overlay. Nothing else is done with the choice
        // here.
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

    /**
     * The activity launch at 700 ms falls before the 800 ms animation ends, so the activity starts
     * while the overlay is still animating. The overlay is removed at the end either way.
     */
    public void showVRView() {
        init();
        setViewAnim();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveCallActivity.start(mContext,messageInfo);
            }
        },700);
    }

    //设置显示动画
    private void setViewAnim() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(linearLayout, "alpha", 0.0f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(linearLayout, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(linearLayout, "scaleY", 0.0f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        //开启动画监听
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator, boolean b) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //移除当前视图
                dismiss();
            }
        });
        // play() is called separately for each animator with no with() or before() ordering, so
        // all three run at the same time. setDuration then applies 800 ms to each.
        set.play(alpha); // 一起动画
        set.play(scaleX); // 一起动画
        set.play(scaleY); // 一起动画
        //动画执行的时间
        set.setDuration(ANIM_DURATION);
        set.start();
    }

    //从窗口中移除视图
    private void dismiss() {
        if (linearLayout!=null&&linearLayout.getParent() != null) {

            wm.removeView(linearLayout);
        }
    }

    /**
     * Removes the overlay and returns false, so the touch is not consumed and is still passed on.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        dismiss();
        return false;
    }
}
