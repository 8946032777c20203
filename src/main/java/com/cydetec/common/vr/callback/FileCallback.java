/*
 * Callback that receives a File once it is ready.
 */
package com.cydetec.common.vr.callback;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
