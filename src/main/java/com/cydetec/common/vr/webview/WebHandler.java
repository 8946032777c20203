package com.cydetec.common.vr.webview;

/**
 * A page handler the SDK registers with the host by name (TrtcDependency.registerWebHandlers).
 */
public interface WebHandler {
}
