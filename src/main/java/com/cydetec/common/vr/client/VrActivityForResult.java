/*
 * A tiny helper screen that takes a request from its intent extras, rebuilds it as a Message and
 * hands it to the client MessageDispatcher, passing itself as the activity. It closes itself in
 * one of several ways: at once when forceClose is set, after relaying an activity result, when a
 * local ACTION_CLOSE broadcast arrives, or when it resumes after a pause. ResultForwarder is the
 * dispatch callback that relays one reply code to WebViewServer.
 */
package com.cydetec.common.vr.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cydetec.common.vr.base.MessageDispatcher;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.util.MessageUtil;
import com.calroto.vr.R;

/**
 * 代为 startActivityForResult 的中转界面
 */
public class VrActivityForResult extends Activity {
  /**
   * 关闭本界面的广播 Action
   */
  public static final String ACTION_CLOSE = "ON_VR_ACTIVITY_FOR_RESULT_CLOSE";

  private boolean shouldFinish;
  /**
   * Set on every pause and cleared on create, new intent and resume. A resume that finds it still
   * set means the screen is coming back after losing the foreground, so it closes.
   */
  private boolean resultPending;
  private BroadcastReceiver closeReceiver;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    setTheme(R.style.ActivityStyle);
    super.onCreate(savedInstanceState);
    VrLogger.log("VrActivityForResult ~ onCreate");
    // FLAG_NOT_TOUCHABLE lets touches pass to whatever lies behind this window, so the helper
    // never blocks the screen beneath it.
    getWindow()
        .addFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams
                .FLAG_NOT_TOUCHABLE);
    resultPending = false;
    // 注册关闭 VrActivityForResult 的广播
    registerCloseReceiver();
    // 这里设置窗口的位置和尺寸
    Window window = getWindow();
    window.setBackgroundDrawable(getDrawable(R.drawable.cl_activity_forresult_bg_drawable));
    window.setGravity(Gravity.LEFT | Gravity.TOP);
    WindowManager.LayoutParams params = window.getAttributes();
    params.x = 0;
    params.y = 0;
    // A 1x1 window at the top-left corner keeps the helper practically invisible while it waits.
    params.height = 1;
    params.width = 1;
    window.setAttributes(params);

    handleIntentMessage();
  }

  private void registerCloseReceiver() {
    // Registration is skipped when there is no application context. onDestroy checks the same
    // condition before unregistering.
    if (closeReceiver == null && VrSdkManager.getApplicationContext() != null){
      closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          finishActivity();
        }
      };
      LocalBroadcastManager.getInstance(VrSdkManager.getApplicationContext()).registerReceiver
          (closeReceiver, new IntentFilter(VrActivityForResult.ACTION_CLOSE));

    }
  }


  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    VrLogger.log("VrActivityForResult ~ onNewIntent");
    // A reused instance starts a new request, so a pause from the previous one must not close it.
    // setIntent makes handleIntentMessage read the new extras rather than those of the first
    // launch.
    resultPending = false;
    setIntent(intent);
    handleIntentMessage();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    VrLogger.log("VrActivityForResult ~ onRestart");
  }

  @Override
  protected void onStart() {
    super.onStart();
    VrLogger.log("VrActivityForResult ~ onStart");
  }

  private void handleIntentMessage() {
    Bundle data = getIntent().getExtras();
    if (data != null) {
      // what and forceClose are the extras that VrBaseWebViewActivity.sendMessage adds; missing
      // keys read as 0 and false. The whole bundle becomes the message data.
      final int what = data.getInt("what");
      boolean forceClose = data.getBoolean("forceClose");
      Message message = MessageUtil.obtainMessage(what);
      message.setData(data);

      com.cydetec.common.vr.client.MessageDispatcher.dispatch(message, new ResultForwarder(), this);
      VrLogger.log("VrActivityForResult ~ processMessageFromClient with forceClose: " +
          forceClose);
      if (forceClose) {
        finishActivity();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes the launched screen's result code and data unchanged to whoever started this helper.
    setResult(resultCode, data);
    finishActivity();
  }

  private void finishActivity() {
    // finishAndRemoveTask, available from API 21, also removes the task from the recent list;
    // older versions only finish.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      finishAndRemoveTask();
    } else {
      finish();
    }

  }

  @Override
  protected void onStop() {
    super.onStop();
    VrLogger.log("VrActivityForResult ~ onStop");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    VrLogger.log("VrActivityForResult ~ onDestroy");
    if (closeReceiver != null && VrSdkManager.getApplicationContext() != null) {
      LocalBroadcastManager.getInstance(VrSdkManager.getApplicationContext()).unregisterReceiver
          (closeReceiver);
      closeReceiver = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    VrLogger.log("VrActivityForResult ~ onResume");
    // Example: the dispatched message opens another screen, which pauses this one and sets the
    // flag. When that screen returns, onResume sees the flag and closes. On first launch onResume
    // follows onCreate with the flag still false.
    if (resultPending) {
      finishActivity();
    }
    resultPending = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    VrLogger.log("VrActivityForResult ~ onPause");
    resultPending = true;
  }

  private static class ResultForwarder implements MessageDispatcher.MessageCallback {
    @Override
    public void onMessage(Message message) {
      // Only what 200031 is forwarded, rewrapped in a local broadcast to WebViewServer.ACTION with
      // key 200034 and the message itself as value; any other message is dropped.
      if (message != null && message.what == 200031) {
        Intent intent = new Intent(WebViewServer.ACTION);
        intent.putExtra("key", 200034);
        intent.putExtra("value", message);
        LocalBroadcastManager.getInstance(VrSdkManager.getApplicationContext()).sendBroadcast
            (intent);
      }
    }
  }
}
