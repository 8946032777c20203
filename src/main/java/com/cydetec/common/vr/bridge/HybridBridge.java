/*
 * Exposes methods that page JavaScript calls through a WebView JavaScript interface and forwards
 * them to native code. Such calls arrive on a WebView thread rather than the main one, so each
 * method that touches native UI or callbacks wraps its work in runOnUiThread. Three receivers
 * share the work: the required BridgeCallback handles sharing, closing, URLs and actions; the
 * optional HybridHost handles title, title bar, clipboard and image saving and reports success
 * back to the page through notifyCallback; the optional NavigationHost handles title, right
 * buttons and animations. The last share config the page sent is kept in shareEntity for a later
 * actionShare.
 */
package com.cydetec.common.vr.bridge;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import com.cydetec.common.vr.json.DataParseUtil;
import com.cydetec.common.vr.log.VrLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与native桥接通讯
 */
public class HybridBridge {

    private static final String TAG = "HybridBridge";

    /**
     * Second argument of every notifyCallback call, sent after a host action reports success.
     */
    private static final String BRIDGE_CALLBACK_NAME = "bridgeCallBack";

    public static final String BRIDGE_OBJECT_NAME = "HybridBridgeLJ";

    /**
     * Optional; when null, the title (if navigationHost is also null), title-bar style, clipboard
     * and image calls do nothing.
     */
    private HybridHost host;

    /**
     * Optional; when set it takes setPageTitle over from host and is the only receiver of button
     * and animation calls.
     */
    private NavigationHost navigationHost;

    /**
     * Last share config from the page, written by actionShareToken, setShareConfig and
     * setShareConfigWithString, cleared by setRightButton when it builds no buttons, and read by
     * actionShare.
     */
    private ShareEntity shareEntity;

