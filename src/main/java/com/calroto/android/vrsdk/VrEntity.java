/*
 * Holds the settings for one VR view: the scene URL, optional cover and logo URLs, the view it
 * targets, and two display flags. The constructor needs only the scene URL. The other values start
 * as null or false and are changed through setters, most of which return this so calls can be
 * chained.
 */
package com.calroto.android.vrsdk;

import android.view.View;

public class VrEntity {

    private String vrUrl;
    private String coverUrl;
    private String logoUrl;
    private View targetView;
    /**
     * Defaults to false unless setShowDefaultCover is called.
     */
    private boolean showDefaultCover;
    /**
     * Defaults to false unless setHideBottomLogo is called.
     */
    private boolean hideBottomLogo;

    public boolean isHideBottomLogo() {
        return hideBottomLogo;
    }

    /**
     * Unlike the other setters, this one returns void, so it cannot be chained.
     */
    public void setHideBottomLogo(boolean hideBottomLogo) {
        this.hideBottomLogo = hideBottomLogo;
    }


    /**
     * The only constructor, so the scene URL is set first and can be changed later through
     * setVrUrl.
     */
    public VrEntity(String vrUrl) {
        this.vrUrl = vrUrl;
    }

    public String getVrUrl() {
        return vrUrl;
    }

    public VrEntity setVrUrl(String vrUrl) {
        this.vrUrl = vrUrl;
        return this;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public VrEntity setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public VrEntity setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
        return this;
    }


    public View getTargetView() {
        return targetView;
    }

    public VrEntity setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public VrEntity setShowDefaultCover(boolean showDefaultCover) {
        this.showDefaultCover = showDefaultCover;
        return this;
    }


    public boolean isShowDefaultCover() {
        return showDefaultCover;
    }

}
