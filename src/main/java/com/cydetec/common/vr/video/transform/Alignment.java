/*
 * Lists the nine placements formed by combining left, centre or right with top, centre or bottom.
 */
package com.cydetec.common.vr.video.transform;

public enum Alignment {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM
}
