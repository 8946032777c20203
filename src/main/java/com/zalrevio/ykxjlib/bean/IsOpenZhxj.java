/*
 * Two flags read through getters; with no setters they stay false unless set by reflection.
 */
package com.zalrevio.ykxjlib.bean;

public class IsOpenZhxj {
    private boolean zxxj;

    public boolean isZxxj() {
        return zxxj;
    }

    public boolean isAcxj() {
        return acxj;
    }

    private boolean acxj;

}
