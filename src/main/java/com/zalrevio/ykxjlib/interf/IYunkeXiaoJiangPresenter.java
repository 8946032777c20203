/*
 * Lifecycle contract for the service: start it, release resources, resume it, start it
 * asynchronously with a success callback, stop it for good, and process scanned QR code text.
 */
package com.zalrevio.ykxjlib.interf;

import com.zalrevio.ykxjlib.bean.StartParams;

public interface IYunkeXiaoJiangPresenter {

    void startUp(StartParams startParams);//推流代码

    void destroy();//释放一些资源，停止服务.不能解绑service

    void resume();//继续服务。若服务已停止，重新开启服务

    void handleQRCodeResult(String resultString, QRCodeHandleCallBack callBack);//处理二维码返回结果

    void aSycStartUp(String signId, StartUpCallBack callBack);//异步开启服务

    void stopCleanInfo();//人工停止服务，不再开启（APP退出登录情况下）

    interface QRCodeHandleCallBack {
        void isHandle(boolean isHandle);
    }

    interface StartUpCallBack {
        void onResult(boolean isSuccess);
    }
}
