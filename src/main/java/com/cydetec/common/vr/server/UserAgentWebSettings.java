/*
 * Supplies a WebSettings object whose only real value is a user-agent string fixed at
 * construction. getUserAgentString returns that string. Every other getter answers a fixed false,
 * 0 or null. Every setter, setUserAgentString included, discards its argument, so no call can
 * change what the object reports. Callers get a WebSettings-typed value to read a user agent from,
 * and any other setting read from it is a constant, not a configured value.
 */
package com.cydetec.common.vr.server;

import android.support.annotation.Nullable;
import android.webkit.WebSettings;

public class UserAgentWebSettings extends WebSettings {

    /**
     * The only state in the object: held exactly as given, possibly null, and never reassigned.
     */
    private final String userAgent;

    public UserAgentWebSettings(String userAgent) {
        // No check is made, so a null passed here makes getUserAgentString return null.
        this.userAgent = userAgent;
    }

    /**
     * Setters here store nothing. For example, after setAllowFileAccessFromFileURLs(true),
     * getAllowFileAccessFromFileURLs still returns false.
     */
    @Override
    public void setAllowFileAccessFromFileURLs(boolean flag) {
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        // Boolean getters return false whatever was passed to the matching setter.
        return false;
    }

    @Override
    public void setAppCachePath(String appCachePath) {

    }

    @Override
    public void setSupportZoom(boolean support) {

    }