    /**
     * Bound to the main looper so posted runnables run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private BridgeCallback callback;

    /**
     * callback is assigned only here, so it stays non-null for the bridge's lifetime.
     */
    public HybridBridge(BridgeCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must be not null!");
        }
        this.callback = callback;
    }

    protected void setHost(@Nullable HybridHost host) {
        this.host = host;
    }

    public void setNavigationHost(NavigationHost navigationHost) {
        this.navigationHost = navigationHost;
    }

    /**
     * When called off the main thread the runnable is posted, so it runs later and in post order;
     * when already on the main thread it runs inline before returning.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Passed to HybridHost actions; the bridge acts only on onSuccess, where it notifies the page,
     * and ignores onFailure.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    public void clearShareEntity() {
        this.shareEntity = null;
    }

    @Nullable
    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    /**
     * 主动请求静态参数.
     *
     * @return json string
     */
    @JavascriptInterface
    public String _getStaticData() {
        // Returns the callback's string unchanged to the page synchronously, on the calling
        // thread; only its length is logged, 0 when it is null.
        if (callback != null) {
            String jsonStr = callback.getStaticData2();
            VrLogger.d("_getStaticData length=%s", jsonStr == null ? 0 : jsonStr.length());
            return jsonStr;
        }
        return "";
    }

    /**
     * 获取用户信息
     *
     * @param token token
     */
    @JavascriptInterface
    public void getUserInfo(String token) {
        VrLogger.d("getUserInfo token = %s", token);
    }

    /**
     * 设置标题
     *
     * @param title String
     */
    @JavascriptInterface
    public void setPageTitle(final String title) {
        VrLogger.d("setPageTitle title = %s", title);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // navigationHost wins when both hosts are set, and that path sends no
                // notifyCallback to the page; only the host path reports success.
                if (navigationHost != null) {
                    navigationHost.setTitle(title);
                } else if (host != null) {
                    host.setPageTitle(title, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            // Tells the page which method succeeded, e.g.
                            // notifyCallback("setPageTitle", "bridgeCallBack").
                            host.notifyCallback("setPageTitle", BRIDGE_CALLBACK_NAME);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });
    }

    /**
     * 顶部导航样式
     *
     * @param isShow String
     */
    @JavascriptInterface
    public void changeTitleBarStyle(final String isShow) {
        VrLogger.d("changeTitleBarStyle isShow = %s", isShow);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    // The isShow string goes to the host as received; how it is read is left to
                    // the host.
                    host.changeTitleBarStyle(isShow, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            host.notifyCallback("changeTitleBarStyle", BRIDGE_CALLBACK_NAME);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });

    }

    /**
     * 复制字符串到剪切板
     *
     * @param string String
     */
    @JavascriptInterface
    public void copyString(final String string) {
        VrLogger.d("copyString string = %s", string);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    host.copyString(string, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            host.notifyCallback("copyString", BRIDGE_CALLBACK_NAME);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });
    }


    /**
     * 保存图片到相册
     *
     * @param url String
     */
    @JavascriptInterface
    public void saveImageUrl(final String url) {
        VrLogger.d("saveImageUrl url = %s", url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    // As with the other host actions, the page hears back only on success; a
                    // failure produces no notification.
                    host.saveImageUrl(url, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            host.notifyCallback("saveImageUrl", HybridBridge.BRIDGE_CALLBACK_NAME);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });

    }

    /**
     * 保存图片到相册
     *
     * @param data String
     */
    @JavascriptInterface
    public void saveImage(final String data) {
        VrLogger.d("saveImage data = %s", data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    host.saveImage(data, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            host.notifyCallback("saveImage", HybridBridge.BRIDGE_CALLBACK_NAME);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });
    }

    /**
     * 仅记录日志
     *
     * @param url   url
     * @param token token
     */
    @JavascriptInterface
    public void actionWithUrlToken(String url, String token) {
        VrLogger.d("actionWithUrlToken url = %s token = %s", url, token);
    }

    /**
     * 仅记录日志
     *
     * @param json  json
     * @param token token
     */
    @JavascriptInterface
    public void setRightButtonToken(String json, String token) {
        VrLogger.d("setRightButtonToken json = %s token = %s", json, token);
    }

    /**
     * 带token的分享调用
     *
     * @param json  json
     * @param token token
     */
    @JavascriptInterface
    public void actionShareToken(String json, String token) {
        VrLogger.d("actionShareToken json = %s token = %s", json, token);
        // Parsing happens on the calling thread before the post, and the result is stored as
        // shareEntity so a later actionShare reuses it; the token is only logged.
        final ShareEntity shareData = DataParseUtil.fromJson(json, ShareEntity.class);
        shareEntity = shareData;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.share(shareData);
                }
            }
        });
    }

    /**
     * 关闭webview
     *
     * @param msg 消息
     */
    @JavascriptInterface
    public void closeWeb(final String msg) {
        VrLogger.d("closeWeb msg = %s", msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.close(msg);
                }
            }
        });
    }

    /**
     * 打印日志
     *
     * @param msg msg
     */
    @JavascriptInterface
    public void log(String msg) {
        VrLogger.d("log msg = %s", msg);
    }

    /**
     * 调用js方法并回传结果
     *
     * @param json json
     */
    @JavascriptInterface
    public void callAndBack(final String json) {
        VrLogger.d("callAndBack json = %s", json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        // Expects an object like {"actionUrl":"a","functionName":"f"}; optString
                        // yields an empty string for a missing key, so invokeAction may receive ""
                        // values.
                        JSONObject jsonObject = new JSONObject(json);
                        callback.invokeAction(
                                jsonObject.optString("actionUrl"),
                                jsonObject.optString("functionName"));
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the page gets no reply.
                        VrLogger.d(e, "run ");
                    }
                }
            }
        });
    }

    /**
     * 导航动画支持
     *
     * @param animation String
     */
    @JavascriptInterface
    public void openNaviAnimation(String animation) {
        // Unlike the other entry points this one logs nothing, and it is dropped when
        // navigationHost is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (navigationHost != null) {
                    navigationHost.openNaviAnimation(animation);
                }
            }
        });
    }

    /**
     * 打开新窗口URL
     *
     * @param url String
     */
    @JavascriptInterface
    public void actionWithUrl(final String url) {

        VrLogger.d("actionWithUrl url = %s", url);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.openUrl(url);
                }
            }
        });
    }

    @Nullable
    private ButtonInfo getButton(@NonNull String action) {
        // Buttons come only from a callback that is a MiniProgramBridge, via createCard; any other
        // callback yields null and so no buttons.
        if (callback != null && callback instanceof MiniProgramBridge) {
            return ((MiniProgramBridge) callback).createCard(action);
        }
        return null;
    }

    /**
     * 更新右上角按钮(显示文本)
     *
     * @param json 返回数据
     */
    @JavascriptInterface
    @Deprecated
    public void setRightButton(String json) {
        VrLogger.d("setRightButton json = %s", json);
        // Expects a JSON array of action strings, e.g. ["share","","x"].
        List<String> actionList = DataParseUtil.fromJsonToList(json, String[].class);
        List<ButtonInfo> rightButtons = null;
        if (actionList != null) {
            for (String action : actionList) {
                // Empty actions are skipped and actions for which getButton returns null are
                // dropped, so the example above gives one button if only "share" maps to a card.
                if (!TextUtils.isEmpty(action)) {
                    ButtonInfo disposable = getButton(action);
                    if (disposable != null) {
                        // The list is created lazily, so it is either null or non-empty.
                        if (rightButtons == null) {
                            rightButtons = new ArrayList<>();
                        }
                        rightButtons.add(disposable);
                    }
                }
            }
        }
        // With no buttons the stored share config is cleared, and navigationHost receives null
        // rather than an empty list.
        if (rightButtons == null || rightButtons.size() == 0) {
            shareEntity = null;
        }

        // Copied to a final local so the anonymous runnable can capture it.
        final List<ButtonInfo> finalRightButtons = rightButtons;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (navigationHost != null) {
                    navigationHost.setRightButtons(finalRightButtons);
                }
            }
        });
    }

    /**
     * 更新右上角按钮(显示文本)
     *
     * @param json 返回数据
     */
    @JavascriptInterface
    public void setRightButton2(String json) {
        VrLogger.d("setRightButton2 json = %s", json);

        // Empty or null input returns before any parsing or UI change, leaving the current buttons
        // in place.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Tries an array of button objects first; if that yields null the text is parsed as a
        // single object, e.g. {"text":"Save","bold":true} becomes a one-item list.
        List<ButtonInfo> rightButtons = DataParseUtil.fromJsonToList(json, ButtonInfo[].class);
        if (rightButtons == null) {
            ButtonInfo item = DataParseUtil.fromJson(json, ButtonInfo.class);
            if (item != null) {
                rightButtons = new ArrayList<>();
                rightButtons.add(item);
            }

        }

        final List<ButtonInfo> finalRightButtons = rightButtons;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If both parses yield null nothing is sent, so the existing buttons stay.
                if (navigationHost != null && finalRightButtons != null) {
                    navigationHost.setRightButtonList(finalRightButtons);
                }
            }
        });
    }


    @JavascriptInterface
    public void setShareConfig(final String json) {
        VrLogger.d("setShareConfig json = %s", json);
        // Stored before the post, so an actionShare called after this sees the new config; the raw
        // JSON, not the parsed entity, goes to dismiss.
        shareEntity = DataParseUtil.fromJson(json, ShareEntity.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null && callback instanceof MiniProgramBridge) {
                    ((MiniProgramBridge) callback).dismiss(json);
                }

            }
        });
    }


    @JavascriptInterface
    public void setShareConfigWithString(final String json) {
        VrLogger.d("setShareConfigWithString json = %s", json);
        // Same as setShareConfig: stores the parsed entity and hands the raw JSON to dismiss on a
        // MiniProgramBridge callback.
        shareEntity = DataParseUtil.fromJson(json, ShareEntity.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null && callback instanceof MiniProgramBridge) {
                    ((MiniProgramBridge) callback).dismiss(json);
                }

            }
        });
    }

    /**
     * 调整分享，使用native获取分享参数
     */
    @JavascriptInterface
    public void actionShare() {
        // Shares whatever shareEntity holds when the runnable runs, which may be null if no config
        // was set or it was cleared.
        VrLogger.d("actionShare ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.share(getShareEntity());
                }

            }
        });

    }

    /**
     * 调整分享，使用传入的分享参数
     *
     * @param json 返回数据
     */
    @JavascriptInterface
    public void actionShareWithString(String json) {
        VrLogger.d("actionShareWithString json = %s", json);
        // The parsed entity is shared directly and not stored, so a later actionShare still uses
        // the previous config.
        final ShareEntity shareData = DataParseUtil.fromJson(json, ShareEntity.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.share(shareData);
                }

            }
        });

    }

}
