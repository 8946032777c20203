package com.cydetec.common.vr.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.client.VrBaseWebViewActivity;
import com.cydetec.common.vr.floatview.VrFloatWindowManager;

/**
 * The VR page screen: hosts a VrWebviewFragment and hands it the launch extras (key_url,
 * cover_url, logo_url, show_default_cover, hide_bottom_logo, OFFSET_X/Y) as its arguments. Back
 * keys go to the page first; when the screen finishes the host is told that the VR page exited,
 * unless the page went on into the float window (it exits there or comes back with from_small).
 */
public class VrWebviewActivity extends VrBaseWebViewActivity {
    private VrWebviewFragment fragment;

    public static void open(Activity activity, String url) {
        launch(activity, url, false);
    }

    public static void launch(Context context, String url, boolean fromSmall) {
        Intent intent = new Intent(context, VrWebviewActivity.class);
        intent.putExtra(VrWebviewFragment.KEY_URL, url);
        intent.putExtra(VrWebviewFragment.FROM_SMALL, String.valueOf(fromSmall));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        fragment = new VrWebviewFragment();
        Bundle args = getIntent().getExtras();
        fragment.setArguments(args != null ? new Bundle(args) : new Bundle());
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null && fragment.isAdded() && fragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && fragment != null && !VrFloatWindowManager.getInstance().isPlaying()
                && VrSdkManager.getVrJsBridgeCallBack() != null) {
            VrSdkManager.getVrJsBridgeCallBack().onExitVr();
        }
    }
}
