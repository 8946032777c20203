/*
 * Mutable holder for recognition settings passed around together: VAD settings, recognition mode,
 * session id and language.
 */
package com.fenrorex.ai.websocket.entity;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.vad.VadConfig;

/**
 * 识别相关配置类
 * 描述: 包含VAD配置、recog mode、sessionId、语言等参数
 */
public class Config {

    /**
     * VAD相关配置
     */
    private VadConfig vadConfig;

    /**
     * 识别模式
     */
    private int recogMode;

    /**
     * sessionId
     */
    private int sessionId;

    /**
     * 语言参数
     */
    private Language language;

    /**
     * Leaves every field at 0 or null until a setter runs.
     */
    public Config() {
    }

    /**
     * vadConfig stays null here and must be set separately.
     */
    public Config(int sessionId, int recogMode, Language language) {
        this.sessionId = sessionId;
        this.recogMode = recogMode;
        this.language = language;
    }

    public VadConfig getVadConfig() {
        return vadConfig;
    }

    public void setVadConfig(VadConfig vadConfig) {
        this.vadConfig = vadConfig;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public int getRecogMode() {
        return recogMode;
    }

    public void setRecogMode(int recogMode) {
        this.recogMode = recogMode;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

}
