package com.zalrevio.core.activity;

import android.os.Bundle;

import com.zalrevio.core.APPContext;

import org.apache.cordova.CordovaActivity;

/**
 * The host's Cordova activity: loads res/xml/config.xml (the plug-ins and the start page) and the
 * page. The back key is offered to the plug-ins first ("onBackPressed" message); a plug-in that
 * answers true has consumed it.
 */
public class DaemonActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APPContext.init(this);
        loadUrl(launchUrl);
    }

    @Override
    public void onBackPressed() {
        Object handled = appView == null ? null : appView.getPluginManager().postMessage("onBackPressed", null);
        if (!Boolean.TRUE.equals(handled)) {
            super.onBackPressed();
        }
    }
}
