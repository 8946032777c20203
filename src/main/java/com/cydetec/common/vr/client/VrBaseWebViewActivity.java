/*
 * Base activity that binds to WebViewServer through a ServiceClient and routes messages in both
 * directions. Outgoing messages go through that client, except three codes, which are sent through
 * VrActivityForResult started for a result. Server replies reach callbacks keyed by message code.
 * Lifecycle events are reported to WebSocketManager, and a static list of live instances lets the
 * last one to detach schedule the websocket stop. When VrSdkManager's pending flag is set, logcat
 * is watched for chromium GL context-loss lines so that a render crash can be reported. A second
 * create within 2000 ms closes itself at once.
 */
package com.cydetec.common.vr.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.cydetec.common.vr.base.MessageDispatcher;
import com.cydetec.common.vr.base.ProcessRouter;
import com.cydetec.common.vr.base.SdkConfigManager;
import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.client.ClientContracts.ClientListener;
import com.cydetec.common.vr.client.ClientContracts.ServiceClientApi;
import com.cydetec.common.vr.constants.VrConstants;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.logcat.LogEntry;
import com.cydetec.common.vr.logcat.LogMonitor;
import com.cydetec.common.vr.net.api.request.SdkConfigLoader.ResultCallback;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.rtc.net.api.ApiEndpoints;
import com.cydetec.common.vr.server.WebSocketManager;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.util.MessageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基类Activity 来建立client和server的通信桥梁
 */

