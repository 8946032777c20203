/*
 * Runs file downloads over Retrofit and OkHttp, at most MAX_TASKS at a time, and resumes each from
 * its recorded readBytes. start either calls startTask or parks the info in pending. startTask
 * builds or reuses a service, sends a ranged request, and writes the body in writeBody on an io
 * thread, while a DownloadObserver relays results to the listener. When a body ends or fails, its
 * url leaves tasks and startNext launches the oldest pending info. tasks, downinfos and pending
 * are shared across these threads.
 */
package fenrorex

import android.annotation.SuppressLint
import com.fenrorex.universal.download.IService
import com.fenrorex.universal.gson.GsonFactory
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.Collections
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DownloadManager private constructor() {

    companion object {
        @Volatile
        private var instance : DownloadManager? = null
        const val MAX_TASKS = 5
        /**
         * Double-checked locking on the volatile instance, so concurrent first calls create only
         * one manager.
         */
        fun build(): DownloadManager {
            if (instance == null) {
                synchronized(DownloadManager::class) {
                    if (instance == null) {
                        instance = DownloadManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Holds the infos that already have a built service; membership decides whether startTask
     * reuses info.service.
     */
    val downinfos: MutableSet<DownInfo> = Collections.newSetFromMap(ConcurrentHashMap<DownInfo, Boolean>())
    /**
     * Keyed by url, so two infos with the same url share one slot and one observer.
     */
    private val tasks: MutableMap<String, DownloadObserver> = ConcurrentHashMap()
    /**
     * FIFO queue of infos that arrived while MAX_TASKS were active.
     */
    private val pending = Vector<DownInfo>()

    @SuppressLint("CheckResult")
    private fun startTask(info: DownInfo) {
        val url = info.url
        // 已存在
        val existing = tasks[url]
        // A new request is skipped only when an observer exists for this url and some info with
        // that url is in DOWNLOAD state. The observer is then pointed at the new info instead.
        if (existing != null && downinfos.any { it.url == url && it.state == DownloadState.DOWNLOAD }) {
            existing.setDowninfo(info)
            Logger.debug("exist downinfo, return")
            return
        }
        var service: IService
        val observer = object : DownloadObserver(info) {
            override fun onException(t: Throwable) {
                Logger.info("download exception, url : $url")
                tasks.remove(url)
                startNext()
            }
        }
        // Registered before the request starts, so tasks.size in start counts this download at
        // once.
        tasks[url] = observer
        // 该task已存在
        if (downinfos.contains(info)) service = info.service!!
        // 新task
        else {
            /// 使用构建者模式重新创建client
            val interceptor = ProgressInterceptor(observer)
            val builder = OkHttpClient.Builder().retryOnConnectionFailure(true)
                    .connectTimeout(info.connTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
                    .readTimeout(info.readTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
                    .addInterceptor(interceptor)
                    .connectionPool(ConnectionPool(5, 6, TimeUnit.SECONDS))
            val baseUrl1 = DeviceInfo2.getUrlRoot(url)
            Logger.info("base url : $baseUrl1")
            val okHttpClient = builder.build()
            val retrofit = Retrofit.Builder().client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(GsonFactory.newGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl1).build()
            service = retrofit.create(IService::class.java)
            info.service = service
            downinfos.add(info)
        }
        try {
            var url1 = url.replace(DeviceInfo2.getUrlRoot(url),"")
            // Resumes from saved progress: readBytes 1000 gives "bytes=1000-".
            val range = "bytes=" + info.readBytes + "-"
            if (!url1.startsWith("/")) url1 = "/" + url1
            Logger.info("start downalod $range, length: ${info.totalBytes}, url = $url1")
            service.download(range, url1)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .map(object :Function<ResponseBody,DownInfo>{
                        override fun apply(t: ResponseBody): DownInfo {
                            return writeBody(t,info)
                        }
                    })
                    .observeOn(Schedulers.io())
                    .subscribeWith(observer)
        } catch (e: Exception) {
            // Catches only exceptions thrown while building or subscribing the chain. The slot is
            // freed so a pending download can run.
            e.printStackTrace()
            Logger.error("download failure, url : $url")
            tasks.remove(url)
            startNext()
        }
    }

    fun hasDownlaod(): Boolean {
        return if (downinfos.isEmpty()) {
            false
        } else downinfos.any { it.state == DownloadState.DOWNLOAD}
    }

    /**
     * Drops the info from all three collections without disposing a running request.
     */
    fun remove(info: DownInfo) {
        tasks.remove(info.url)
        downinfos.remove(info)
        pending.remove(info)
    }

    /**
     * Only active tasks count toward the limit. With five in tasks, a sixth start is queued and
     * not started.
     */
    fun start(info: DownInfo) {
        val tasks = tasks.size
        Logger.info("download task count : $tasks")
        if (tasks >= MAX_TASKS) {
            pending.add(info)
            return
        }
        startTask(info)
    }
    /**
     * The listener hears onStoped before the request is disposed, and the observer is removed from
     * tasks.
     */
    fun stop(info: DownInfo) {
        info.state = DownloadState.STOP
        info.listener.onStoped(info.id)
        if (tasks.containsKey(info.url)) {
            tasks[info.url]?.unsubscribe()
            tasks.remove(info.url)
        }
        downinfos.remove(info)
        pending.remove(info)
    }

    fun stopAll() {
        // Iterates over a copy because stop removes entries from downinfos.
        downinfos.toList().forEach { stop(it) }
        pending.clear()
        tasks.clear()
        downinfos.clear()
    }

    /**
     * Runs inside the Rx map on an io thread, and its return value reaches the observer's onNext.
     */
    private fun writeBody(body: ResponseBody, info: DownInfo): DownInfo {
        val file = File(info.savePath)
        var inputStream: InputStream? = null
        var randomFile: RandomAccessFile? = null
        try {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            // The total counts bytes already saved plus this response: 1000 saved and a 4000-byte
            // body give 5000. OkHttp reports -1 when the length is unknown.
            info.totalBytes = info.readBytes + body.contentLength()
            inputStream = body.byteStream()
            randomFile = RandomAccessFile(file, "rw")
            val length = randomFile.length()
            // If the file on disk is shorter than the recorded progress, the progress falls back to
            // the file's real end and this body is not written, since it starts past that end.
            if (length < info.readBytes) {
                info.readBytes = length
                throw IOException("local file shorter than recorded progress: ${info.url}")
            }
            // Writes continue right after the saved bytes.
            randomFile.seek(info.readBytes)
            Logger.debug("downinfo $info, body : ${body.contentLength()}")
            val buf = ByteArray(4096)
            var len: Int
            len = inputStream!!.read(buf)
            // The loop ends when read returns -1 at end of stream.
            while (len > 0) {
                randomFile.write(buf, 0, len)
                info.readBytes += len
                // Called once per chunk of up to 4096 bytes.
                info.listener.onProgress(info.id, info.readBytes, info.totalBytes)
                len = inputStream.read(buf)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.error("download exception : ${info.url}")
            throw e
        } finally {
            // 结束当前任务，并执行下一个
            tasks.remove(info.url)
            startNext()
            Logger.info("finish download, ${info.url}")
            try {
                inputStream?.close()
                randomFile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }
        }
        return info
    }

    private fun startNext() {
        // Takes the oldest pending info and starts it without checking MAX_TASKS, since it fills a
        // slot just freed.
        if (pending.size > 0) startTask(pending.removeAt(0))
    }
}
