package com.zalrevio.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrevio.core.APPContext;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONException;

/**
 * The host's Cordova activity: reads res/xml/config.xml (the start page and the plug-ins) and loads
 * the page in a Cordova web view. It is a FragmentActivity, as the plug-in's native pages need
 * (view models and lifecycle owners of the support library), so it embeds Cordova as
 * CordovaActivity does: the Cordova interface, the web view and the lifecycle, activity-result and
 * permission-result calls handed on to them. The back key is offered to the plug-ins first
 * ("onBackPressed" message); a plug-in that answers true has consumed it.
 */
public class DaemonActivity extends FragmentActivity {

    private static final String TAG = "DaemonActivity";

    protected CordovaWebView appView;
    protected CordovaInterfaceImpl cordovaInterface;
    private CordovaPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APPContext.init(this);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getIntent().getExtras());

        cordovaInterface = new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                if ("exit".equals(id)) {
                    finish();
                }
                return null;
            }
        };
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, preferences));
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(appView.getView());
        appView.init(cordovaInterface, parser.getPluginEntries(), preferences);
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        appView.loadUrlIntoView(parser.getLaunchUrl(), true);
    }

    @Override
    public void onBackPressed() {
        Object handled = appView.getPluginManager().postMessage("onBackPressed", null);
        if (!Boolean.TRUE.equals(handled)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        appView.handleStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appView.handleResume(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appView.handlePause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        appView.handleStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appView.handleDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        appView.onNewIntent(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            Log.e(TAG, "permission result", e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
