/*
 * Confirms a QR-code login request. The code passed in the intent is sent with the stored start
 * parameters and a device id to request a token, on a new thread. When the response carries data,
 * the page enables the allow button, loads the avatar and shows the user name, and status 1 also
 * stores url_uuid. Allow sends handleType 1 with that uuid to the authorization endpoint and
 * cancel sends 2, and a successful reply closes the page. Errors hide the buttons and show a
 * message panel. A network listener fetches the token again when the connection returns after a
 * loss.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.ScanLoginTokenResult;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.library.imageLoader.core.DisplayImageOptions;
import com.zalrevio.ykxjlib.library.imageLoader.core.ImageLoader;
import com.zalrevio.ykxjlib.library.imageLoader.core.display.CircleBitmapDisplayer;
import com.zalrevio.ykxjlib.library.net.HttpHelper;
import com.zalrevio.ykxjlib.util.NetworkManager;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.RxUtils;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.util.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 扫码登录确认页面
 */
public class CheckLoginFullScreenFloatWindowActivity extends BaseActivity implements NetworkManager.OnNetworkConnectListener {
    public static final String EXTRA_QRCODE = "extra_qrcode";

    private Context context;
    private ImageView headIma;
    /**
     * Empty until a token reply arrives with status 1. close() uses it to decide whether the
     * server has to be told.
     */
    private String urlUUid;
    private String qrCode;
    /**
     * Becomes true once a disconnect is reported, so a connected callback with no earlier loss
     * does not start a second fetch. It is never reset.
     */
    private boolean isNetVal = false;

    public static void start(Context context, String qrCode) {
        Intent intent = new Intent(context, CheckLoginFullScreenFloatWindowActivity.class);
        intent.putExtra(CheckLoginFullScreenFloatWindowActivity.EXTRA_QRCODE, qrCode);
        // NEW_TASK allows this to be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void main() {
        initData();
    }

