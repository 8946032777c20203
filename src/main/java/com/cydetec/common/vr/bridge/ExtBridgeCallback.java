/*
 * Adds handleAction, taking the same action URL and function name as invokeAction.
 */
package com.cydetec.common.vr.bridge;

public interface ExtBridgeCallback extends BridgeCallback {

    void handleAction(String actionUrl, String functionName);

}
