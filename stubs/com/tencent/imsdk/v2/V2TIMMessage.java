/* Stand-in for Tencent IM's V2TIMMessage (com.tencent.imsdk:imsdk-plus, not served): see V2TIMManager. */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    final String msgID;
    final V2TIMUserInfo sender;
    private final V2TIMTextElem textElem;

    V2TIMMessage(String msgID, V2TIMUserInfo sender, String text) {
        this.msgID = msgID;
        this.sender = sender;
        this.textElem = new V2TIMTextElem(text);
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }
}
