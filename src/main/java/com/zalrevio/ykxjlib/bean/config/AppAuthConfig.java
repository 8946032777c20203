/*
 * Holds two boolean flags, zxxj and acxj, that Gson fills from JSON keys of the same names through
 * @SerializedName; both read false until set.
 */
package com.zalrevio.ykxjlib.bean.config;

import com.google.gson.annotations.SerializedName;

public class AppAuthConfig {

    @SerializedName("zxxj")
    private boolean zxxj;

    @SerializedName("acxj")
    private boolean acxj;

    public boolean isZxxj() {
        return zxxj;
    }

    public void setZxxj(boolean zxxj) {
        this.zxxj = zxxj;
    }

    public boolean isAcxj() {
        return acxj;
    }

    public void setAcxj(boolean acxj) {
        this.acxj = acxj;
    }
}
