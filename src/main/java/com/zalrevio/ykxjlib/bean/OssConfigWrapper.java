/*
 * Holds two public String values, first and second, with no behavior of its own.
 */
package com.zalrevio.ykxjlib.bean;

public class OssConfigWrapper {

    public String first;
    public String second;


}
