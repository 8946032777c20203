/*
 * View callbacks for remote video visibility, formatted elapsed time and incoming mode-change
 * requests.
 */
package com.zalrevio.ykxjlib.interf.impl;

import com.zalrevio.ykxjlib.bean.MessageInfo;

public interface ILiveInfoCallBack {

    void remoteUserVideoAvailable(boolean isShow);

    void durationTime(String time, long vrDuration);

    void receiveChangeModel(MessageInfo messageInfo);
}
