/*
 * Builds the content shown inside the floating overlay window. It inflates a layout and moves the
 * shared VrView held by VrFloatWindowManager into that layout's web container. It also shows a tip
 * banner whose background and text reflect a connection state. The state changes from two sources:
 * a failed page load, or a JS bridge URL with path /changeWebWindowState that carries a numeric
 * state query parameter. Tapping the top view hands control back to the manager to restore the
 * full page. A VrView must already be attached to the manager before construction, because init
 * reads it unconditionally.
 */
package com.cydetec.common.vr.floatview;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.webview.UrlRouter;
import com.calroto.vr.R;

// 浮窗里面的容器
class FloatWindowContainer extends FrameLayout {

    /**
     * Local copies of the state codes. The values 0, 1 and 2 match VrFloatWindowManager's
     * STATE_CONNECTING, STATE_WATCHING and STATE_FAILED, and state numbers received from the page
     * are compared against them.
     */
    private static final int STATE_CONNECTING = 0;
    private static final int STATE_WATCHING = 1;
    private static final int FAILED = 2;


    /**
     * Tip banner views. setState makes tipBackView visible on every call, even for a code it does
     * not recognise.
     */
    private View tipBackView;
    private TextView tipTextView;

    public FloatWindowContainer(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated with attachToRoot false. The root is added to this container explicitly at the
        // end of init, with -1, -1 meaning MATCH_PARENT width and height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cl_float_webview_container2, this, false);
        tipBackView = view.findViewById(R.id.tipBackView);
        tipTextView = view.findViewById(R.id.tipTextView);
        VrView vrView = VrFloatWindowManager.getInstance().getVrView();
        vrView.setVisibility(View.VISIBLE);
        FrameLayout frameLayout = view.findViewById(R.id.webViewContainer);
        // addView throws if the VrView still has a parent, so it must have been detached
        // beforehand, which VrFloatWindowManager.attachVrView does.
        frameLayout.addView(vrView, -1, -1);
        view.findViewById(R.id.topView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the top area moves the VR view back to the original page and closes the
                // overlay.
                VrFloatWindowManager.getInstance().restoreOriginalPage();
            }
        });
        addView(view, -1, -1);
        vrView.setCallBack(new VrView.VrViewCallback() {

            @Override
            public void onPageFinished2(String url, boolean success) {
                // Only failures update the tip; a successful load leaves the current tip as it is.
                if (!success) {
                    setState(FAILED);
                }
            }

            @Override
            public void onJsBridgeAttached(String url, UrlRouter urlRouter) {
                Uri data = Uri.parse(url);
                // Accepts a scheme starting with cydetec, or one VrSdkManager matches, and only
                // the /changeWebWindowState path. For example, such a URL with state=1 shows the
                // watching tip.
                if ((data.getScheme().startsWith("cydetec") || VrSdkManager.isSchemeMatch(data)) && "/changeWebWindowState".equals(data.getPath())) {
                    String state = data.getQueryParameter("state");
                    if (!TextUtils.isEmpty(state)) {
                        try {
                            // Non-numeric values are caught and only logged. Numbers other than 0,
                            // 1 and 2 still make the banner visible but leave its background and
                            // text unchanged.
                            setState(Integer.parseInt(state));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            // The remaining callbacks do nothing in the overlay; onShowFileChooser reports false.
            @Override
            public void onOpenFileChooserCapture(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }

            @Override
            public void onOpenFileChooserAcceptType(ValueCallback valueCallback, String acceptType) {
            }

            @Override
            public void onOpenFileChooser(ValueCallback<Uri> valueCallback) {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onJsCall(Uri uri, String jsCallBackMethod) {
            }

            @Override
            public void onLoadingStateChanged(boolean isVideo) {
            }

            @Override
            public void onPageStarted2(String url) {
            }
        });
    }

    /**
     * Maps a code to a background and tip text: 0 shows waiting for connection, 1 shows VR guided
     * viewing in progress on the second background, and 2 shows load failed.
     */
    public void setState(int state) {
        tipBackView.setVisibility(VISIBLE);
        switch (state) {
            case STATE_CONNECTING:
                tipBackView.setBackgroundResource(R.drawable.vr_small_window_tip_bg);
                tipTextView.setText("等待连接中");
                break;
            case STATE_WATCHING:
                tipBackView.setBackgroundResource(R.drawable.vr_small_window_tip_bg2);
                tipTextView.setText("VR带看中");
                break;
            case FAILED:
                tipBackView.setBackgroundResource(R.drawable.vr_small_window_tip_bg);
                tipTextView.setText("加载失败");
                break;
        }
    }
}
