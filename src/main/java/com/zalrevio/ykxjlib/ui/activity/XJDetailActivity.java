/*
 * Shows a web page in a ContentView and lets the page's scripts call this activity under the name
 * "xjxtPlugin", while the activity reports its own pause and resume to the page through named
 * handlers. start packs a URL and TitleParams into the intent, and onCreate reads them back, loads
 * the page, and wires back navigation and tel-link handling. The setup in onWindowFocusChanged
 * runs only while flag is still false. A script call to loadUrl opens a further instance of this
 * activity.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.TitleParams;
import com.zalrevio.ykxjlib.ui.view.ContentView;
import com.zalrevio.ykxjlib.ui.view.PermissionTipDialog;
import com.zalrevio.ykxjlib.util.StatusUtils;
import com.zalrevio.ykxjlib.util.Utils;

import org.json.JSONArray;

import timber.log.Timber;

public class XJDetailActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE_PARAMS = "title_params";

    private ContentView contentView;

    /**
     * Set to true at the end of onCreate; onWindowFocusChanged repeats the page setup only while
     * this is still false.
     */
    private boolean flag = false;

    /**
     * TitleParams travels as a Parcelable extra, and onCreate reads it back with
     * getParcelableExtra under the same key.
     */
    public static void start(Context context, String url, TitleParams params) {
        Intent starter = new Intent(context, XJDetailActivity.class);
        starter.putExtra(EXTRA_URL, url);
        starter.putExtra(EXTRA_TITLE_PARAMS, params);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to colour the status bar is only logged, so the page still loads.
        try {
            StatusUtils.setStatusBarColor(this,R.color.ykxj_blue_status_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentView = new ContentView(this);
        setContentView(contentView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        TitleParams params = getIntent().getParcelableExtra(EXTRA_TITLE_PARAMS);
        contentView.setTitleParams(params);
        contentView.getWebView().loadUrl(url);
        // Steps back through the WebView history first; the activity closes only once there is
        // nothing to go back to.
        contentView.setOnBackButtonClickListener(view -> {
            if (contentView != null && contentView.getWebView().canGoBack()) {
                contentView.getWebView().goBack();
                contentView.getWebView().removeAllViews();
            } else {
                finish();
            }
        });
        // The page is told it is paused before the dialog shows. The tip swaps "tel:" for the
        // prompt text, so "tel:12345" becomes "确认呼叫 12345".
        contentView.setOnTelListener(url1 -> {
            callPause();
            new PermissionTipDialog.Builder(XJDetailActivity.this)
                    .setTip(url1.replaceAll("tel:", "确认呼叫 "))
                    .setPositiveButtonText("呼叫")
                    .setPositiveButtonListener((dialog, which) -> {
                        // Dialling happens only after the positive button is pressed, by viewing
                        // the unchanged tel URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        XJDetailActivity.this.startActivity(intent);
                        dialog.dismiss();
                    })
                    .show();
        });
        // Exposes this activity's @JavascriptInterface methods, such as loadUrl, to the page's
        // scripts.
        contentView.getWebView().addJavascriptObject(this, "xjxtPlugin");
        flag = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (! flag) {
            flag = true;
            String url = getIntent().getStringExtra(EXTRA_URL);
            TitleParams params = getIntent().getParcelableExtra(EXTRA_TITLE_PARAMS);
            contentView.setTitleParams(params);
            contentView.getWebView().loadUrl(url);
            // Unlike the listener set in onCreate, this one closes the activity without walking
            // back through history.
            contentView.setOnBackButtonClickListener(view -> {
                finish();
            });
            contentView.setOnTelListener(url1 -> {
                callPause();
                new PermissionTipDialog.Builder(XJDetailActivity.this)
                        .setTip(url1.replaceAll("tel:", "确认呼叫 "))
                        .setPositiveButtonText("呼叫")
                        .setPositiveButtonListener((dialog, which) -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            XJDetailActivity.this.startActivity(intent);
                            dialog.dismiss();
                        })
                        .show();
            });
            contentView.getWebView().addJavascriptObject(this, "xjxtPlugin");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page receives both the detail resume handler and the viewDidShow handler each time
        // the activity resumes.
        callResume();
    }

    @Override
    protected void onPause() {
        // The page is told it is paused before the activity's own pause handling runs.
        callPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void callResume() {
        if (contentView != null) {
            // The null check covers calls made before onCreate has created the view; both handlers
            // are called with no arguments.
            contentView.getWebView().callHandler("xjxtPluginDetail.onResume", (Object[]) null);
            contentView.getWebView().callHandler("xjxtPluginJs.viewDidShow", (Object[]) null);
            Timber.d("onResume() called with: xjxtPluginJs.viewDidShow");
        }
    }

    private void callPause() {
        if (contentView != null)
            contentView.getWebView().callHandler("xjxtPluginDetail.onPause", (Object[]) null);
    }

    @JavascriptInterface
    public void loadUrl(Object params) {
        Timber.d("loadUrl: %s", params.toString());
        try {
            JSONArray contents = new JSONArray(params.toString());
            String url = contents.optJSONObject(0).optString("url");
            TitleParams titleParams = Utils.gson.fromJson(contents.optJSONObject(1).toString(), TitleParams.class);
            // Script-bridge calls arrive off the main thread, so the new activity is started on
            // the UI thread.
            runOnUiThread(() -> XJDetailActivity.start(XJDetailActivity.this, url, titleParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Always use the default configuration, so system settings such as font scale are ignored
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        try {
            // This reset runs on every call, and any exception is ignored, so the resources are
            // returned either way.
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
        }
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key while the page has history; otherwise the default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && contentView != null && contentView.getWebView().canGoBack()) {
            contentView.getWebView().goBack();
            contentView.getWebView().removeAllViews();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
