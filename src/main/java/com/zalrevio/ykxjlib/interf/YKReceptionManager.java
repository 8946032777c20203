package com.zalrevio.ykxjlib.interf;

/**
 * Reception control for the remote user; yt_id identifies that user in every call that takes it.
 */
public interface YKReceptionManager {
    //自动接听尾巴用户
    void accept();

    //切换尾巴用户的模式
    void sendSwith(int type, int id);

    //尾巴用户同意双方切换模式
    void acceptSwith(boolean isAgree, int yt_id);
    //尾巴用户同意双方切换模式成功
    void didRecevieSwitch(int yt_id);
    //双方切换模式
    void switchSuccess(int type, int yt_id);
    //强制断开远端接听
    void stopReception(int type,String reason);
    //自动拒绝远端接听
    void refuse(int type);

    /**
     * @param room_id  房间号
     * @param yt_id   用户标示
     * */
    void enterRoom(int room_id, int yt_id);//尾巴用户进入房间
}
