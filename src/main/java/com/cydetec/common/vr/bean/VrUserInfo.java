/*
 * Mutable profile record for a user, with private fields reached through paired getters and
 * setters. It is filled either all at once through the long constructor or field by field after
 * the empty constructor. Strings stay null and the four int fields stay zero until they are set.
 * No method checks or converts a value; each getter returns whatever was last stored.
 */
package com.cydetec.common.vr.bean;

/**
 * 获取用户信息返回内容
 */

public class VrUserInfo {

  private String ticket;
  private String userCode;
  /**
   * 角色标识
   */
  private int roleType;

  /**
   * 扩展备注
   */
  private String remark;

  /**
   * 姓名
   */
  private String name;

  /**
   * Name Pinyin
   */
  private String namePinyin;

  private int sex;

  /**
   * 省市Code
   */
  private String cityCode;
  private int userStatus;
  private String email;
  /**
   * 部门名称
   */
  private String org;

  /**
   * 组织编码
   */
  private String orgCode;

  private String avatar;

  /**
   * 职务名称
   */
  private String position;
  /**
   * city and cityCode, org and orgCode, and position and positionCode are stored independently;
   * nothing keeps a name consistent with its code.
   */
  private String city;

  /**
   * Phone numbers and codes are plain Strings, so leading zeros or plus signs survive exactly as
   * given.
   */
  private String homePhone;
  private String compPhone;
  private String compCode;
  private String positionCode;
  private int bizId;
  private String mobile;
  private String sign;

  /**
   * The parameter order does not follow the field order: sign comes third, right after userCode,
   * and sex sits after avatar. The int values roleType, bizId and userStatus come last. Many
   * neighbouring parameters are Strings, so a swapped positional argument still compiles and is
   * stored silently.
   */
  public VrUserInfo(String ticket, String userCode, String sign, String remark, String name, String namePinyin, String avatar, int sex,
      String mobile, String org, String orgCode, String position, String positionCode, String
      compPhone, String homePhone, String email, String compCode, String city, String cityCode,
      int roleType, int bizId, int userStatus) {
    this.ticket = ticket;
    this.userCode = userCode;
    this.sign = sign;
    this.remark = remark;
    this.name = name;
    this.namePinyin = namePinyin;
    this.avatar = avatar;
    this.sex = sex;
    this.mobile = mobile;
    this.org = org;
    this.orgCode = orgCode;
    this.position = position;
    this.positionCode = positionCode;
    this.compPhone = compPhone;
    this.homePhone = homePhone;
    this.email = email;
    this.compCode = compCode;
    this.city = city;
    this.cityCode = cityCode;
    this.roleType = roleType;
    this.bizId = bizId;
    this.userStatus = userStatus;
  }

  /**
   * Leaves every field at its default so the setters can fill in only what is known.
   */
  public VrUserInfo() {
  }

  public String getTicket() {
    return ticket;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }

  public String getUserCode() {
    return userCode;
  }

  public void setUserCode(String userCode) {
    this.userCode = userCode;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNamePinyin() {
    return namePinyin;
  }

  public void setNamePinyin(String namePinyin) {
    this.namePinyin = namePinyin;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public int getSex() {
    return sex;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getOrg() {
    return org;
  }

  public void setOrg(String org) {
    this.org = org;
  }

  public String getOrgCode() {
    return orgCode;
  }

  public void setOrgCode(String orgCode) {
    this.orgCode = orgCode;
  }

  public String getPosition() {
    return position;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  public String getPositionCode() {
    return positionCode;
  }

  public void setPositionCode(String positionCode) {
    this.positionCode = positionCode;
  }

  public String getCompPhone() {
    return compPhone;
  }

  public void setCompPhone(String compPhone) {
    this.compPhone = compPhone;
  }

  public String getHomePhone() {
    return homePhone;
  }

  public void setHomePhone(String homePhone) {
    this.homePhone = homePhone;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getCompCode() {
    return compCode;
  }

  public void setCompCode(String compCode) {
    this.compCode = compCode;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getCityCode() {
    return cityCode;
  }

  public void setCityCode(String cityCode) {
    this.cityCode = cityCode;
  }

  public int getRoleType() {
    return roleType;
  }

  public void setRoleType(int roleType) {
    this.roleType = roleType;
  }

  public int getBizId() {
    return bizId;
  }

  public void setBizId(int bizId) {
    this.bizId = bizId;
  }

  public int getUserStatus() {
    return userStatus;
  }

  public void setUserStatus(int userStatus) {
    this.userStatus = userStatus;
  }

  public String getSign() {
    return sign;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }
}
