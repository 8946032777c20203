/*
 * Holds one private int code, with no accessors in this class.
 */
package com.zalrevio.ykxjlib.bean;

public class HideBean {
    private int code;
}
