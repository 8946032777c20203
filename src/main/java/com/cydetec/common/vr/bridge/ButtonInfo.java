/*
 * Holds one navigation-bar button: setRightButton2 parses its plain fields from page JSON, while
 * view, drawable and onClick carry the GsonExclude mark.
 */
package com.cydetec.common.vr.bridge;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cydetec.common.vr.gson.exclusion.GsonExclude;

public class ButtonInfo {
    // 按钮标题
    public String text;
    public String action;
    public String name;
    public String url;
    public int textSize;
    public int color;
    // 是否加粗，默认 false 不加粗，true 加粗
    public boolean bold;
    @GsonExclude
    public View view;
    @GsonExclude
    public Drawable drawable;
    @GsonExclude
    public Runnable onClick;
}
