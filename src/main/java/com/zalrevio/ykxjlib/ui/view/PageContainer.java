/*
 * Hosts pages in an inner container and shows a floating card over them that the user can drag
 * only up and down, pinned to the right edge. `attachActivity` inflates it over an activity's
 * content. `setRecordParams` or `setMessageInfo` then fills the card, and the last one called
 * decides whether BLE battery polling may run. `checkBleRecording` starts or stops that polling,
 * and `getElectricity` writes each battery reply to the card. The drag callback keeps the last
 * dragged top in `offsetY`, which `onLayout` reapplies so relayouts do not move the card back.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.library.imageLoader.core.DisplayImageOptions;
import com.zalrevio.ykxjlib.library.imageLoader.core.ImageLoader;
import com.zalrevio.ykxjlib.library.imageLoader.core.display.CircleBitmapDisplayer;
import com.zalrevio.ykxjlib.manager.BleCmd;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.manager.IBleManager;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PageContainer extends FrameLayout{
    private FrameLayout floatView;
    private FrameLayout containerView;
    private ViewDragHelper floatDragHelper;
    private FloatDragCallback floatDragCallback;

    private ImageView ivHead;
    private TextView tvName;
    private ImageView ivGender;
    private ImageView ivHeadMen;
    private TextView tvBattery;
    private Disposable getBatteryDisposable;
    private BatteryCallBack batteryCallBack;
    private boolean isBleRecording;
    private String battery;
    private boolean isAttachXJ;

    /**
     * The inflated layout's root must be a `PageContainer`, or the cast throws. It is added on top
     * of the existing content, filling the whole window.
     */
    public static PageContainer attachActivity(Activity activity){
        View pageView = LayoutInflater.from(activity).inflate(R.layout.ykxj_page_container,null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(pageView,params);

        return (PageContainer)pageView;
    }

    public void unAttachActivity(View pageView){
    }


    public PageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public PageContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The drag helper watches this container's touches and hands them to `floatDragCallback`. The
     * second argument is the helper's sensitivity.
     */
    private void init(){
        floatDragCallback = new FloatDragCallback();
        floatDragHelper = ViewDragHelper.create(this,10,floatDragCallback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        containerView = (FrameLayout)findViewById(R.id.container_view);
        floatView = (FrameLayout)findViewById(R.id.float_view);
        ivHead = (ImageView)findViewById(R.id.iv_head);
        tvName = (TextView)findViewById(R.id.tv_name);
        ivGender = (ImageView)findViewById(R.id.iv_gender);
        ivHeadMen = (ImageView)findViewById(R.id.iv_head_meng);
        tvBattery = (TextView) findViewById(R.id.tv_battery);
    }

    /**
     * Wraps the parent state in a `Bundle`, so `onRestoreInstanceState` can assume the incoming
     * state is a `Bundle` holding the same key.
     */
    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_data",super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(((Bundle)state).getParcelable("super_data"));
    }

    /**
     * Polling is stopped in `onDetachedFromWindow`. Rechecking here restarts it after
     * reattachment, but only if the view was recording before.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isBleRecording)
            checkBleRecording();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(getBatteryDisposable != null)
            getBatteryDisposable.dispose();
        super.onDetachedFromWindow();
    }

    /**
     * `super.onLayout` puts the float view back at its layout position, so a dragged card is moved
     * again to its saved top. Example: `offsetY` 300 and card height 120 give bounds 300 to 420.
     * The default `offsetY` of -1 means never dragged, so the card keeps its layout position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // keep the float view at the position it was dragged to
        if(floatDragCallback.offsetY >= 0){
            floatView.layout(floatView.getLeft(),floatDragCallback.offsetY,floatView.getRight(),floatView.getHeight() + floatDragCallback.offsetY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return floatDragHelper.shouldInterceptTouchEvent(event);
    }

    /**
     * While the card is captured this returns true, so the helper keeps receiving the rest of the
     * gesture even when the parent would not consume it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        floatDragHelper.processTouchEvent(event);
        return  floatDragCallback.isCaptured || super.onTouchEvent(event);
    }

    /**
     * Adds a view only when it is not already a child and its tag is an `Integer` index; other
     * views are ignored. Empty `View` placeholders are inserted at every index below the target
     * that has no child yet, so the index is always valid. Example: with one child, tag 3 adds
     * placeholders at indices 1 and 2, then the view at 3.
     */
    public  void bindView(View view){
        if(containerView.indexOfChild(view) < 0){
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            if(view.getTag() != null && (view.getTag() instanceof Integer)){
                Integer index =  (Integer)view.getTag();
                // fill missing slots with placeholders so the view lands at its tagged index
                for(int i=0;i< index ;i++){
                    if(containerView.getChildAt(i) == null)
                        containerView.addView(new View(getContext()),i,lp);
                }

                containerView.addView(view,index,lp);
                return;
            }
        }
    }

    public  void unBindView(View view){
        if(containerView.indexOfChild(view) >= 0){
            containerView.removeView(view);
        }
    }

    public void setOnFloatViewClickListener(View.OnClickListener listener){
        floatView.setOnClickListener(listener);
    }

    /**
     * Re-evaluates the recording state first, so the card's content matches the current recorder.
     * While BLE recording, the battery text and overlay head are shown instead of the gender icon.
     */
    public void setFloatViewVisible(boolean isVisible){
        checkBleRecording();
        if(isVisible){
            if(isBleRecording){
                ivHeadMen.setVisibility(View.VISIBLE);
                tvBattery.setVisibility(View.VISIBLE);
                ivGender.setVisibility(View.GONE);
            }
            else{
                ivHeadMen.setVisibility(View.GONE);
                tvBattery.setVisibility(View.GONE);
                ivGender.setVisibility(View.VISIBLE);
            }
            floatView.setVisibility(View.VISIBLE);
        }
        else
            floatView.setVisibility(View.GONE);
    }

    /**
     * Marks the card as showing record data, which makes BLE polling possible. With no family
     * name, the head image is chosen by gender and the name text is cleared. Otherwise, a default
     * head shows the first character of the family name. A gender of 1 selects the male images;
     * any other value selects the female ones.
     */
    public void setRecordParams(RecordParams recordParams){
        isAttachXJ = true;

        if(TextUtils.isEmpty(recordParams.getFamilyName())){
            ivHead.setImageResource(recordParams.getGender() == 1 ? R.drawable.ykxj_man_head : R.drawable.ykxj_girl_head);
            tvName.setText("");
        }
        else{
            ivHead.setImageResource(R.drawable.ykxj_def_head);
            tvName.setText(recordParams.getFamilyName().substring(0,1));
        }
        ivGender.setImageResource( recordParams.getGender() == 1 ? R.drawable.ykxj_man_icon : R.drawable.ykxj_girl_icon);
    }

    /**
     * Marks the card as showing message data, so `checkBleRecording` will not poll. The avatar
     * loads asynchronously as a circle with a white border; if loading fails, the placeholder is
     * shown.
     */
    public void setMessageInfo(MessageInfo messageInfo){
        isAttachXJ = false;

        tvName.setText("");
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ykxj_icon_placeholder)
                .displayer(new CircleBitmapDisplayer(Color.WHITE, 5))
                .build();
        imageLoader.displayImage(messageInfo.getBuyerAvatar(),ivHead,options);

        ivGender.setImageResource(messageInfo.getBuyerGender() == 1 ? R.drawable.ykxj_man_icon : R.drawable.ykxj_girl_icon);
    }

    /**
     * Only the float view can be captured. It moves vertically between the container's top padding
     * and an equal margin from the bottom. `isCaptured` and `offsetY` are read by the enclosing
     * view's touch and layout code.
     */
    private class FloatDragCallback extends  ViewDragHelper.Callback{

        private boolean isCaptured;
        private int offsetY = -1;

        @Override
        public boolean tryCaptureView(@NonNull View view, int i) {
            return floatView == view;
        }

        /**
         * Example: a container 1000 high, a card 120 high and padding 20 keep the card's top
         * between 20 and 860.
         */
        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            int topBound = getPaddingTop();

            int bottomBound = getHeight() - child.getHeight() - topBound;
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        /**
         * Always returns the right bound, whatever the finger does, so the card stays flush with
         * the right edge.
         */
        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int rightBound = getWidth()-child.getWidth();
            return rightBound;

        }

        /**
         * A non-zero range lets the helper take vertical drags even though the card has a click
         * listener. A zero horizontal range disables horizontal drag detection.
         */
        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return 0;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            isCaptured = true;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            isCaptured = false;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
           offsetY = top;

        }
    }

    /**
     * BLE polling runs only when record data was set last and the recorder is actively recording
     * in BLE mode. Otherwise any running poll is disposed.
     */
    public void checkBleRecording(){
        isBleRecording = isAttachXJ &&
                RecordManager.getInstance().getRecordType() == IRecorder.RecodeType.BLE &&
                RecordManager.getInstance().isRecording();

        if(isBleRecording){
            getElectricity();
            startGetBleInfoTask();
        }
        else if(getBatteryDisposable != null)
            getBatteryDisposable.dispose();
    }

    public void setBatteryCallBack(BatteryCallBack batteryCallBack) {
        this.batteryCallBack = batteryCallBack;
    }

    /**
     * The reply is handled through `tvBattery.post`, so the fields and text are updated on the
     * view's UI thread. A missing or empty result keeps the previous battery value and does not
     * notify the callback.
     */
    private void getElectricity(){
        BleManager.get().sendCmd((map)->{
            tvBattery.post(()->{
                IBleManager.CmdResult cmdResult = map.get(BleCmd.ELECTRICITY.code);

                String str = (cmdResult != null ? cmdResult.result + "" : null);
                if (!TextUtils.isEmpty(str)) {
                    if (batteryCallBack != null)
                        batteryCallBack.setBattery(str);
                    battery = str;
                    tvBattery.setText(str);
                }
            });

        },"",BleCmd.ELECTRICITY.code);
    }

    /**
     * Disposes any earlier poll, so only one runs at a time. The cached battery, or a placeholder,
     * is shown until the first reply. The interval fires after 10 seconds and then every 60
     * seconds on the IO scheduler.
     */
    private void startGetBleInfoTask(){
        if (getBatteryDisposable != null){
            getBatteryDisposable.dispose();
        }
        tvBattery.setText(TextUtils.isEmpty(battery) ? "...%" : battery);
        getBatteryDisposable =
                Observable.interval(10, 60, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .subscribe((a) -> {
                            getElectricity();
                        });
    }


    /**
     * Receives each non-empty battery reading as text, on the same thread that updates the card.
     */
    public interface BatteryCallBack{
        void setBattery(String battery);
    }
}
