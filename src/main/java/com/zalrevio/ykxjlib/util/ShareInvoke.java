/*
 * Reaches an optional sharing plugin only through reflection, so this code runs whether or not
 * that class is present. The class is looked up once when this class loads. If the lookup fails,
 * weixinInstance returns null and shareWebToWeixin returns false. Callers create a handler first
 * and then pass it as the target.
 */
package com.zalrevio.ykxjlib.util;

import android.app.Activity;

import com.zalrevio.ykxjlib.bean.ShareParams;

public class ShareInvoke {

    private static Class<?> wxClazz;

    static{
        try {
            wxClazz = Class.forName("com.zalrevio.plugin.weixin.ShareHandler");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Object weixinInstance(Activity activity){
        if (wxClazz != null) {
            try {
                return wxClazz.getConstructor(Activity.class).newInstance(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }


    public static boolean shareWebToWeixin(Object target, ShareParams shareParams) {
        if (wxClazz != null) {
            try {
               // shareType 1 maps to true for the first parameter and any other value to false;
               // any reflection failure, including a target of the wrong type, ends in false.
               return (boolean)wxClazz.getMethod("shareWebPage", boolean.class, String.class, String.class, String.class, String.class)
                        .invoke(target, shareParams.getShareType() == 1, shareParams.getTitle(), shareParams.getDescription(), shareParams.getThumbData(), shareParams.getWebpageUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
