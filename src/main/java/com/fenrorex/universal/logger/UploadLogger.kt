/*
 * Uploads one log file chosen by its position in the logger directory, allowing one upload per
 * position at a time. upload() picks the file, copies it into a .tmp folder, checks the copy's
 * size, builds a multipart request with a JSON description and starts it on the io scheduler. The
 * running map holds an Item for each position from the start of upload() until the request ends.
 * release() removes that Item and deletes the copy, but only while the map still holds that same
 * Item.
 */
package com.fenrorex.universal.logger

import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.logger.LoggerDescBody
import com.fenrorex.universal.gson.GsonFactory
import fenrorex.AppPaths
import fenrorex.DeviceInfo2
import fenrorex.FileUtils
import fenrorex.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object UploadLogger {
    /**
     * Keyed by file position; an entry marks the position as busy, and its Item keeps the temp
     * path to delete later.
     */
    private val running = ConcurrentHashMap<Int, Item>()

    @JvmStatic
    fun upload(index: Int, body: LoggerDescBody) {
        // The entry is stored before any work, so a repeat call returns early; every path that
        // ends without a request removes it again.
        if (running[index] == null) {
            running[index] = Item(index)

            // listFiles gives null when the directory is missing or unreadable, and folders are
            // filtered out.
            val list = File(AppPaths.resolveLoggerDir()).listFiles(FileFilter { it.isFile })
            val file = if ((list != null && list.isNotEmpty()) && (list.size > index)) {
                val fileList: MutableList<File> = list.toMutableList()
                // Names sort in descending order, so with files a, b, c the order is c, b, a and
                // index 1 picks b; an index past the end picks nothing.
                fileList.sortWith(FileComparator())
                fileList[index]
            } else {
                null
            }

            // the copy in the .tmp folder is what gets uploaded
            val temp = if (file?.exists() == true) {
                val tempPath = "${AppPaths.resolveLoggerDir()}/.tmp/${file.name}"
                File(tempPath).let {
                    if (!it.parentFile.exists()) {
                        it.parentFile.mkdirs()
                    }
                    // If the copy fails, any partial copy is deleted and no upload follows.
                    return@let if (!FileUtils.copyFile(file, it)) {
                        deleteFile(tempPath)
                        null
                    } else it
                }
            } else {
                null
            }

            if (temp != null) {
                try {
                    Logger.debug("upload logger index = $index path = ${temp.absolutePath}")
                    // available() on a freshly opened file stream gives the bytes left to read,
                    // used here as the file size.
                    val size = temp.inputStream().use { it.available() }
                    // files above 20 MB are not uploaded
                    if (size > 20 * 1024 * 1024L) {
                        // Example: 26214400 bytes is above the 20971520-byte limit, so the entry
                        // is cleared and nothing is sent.
                        Logger.warn("logger record invalid size, size = $size")
                        running.remove(index)
                        return
                    }
                    body.logtime = temp.name

                    val msg = BaseMsg(1, body)
                    val json = GsonFactory.getGson().toJson(msg)

                    val description = json.toRequestBody("multipart/form-data".toMediaTypeOrNull())

                    val mime = DeviceInfo2.getMimeType(temp.absolutePath)
                    val requestFile = temp.asRequestBody(mime.toMediaTypeOrNull())
                    // This local shadows the body parameter; the file goes out under form field
                    // "file" with the copy's name.
                    val body = MultipartBody.Part.createFormData("file", temp.name, requestFile)

                    running[index]?.path = temp.absolutePath
                    // Captured once so the callbacks release exactly this upload's Item.
                    val item = running[index]!!
                    Logger.info("upload $item")
                    // subscribeWith starts the request at once on the io scheduler, and upload()
                    // returns without waiting for it.
                    IUpload.getService().uploadFile(description, body).subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribeWith(object : Observer<BaseReply<String>> {
                                override fun onComplete() {
                                    Logger.debug("upload logger complete")
                                    // release() can run twice, after onNext and then onComplete.
                                    // The second call finds the entry no longer held by this item,
                                    // so it changes nothing.
                                    release(item)
                                }

                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onNext(value: BaseReply<String>) {
                                    Logger.debug("upload logger, $item, code = ${value.code}, desc = ${value.msg}")
                                    release(item)
                                }

                                override fun onError(e: Throwable) {
                                    Logger.error("upload logger exception, $item, ${e.message}")
                                    release(item)
                                }

                            })
                } catch (e: IOException) {
                    e.printStackTrace()
                    running.remove(index)
                }
            } else {
                // Reached when the index has no file or the copy failed.
                Logger.debug("file is null")
                running.remove(index)
            }
        } else {
            // A call for a position that is still uploading only logs.
            Logger.info("file is uploading ${running[index]}")
        }
    }

    private fun deleteFile(path: String?) {
        if (path != null) {
            val temp = File(path)
            if (temp.exists())
                temp.delete()
        }
    }

    private fun release(item: Item) {
        // Identity, not equality: an Item stored later for the same index by a newer upload is
        // left alone.
        if (running[item.index] === item) {
            deleteFile(item.path)
            running.remove(item.index)
        }
    }

    /**
     * Compares file2 to file1, reversing natural name order.
     */
    private class FileComparator : Comparator<File> {
        override fun compare(file1: File, file2: File): Int {
            return file2.name.compareTo(file1.name)
        }
    }

    /**
     * path stays null until the request is about to start.
     */
    private class Item(var index: Int = -1, var path: String? = null) {
        override fun toString(): String {
            return "Item(index=$index, path=$path)"
        }
    }
}
