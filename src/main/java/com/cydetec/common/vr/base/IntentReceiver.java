/*
 * Single-method callback that receives an Android Intent together with a Context.
 */
package com.cydetec.common.vr.base;

import android.content.Context;
import android.content.Intent;

public interface IntentReceiver {

    void onReceive(Context context, Intent intent);

}
