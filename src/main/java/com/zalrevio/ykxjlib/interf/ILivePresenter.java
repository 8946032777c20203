/*
 * Contract for a live video session: starting it with local and remote views, controlling camera
 * and microphone, asking for or answering a switch to VR, and ending it.
 */
package com.zalrevio.ykxjlib.interf;

import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.ui.view.LiveVideoView;

public interface ILivePresenter {

    void startLive(MessageInfo messageInfo, long vrDuration, LiveVideoView myDisplayView, LiveVideoView otherDisplayView);

    void switchCamera();

    void openOrCloseCamera(boolean open);

    void sendSwitchVR();

    void finishLive();

    void onDestroy();

    void muteLocalAudio(boolean mute);

    void agreeSwitch();

    void refuseSwitch();
}