    @Override
    public boolean supportZoom() {
        // Zoom support reads false even after setSupportZoom(true).
        return false;
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {

    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return false;
    }

    @Override
    public int getDefaultFontSize() {
        // Font sizes read 0 rather than a platform default, so text sized from this value comes
        // out at zero.
        return 0;
    }

    @Override
    public void setDefaultFontSize(int size) {

    }

    @Override
    public void setAppCacheEnabled(boolean flag) {

    }

    @Override
    public String getFantasyFontFamily() {
        // Font family getters return null, so any caller that uses the family name needs a null
        // check.
        return null;
    }

    @Override
    public String getCursiveFontFamily() {
        return null;
    }

    @Override
    public String getUserAgentString() {
        // The one getter backed by state: it returns the constructor's string unchanged.
        return userAgent;
    }

    @Override
    public String getSerifFontFamily() {
        return null;
    }

    @Override
    public String getSansSerifFontFamily() {
        return null;
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {

    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {

    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {

    }

    @Override
    public void setFantasyFontFamily(String fantasyFontFamily) {

    }

    @Override
    public void setRenderPriority(RenderPriority priority) {

    }

    @Override
    public void setDomStorageEnabled(boolean flag) {

    }

    @Override
    public void setDefaultZoom(ZoomDensity zoom) {

    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {

    }

    @Override
    public boolean getLightTouchEnabled() {
        return false;
    }

    @Override
    public void setSaveFormData(boolean save) {

    }

    @Override
    public void setAllowFileAccess(boolean allow) {

    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm l) {

    }

    @Override
    public void setAllowContentAccess(boolean allow) {

    }

    @Override
    public boolean getAllowContentAccess() {
        return false;
    }

    @Override
    public int getMixedContentMode() {
        // Returns 0 no matter what setMixedContentMode received, because that setter discards its
        // argument.
        return 0;
    }

    @Override
    public void setCacheMode(int mode) {

    }

    @Override
    public boolean getSaveFormData() {
        return false;
    }

    @Override
    public void setSerifFontFamily(String serifFontFamily) {

    }

    @Override
    public String getStandardFontFamily() {
        return null;
    }

    @Override
    public void setMinimumFontSize(int size) {

    }

    @Override
    public int getMinimumFontSize() {
        return 0;
    }

    @Override
    public LayoutAlgorithm getLayoutAlgorithm() {
        // Enum getters return null rather than any constant, so a switch over the result throws
        // NullPointerException.
        return null;
    }

    @Override
    public void setPluginState(PluginState state) {

    }

    @Override
    public PluginState getPluginState() {
        // Returns null even after setPluginState, like the other enum getters.
        return null;
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return false;
    }

    @Override
    public int getCacheMode() {
        // Cache mode reads 0 regardless of any setCacheMode call.
        return 0;
    }

    @Override
    public void setBlockNetworkLoads(boolean flag) {

    }

    @Override
    public boolean getBlockNetworkLoads() {
        return false;
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {

    }

    @Override
    public int getDefaultFixedFontSize() {
        return 0;
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return 0;
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {

    }

    @Override
    public void setGeolocationEnabled(boolean flag) {

    }

    @Override
    public void setSafeBrowsingEnabled(boolean flag) {

    }

    @Override
    public void setSavePassword(boolean save) {

    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {

    }

    @Override
    public int getDisabledActionModeMenuItems() {
        return 0;
    }

    @Override
    public boolean getJavaScriptEnabled() {
        // JavaScript reads as disabled whatever setJavaScriptEnabled was given.
        return false;
    }

    @Override
    public void setUseWideViewPort(boolean use) {

    }

    @Override
    public void setTextZoom(int textZoom) {

    }

    @Override
    public void setBlockNetworkImage(boolean flag) {

    }

    @Override
    public boolean getBlockNetworkImage() {
        return false;
    }

    @Override
    public void setNeedInitialFocus(boolean flag) {

    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {

    }

    @Override
    public void setDisabledActionModeMenuItems(int menuItems) {

    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return false;
    }

    @Override
    public boolean getUseWideViewPort() {
        return false;
    }

    @Override
    public boolean getSavePassword() {
        return false;
    }

    @Override
    public String getDatabasePath() {
        return null;
    }

    @Override
    public void setDatabasePath(String databasePath) {

    }

    @Override
    public String getDefaultTextEncodingName() {
        return null;
    }

    @Override
    public boolean supportMultipleWindows() {
        return false;
    }

    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {

    }

    @Override
    public boolean getAllowFileAccess() {
        return false;
    }

    @Override
    public void setStandardFontFamily(String standardFontFamily) {

    }

    @Override
    public void setDefaultFixedFontSize(int size) {

    }

    @Override
    public void setDatabaseEnabled(boolean flag) {

    }

    @Override
    public ZoomDensity getDefaultZoom() {
        // The zoom density reads null, not a ZoomDensity constant.
        return null;
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {

    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {

    }

    @Override
    public void setOffscreenPreRaster(boolean enabled) {

    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return false;
    }

    @Override
    public boolean getOffscreenPreRaster() {
        return false;
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return false;
    }

    @Override
    public void setEnableSmoothTransition(boolean enable) {

    }

    @Override
    public boolean enableSmoothTransition() {
        return false;
    }

    @Override
    public void setCursiveFontFamily(String cursiveFontFamily) {

    }

    @Override
    public void setMinimumLogicalFontSize(int size) {

    }

    @Override
    public void setSansSerifFontFamily(String sansSerifFontFamily) {

    }

    @Override
    public void setFixedFontFamily(String fixedFontFamily) {

    }

    /**
     * Discards ua, so the user agent set in the constructor cannot be replaced; getUserAgentString
     * keeps returning it.
     */
    @Override
    public void setUserAgentString(@Nullable String ua) {

    }

    @Override
    public void setMixedContentMode(int mode) {

    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {

    }

    @Override
    public boolean getDatabaseEnabled() {
        return false;
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return false;
    }

    @Override
    public int getTextZoom() {
        // Text zoom reads 0 rather than a percentage, whatever setTextZoom received.
        return 0;
    }

    @Override
    public boolean getDomStorageEnabled() {
        return false;
    }

    @Override
    public boolean getDisplayZoomControls() {
        return false;
    }

    @Override
    public String getFixedFontFamily() {
        return null;
    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        return false;
    }

    // The hidden abstract members of WebSettings in the platform class (not in the public SDK):
    // this copy holds only the user agent, so each answers the default.

    public void setNavDump(boolean enabled) {
    }

    public boolean getNavDump() {
        return false;
    }

    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {
    }

    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return false;
    }

    /**
     * Third-party cookies read as refused even after setAcceptThirdPartyCookies(true).
     */
    public void setAcceptThirdPartyCookies(boolean accept) {
    }

    public boolean getAcceptThirdPartyCookies() {
        return false;
    }

    /**
     * The int passed here has no link to the userAgent string field. It is discarded, and
     * getUserAgent returns 0 regardless.
     */
    public void setUserAgent(int ua) {
    }

    public int getUserAgent() {
        return 0;
    }

    public void setPluginsEnabled(boolean flag) {
    }

    public boolean getPluginsEnabled() {
        return false;
    }

    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean flag) {
    }

    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return false;
    }
}
