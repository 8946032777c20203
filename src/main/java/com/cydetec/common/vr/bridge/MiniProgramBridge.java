/*
 * Extends BridgeCallback with building a ButtonInfo from non-null data and dismissing by a data
 * string.
 */
package com.cydetec.common.vr.bridge;

import android.support.annotation.NonNull;

public interface MiniProgramBridge extends BridgeCallback{

    ButtonInfo createCard(@NonNull String data);

    void dismiss(String data);
}
