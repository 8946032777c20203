/*
 * Copies duration, name and size from a FileListBean when built, for logging through toString.
 * Later changes to the bean do not show in the copies.
 */
package com.zalrevio.ykxjlib.bean;

import com.fenrorex.sdk.ble.bean.FileListBean;

/**
 * @description ： FileListBean 包装一下
 */

public class FileListBeanWrapper {
    private final int duration;
    private final String fileName;
    private final int fileSize;
    FileListBean bean;

    /**
     * The bean must be non-null, as its getters are called here.
     */
    public FileListBeanWrapper(FileListBean bean) {
        this.bean = bean;
        duration = bean.getDuration();
        fileName = bean.getFileName();
        fileSize = bean.getFileSize();
    }

    @Override
    public String toString() {
        return "FileListBeanWrapper{" +
                "duration=" + duration +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }
}
