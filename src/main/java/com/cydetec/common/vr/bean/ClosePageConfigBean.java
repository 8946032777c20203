package com.cydetec.common.vr.bean;

/**
 * Texts of the dialog shown when the user leaves the page (set by the page).
 */
public class ClosePageConfigBean {
    public String text;
    public String negativeBtnText;
    public String positiveBtnText;

    public ClosePageConfigBean(String text, String negativeBtnText, String positiveBtnText) {
        this.text = text;
        this.negativeBtnText = negativeBtnText;
        this.positiveBtnText = positiveBtnText;
    }
}
