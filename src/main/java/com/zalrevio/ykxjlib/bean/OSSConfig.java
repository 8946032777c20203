/*
 * Holds object-storage location and credentials (endpoint, key pair, bucket, security token and
 * expiry) mapped from JSON. isInvalid reports whether the values needed to use them are present.
 */
package com.zalrevio.ykxjlib.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class OSSConfig {

    /**
     * Gson maps the snake_case JSON keys onto these fields. bucket has no annotation, so it binds
     * to a key named exactly bucket.
     */
    @SerializedName("endpoint")
    private String endpoint;

    @SerializedName("access_key_id")
    private String accessKeyId;
    @SerializedName("access_key_secret")
    private String accessKeySecret;

    @SerializedName("expire")
    private String expire;

    @SerializedName("security_token")
    private String security_token;
    private String bucket;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getBucket() {
        return bucket;
    }

    public String getSecurity_token() {
        return security_token;
    }

    public void setSecurity_token(String security_token) {
        this.security_token = security_token;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }



    /**
     * True when endpoint, accessKeyId, accessKeySecret or bucket is null or empty. expire and
     * security_token are not checked, so a config missing only the token still counts as valid.
     * For example, all four set but bucket "" gives true.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)
                || TextUtils.isEmpty(bucket);
    }


    /**
     * Prints only endpoint, the key pair and bucket; expire and security_token are left out.
     */
    @Override
    public String toString() {
        return "OSSConfig{" +
                "endpoint='" + endpoint + '\'' +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", bucket='" + bucket + '\'' +
                '}';
    }
}
