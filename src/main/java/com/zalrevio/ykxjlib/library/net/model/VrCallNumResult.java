/*
 * Holds a list of entries, each with a phone number and a phone name.
 */
package com.zalrevio.ykxjlib.library.net.model;

import java.util.List;

public class VrCallNumResult {

    public static class VrCallNumBean {
        public String phone_num;
        public String phone_name;
    }


    public List<VrCallNumBean> list;

}
