/*
 * Aggregates OssConfigBean, RtcUserSigResponse and two nested holders into one object. The first
 * two have setters, while appAuth and vrParams only have getters and stay null unless written by
 * field access such as reflection.
 */
package com.zalrevio.ykxjlib.bean.config;

public class YKSDKConfigbean {

    private OssConfigBean ossConfig;
    private RtcUserSigResponse rtcUserSig;
    private AppAuthBean appAuth;
    private VrParamsBean vrParams;

    public OssConfigBean getOssConfig() {
        return ossConfig;
    }

    public void setOssConfig(OssConfigBean ossConfig) {
        this.ossConfig = ossConfig;
    }

    public RtcUserSigResponse getRtcUserSig() {
        return rtcUserSig;
    }

    public void setRtcUserSig(RtcUserSigResponse rtcUserSig) {
        this.rtcUserSig = rtcUserSig;
    }

    public AppAuthBean getAppAuth() {
        return appAuth;
    }

    public VrParamsBean getVrParams() {
        return vrParams;
    }

    public static class VrParamsBean {
    }


    public static class AppAuthBean {
        private boolean zxxj;

        public boolean isZxxj() {
            return zxxj;
        }

        public boolean isAcxj() {
            return acxj;
        }

        private boolean acxj;


    }
}
