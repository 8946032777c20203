/* Stand-in for Tencent IM's V2TIMSDKConfig (com.tencent.imsdk:imsdk-plus, not served): see V2TIMManager. */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    private int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
