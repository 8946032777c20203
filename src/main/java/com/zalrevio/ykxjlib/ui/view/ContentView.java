/*
 * Places a title bar on top of a DWebView that fills the rest of a white view, with a 2 dp
 * ProgressView laid over the web view's top edge. The progress view is shown from page start to
 * page finish and is filled by onProgressChanged. Page titles are applied 500 ms after they arrive
 * unless TitleParams gave a non-empty title. tel: links go to OnTelListener instead of loading.
 * Detaching clears the pending title update and destroys the web view.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.TitleParams;
import com.zalrevio.ykxjlib.library.dsbridge.DWebView;
import com.zalrevio.ykxjlib.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ContentView extends ViewGroup {

    private CompositeDisposable titleDisposable = new CompositeDisposable();

    private TitleView titleView;
    private TitleParams titleParams;

    private DWebView webView;

    private ProgressView progressView;

    private OnTelListener onTelListener;

    public interface OnTelListener {

        void onTelEvent(String tel);

    }

    public ContentView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xFFFFFFFF);

        titleView = new TitleView(context);
        addView(titleView, new LayoutParams(-1, -2));

        progressView = new ProgressView(context);
        addView(progressView, new LayoutParams(-1, Utils.dp2px(2)));

        webView = new DWebView(context);
        // Inserted at index 1, so the child order is title, web view, progress view, and the
        // progress view draws over the web view.
        addView(webView, 1, new LayoutParams(-1, -1));

        initWebView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        titleView.layout(0, top, r - l, top + titleView.getMeasuredHeight());
        if (null != webView) {
            webView.layout(0, top + titleView.getMeasuredHeight(), r - l, b - t);
        }
        // The bar covers the web view's top 2 dp rather than pushing the web view down.
        progressView.layout(0, top + titleView.getMeasuredHeight(), r - l, top + titleView.getMeasuredHeight() + progressView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        titleDisposable.clear();
        // Nothing recreates the web view, so after detaching getWebView returns null.
        if (null != webView) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDetachedFromWindow();
    }

    private void initWebView(Context context) {
        WebSettings settings = webView.getSettings();
        if (null != settings) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        DWebView.setWebContentsDebuggingEnabled(
                (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
        );
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A non-empty title from TitleParams takes priority over page titles.
                if (null != titleParams && !TextUtils.isEmpty(titleParams.getTitle())) return;
                titleDisposable.clear();
                // Titles arriving within 500 ms of each other produce one update, which reads the
                // web view's title at that moment.
                titleDisposable.add(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        titleView.setTitle(view.getTitle());
                    }
                }));
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The web view's 0–100 progress is passed through unchanged.
                progressView.updateProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the tel: URL, even when no
                // listener is set.
                if (url.startsWith("tel:")){
                    if (null != ContentView.this.onTelListener) {
                        onTelListener.onTelEvent(url);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * params must not be null, and Color.parseColor throws IllegalArgumentException on a colour
     * string it cannot read.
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

    public DWebView getWebView() {
        return webView;
    }

    /**
     * Inflates the title layout into a FrameLayout and exposes only the back button and the title
     * text.
     */
    private static class TitleView extends FrameLayout {

        private ImageView btnBack;
        private TextView tvTitle;

        public TitleView(@NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.ykxj_title_view, this);

            btnBack = (ImageView) findViewById(R.id.btn_back);
            tvTitle = (TextView) findViewById(R.id.tv_title);
        }

        public void setOnBackButtonClickListener(OnClickListener l) {
            btnBack.setOnClickListener(l);
        }

        public void setTitle(CharSequence title) {
            tvTitle.setText(title);
        }

        public void setTitleSize(int size) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

    }

    public static class ProgressView extends View {

        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * A pale track and a blue fill.
         */
        private int bgColor = Color.parseColor("#E9F3FE");
        private int progressColor = Color.parseColor("#4C82FE");
        private int progress = 0;//进度条百分率

        public ProgressView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // With the stroke as thick as the view, one horizontal line through the middle fills
            // the whole bar. A 1080 px width at 40 percent fills up to 432 px.
            paint.setStrokeWidth(getHeight());
            paint.setColor(bgColor);
            canvas.drawLine(0, getHeight() / 2F, getWidth(), getHeight() / 2F, paint);
            paint.setColor(progressColor);
            canvas.drawLine(0, getHeight() / 2F, getWidth() * progress / 100F, getHeight() / 2F, paint);
        }

        /**
         * Percent values are not clamped; postInvalidate schedules the redraw from any thread.
         */
        public void updateProgress(int percent) {
            progress = percent;
            postInvalidate();
        }

    }

}
