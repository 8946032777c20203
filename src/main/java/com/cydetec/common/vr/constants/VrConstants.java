/*
 * Shared direction strings, colours, request code, numeric codes and interruption keys for the VR
 * module.
 */
package com.cydetec.common.vr.constants;

public class VrConstants {

  public static final String DIRECTION_UP = "up";
  public static final String DIRECTION_DOWN = "down";
  public static final String DIRECTION_LEFT = "left";
  public static final String DIRECTION_RIGHT = "right";
  public static final String DIRECTION_FRONT = "front";
  public static final String DIRECTION_BACK = "back";
  /**
   * 存储颜色
   */
  public static final int COLOR_BLACK = 0xFF000000;
  /**
   * Opaque black plus n in the lowest byte, e.g. 0xFF000000 + 1 = 0xFF000001, so each differs from
   * black only by n in the blue channel.
   */
  public static final int COLOR_BLACK_PLUS_1 = 0xFF000001;
  public static final int COLOR_BLACK_PLUS_2 = 0xFF000002;
  public static final int COLOR_BLACK_PLUS_3 = 0xFF000003;
  public static final int COLOR_BLACK_PLUS_4 = 0xFF000004;
  /**
   * Request code that VrBaseWebViewActivity passes to startActivityForResult when it launches
   * VrActivityForResult.
   */
  public static final int REQUEST_CODE_VR = 2457;

  public static final int CODE_1 = 1;
  public static final int CODE_2 = 2;
  public static final int CODE_3 = 3;
  public static final int CODE_4 = 4;
  public static final int CODE_5 = 5;
  public static final int CODE_6 = 6;
  public static final int CODE_7 = 7;
  public static final int CODE_8 = 8;
  public static final String INTERRUPT_BEGIN = "interruptBegin";
  public static final String INTERRUPT_END = "interruptEnd";
  public static final String BACK_PAGE = "backPage";

}
