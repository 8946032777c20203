/*
 * Runs the in-call screen of a live session. main() reads the MessageInfo and an optional VR
 * duration from the intent and builds a LivePresenterImpl with this activity as its
 * ILiveInfoCallBack. That presenter then receives the button actions, and its callbacks update the
 * timer text, the caller panel, and the VR-switch dialog. The bottom control menu slides in and
 * out with a translationY animation and hides itself 5 seconds after the last interaction.
 * hideHandleViewDisposable holds the single pending hide timer, and autoHideHandleView, the tap
 * toggle, and onDestroy each cancel it before changing the menu. Back is ignored, so the call ends
 * only through the finish button's confirmation dialog.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.interf.ILivePresenter;
import com.zalrevio.ykxjlib.interf.impl.ILiveInfoCallBack;
import com.zalrevio.ykxjlib.interf.impl.LivePresenterImpl;
import com.zalrevio.ykxjlib.library.imageLoader.core.DisplayImageOptions;
import com.zalrevio.ykxjlib.library.imageLoader.core.ImageLoader;
import com.zalrevio.ykxjlib.library.imageLoader.core.display.CircleBitmapDisplayer;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.ui.view.FinishLivePageDialog;
import com.zalrevio.ykxjlib.ui.view.LiveVideoView;
import com.zalrevio.ykxjlib.ui.view.ModeChangeDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * The presenter reports call progress to this activity through the ILiveInfoCallBack methods at
 * the end of the class.
 */
public class LivePageActivity extends BaseActivity implements ILiveInfoCallBack {
    private LiveVideoView myDisplayView, callerDisplayView;
    private View placeholderView;
    private TextView tvTime, tvCallerName;
    private ImageView ivCallerPortrait;
    private View callerView, handleView;
    private TextView btnVoice, btnVideo, btnCamera, btnVr, btnFinish;
    /**
     * This holds at most one pending auto-hide timer. It is replaced or disposed before each new
     * timer so two timers never race to hide the menu.
     */
    private Disposable hideHandleViewDisposable;
    /**
     * 控制操作菜单布局的显示和隐藏
     */
    private boolean isHandleViewVisible = true;
    private ILivePresenter livePresenter;
    private ModeChangeDialog mModeChangeDialog;

    /**
     * The same weak reference is handed to the presenter through get(), which still returns this
     * activity during main.
     */
    private WeakReference<LivePageActivity> ActivityReference;

    /**
     * A vrDuration above 0 makes the VR button visible.
     */
    public static void startWithVR(Context context, MessageInfo messageInfo, long vrDuration) {
        Intent intent = new Intent(context, LivePageActivity.class);
        intent.putExtra("extra_message_info", messageInfo);
        intent.putExtra("extra_vr_duration", vrDuration);
        context.startActivity(intent);
    }

