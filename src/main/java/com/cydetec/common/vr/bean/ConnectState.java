/*
 * Source-only annotation holding int connection states: unknown (-1), idle, connecting, connected
 * and failed.
 */
package com.cydetec.common.vr.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConnectState {

  int STATE_UNKNOWN = -1;
  int STATE_IDLE = 1;
  int STATE_CONNECTING = 2;
  int STATE_CONNECTED = 3;
  int STATE_FAILED = 4;
}
