/*
 * Holds a single private int code, with no constructor, accessors or methods.
 */
package com.zalrevio.ykxjlib.bean;

public class StartCall {
    private int code;
}
