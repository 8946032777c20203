/*
 * Applies a server list of configuration files to local storage. updateConfigs maps each item's
 * type number (1 to 11) to a fixed JSON file name and skips the item when its MD5 already matches
 * the live file. Otherwise it downloads the file under the same name with a "_tmp" suffix.
 * ConfigDownloadListener checks the finished download's size and MD5 and puts the temporary file
 * in place of the live one. It then calls refresh on the config store for that type so its
 * in-memory cache reloads. Items with any other type number are ignored.
 */
package fenrorex

import fenrorex.AppPaths.getFilesDirPath
import android.content.Context
import android.text.TextUtils

import com.fenrorex.universal.entity.config.RespondCfgBody
import com.fenrorex.universal.entity.config.RespondCfgItem

import java.io.File

object ConfigUpdater {
    @JvmStatic
    fun updateConfigs(context: Context, body: RespondCfgBody) {
        // A null result list means nothing is done.
        body.result?.forEach { info: RespondCfgItem ->
            val fileName = when (info.type) {
                1 -> "mono_language_config.json"
                2 -> "mono_flag_config.json"
                3 -> "mono_key_config.json"
                4 -> "mono_ocr_config.json"
                5 -> "mono_local_language.json"
                6 -> "mono_translate_pair_config.json"
                7 -> "mono_image_config.json"
                8 -> "mono_shortcut_config.json"
                9 -> "mono_scene_config.json"
                10 -> "mono_language_iso_config.json"
                11 -> "mono_module_config.json"
                else -> null
            }?.plus("_tmp") ?: ""
            if (!TextUtils.isEmpty(fileName)) {
                val md5 = info.md5
                val localFile = File(getFilesDirPath(context), fileName.removeSuffix("_tmp"))
                // The server hash is compared with the existing live file. A match with a
                // non-empty hash skips the download.
                val md5_local = if (localFile.exists()) getFileMd5(localFile) else null
                // This equality is exact and case-sensitive, while the check after download
                // ignores case.
                if (!TextUtils.isEmpty(md5) && md5 == md5_local) {
                    Logger.info("config $fileName no change")
                } else {
                    val filePath = File(getFilesDirPath(context), fileName).absolutePath
                    // The download id is the item's type number.
                    var downInfo =
                        DownInfo(
                            info.type.toLong(),
                            url = info.fileUrl,
                            savePath = filePath,
                            listener = ConfigDownloadListener(
                                context,
                                filePath,
                                info
                            )
                        )
                    DownloadManager.build().start(downInfo)
                }
            }
        }
    }

    /**
     * Returns getFileMd5 of the named file in the files directory, or null when that file does not
     * exist.
     */
    @JvmStatic
    fun readConfigFile(context: Context, fileName: String): String? {
        val fullname = getFilesDirPath(context) + "/" + fileName
        val configFile = File(fullname)
        return if (configFile.exists()) getFileMd5(configFile) else null
    }

    /**
     * Keeps the last progress figures reported for one download and acts only in onCompleted;
     * onStarted, onStoped and onNext do nothing.
     */
    class ConfigDownloadListener(
        private val context: Context,
        private val filePath: String,
        private val item: RespondCfgItem
    ) : DownloadListener {
        private var totalBytes: Long = 0
        private var readBytes: Long = 0

        override fun onStarted(id: Long) {
        }

        override fun onProgress(id: Long, readBytes: Long, totalBytes: Long) {
            this.readBytes = readBytes
            this.totalBytes = totalBytes
        }

        override fun onCompleted(id: Long) {
            // Needs the last onProgress call to report a full, non-empty transfer; for example,
            // 512 of 1024 bytes, or no progress call at all (both counts 0), leaves the temporary
            // file untouched.
            if (readBytes == totalBytes && readBytes > 0) {
                val file = File(filePath)
                if (file.exists()) {
                    val md5 = getFileMd5(file)
                    if (!TextUtils.isEmpty(md5)) {
                        // A mismatch deletes the temporary file and keeps the live file, so the
                        // live MD5 still differs and the next updateConfigs downloads again.
                        if (!md5.equals(item.md5, ignoreCase = true)) {
                            Logger.info("update $filePath config md5 error")
                            file.delete()
                        } else {
                            val regex = Regex("_tmp")
                            // Removing "_tmp" gives the live file path that updateConfigs compared
                            // against.
                            val newPath = regex.replace(filePath, "")
                            val newFile = File(newPath)
                            // The old live file is removed before renaming; when renameTo returns
                            // false, no refresh runs.
                            if (newFile.exists()) {
                                newFile.delete()
                            }
                            if (file.renameTo(newFile)) {
                                Logger.info("update $newPath config ok")
                                // Each type number here must match the file name chosen for the
                                // same number in updateConfigs, so adding a type means extending
                                // both when blocks.
                                when (item.type) {
                                    1 -> LanguageConfig.Factory.getInstance(context).refresh()
                                    2 -> FlagConfig.Factory.getInstance(context).refresh()
                                    3 -> KeyConfigStore.Factory.getInstance(context).refresh()
                                    4 -> OcrConfigManager.OcrConfigFactory.getInstance(context)
                                        .refresh()
                                    5 -> LocalLanguageConfig.Factory.getInstance(context).refresh()
                                    6 -> TranslatePairConfigManager.TranslatePairConfigFactory
                                        .getInstance(context)
                                        .refresh()
                                    7 -> ImageConfig.Factory.getInstance(context).refresh()
                                    8 -> ShortcutConfigManager.ShortcutConfigFactory
                                        .getInstance(context)
                                        .refresh()
                                    9 -> SceneConfigManager.SceneConfigFactory.getInstance(context)
                                        .refresh()
                                    10 -> IsoConfig.Factory.getInstance(context).refresh()
                                    11 -> ModuleConfigManager.ModuleConfigFactory.getInstance(
                                        context
                                    ).refresh()
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onStoped(id: Long) {
        }

        override fun onNext(id: Long, next: DownInfo) {
        }

        override fun onError(id: Long, throwable: Throwable) {
            // Failures are only logged.
            Logger.error(throwable, "download config failure")
        }
    }
}
