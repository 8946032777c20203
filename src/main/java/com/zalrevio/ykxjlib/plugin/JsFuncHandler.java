/*
 * Routes named calls from script code to handlers that mostly forward to the shared
 * YunkeXiaojiangPlugin. The constructor fills mFuncMap once through init. After that, handle looks
 * up the action name, runs the matching handler with the argument array and the callback wrapper,
 * and reports whether a handler was found. Two handlers, getAppLoginStatus and
 * touchAuioCallNotification, post their work to the main looper through mH. The others run on the
 * thread that called handle.
 */
package com.zalrevio.ykxjlib.plugin;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.zalrevio.core.base.CallbackWrapper;
import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.YunkeXiaojiangPlugin;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.service.TRTCController;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.SpUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class JsFuncHandler {

    private final YunkeXiaojiangPlugin mPlugin;
    private final Application mApplication;
    /**
     * Bound to the main looper, so work posted here runs on the main thread whichever thread
     * called handle.
     */
    private Handler mH = new Handler(Looper.getMainLooper());
    /**
     * Keys are the exact action strings callers pass to handle. Lookup is an exact, case-sensitive
     * match, so a caller must send "loadDefualtPage" spelled as registered below.
     */
    private Map<String, IApiHandler> mFuncMap = new ArrayMap<>();

    public JsFuncHandler(YunkeXiaojiangPlugin plugin) {
        mPlugin = plugin;
        mApplication = AppInitImpl.getApplication();
        // init must run here, before any call to handle. With an empty map, every action would be
        // logged as not found and rejected.
        init();
    }

    private void init() {
        mFuncMap.put("startUp", (array, wrapper) -> startUp(array,wrapper));
        mFuncMap.put("loadDefualtPage", (array, wrapper) -> loadDefaultPage(array, wrapper));
        mFuncMap.put("isRecording", (array, wrapper) -> isRecording(array, wrapper));
        mFuncMap.put("stopRecord", (array, wrapper) -> stopRecord(array, wrapper));
        mFuncMap.put("onBackPressed", (array, wrapper) -> onBackPressed(array, wrapper));
        mFuncMap.put("touchAuioCallNotification", (array, wrapper) -> touchAuioCallNotification(array, wrapper));
        mFuncMap.put("addOnlineStatusListener", (array, wrapper) -> addOnlineStatusListener(array, wrapper));
        mFuncMap.put("fetchOnlineStatus", (array, wrapper) -> fetchOnlineStatus(array, wrapper));
        mFuncMap.put("isHandleQRCodeResult", (array, wrapper) -> isHandleQRCodeResult(array, wrapper));
        mFuncMap.put("getAppLoginStatus", (array, wrapper) -> getAppLoginStatus(array, wrapper));
    }


    private void getAppLoginStatus(JSONArray array, CallbackWrapper wrapper) {
        mH.post(() -> {
            JSONObject object = array.optJSONObject(0);
            try {
                // A value of 1 clears the stored login info and 2 sets the is_new_login flag.
                // Other values do nothing. A missing argument or key is logged and never reaches
                // the wrapper.
                int appLoginStatus = object.getInt("appLoginStatus");
                if (appLoginStatus == 1) {
                    mPlugin.cleanLoginInfo();
                } else if (appLoginStatus == 2) {
                    SpUtil.INSTANCE.encode("is_new_login", true);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        });
    }


    private void isHandleQRCodeResult(JSONArray array, CallbackWrapper wrapper) {
        mPlugin.isHandleQRCodeResult(array, wrapper);
    }


    /**
     * Reads the start parameters from preferences on each call. Any throwable from that read or
     * from the plugin call is printed and swallowed, so no error reaches the caller from here.
     */
    private void fetchOnlineStatus(JSONArray array, CallbackWrapper wrapper) {
        try {
            StartParams startParams = PrefsMgr.getStartParams(mApplication);
            mPlugin.fetchOnlineStatus(startParams, wrapper);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void addOnlineStatusListener(JSONArray array, CallbackWrapper wrapper) {
        mPlugin.addOnlineStatusListener(wrapper);
    }

    private void touchAuioCallNotification(JSONArray array, CallbackWrapper wrapper) {
        mH.post(() -> {
            // optString does not throw when index 0 is absent; it returns a fallback string that
            // is passed on to newCall.
            String phoneNumber = array.optString(0);
            TRTCController.newCall(mApplication, phoneNumber);
        });
    }

    private void onBackPressed(JSONArray array, CallbackWrapper wrapper) {
        mPlugin.performBackPressed(wrapper);
    }

    /**
     * This handler and loadDefaultPage ignore both the array and the wrapper, so these actions
     * never answer through the wrapper from here.
     */
    private void stopRecord(JSONArray array, CallbackWrapper wrapper) {
        mPlugin.stopRecord();
    }

    private void isRecording(JSONArray array, CallbackWrapper wrapper) {
        mPlugin.isRecording(wrapper);
    }

    private void loadDefaultPage(JSONArray array, CallbackWrapper wrapper) {
        mPlugin.loadDefaultPage();

    }

    private void startUp(JSONArray array, CallbackWrapper wrapper) {
        mPlugin.startUp(array, wrapper);
    }

    /**
     * Returns true whenever a handler is registered, even when that handler only posts its work
     * for later. The result tells whether the action is known, not whether it finished. An unknown
     * action is logged as a warning and returns false.
     */
    public boolean handle(String actionStr, JSONArray array, CallbackWrapper wrapper) {
        IApiHandler handler = mFuncMap.get(actionStr);
        if (handler != null) {
            handler.perform(array, wrapper);
        } else {
            Timber.w("js func impl not found ,actionStr = %s", actionStr);
        }
        return handler != null;
    }

    /**
     * Each entry in mFuncMap is a lambda of this shape. It receives the raw argument array and the
     * wrapper used to answer the caller.
     */
    interface IApiHandler {
        void perform(JSONArray array, CallbackWrapper wrapper);
    }
}
