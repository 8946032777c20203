/*
 * Explainer variant with a TrtcDependency listener hook. Its nested ActionHandler lets an
 * explainer request permissions or start an action for a host path, and ActionCallback receives
 * that action's integer result.
 */
package com.cydetec.common.vr.callback;

import com.cydetec.common.vr.webview.TrtcDependency;

public interface WebExplainer extends VrExplainer {
    /** 设置监听依赖 */
    void setWebViewListener(TrtcDependency webViewListener);

    /** actionCallback */
    interface ActionCallback {

        /** 回调动作结果 */
        void onActionResult(int actionResultCode);
    }

    /** 可执行的动作句柄 */
    interface ActionHandler {
        /** 申请权限 */
        void requestPermissions(String[] permissions, int requestCode);

        /** 打开动作 */
        void handleAction(String hostPath, String jsCallback, ActionCallback actionCallback);
    }
}
