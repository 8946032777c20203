/*
 * Explainer variant that is also given an ImBridge client through setClient.
 */
package com.cydetec.common.vr.callback;

import com.cydetec.common.vr.bridge2.ImBridge;

public interface VrClientExplainer extends VrExplainer {
    /** client 设置 */
    void setClient(ImBridge vrClient);
}
