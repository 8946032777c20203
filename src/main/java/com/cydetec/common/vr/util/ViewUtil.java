package com.cydetec.common.vr.util;

import android.app.Activity;
import android.view.View;

public class ViewUtil {
    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
