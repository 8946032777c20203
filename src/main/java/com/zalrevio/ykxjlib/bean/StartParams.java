/*
 * Carries the values a caller supplies: org code, pid, seller id, environment name, role, and an
 * optional nested EnvironmentConfig of gateway addresses. The three constructors set different
 * subsets and leave the rest null or 0. OssConfigRequest.parseFrom later rejects an instance whose
 * orgCode or pid is empty.
 */
package com.zalrevio.ykxjlib.bean;

import android.text.TextUtils;

public class StartParams {
    private String orgCode;
    private String pid;
    private String sellId;
    private String env;
    private int role;
    private EnvironmentConfig environmentConfig;

    /**
     * Sets only env. orgCode and pid stay null, so parseFrom returns null for this instance until
     * both are set.
     */
    public StartParams(String env) {
        this.env = env;
    }

    public StartParams() {

    }

    /**
     * Leaves env, sellId and environmentConfig null.
     */
    public StartParams(String orgCode, String pid, int role) {
        this.orgCode = orgCode;
        this.pid = pid;
        this.role = role;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSellId() {
        return sellId;
    }

    public void setSellId(String sellId) {
        this.sellId = sellId;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public EnvironmentConfig getEnvironmentConfig() {
        return environmentConfig;
    }

    public void setEnvironmentConfig(EnvironmentConfig environmentConfig) {
        this.environmentConfig = environmentConfig;
    }

    public static class EnvironmentConfig {
        private String gateway;
        private String glb_xsdj_zhxj;
        private String glb_xsdj_szzt;
        private String gateway_ws;


        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public void setGlb_xsdj_zhxj(String glb_xsdj_zhxj) {
            this.glb_xsdj_zhxj = glb_xsdj_zhxj;
        }

        public void setGlb_xsdj_szzt(String glb_xsdj_szzt) {
            this.glb_xsdj_szzt = glb_xsdj_szzt;
        }

        public void setGateway_ws(String gateway_ws) {
            this.gateway_ws = gateway_ws;
        }

        public String getGateway() {
            return gateway;
        }

        public String getGlb_xsdj_zhxj() {
            return glb_xsdj_zhxj;
        }

        public String getGlb_xsdj_szzt() {
            return glb_xsdj_szzt;
        }

        public String getGateway_ws() {
            return gateway_ws;
        }

        /**
         * True only when gateway is non-empty; the other three addresses are not checked.
         */
        public boolean environmentIsVail() {
            return (!TextUtils.isEmpty(gateway));
        }
    }
}
