/*
 * Call outcome callbacks, plus integer codes that tell refused() why a call was hung up.
 */
package com.zalrevio.ykxjlib.interf;

public interface IPhoneCallBack {

    int NORMAL_HANGUP = 0;
    int TIMEOUT_HANGUP = 1;
    int BUSY_HANGUP = 2;
    int DENIEDPERMISSION_HANGUP = 3;
    int PUSH_HANGUP = 4;//推流只录音时主动挂断

    void refused(int hangupType);

    void answer();

    void deniedPermission();
}
