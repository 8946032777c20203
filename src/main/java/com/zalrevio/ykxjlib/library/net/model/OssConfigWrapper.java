/*
 * Holds an access key and a secret key as two public string fields.
 */
package com.zalrevio.ykxjlib.library.net.model;

public class OssConfigWrapper {

    public String accessKey;
    public String secretKey;

}
