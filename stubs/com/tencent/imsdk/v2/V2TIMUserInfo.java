/* Stand-in for Tencent IM's V2TIMUserInfo (com.tencent.imsdk:imsdk-plus, not served): see V2TIMManager. */
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {
    String userID;
}
