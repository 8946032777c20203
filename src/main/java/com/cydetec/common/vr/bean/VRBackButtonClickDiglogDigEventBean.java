package com.cydetec.common.vr.bean;

/**
 * Dig events to report when the close-page dialog's buttons are pressed.
 */
public class VRBackButtonClickDiglogDigEventBean {
    public VRDigEventBean negative;
    public VRDigEventBean positive;

    public VRBackButtonClickDiglogDigEventBean(VRDigEventBean negative, VRDigEventBean positive) {
        this.negative = negative;
        this.positive = positive;
    }
}
