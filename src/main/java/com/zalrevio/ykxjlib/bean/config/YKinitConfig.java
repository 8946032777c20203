/*
 * Holds session start-up values: token, user_id, orgcode, project_id, objectKey and an int role,
 * each with a getter and setter. Three constructors fill different subsets, and any field a
 * constructor skips keeps its initializer.
 */
package com.zalrevio.ykxjlib.bean.config;

public class YKinitConfig {

    private String token;
    private String user_id = "";
    private String orgcode;
    private String project_id;
    private String objectKey = "record";
    private int role;


    public YKinitConfig() {
    }

    /**
     * The two four-argument constructors differ only in the last parameter type, so new
     * YKinitConfig("p", "o", "t", 2) picks this one; user_id stays empty and objectKey stays
     * "record".
     */
    public YKinitConfig(String project_id, String orgcode, String token, int role) {
        this.project_id = project_id;
        this.orgcode = orgcode;
        this.token = token;
        this.role = role;
    }

    /**
     * Leaves token null and role 0; here the first argument is user_id, whereas the constructor
     * above starts with project_id.
     */
    public YKinitConfig(String user_id, String project_id, String orgcode, String objectKey) {
        this.user_id = user_id;
        this.project_id = project_id;
        this.orgcode = orgcode;
        this.objectKey = objectKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
