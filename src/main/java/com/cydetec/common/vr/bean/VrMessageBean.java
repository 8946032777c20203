/*
 * Plain mutable holder for a message's title, content, link, time and status.
 */
package com.cydetec.common.vr.bean;

public class VrMessageBean {

  public String title;
  public String content;
  public String url;
  public long actionTime;

  public int status;
}
