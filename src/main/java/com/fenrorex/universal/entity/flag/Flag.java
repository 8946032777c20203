/*
 * Holds one country or region entry: an int id, a country code, a display name, a flag string, and
 * fifteen subname fields keyed by language suffix, from subname_zh to subname_th. Every field has
 * a plain getter and setter with no checks. No method here chooses among the subnames, so the
 * caller picks which subname getter to use for a given language.
 */
package com.fenrorex.universal.entity.flag;

public class Flag {

    /**
     * id : 32
     * CountryCode : zh
     * name : 中国
     * flag : /img/zh.png
     * subname_zh : CN
     * subname_en : CN
     * subname_tw : CN1
     * subname_hk :
     * subname_ja : CN6
     * subname_ru : CN7
     * subname_fr : CN8
     * subname_de : CN9
     * subname_it : CN10
     * subname_es : CN11
     * subname_pt : CN12
     * subname_nl : CN13
     * subname_vi : CN14
     * subname_ko : CN15
     * subname_th : CN17
     */

    private int id;
    /**
     * The field is spelled CountryCode with a capital C, while its accessors are getCountryCode
     * and setCountryCode. A mapper that reads fields sees the name CountryCode, as in the sample
     * above, while one that follows bean accessors sees countryCode.
     */
    private String CountryCode;
    private String name;
    /**
     * flag is kept as a plain string, like the sample value above; nothing in this class loads or
     * resolves it.
     */
    private String flag;
    /**
     * Each subname field is independent. One that was never set returns null from its getter, and
     * the sample above shows subname_hk arriving empty, so callers must allow for both null and
     * empty values.
     */
    private String subname_zh;
    private String subname_en;
    private String subname_tw;
    private String subname_hk;
    private String subname_ja;
    private String subname_ru;
    private String subname_fr;
    private String subname_de;
    private String subname_it;
    private String subname_es;
    private String subname_pt;
    private String subname_nl;
    private String subname_vi;
    private String subname_ko;
    private String subname_th;

    public String getCountryCode() {
        return CountryCode;
    }

    public String getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubname_de() {
        return subname_de;
    }

    public String getSubname_en() {
        return subname_en;
    }

    public String getSubname_es() {
        return subname_es;
    }

    public String getSubname_fr() {
        return subname_fr;
    }

    public String getSubname_hk() {
        return subname_hk;
    }

    public String getSubname_it() {
        return subname_it;
    }

    public String getSubname_ja() {
        return subname_ja;
    }

    public String getSubname_ko() {
        return subname_ko;
    }

    public String getSubname_nl() {
        return subname_nl;
    }

    public String getSubname_pt() {
        return subname_pt;
    }

    public String getSubname_ru() {
        return subname_ru;
    }

    public String getSubname_th() {
        return subname_th;
    }

    public String getSubname_tw() {
        return subname_tw;
    }

    public String getSubname_vi() {
        return subname_vi;
    }

    public String getSubname_zh() {
        return subname_zh;
    }

    public void setCountryCode(String countryCode) {
        // No this. prefix is needed here: Java names are case-sensitive, so the parameter
        // countryCode does not shadow the field CountryCode.
        CountryCode = countryCode;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubname_de(String subname_de) {
        this.subname_de = subname_de;
    }

    public void setSubname_en(String subname_en) {
        this.subname_en = subname_en;
    }

    public void setSubname_es(String subname_es) {
        this.subname_es = subname_es;
    }

    public void setSubname_fr(String subname_fr) {
        this.subname_fr = subname_fr;
    }

    public void setSubname_hk(String subname_hk) {
        this.subname_hk = subname_hk;
    }

    public void setSubname_it(String subname_it) {
        this.subname_it = subname_it;
    }

    public void setSubname_ja(String subname_ja) {
        this.subname_ja = subname_ja;
    }

    public void setSubname_ko(String subname_ko) {
        this.subname_ko = subname_ko;
    }

    public void setSubname_nl(String subname_nl) {
        this.subname_nl = subname_nl;
    }

    public void setSubname_pt(String subname_pt) {
        this.subname_pt = subname_pt;
    }

    public void setSubname_ru(String subname_ru) {
        this.subname_ru = subname_ru;
    }

    public void setSubname_th(String subname_th) {
        this.subname_th = subname_th;
    }

    public void setSubname_tw(String subname_tw) {
        this.subname_tw = subname_tw;
    }

    public void setSubname_vi(String subname_vi) {
        this.subname_vi = subname_vi;
    }

    public void setSubname_zh(String subname_zh) {
        this.subname_zh = subname_zh;
    }
}
