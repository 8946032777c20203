/*
 * Stacks a title bar (back button, title, tip strip, progress bar, network error tip) above a
 * DWebView that fills the rest of a white view. The web callbacks drive the title bar. A page
 * title is applied 500 ms after it arrives, unless TitleParams gave a non-empty title.
 * onPageFinished hides the progress bar and then either shows the web view or, if onReceivedError
 * has cleared isLoadSuccess, hides the web view and shows the error tip. tel: links go to
 * OnTelListener instead of loading. reSet restores the loading state before a retry, and detaching
 * destroys the web view.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.TitleParams;
import com.zalrevio.ykxjlib.library.dsbridge.DWebView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public class ContentTipView extends ViewGroup {

    /**
     * Holds the pending delayed title update; it is cleared on each new title and on detach.
     */
    final CompositeDisposable titleDisposable = new CompositeDisposable();

    TitleView titleView;
    TitleParams titleParams;
    private boolean hasTitle = false;
    /**
     * Set to false by any onReceivedError and back to true only by reSet; onPageFinished reads it
     * to choose between the page and the error tip.
     */
    private boolean isLoadSuccess = true;

    private DWebView webView;

    private OnTelListener onTelListener;

    /**
     * Receives the whole URL, including its "tel:" prefix.
     */
    public interface OnTelListener {

        void onTelEvent(String tel);

    }

    public ContentTipView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ContentTipView(@NonNull Context context, boolean hasTitle) {
        super(context);
        this.hasTitle = hasTitle;
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xFFFFFFFF);

        titleView = new TitleView(context);
        addView(titleView, new LayoutParams(-1, -2));

        webView = new DWebView(context);
        addView(webView, new LayoutParams(-1, -1));

        initWebView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates; the web view takes everything below
        // the title bar's measured height.
        int top = 0;
        titleView.layout(0, top, r - l, top + titleView.getMeasuredHeight());
        // webView is null after detaching.
        if (null != webView) {
            webView.layout(0, top + titleView.getMeasuredHeight(), r - l, b - t);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first so a pending title update cannot call getTitle on the destroyed web view.
        titleDisposable.clear();
        if (null != webView) {
            // Nothing recreates the web view, so after detaching getWebView returns null.
            removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDetachedFromWindow();
    }

    private void initWebView(Context context) {
        WebSettings settings = webView.getSettings();
        if (null != settings) {
            // Lets page media start without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Remote debugging of the page is turned on only when the app is built debuggable.
        DWebView.setWebContentsDebuggingEnabled(
                (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
        );
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A non-empty title from TitleParams takes priority over page titles.
                if (null != titleParams && !TextUtils.isEmpty(titleParams.getTitle())) return;
                titleDisposable.clear();
                // Acts as a debounce: titles arriving at 0 ms and 300 ms produce a single update
                // at 800 ms, which reads whatever getTitle returns at that moment.
                titleDisposable.add(
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(l -> titleView.setTitle(view.getTitle()))
                );
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Here true means the progress bar is set to GONE.
                titleView.setVisibilityProgressBar(true);//关闭加载loading
                if (isLoadSuccess) {
                    // This also shows the web view again after an earlier failure has hidden it.
                    if (webView.getVisibility() != VISIBLE) {
                        webView.setVisibility(VISIBLE);
                    }
                } else {
                    //加载失败
                    webView.setVisibility(GONE);
                    // Here false means the error tip is set to VISIBLE.
                    titleView.setVisibilityErrorTip(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the tel: URL, even when no
                // listener is set.
                if (url.startsWith("tel:")) {
                    if (null != ContentTipView.this.onTelListener) {
                        onTelListener.onTelEvent(url);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //用于网页加载错误分析
                isLoadSuccess = false;
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * params must not be null. Color.parseColor throws IllegalArgumentException on a colour string
     * it cannot read, and a non-empty title here blocks page titles from then on.
     */
    public void setTitleParams(TitleParams params) {
        titleParams = params;
        titleView.setBackgroundColor(Color.parseColor(params.getNavBgColor()));
        titleView.setTitle(params.getTitle());
        titleView.setTitleSize(params.getFontSize());
    }

    public void setOnTelListener(OnTelListener l) {
        this.onTelListener = l;
    }

    public void setOnBackButtonClickListener(OnClickListener l) {
        titleView.setOnBackButtonClickListener(l);
    }

    public void setGoSetClickListener(OnClickListener l) {
        titleView.setGoSetClickListener(l);
    }

    public void setErrorRetryClickListener(OnClickListener l) {
        titleView.setErrorRetrySetClickListener(l);
    }

    public void setTip(String text) {
        titleView.setTip(text);
    }

    /**
     * true hides the tip strip; false shows it.
     */
    public void setTipVisibilityOrGone(boolean f) {
        titleView.setVisibilityOrGone(f);
    }

    public DWebView getWebView() {
        return webView;
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public TitleView getTitleView() {
        return titleView;
    }



    /**
     * Call this before reloading after a failure. It clears the failure flag, hides the error tip
     * and shows the progress bar until the next onPageFinished.
     */
    public void reSet(){
        isLoadSuccess = true;
        titleView.setVisibilityErrorTip(true);
        titleView.setVisibilityProgressBar(false);
    }

    /**
     * Inflates its layout into itself. Each boolean visibility setter treats true as GONE and
     * false as VISIBLE.
     */
    public static class TitleView extends LinearLayout {

        private final ImageView btnBack;
        private final TextView tvTitle;
        private final TextView tvTip;
        private final ProgressBar pb;
        private final LinearLayout tipLayout;
        private final TextView neterror_tip;


        public TitleView(@NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.ykxj_title_tip_view, this);

            btnBack = (ImageView) findViewById(R.id.btn_back);
            tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTip = (TextView) findViewById(R.id.tv_tip);
            pb = (ProgressBar) findViewById(R.id.pb);
            tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
            neterror_tip = (TextView) findViewById(R.id.neterror_tip);
        }


        public void setOnBackButtonClickListener(OnClickListener l) {
            btnBack.setOnClickListener(l);
        }

        public void setGoSetClickListener(OnClickListener l) {
            tipLayout.setOnClickListener(l);
        }

        public void setVisibilityProgressBar(boolean f) {
            if (f) {
                pb.setVisibility(View.GONE);
            } else {
                pb.setVisibility(View.VISIBLE);
            }
        }

        public void setErrorRetrySetClickListener(OnClickListener l) {
            neterror_tip.setOnClickListener(l);
        }

        public void setVisibilityErrorTip(boolean f) {
            if (f) {
                neterror_tip.setVisibility(View.GONE);
            } else {
                neterror_tip.setVisibility(View.VISIBLE);
            }
        }

        public void setTitle(CharSequence title) {
            tvTitle.setText(title);
        }

        public void setTitleSize(int size) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        public void setTip(String text) {
            tvTip.setText(text);
        }

        public String getText() {
            return String.valueOf(tvTip.getText());
        }

        public void setVisibilityOrGone(boolean f) {
            if (f) {
                tipLayout.setVisibility(View.GONE);
            } else {
                tipLayout.setVisibility(View.VISIBLE);
            }
        }

    }

}
