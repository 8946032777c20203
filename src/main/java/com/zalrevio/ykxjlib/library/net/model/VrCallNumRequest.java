/*
 * Pairs an org code with a seller id, and the constructor sets both unchanged.
 */
package com.zalrevio.ykxjlib.library.net.model;

public class VrCallNumRequest {

    public String org_code;
    public String seller_id; // 销售编号

    public VrCallNumRequest(String org_code, String seller_id) {
        this.org_code = org_code;
        this.seller_id = seller_id;
    }

}
