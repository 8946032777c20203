/*
 * Three private flags default to unmuted, front camera and top-activity clearing.
 */
package com.zalrevio.ykxjlib.bean.config;

public class VideoConfigBean {
    private boolean isMuted = false;
    private boolean isFrontCamera = true;
    private boolean isCleanTopActivity = true;//是否清除顶部activity
}
