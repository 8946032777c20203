/*
 * Routes Messages arriving from a remote client into the VR SDK and builds a reply for each one.
 * dispatch switches on message.what. Each handled case calls into VrSdkManager, its event
 * dispatcher, a module or the JS bridge callback, builds a reply with the same what, and then
 * hands the original message to the MessageCallback. Cases that pass a URL to a module also give
 * it a MessageWebBridge and a PermissionCallbackSender, both tagged with the request's what. Page
 * loads, scripts and permission prompts that the module starts therefore leave as new Messages
 * through that same callback.
 */
package com.cydetec.common.vr.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.cydetec.common.vr.base.MessageDispatcher.MessageCallback;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bean.VRDigEventBean;
import com.cydetec.common.vr.bridge.ShareEntity;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.callback.WebExplainer;
import com.cydetec.common.vr.rtc.net.api.ApiEndpoints;
import com.cydetec.common.vr.server.UserAgentWebSettings;
import com.cydetec.common.vr.util.MessageUtil;

/**
 * Holds only static logic and has no fields, so each reply depends only on the incoming message
 * and the current VrSdkManager state.
 */
public class MessageDispatcher {
    /**
     * Returns the reply Message, or null when message.what matches no case or when a case that
     * needs the JS bridge callback finds none set; in those null cases messageCallback is not
     * called. For example, what 200001 resumes the event dispatcher and returns
     * buildMessage(200001, true).
     */
    public static Message dispatch(Message message, MessageCallback messageCallback, Context context) {
        Message result = null;
        // Read once and logged. The module cases pass this string as the URL to handle, while the
        // bundle's "url" entry becomes the bridge's current URL.
        String message_url = MessageUtil.getStringValue(message);
        VrLogger.log("on Receive Message: " + message.what + "  url:" + message_url);
        switch (message.what) {
            case 200001: {
                VrSdkManager.getEventDispatcher().onResume();
                // The reply is built before the callback runs, and the callback receives the
                // request message, not the reply.
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200002: {
                VrSdkManager.getEventDispatcher().onPause();
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200003: {
                Bundle bundle = message.getData();
                // Bundle.getString yields null for an absent key, so missing entries reach
                // reportEvent as null.
                VrSdkManager.getEventDispatcher().reportEvent(bundle.getString("path"), bundle.getString("errmsg"), bundle.getString("url"), bundle.getString("getUrl"));
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200004: {
                // The static data is serialized to JSON with Gson and sent back as the reply's
                // string value.
                String st = new Gson().toJson(VrSdkManager.getStaticData());
                result = MessageUtil.buildMessage(message.what, st);
                messageCallback.onMessage(message);
                break;
            }
            case 200005: {
                Bundle bundle = message.getData();
                String callback = bundle.getString("callback");
                String url = bundle.getString("url");
                // A missing "url" becomes the empty string before it is stored as the bridge's
                // current URL.
                if (url == null) {
                    url = "";
                }
                // With no module registered the reply is false; otherwise it carries the boolean
                // that handleVrClientUrl returns.
                if (VrSdkManager.getModuleA() != null) {
                    // The bridge and the permission sender are both tagged 200005, so every
                    // Message they later emit carries orionTarget 200005.
                    boolean a = VrSdkManager.getModuleA().handleVrClientUrl(context, new MessageWebBridge(messageCallback, 200005, url), message_url, callback, new PermissionCallbackSender(messageCallback, 200005));
                    result = MessageUtil.buildMessage(message.what, a);
                } else {
                    result = MessageUtil.buildMessage(message.what, false);
                }
                messageCallback.onMessage(message);
                break;
            }
            case 200008: {
                Bundle data = message.getData();
                String callback = data.getString("callback");
                String url = data.getString("url");
                if (url == null) {
                    url = "";
                }
                if (VrSdkManager.getModuleC() != null) {
                    // Same flow as 200005, but against the module from getModuleC and tagged
                    // 200008.
                    boolean c = VrSdkManager.getModuleC().handleVrClientUrl(context, new MessageWebBridge(messageCallback, 200008, url), message_url, callback, new PermissionCallbackSender(messageCallback, 200008));
                    result = MessageUtil.buildMessage(message.what, c);
                } else {
                    result = MessageUtil.buildMessage(message.what, false);
                }
                messageCallback.onMessage(message);
                break;
            }
            case 200009: {
                if (VrSdkManager.getCoreModule() != null) {
                    // Unlike the other module cases, no bundle is read here: the bridge's current
                    // URL is empty and no callback name is passed.
                    boolean init = VrSdkManager.getCoreModule().handleVrClientUrl(context, new MessageWebBridge(messageCallback, 200009, ""), message_url, null, new PermissionCallbackSender(messageCallback, 200009));
                    result = MessageUtil.buildMessage(message.what, init);
                } else {
                    result = MessageUtil.buildMessage(message.what, false);
                }
                messageCallback.onMessage(message);
                break;
            }
            case 200010: {
                Bundle bundle = message.getData();
                // Missing keys read as the Bundle defaults, 0f and false, and are passed to
                // setVolume unchanged.
                float duration = bundle.getFloat("duration");
                boolean isNative = bundle.getBoolean("isNativeFirstLoading");
                VrSdkManager.getEventDispatcher().setVolume(duration, isNative);
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200011: {
                // If no JS bridge callback is set, result stays null and messageCallback is
                // skipped, so the caller gets null instead of a reply. Cases 200013 to 200017
                // follow the same rule.
                if (VrSdkManager.getVrJsBridgeCallBack() != null) {
                    String url = MessageUtil.getStringValue(message);
                    // The message's string value is wrapped as UserAgentWebSettings for the host's
                    // getUserAgent, and the reply carries whatever string that returns.
                    UserAgentWebSettings webSettings = new UserAgentWebSettings(url);
                    String userAgent = VrSdkManager.getVrJsBridgeCallBack().getUserAgent(webSettings);
                    result = MessageUtil.buildMessage(message.what, userAgent);
                    messageCallback.onMessage(message);
                }
                break;
            }
            case 200012: {
                Bundle data = message.getData();
                // Sharing happens only when the bundle holds a ShareEntity under "shareEntity" and
                // a JS bridge callback exists, yet the reply is true in every case.
                if (data != null) {
                    Parcelable parcelable = data.getParcelable("shareEntity");
                    if (parcelable instanceof ShareEntity) {
                        if (VrSdkManager.getVrJsBridgeCallBack() != null) {
                            VrSdkManager.getVrJsBridgeCallBack().share(context, (ShareEntity) parcelable);
                        }
                    }
                }
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200013: {
                if (VrSdkManager.getVrJsBridgeCallBack() != null) {
                    VrSdkManager.getVrJsBridgeCallBack().openUrl(context, message_url);
                    result = MessageUtil.buildMessage(message.what, true);
                    messageCallback.onMessage(message);
                }
                break;
            }
            case 200014: {
                if (VrSdkManager.getVrJsBridgeCallBack() != null) {
                    VrSdkManager.getVrJsBridgeCallBack().startWebView(context, message_url);
                    result = MessageUtil.buildMessage(message.what, true);
                    messageCallback.onMessage(message);
                }
                break;
            }
            case 200015: {
                if (VrSdkManager.getVrJsBridgeCallBack() != null) {
                    result = MessageUtil.buildMessage(message.what, VrSdkManager.getVrJsBridgeCallBack().getToken());
                    messageCallback.onMessage(message);
                }
                break;
            }
            case 200016: {
                if (VrSdkManager.getVrJsBridgeCallBack() != null) {
                    result = MessageUtil.buildMessage(message.what, VrSdkManager.getVrJsBridgeCallBack().getCookieString());
                    messageCallback.onMessage(message);
                }
                break;
            }
            case 200017: {
                if (VrSdkManager.getVrJsBridgeCallBack() != null) {
                    // The message's string value is parsed from JSON into a VRDigEventBean before
                    // it is handed to handleDigEvent.
                    VRDigEventBean entity = VRDigEventBean.json2VRDigEventBean(MessageUtil.getStringValue(message));
                    VrSdkManager.getVrJsBridgeCallBack().handleDigEvent(entity);
                    result = MessageUtil.buildMessage(message.what, true);
                    messageCallback.onMessage(message);
                }
                break;
            }
            case 200018: {
                String url = MessageUtil.getStringValue(message);
                // Stores the message's string value as the HTML URL held by VrSdkManager.
                VrSdkManager.setHtmlUrl(url);
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200019: {
                Bundle bundle = message.getData();
                // With no bundle the permission result is not dispatched, but the reply is still
                // true.
                if (bundle != null) {
                    VrSdkManager.dispatchPermissionResult(bundle.getInt("requestCode"), bundle.getStringArray("permissions"), bundle.getIntArray("grantResults"), bundle.getBoolean("isAlwaysDeny"));
                }
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200020: {
                // Cases 200020 to 200025 forward lifecycle calls to VrSdkManager itself, unlike
                // 200001 and 200002, which go to its event dispatcher; each replies true.
                VrSdkManager.onDestroyView();
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200021: {
                VrSdkManager.onStart();
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200022: {
                VrSdkManager.onStop();
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200023: {
                VrSdkManager.onPause();
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200024: {
                VrSdkManager.onResume();
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200025: {
                VrSdkManager.notifyAttached(context);
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200026: {
                Bundle bundle = message.getData();
                int requestCode = bundle.getInt("requestCode");
                int resultCode = bundle.getInt("resultCode");
                // getParcelable infers the Intent type here; a missing key hands null data to
                // onActivityResult, while missing codes read as 0.
                Intent data = bundle.getParcelable("data");
                VrSdkManager.onActivityResult(requestCode, resultCode, data);
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200027: {
                Bundle bundle = message.getData();
                int keyCode = bundle.getInt("keyCode");
                KeyEvent event = bundle.getParcelable("event");
                if (VrSdkManager.getModuleA() != null) {
                    // The key event goes to the module from getModuleA with a null first argument.
                    // The reply carries whether the event was consumed, or false when that module
                    // is absent.
                    boolean consumed = VrSdkManager.getModuleA().onKeyEvent(null, keyCode, event);
                    result = MessageUtil.buildMessage(message.what, consumed);
                } else {
                    result = MessageUtil.buildMessage(message.what, false);
                }
                messageCallback.onMessage(message);
                break;
            }
            case 200028: {
                Bundle bundle = message.getData();
                String callback = bundle.getString("callback");
                String url = bundle.getString("url");
                if (url == null) {
                    url = "";
                }
                if (VrSdkManager.getModuleB() != null) {
                    // Same flow as 200005, against the module from getModuleB and tagged 200028.
                    boolean b = VrSdkManager.getModuleB().handleVrClientUrl(context, new MessageWebBridge(messageCallback, 200028, url), message_url, callback, new PermissionCallbackSender(messageCallback, 200028));
                    result = MessageUtil.buildMessage(message.what, b);
                } else {
                    result = MessageUtil.buildMessage(message.what, false);
                }
                messageCallback.onMessage(message);
                break;
            }
            case 200029: {
                Bundle bundle = message.getData();
                String callback = bundle.getString("callback");
                String url = bundle.getString("url");
                if (url == null) {
                    url = "";
                }
                if (VrSdkManager.getModuleD() != null) {
                    // Same flow again, against the module from getModuleD and tagged 200029.
                    boolean d = VrSdkManager.getModuleD().handleVrClientUrl(context, new MessageWebBridge(messageCallback, 200029, url), message_url, callback, new PermissionCallbackSender(messageCallback, 200029));
                    result = MessageUtil.buildMessage(message.what, d);
                } else {
                    result = MessageUtil.buildMessage(message.what, false);
                }
                messageCallback.onMessage(message);
                break;
            }
            case 200030: {
                Bundle bundle = message.getData();
                String callback = bundle.getString("callback");
                String url = bundle.getString("url");
                if (url == null) {
                    url = "";
                }
                if (VrSdkManager.getCoreModule() != null) {
                    // Uses the core module like 200009, but here the bundle's callback name and
                    // URL are passed as in the other module cases.
                    boolean c = VrSdkManager.getCoreModule().handleVrClientUrl(context, new MessageWebBridge(messageCallback, 200030, url), message_url, callback, new PermissionCallbackSender(messageCallback, 200030));
                    result = MessageUtil.buildMessage(message.what, c);
                } else {
                    result = MessageUtil.buildMessage(message.what, false);
                }
                messageCallback.onMessage(message);
                break;
            }
            case 200035: {
                // The message's boolean value is stored as the secondary flag.
                VrSdkManager.setSecondaryFlag(MessageUtil.getBooleanValue(message));
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200036: {
                // The close broadcast is sent only when an application context exists, and
                // LocalBroadcastManager delivers it only to receivers registered in this process.
                // The reply is true either way.
                if (VrSdkManager.getApplicationContext() != null) {
                    Intent light = new Intent();
                    light.setAction("ON_VR_ACTIVITY_FOR_RESULT_CLOSE");
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(VrSdkManager.getApplicationContext());
                    manager.sendBroadcast(light);
                }
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
            case 200038: {
                String url = message_url;
                // Sets the API base URL from the message's string value, the same string already
                // read into message_url.
                ApiEndpoints.setBaseUrl(url);
                result = MessageUtil.buildMessage(message.what, true);
                messageCallback.onMessage(message);
                break;
            }
        }
        // Stays null for any what value without a case.
        return result;
    }

    /**
     * Turns a module's permission requests and action prompts into Messages sent through the
     * dispatcher's callback. Each one is stamped with the what value of the request that created
     * this sender.
     */
    private static class PermissionCallbackSender implements WebExplainer.ActionHandler {
        private MessageCallback messageSender;
        /**
         * The what value of the dispatching request, put into every outgoing bundle as
         * "orionTarget".
         */
        private int orionTarget;

        public PermissionCallbackSender(MessageCallback sender, int target) {
            this.messageSender = sender;
            this.orionTarget = target;
        }

        @Override
        public void requestPermissions(String[] permissions, int requestCode) {
            // Sent as what 200006 with the request code, the permission names and orionTarget.
            Message message = MessageUtil.obtainMessage(200006);
            Bundle data = new Bundle();
            data.putInt("requestCode", requestCode);
            data.putStringArray("permissions", permissions);
            data.putInt("orionTarget", orionTarget);
            message.setData(data);
            messageSender.onMessage(message);
        }

        @Override
        public void handleAction(String title, String permissionDesc, WebExplainer.ActionCallback callback) {
            // Sent as what 200007 with the title, the description under "permission_des", and
            // orionTarget.
            Message message = MessageUtil.obtainMessage(200007);
            Bundle data = new Bundle();
            data.putString("title", title);
            data.putString("permission_des", permissionDesc);
            data.putInt("orionTarget", orionTarget);
            message.setData(data);
            messageSender.onMessage(message);
        }
    }

}