public class VrBaseWebViewActivity extends FragmentActivity
    implements MessageDispatcher,
    ClientListener {

  private static final int STATE_ONE = 1;
  public static final int RESULT_OK_TWO = 2;
  private static final int STATE_THREE = 3;
  private static final int STATE_FOUR = 4;
  public static final String TAG = VrBaseWebViewActivity.class.getCanonicalName();
  public static final int REQUEST_CODE_MAIN = 20151;
  private static final int STATE_ZERO = 0;
  /**
   * Shared by every instance; once the last one is removed, the websocket stop is scheduled.
   */
  private static final List<FragmentActivity> activeActivities = new CopyOnWriteArrayList<>();
  /**
   * Time of the last accepted create. Rejected creates do not move it, so the 2000 ms window
   * counts from the last instance that actually started.
   */
  private static long lastCreateTime;

  private ServiceClientApi clientHost = null;
  /**
   * One callback per message code; a later dispatch with the same code replaces the earlier
   * callback.
   */
  private Map<Integer, MessageDispatcher.MessageCallback> responseCallbacks = new HashMap<>();
  /**
   * Latches after the first detected crash, so each instance reports it only once.
   */
  private boolean renderCrashed;
  /**
   * True only for an instance closed by the 2000 ms guard. It keeps that instance's destroy out of
   * the event record; finishing inside onCreate skips the other callbacks.
   */
  private boolean autoFinish;
  private boolean isConnected;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 两次启动VrBaseWebViewActivity 如果相隔小于2秒则直接关闭第二个VrBaseWebViewActivity。
    //是否不启动Activity
    autoFinish = false;
    VrLogger.log("webSocket send message: {\"data\":{\"action\"~onCreate: " + this + "  " +
        "mAutoFinish:" + autoFinish);
    // Example: the first instance is created at 10000 ms and the second at 11500 ms. The
    // difference of 1500 is under 2000, so the second closes and returns before any client or
    // listener is set up.
    if (System.currentTimeMillis() - lastCreateTime < 2000) {
      VrLogger.log("webSocket send message: {\"data\":{\"action\"~onCreate FAIL: " +
          this + "  mAutoFinish:" + autoFinish);
      autoFinish = true;
      finish();
      return;
    }
    lastCreateTime = System.currentTimeMillis();
    // The anonymous client forwards every server message to dispatchServerMessage, and rebinding
    // after a disconnect is turned off.
    clientHost = new ServiceClient(this) {
      @Override
      public void onMessage(Message message) {
        dispatchServerMessage(message);
      }
    }.initialize(WebViewServer.class, this).setRebindOnDisconnect(false);
    responseCallbacks.clear();
    activeActivities.add(this);
    WebSocketManager.getInstance().recordWebViewEvent(STATE_ONE, "onCreate");
    if (VrSdkManager.isPendingFlag()) {
      LogMonitor.getInstance().setListener(new LogMonitor.LogListener() {
        @Override
        public void onLogs(List<LogEntry> recentLogs) {

          if (renderCrashed) {
            return;
          }

          // Only the first entry of each batch is checked. It must have priority 6 or higher
          // (error level in android.util.Log), come from chromium and contain one of three GL
          // context-loss phrases.
          if (recentLogs.get(0).getPriority() >= 6 && recentLogs.get(0).getContent().contains("E/chromium")) {
            String log = recentLogs.get(0).getContent();
            if (log.contains("Offscreen context lost via ARB/EXT_robustness")
                || log.contains("GL_UNKNOWN_CONTEXT_RESET_KHR")
                || log.contains("Context reset detected after MakeCurrent")) {
              renderCrashed = true;
              WebSocketManager.getInstance().recordWebViewEvent(STATE_ONE, "onRenderCrash");
              if (VrSdkManager.getSettingsListener() != null) {
                VrSdkManager.getSettingsListener().onRenderCrash();
              }
            }
          }
        }
      });
      LogMonitor.getInstance().start();
    }
  }

  protected void sendToClient(Message message) {
    // Reads the field once so the check and the call use the same client even if detachClient
    // clears the field.
    ServiceClientApi clientHost = this.clientHost;
    if (clientHost != null) {
      clientHost.sendMessage2(message);
    } else {
      VrLogger.log("client lost ! no message send: " + message.what);
    }

  }

  /**
   * 发送消息
   */
  protected Message sendMessage(Message message) {
    // These three codes bypass the service. The message's own bundle gets what and forceClose,
    // which VrActivityForResult reads back; forceClose comes from ProcessRouter for the message's
    // string value.
    if (message.what == 200013
        || message.what == 200012
        || message.what == 200009) {
      String action = MessageUtil.getStringValue(message);
      Bundle data = message.getData();
      data.putInt("what", message.what);
      data.putBoolean("forceClose", ProcessRouter.isActivityAutoCloseProcess
          (action));
      Intent intent = new Intent(this, VrActivityForResult.class);
      // REORDER_TO_FRONT brings an already running VrActivityForResult to the front, where it
      // receives the new extras through onNewIntent.
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.putExtras(data);
      startActivityForResult(intent, VrConstants.REQUEST_CODE_VR);
      // This path has no synchronous reply, so the caller gets null.
      return null;
    } else if (clientHost != null) {
      VrLogger.log("on send Message: " + message.what);
      return clientHost.sendMessageForResult(message);
    } else {
      VrLogger.log("client lost ! no message send: " + message.what);
      return null;
    }
  }

  protected void dispatchServerMessage(Message message) {
    if (message != null) {
      // The callback for message.what is tried first, then the one stored under the int extra
      // orionTarget. Example: a reply with what 5 and orionTarget 9, where only 9 is registered,
      // reaches 9's callback; with neither registered, the reply is dropped.
      MessageDispatcher.MessageCallback callBack = responseCallbacks.get(message.what);
      VrLogger.log("onReceiveServerMessage: (" + message.what + " callBack: " + callBack);
      if (callBack != null) {
        callBack.onMessage(message);
      } else {
        Bundle data = message.getData();
        if (data != null) {
          int orionTarget = data.getInt("orionTarget");
          MessageDispatcher.MessageCallback orionCallBack = responseCallbacks.get(orionTarget);
          VrLogger.log("onReceiveServerMessage: " + "(" + message.what + " orionCallBack: " +
              orionCallBack);
          if (orionCallBack != null) {
            orionCallBack.onMessage(message);
          }
        }
      }
    }
  }

  @Override
  public Message copyMessage(Message message) {
    return sendMessage(message);
  }

  @Override
  public Message dispatch(Message message, MessageDispatcher.MessageCallback callback) {
    // The callback is stored after sending and keyed by the request's code. A reply finds it only
    // if it carries that code or names it in orionTarget.
    Message response = sendMessage(message);
    if (callback != null) {
      responseCallbacks.put(message.what, callback);
    }
    return response;
  }

  @Override
  public void setActive(boolean active) {
    // Only deactivation does anything: it detaches permanently. Activating again does not rebind.
    if (!active) {
      detachClient(true);
    }
  }

  @Override
  public void release() {
    detachClient(false);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    VrLogger.log("webSocket send message: {\"data\":{\"action\"~onDestroy: " + this + "  " +
        "mAutoFinish:" + autoFinish);
    if (!autoFinish) {
      WebSocketManager.getInstance().recordWebViewEvent(STATE_THREE, "onDestroy");
    }
    LogMonitor.getInstance().stop();
  }

  @Override
  protected void onPause() {
    super.onPause();
    VrLogger.log("~onPause");
    if (!autoFinish) {
      WebSocketManager.getInstance().recordWebViewEvent(STATE_THREE, "onPause");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (isConnected && VrSdk.isInitialized()) {
      VrSdk.registerHandler(this);
    }
    VrLogger.log("~onResume");
    if (!autoFinish) {
      WebSocketManager.getInstance().recordWebViewEvent(STATE_FOUR, "onResume");
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    VrLogger.log("~onStop");
    if (!autoFinish) {
      WebSocketManager.getInstance().recordWebViewEvent(STATE_THREE, "onStop");
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    VrLogger.log("~onStart");
    WebSocketManager.getInstance().recordWebViewEvent(STATE_FOUR, "onStart");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back presses are recorded but not consumed; the default handling still runs.
    if(keyCode==KeyEvent.KEYCODE_BACK){
      WebSocketManager.getInstance().recordWebViewEvent(RESULT_OK_TWO, "keyclose");
    }
    return super.onKeyDown(keyCode, event);
  }

  private void detachClient(boolean permanent) {
    VrLogger.log("onDetach webSocket ~" + permanent);
    ServiceClientApi clientHost = this.clientHost;
    if (clientHost != null) {
      clientHost.release(permanent);
      this.clientHost = null;
    }
    responseCallbacks.clear();
    activeActivities.remove(this);
    // The instance that empties the shared list triggers delayStopNow on the WebSocketManager.
    if (activeActivities.isEmpty()) {
      WebSocketManager.getInstance().delayStopNow();
    }
  }

  @Override
  public void onServiceConnected(boolean needRecover) {
    SdkConfig sdkConfig = SdkConfigManager.getInstance().getConfig();
    VrLogger.log("connected WebViewServer ~" + sdkConfig);
    // A cached config with code 0 is used directly. Anything else, including no cached config,
    // fetches a fresh one.
    if (sdkConfig != null && sdkConfig.getCode() == STATE_ZERO) {
      final SdkConfig.DataBean sdkConfigData = sdkConfig.getData();
      if (sdkConfigData != null && sdkConfigData.getWebsocket() != null) {
        // Reconnects only when the socket is down or the access token has changed. stop runs first
        // so the old connection is closed before send opens the new endpoint.
        if (!WebSocketManager.getInstance().isConnected() || VrSdk.hasAccessTokenChanged()) {
          WebSocketManager.getInstance().stop();
          final String url = sdkConfigData.getWebsocket().getEndpoint();
          WebSocketManager.getInstance().send(url);
        }
      }
      // A live socket cancels any delayed stop scheduled when an earlier instance detached.
      if (WebSocketManager.getInstance().isConnected()) {
        WebSocketManager.getInstance().cancelDelayStop();
      }
    } else {
      SdkConfigManager.getInstance().fetchConfig(new ResultCallback<SdkConfig>() {
        @Override
        public void onSuccess(SdkConfig sdkConfig) {
          onConfigLoaded(sdkConfig);
        }

        public void onConfigLoaded(SdkConfig sdkConfig) {
          handleConfig(sdkConfig);
          VrSdk.refreshAccessToken();
          VrSdk.connectWebsocket();
        }

        // Fetch failures are ignored; nothing retries here.
        @Override
        public void onError(Throwable throwable) {
        }
      });
    }
    // Set even while a fetch is still pending, so onResume may register with VrSdk before the
    // config arrives.
    isConnected = true;
  }

  /**
   * 处理从服务端拉取的配置文件
   */
  private void handleConfig(SdkConfig sdkConfig) {
    SdkConfig.DataBean sdkConfigData;
    SdkConfig.DataBean.HttpBean configDataHttp;
    String ua;
    if (sdkConfig != null) {
      VrLogger.log("fetchConfig: " + sdkConfig);
      // The assignments inside the condition walk data, then http, then core, and stop at the
      // first null or empty step.
      if ((sdkConfigData = sdkConfig.getData()) != null && (configDataHttp = sdkConfigData.getHttp
          ()) != null && !TextUtils.isEmpty(ua = configDataHttp.getCore())) {
        ApiEndpoints.setBaseUrl(ua);
        // The new base URL is applied locally and also sent with code 200038 through sendMessage.
        // Without a service client, that message is only logged.
        sendMessage(MessageUtil.buildMessage(200038, ua));
      }
    }
  }

  @Override
  public void onServiceDisconnected(boolean permanent) {
    VrLogger.log("disconnected WebViewServer ~");
  }

  @Override
  public void onBinderDied() {
    VrLogger.log("died WebViewServer ~");
  }

}
