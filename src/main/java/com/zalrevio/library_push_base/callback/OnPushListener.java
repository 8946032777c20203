package com.zalrevio.library_push_base.callback;

import android.content.Context;

/**
 * Hears the push channel's pass-through (data) messages.
 */
public interface OnPushListener {

    void onPassThroughMessage(Context context, String message);
}