    private void initData() {
        context = this;
        headIma = findViewById(R.id.head_iv);
        qrCode = getIntent().getStringExtra(EXTRA_QRCODE);
        // Without a code there is nothing to confirm. The page closes, and the return skips the
        // listener and the fetch.
        if (TextUtils.isEmpty(qrCode)) {
            finish();
            return;
        }
        // Registered only on API 21 and up, matching the removal in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkManager.getInstance(context).addOnNetworkConnectListener(this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                getToken(qrCode);
            }
        }).start();
    }

    public void close(View view) {
        // With no uuid the server holds nothing to cancel, so the page just closes. Otherwise it
        // reports a refusal (2), and the response or an error closes the page.
        if (TextUtils.isEmpty(urlUUid)) {
            finish();
        } else {
            showLoadingView(null);
            qrCodeAuthLogin(2);
        }
    }

    public void allowLogin(View view) {
        showLoadingView(null);
        qrCodeAuthLogin(1);
    }

    public void cancelLogin(View view) {
        showLoadingView(null);
        qrCodeAuthLogin(2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ykxj_window_float_full_screen_checklogin;
    }

    /**
     * 获取扫码登录Token
     */
    @SuppressLint("CheckResult")
    private void getToken(String qrCode) {
        // The same five identifying fields are sent again by qrCodeAuthLogin, which adds
        // handleType and uses the stored uuid.
        StartParams startParams = PrefsMgr.getStartParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("orgCode", startParams.getOrgCode());
            json.put("pid", startParams.getPid());
            json.put("sid", startParams.getSellId());
            json.put("devId", Utils.getUUID(this));
            json.put("urlUUID", qrCode);
        } catch (Exception e) {
            e.printStackTrace();
            scanError("获取Token异常");
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpHelper.get().getQrCodeApplyToken(requestBody).compose(RxUtils.rxSchedulerHelper()).subscribe(response -> {
            if (response.isSuccess() && response.getData() != null) {
                // Status 1 means a token was issued. Any other status shows the server's
                // notice_msg. Either way, execution goes on to enable the allow button and fill in
                // the avatar and name whenever data is present.
                if (response.getData().getStatus() == 1) {
                    this.urlUUid = response.getData().getUrl_uuid();
                } else {
                    //Token获取失败，显示提示
                    scanError(response.getData().getNotice_msg());
                }
                // The reply can arrive after the page has closed, and in that case no views are
                // touched.
                if (this.isDestroyed()) {
                    return;
                }
                findViewById(R.id.allow_login_btn).setEnabled(true);
                ImageLoader instance = ImageLoader.getInstance();
                // Shows the placeholder if the image fails to load and draws the avatar as a
                // circle with a white border of width 5.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnFail(R.drawable.ykxj_icon_placeholder)
                        .displayer(new CircleBitmapDisplayer(Color.WHITE, 5))
                        .build();
                instance.displayImage(response.getData().getHeader_url(), headIma, options);
                if (!TextUtils.isEmpty(response.getData().getUser_name())) {
                    ((TextView) findViewById(R.id.scan_name_tv)).setText(response.getData().getUser_name());
                }
            } else {
                // When the message is empty, nothing is shown and the page stays as it is.
                if (!TextUtils.isEmpty(response.getMsg())) {
                    scanError(response.getMsg());
                }
            }
        }, throwable -> ToastUtils.show(context, "当前设备网络异常"));
    }

    /**
     * 扫码登录授权
     */
    @SuppressLint("CheckResult")
    private void qrCodeAuthLogin(int handleType) {
        // handleType is 1 to allow and 2 to refuse, as passed by allowLogin, cancelLogin and
        // close.
        StartParams startParams = PrefsMgr.getStartParams(context);
        JSONObject json = new JSONObject();
        try {
            json.put("orgCode", startParams.getOrgCode());
            json.put("pid", startParams.getPid());
            json.put("sid", startParams.getSellId());
            json.put("devId", Utils.getUUID(context));
            json.put("urlUUID", urlUUid);
            json.put("handleType", handleType);
        } catch (Exception e) {
            e.printStackTrace();
            scanError("授权登录失败");
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpHelper.get().qrCodeAuthLogin(requestBody).compose(RxUtils.rxSchedulerHelper()).subscribe(response -> {
            if (response.isSuccess() && response.getData() != null) {
                ScanLoginTokenResult tokenResult = response.getData();
                // Status 1 closes the page for both types, and the success toast appears only for
                // allow. Other statuses go to scanError, which also hides the loading dialog.
                if (tokenResult.getStatus() == 1) {
                    if (handleType == 1) {
                        ToastUtils.show(context, "登录成功");
                    }
                    finish(); //授权处理成功，页面关闭
                } else {
                    scanError(tokenResult.getNotice_msg());
                }
            } else {
                hideLoadingView();
                if (!TextUtils.isEmpty(response.getMsg())) {
                    scanError(response.getMsg());
                }
            }
        }, throwable -> {
            // On a transport error a refusal (2) still closes the page, while an allow (1) leaves
            // it open so it can be tried again.
            hideLoadingView();
            ToastUtils.show(context, "当前设备网络异常");
            if (handleType == 2) {
                finish();
            }
        });
    }

    /**
     * 显示扫码异常提示
     */
    private void scanError(String errorMsg) {
        // Called from asynchronous callbacks, so it returns without touching views once the
        // activity is destroyed.
        if (this.isDestroyed()) {
            return;
        }
        hideLoadingView();
        // INVISIBLE hides both buttons but keeps their space, so the layout does not shift when
        // the tip panel appears.
        findViewById(R.id.allow_login_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.cancel_login_btn).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tip_tv)).setText(errorMsg);
        findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
    }


    /**
     * 向上进入动画
     */
    @Override
    protected void startAnim() {
        // Runs before super.onCreate through BaseActivity.startAnim and slides the page up.
        overridePendingTransition(R.anim.ykxj_down_to_up, R.anim.ykxj_up_to_center);
    }

    /**
     * 向下退出动画
     */
    @Override
    protected void exitAnim() {
        // Runs right after super.finish() through BaseActivity.finish and slides the page down.
        overridePendingTransition(R.anim.ykxj_up_to_center, R.anim.ykxj_up_to_down);
    }

    @Override
    public void onNetworkConnect(boolean isConnected) {
        // A loss shows a toast and records the loss, which makes the next reconnect eligible for a
        // retry.
        if (!isConnected) {
            ToastUtils.show(context, "当前设备网络异常");
            this.isNetVal = true;
            return;
        }
        //网络恢复且尚未获取到Token时重新获取
        if (TextUtils.isEmpty(urlUUid) && isNetVal) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getToken(qrCode);
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the API 21+ registration made in initData.
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkManager.getInstance(context).removeOnNetworkConnectListener(this);
        }
    }
}
