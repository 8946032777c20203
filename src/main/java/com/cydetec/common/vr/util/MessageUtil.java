/*
 * Builds android.os.Message objects that carry one String, Boolean or Integer under the bundle key
 * "value", and reads them back. The getters return "" or false when the message, bundle or key is
 * missing.
 */
package com.cydetec.common.vr.util;

import android.os.Bundle;
import android.os.Message;

/**
 * Description: handler.Message构建
 */
public class MessageUtil {

    /**
     * Message.obtain takes a message from the framework's shared pool. Any other type, and a null
     * valueData, leaves the bundle empty.
     */
    public static <T> Message buildMessage(int what, T valueData) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        if (valueData instanceof String) {
            String value = (String) valueData;
            bundle.putString("value", value);
        } else if (valueData instanceof Boolean) {
            boolean value = (Boolean) valueData;
            bundle.putBoolean("value", value);
        } else if (valueData instanceof Integer) {
            int value = (Integer) valueData;
            bundle.putInt("value", value);
        }
        msg.setData(bundle);
        return msg;
    }

    public static Message obtainMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    public static String getStringValue(Message msg) {
        String result = "";
        if (msg != null) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                // getString with a default also yields "" when the key holds a non-String, such as
                // a Boolean.
                result = bundle.getString("value", "");
            }
        }
        return result;
    }

    public static boolean getBooleanValue(Message msg) {
        boolean result = false;
        if (msg != null) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                // Without a default, getBoolean gives false when the key is absent or holds
                // another type.
                result = bundle.getBoolean("value");
            }
        }
        return result;
    }


}