    /**
     * Without the VR extra, main reads a duration of 0L and hides the VR button.
     */
    public static void start(Context context, MessageInfo messageInfo) {
        Intent intent = new Intent(context, LivePageActivity.class);
        intent.putExtra("extra_message_info", messageInfo);
        context.startActivity(intent);
    }


    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ykxj_live;
    }

    @Override
    protected void main() {
        ActivityReference = new WeakReference<>(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MessageInfo messageInfo = getIntent().getParcelableExtra("extra_message_info");
        long vrDuration = getIntent().getLongExtra("extra_vr_duration", 0L);
        // The presenter is created before the performClick calls below, because the click handlers
        // call into it at once.
        livePresenter = new LivePresenterImpl(ActivityReference.get(), this);

        initView();
        setListener();

        // The listeners are registered just above, so these clicks run the real handlers. Each
        // click toggles the button's selected state, passes the negated state to the presenter,
        // and restarts the 5-second auto-hide timer.
        btnVoice.performClick();
        btnVideo.performClick();

        // GONE rather than INVISIBLE lets the remaining buttons take up the freed space.
        btnVr.setVisibility(vrDuration > 0 ? View.VISIBLE : View.GONE);
        ///初始拨号界面
        liveBefore(messageInfo.getBuyerAvatar(), messageInfo.getBuyerName());
        ///开启直播
        livePresenter.startLive(messageInfo, vrDuration, myDisplayView, callerDisplayView);
    }

    private void liveBefore(String buyerAvatar, String buyerName) {
        ImageLoader instance = ImageLoader.getInstance();
        // CircleBitmapDisplayer draws the avatar as a circle with a white 5-pixel border. A load
        // failure shows the placeholder drawable instead.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ykxj_icon_placeholder) // 加载失败的默认图片
                .displayer(new CircleBitmapDisplayer(Color.WHITE, 5f))
                .build();
        instance.displayImage(buyerAvatar, ivCallerPortrait, options);
        // An empty or null buyer name is replaced with a fixed default name.
        tvCallerName.setText(TextUtils.isEmpty(buyerName) ? "微信客户" : buyerName);

    }

    private void initView() {
        myDisplayView = findViewById(R.id.my_display_view);
        placeholderView = findViewById(R.id.placeholder_view);
        tvTime = findViewById(R.id.tv_time);
        callerView = findViewById(R.id.caller_view);
        ivCallerPortrait = findViewById(R.id.iv_caller_portrait);
        tvCallerName = findViewById(R.id.tv_caller_name);
        callerDisplayView = findViewById(R.id.caller_display_view);
        handleView = findViewById(R.id.handle_view);
        btnVoice = findViewById(R.id.btn_voice);
        btnVideo = findViewById(R.id.btn_video);
        btnCamera = findViewById(R.id.btn_camera);
        btnVr = findViewById(R.id.btn_vr);
        btnFinish = findViewById(R.id.btn_finish);

        // The menu starts out visible and this first timer hides it 5 seconds after the views are
        // bound.
        autoHideHandleView();
    }

    private void setListener() {
        myDisplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual tap cancels any pending hide so the timer cannot undo the user's
                // choice.
                if (hideHandleViewDisposable != null) {
                    hideHandleViewDisposable.dispose();
                }
                // Showing the menu re-arms the 5-second timer when its animation ends, while
                // hiding leaves no timer running.
                isHandleViewVisible = !isHandleViewVisible;
                setHandleViewVisible(isHandleViewVisible);
            }
        });
        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoHideHandleView();
                v.setSelected(!v.isSelected());
                // A selected button means audio is on, so the presenter receives mute = false.
                livePresenter.muteLocalAudio(!v.isSelected());
            }
        });
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoHideHandleView();
                v.setSelected(!v.isSelected());
                livePresenter.openOrCloseCamera(!v.isSelected());
                // The local preview and the camera-switch button follow the selected state. When
                // the camera is off, the placeholder covers the preview.
                if (v.isSelected()) {
                    TRTC.getInstance().setLocalCamera(true, myDisplayView);
                    placeholderView.setVisibility(View.GONE);
                    btnCamera.setVisibility(View.VISIBLE);
                } else {
                    TRTC.getInstance().setLocalCamera(false, myDisplayView);
                    placeholderView.setVisibility(View.VISIBLE);
                    btnCamera.setVisibility(View.GONE);
                }
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera-switch and VR buttons do not call autoHideHandleView, so pressing
                // them does not extend the time the menu stays up.
                livePresenter.switchCamera();
            }
        });
        btnVr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                livePresenter.sendSwitchVR();
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The live session ends only after the positive button of the dialog is pressed.
                // The negative button just closes the dialog.
                new FinishLivePageDialog.Builder(LivePageActivity.this)
                        .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                livePresenter.finishLive();
                            }
                        })
                        .show();


            }
        });

    }

    private void autoHideHandleView() {
        // The previous timer is disposed first, so calling this repeatedly restarts the 5-second
        // countdown instead of stacking timers.
        if (null != hideHandleViewDisposable) {
            hideHandleViewDisposable.dispose();
        }
        hideHandleViewDisposable = Observable.timer(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        isHandleViewVisible = false;
                        setHandleViewVisible(false);
                    }
                });
    }

    private void setHandleViewVisible(boolean visible) {
        ObjectAnimator anim;
        if (visible) {
            // The menu slides up from one menu-height below its resting place to 0. If it has not
            // been laid out yet, getHeight() is 0 and the move is not visible.
            anim = ObjectAnimator.ofFloat(handleView, "translationY", handleView.getHeight(), 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    autoHideHandleView();
                }
            });
        } else {
            // Hiding moves the menu down by its own height, so it leaves the screen only when it
            // sits at the bottom edge.
            anim = ObjectAnimator.ofFloat(handleView, "translationY", 0, handleView.getHeight());
        }
        anim.setDuration(200L).start();
    }

    @Override
    protected void onDestroy() {
        // The pending hide timer is disposed here so it cannot animate a destroyed view.
        if (null != hideHandleViewDisposable)
            hideHandleViewDisposable.dispose();
        if (livePresenter != null) {
            livePresenter.onDestroy();
        }
        // An open VR-switch dialog is dismissed with its activity, and the field is cleared so a
        // later request would build a fresh dialog.
        if (mModeChangeDialog != null && mModeChangeDialog.isShowing()) {
            mModeChangeDialog.dismiss();
            mModeChangeDialog = null;
        }
        ActivityReference = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void startAnim() {
        overridePendingTransition(R.anim.ykxj_down_to_up, R.anim.ykxj_up_to_center);
    }

    @Override
    protected void exitAnim() {
        overridePendingTransition(R.anim.ykxj_up_to_center, R.anim.ykxj_up_to_down);
    }

    @Override
    public void durationTime(String value, long time) {
        // Only the formatted text is displayed.
        tvTime.setText(value);
    }

    @Override
    public void remoteUserVideoAvailable(boolean available) {
        // The caller's avatar panel is shown exactly while the remote video is unavailable.
        callerView.setVisibility(available ? View.GONE : View.VISIBLE);
    }

    @Override
    public void receiveChangeModel(MessageInfo messageInfo) {
        // A new request is ignored while a VR-switch dialog is already showing, so repeated
        // requests never stack dialogs.
        if (mModeChangeDialog == null || !mModeChangeDialog.isShowing()) {
            mModeChangeDialog = new ModeChangeDialog.Builder(LivePageActivity.this)
                    .setPortraitUrl(messageInfo.getBuyerAvatar())
                    .setName(messageInfo.getBuyerName())
                    .setDescription("邀请你VR带看")
                    .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            livePresenter.refuseSwitch();
                        }
                    })
                    .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            livePresenter.agreeSwitch();
                        }
                    }).show();
        }
    }

}
