/*
 * Switches a RelativeLayout between its own content children and overlay views for loading, no
 * data, network error and request failure. Children added from outside are collected as content.
 * Overlays are inflated lazily from layout ids read from attributes, centred, and tagged so that
 * addView does not count them as content. Each public show method records a state, shows one
 * overlay, hides the others and toggles content visibility, so the state getters reflect the last
 * show call.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calroto.vr.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 带有loading的布局
 */
public class ProgressLayout extends RelativeLayout {
    /**
     * Tags mark overlay views so that addView keeps them out of the content list; the network
     * error and failed views share ERROR_TAG.
     */
    private static final String LOADING_TAG = "ProgressLayout.loading_tag";
    private static final String NO_DATA_TAG = "ProgressLayout.no_tag";
    private static final String ERROR_TAG = "ProgressLayout.error_tag";

    private static final int LOADING_LAYOUT = R.layout.cl_progresslayout_loading;
    private static final int NO_DATA_LAYOUT = R.layout.cl_progresslayout_no_data;
    private static final int NO_NET_LAYOUT = R.layout.cl_progresslayout_no_net;
    private static final int LOAD_FAILED_LAYOUT = R.layout.cl_progresslayout_load_failed;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProgressState {
    }

    /** 正在加载 showLoading()调用*/
    public static int STATE_LOADING = 1;
    /** 没有数据 showNoData()调用 */
    public static int STATE_NO_DATA = 2;
    /** 有数据 showContent()调用 */
    public static int CONTENT = 3;
    /** 网络错误 showNoNet() */
    public static int STATE_NO_NET = 4;
    /** 请求失败 showFailed() */
    public static int FAILED = 5;

    private LayoutInflater inflater;

    private View loadingView;
    private View noDataView;
    private View networkErrorView;
    private View failedView;

    private int loadingLayoutId;
    private int noDataLayoutId;
    private int failedLayoutId;
    private int networkErrorLayoutId;

