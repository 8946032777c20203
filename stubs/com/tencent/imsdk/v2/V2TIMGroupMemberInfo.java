/* Stand-in for Tencent IM's V2TIMGroupMemberInfo (com.tencent.imsdk:imsdk-plus, not served): only named by the callers' overrides. */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo extends V2TIMUserInfo {
}
