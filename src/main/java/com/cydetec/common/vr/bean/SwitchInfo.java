/*
 * Labelled switch whose value counts as on only when it is exactly "1"; null is off.
 */
package com.cydetec.common.vr.bean;

import android.text.TextUtils;

public class SwitchInfo {

  public String displayName;
  public String switchValue;

  public boolean isSwitchOn() {
    return TextUtils.equals("1", switchValue);
  }
}