    /**
     * Holds every child added without an overlay tag, in the order it was added;
     * setContentVisibility and canScrollVertically act on this list.
     */
    private List<View> contentViews = new ArrayList<>();
    /**
     * The state starts as STATE_NO_DATA before any show call, so isEmpty() is true on a fresh
     * layout.
     */
    private @ProgressState int state;
    public View.OnClickListener retryClickListener;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = STATE_NO_DATA;
        // In the layout editor, the inflater and layout ids are left unset, so the show methods
        // work only at run time.
        if (!isInEditMode()) {
            initAttributes(context, attrs, defStyleAttr);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressLayout);
        if (array == null) {
            return;
        }
        try {
            // Each id falls back to the library's default layout when its attribute is absent.
            loadingLayoutId = array.getInt(R.styleable.ProgressLayout_loading_layout, LOADING_LAYOUT);
            noDataLayoutId = array.getInt(R.styleable.ProgressLayout_no_content_content, NO_DATA_LAYOUT);
            networkErrorLayoutId = array.getInt(R.styleable.ProgressLayout_network_error_content, NO_NET_LAYOUT);
            failedLayoutId = array.getInt(R.styleable.ProgressLayout_failed_content, LOAD_FAILED_LAYOUT);
        } finally {
            array.recycle();
        }

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every ViewGroup addView overload, including XML children and the overlay adds below,
        // funnels into this one. For that reason, overlays must be tagged before they are added,
        // or they would be treated as content.
        if (!(child.getTag() != null && (child.getTag().equals(LOADING_TAG) || child.getTag().equals(NO_DATA_TAG) || child.getTag().equals(ERROR_TAG)))) {
            contentViews.add(child);
        }
    }

    public void showLoading() {
        showLoading(true);
    }
    /** 显示正在加载 */
    public void showLoading(boolean hideContent) {
        // With hideContent false, only the loading view is shown, on top of whatever is already
        // visible.
        state = STATE_LOADING;
        if (hideContent) {
            hideNoDataView();
            hideNetworkErrorView();
            hideFailedView();
            setContentVisibility(false);
        }
        showLoadingView();
    }

    public void showNoData() {
        showNoData(null);
    }

    /** 显示没有数据的UI */
    public void showNoData(String notice) {
        state = STATE_NO_DATA;
        showNoDataView(notice);
        hideLoadingView();
        hideNetworkErrorView();
        hideFailedView();
        setContentVisibility(false);
    }

    /** 网络错误 */
    public void showNoNet() {
        state = STATE_NO_NET;
        showNetworkErrorView();
        hideLoadingView();
        hideNoDataView();
        hideFailedView();
        setContentVisibility(false);
    }

    /** 请求失败 */
    public void showFailed() {
        state = FAILED;
        showFailedView();
        hideLoadingView();
        hideNoDataView();
        hideNetworkErrorView();
        setContentVisibility(false);
    }

    /** 显示内容 */
    public void showContent() {
        state = CONTENT;
        hideLoadingView();
        hideNoDataView();
        hideNetworkErrorView();
        hideFailedView();
        setContentVisibility(true);
    }

    public @ProgressState int getCurrentState() {
        return state;
    }

    /** 显示正在加载的布局 */
    private void showLoadingView() {
        if (loadingView == null) {
            // Inflating against this parent with attachToRoot false yields
            // RelativeLayout.LayoutParams from the layout's root, which the cast below needs.
            loadingView = inflater.inflate(loadingLayoutId, ProgressLayout.this, false);
            loadingView.setTag(LOADING_TAG);
            LayoutParams layoutParams = (LayoutParams) loadingView.getLayoutParams();
            layoutParams.addRule(CENTER_IN_PARENT);
            // A newly added view is the last child, so it draws above the content.
            addView(loadingView, layoutParams);
        } else {
            loadingView.setVisibility(VISIBLE);
            // bringToFront moves the reused loading view to the end of the child order, so it
            // draws above children added since.
            loadingView.bringToFront();
        }
    }

    /** 显示没有数据 */
    private void showNoDataView(String notice) {
        if (noDataView == null) {
            noDataView = inflater.inflate(noDataLayoutId, ProgressLayout.this, false);
            noDataView.setTag(NO_DATA_TAG);
            LayoutParams layoutParams = (LayoutParams) noDataView.getLayoutParams();
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(noDataView, layoutParams);
        } else {
            noDataView.setVisibility(VISIBLE);
        }
    }

    /** 显示网络错误 */
    private void showNetworkErrorView() {
        if (networkErrorView == null) {
            networkErrorView = inflater.inflate(networkErrorLayoutId, ProgressLayout.this, false);
            networkErrorView.setTag(ERROR_TAG);
            LayoutParams layoutParams = (LayoutParams) networkErrorView.getLayoutParams();
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(networkErrorView, layoutParams);
            // The listener is attached only if it is already set; setOnRetryClickListener covers a
            // listener set later.
            if (retryClickListener != null) {
                networkErrorView.setOnClickListener(retryClickListener);
            }
        } else {
            networkErrorView.setVisibility(VISIBLE);
        }
    }

    /** 显示请求失败的布局 */
    private void showFailedView() {
        if (failedView == null) {
            failedView = inflater.inflate(failedLayoutId, ProgressLayout.this, false);
            failedView.setTag(ERROR_TAG);
            LayoutParams layoutParams = (LayoutParams) failedView.getLayoutParams();
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(failedView, layoutParams);
        } else {
            failedView.setVisibility(VISIBLE);
        }
    }

    /** 隐藏正在加载的布局 */
    public void hideLoadingView() {
        // Does nothing when the view was never inflated or is already gone; the other hide methods
        // follow the same rule.
        if (loadingView != null && loadingView.getVisibility() != GONE) {
            loadingView.setVisibility(GONE);
        }
    }

    /** 隐藏内容为空的布局 */
    private void hideNoDataView() {
        if (noDataView != null && noDataView.getVisibility() != GONE) {
            noDataView.setVisibility(GONE);
        }
    }

    /** 隐藏网络错误布局 */
    private void hideNetworkErrorView() {
        if (networkErrorView != null && networkErrorView.getVisibility() != GONE) {
            networkErrorView.setVisibility(GONE);
        }
    }

    /** 隐藏请求失败布局 */
    private void hideFailedView() {
        if (failedView != null && failedView.getVisibility() != GONE) {
            failedView.setVisibility(GONE);
        }
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isEmpty() {
        return state == STATE_NO_DATA;
    }

    public boolean isContent() {
        return state == CONTENT;
    }

    public boolean isFailed() {
        return state == FAILED;
    }

    public boolean isNoNet() {
        return state == STATE_NO_NET;
    }

    /** 设置内容可见 */
    private void setContentVisibility(boolean visibility) {
        // Only content children are toggled, and overlays keep their own visibility.
        for(View peek: contentViews) {
            peek.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (state == CONTENT) {
            // In the content state, scroll checks go to the first content child, so a parent sees
            // the content's scroll position; this requires at least one content child.
            return contentViews.get(0).canScrollVertically(direction);
        } else {
            return super.canScrollVertically(direction);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnRetryClickListener(OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
        // If the network error view already exists, it gets the new listener at once; otherwise it
        // picks the listener up when it is created.
        if (networkErrorView != null) {
            networkErrorView.setOnClickListener(this.retryClickListener);
        }
    }
}
