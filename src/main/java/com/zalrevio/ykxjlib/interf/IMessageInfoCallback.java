/*
 * Single-method callback that delivers a MessageInfo to its implementer.
 */
package com.zalrevio.ykxjlib.interf;

import com.zalrevio.ykxjlib.bean.MessageInfo;

public interface IMessageInfoCallback {

    void forVRMessageInfo(MessageInfo messageInfo);
}
