/*
 * Measures how reachable and how fast the speech-recognition, speech-synthesis and translation
 * endpoints are, then uses those measurements to choose a translation provider. startDetect starts
 * one probe coroutine per enabled endpoint. Each probe is guarded by its endpoint's lock flag and
 * writes into a per-kind concurrent map keyed by provider. The detection coroutine then waits,
 * polls the locks until the probes finish, and snapshots each map into a sorted list that
 * chooseProvider and the filter helpers read, with the building flag set while the lists are
 * replaced. A network-connect callback starts a full run after two seconds, a disconnect clears
 * the maps, and a run judged invalid schedules another full run five seconds later.
 */
package fenrorex

import android.os.Handler
import android.os.Looper
import android.util.SparseBooleanArray
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ProviderDetector {

    /**
     * Works as a wildcard language code: passing it to the filters skips every language-support
     * check.
     */
    private const val anyProvider = 65535
    /**
     * Latency limit compared with elapsedMillis; isValidResult needs strictly less while
     * filterUsable accepts equality, so a result of exactly 800 passes only filterUsable.
     */
    private const val maxLatency = 800

    /**
     * Snapshot lists are replaced at the end of each run; a list is null when its map held no
     * entries at build time.
     */
    var recognizeList: List<TcpingResult>? = null
    private var synthesisList: List<TcpingResult>? = null
    private var translateList: List<TcpingResult>? = null

    /**
     * running admits one detection run at a time; building is true while the three lists are
     * reassigned, and chooseProvider then keeps the current provider.
     */
    val running = AtomicBoolean(false)
    val building = AtomicBoolean(false)

    /**
     * Keyed by provider code; get returns false for absent keys, so a provider is probed only when
     * stored as true, while size() counts every stored key, true or false.
     */
    val recognizeEnabled = SparseBooleanArray()
    private val synthesisEnabled = SparseBooleanArray()
    private val translateEnabled = SparseBooleanArray()

    /**
     * Hold the latest result per provider; entries survive until clearResults, so a provider
     * skipped in a run keeps its older result.
     */
    val recognizeResults = ConcurrentHashMap<Int, TcpingResult>()
    private val synthesisResults = ConcurrentHashMap<Int, TcpingResult>()
    private val translateResults = ConcurrentHashMap<Int, TcpingResult>()

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Sticky: once true, checkResultsInvalid returns it without recounting until
     * clearDetectInvalid resets it.
     */
    var detectInvalid = false
    private var enabled = true

    init {
        NetworkMonitor.addListener(javaClass.name, object : NetworkMonitor.NetworkListener {
            override fun onNetworkTransform(connected: Boolean, type: Int) {
                if (connected) {
                    // A full run (-1) starts two seconds after reconnecting, and only if no run is
                    // active then.
                    mainHandler.postDelayed({
                        startDetect(-1)
                    }, 2000)
                } else {
                    clearResults()
                }
            }
        })
    }

    fun setEnabled(v: Boolean) { enabled = v }

    /**
     * Both the local switch and PushState.isActive() must hold.
     */
    fun isEnabled(): Boolean = enabled && PushState.isActive()

    fun clearResults() {
        recognizeResults.clear()
        synthesisResults.clear()
        translateResults.clear()
    }

    /**
     * providerCode -1 probes every enabled endpoint; any other value probes only endpoints with
     * that provider code.
     */
    fun startDetect(providerCode: Int) {
        Logger.info("start detect, isEnabled : ${isEnabled()}, isRunning : ${running.get()}")
        if (!isEnabled()) return
        // The cheap early check can pass for two callers at once; the compareAndSet inside the
        // coroutine is what lets just one proceed.
        if (running.get()) return

        GlobalScope.launch {
            if (!NetworkMonitor.getConnected()) return@launch
            if (!running.compareAndSet(false, true)) return@launch

            Logger.debug("start detect : $providerCode")
            launchProbes(providerCode)

            // A full run waits 5 s and a single-provider run 1 s before polling the probe locks.
            val sleepTime = if (providerCode == -1) 5000L else 1000L
            sleep(sleepTime)
            awaitNetworkDetection()
            buildResultLists()

            // Cleared before the validity check so the retried startDetect is not rejected as
            // already running.
            running.set(false)

            if (checkResultsInvalid()) {
                mainHandler.postDelayed({
                    // The flag is reset first; otherwise the next run's check would return the old
                    // true without recounting.
                    clearDetectInvalid()
                    startDetect(-1)
                }, 5000L)
            }
        }
    }

    private fun launchProbes(filterProvider: Int) {
        for (ep in EndpointRegistry.getSpeechEndpoints()) {
            if (filterProvider != -1 && filterProvider != ep.provider) continue
            if (!recognizeEnabled.get(ep.provider)) continue

            GlobalScope.launch {
                // Skips the endpoint while an earlier probe still holds its lock;
                // awaitNetworkDetection treats a held lock as an unfinished probe.
                if (!ep.lock.compareAndSet(false, true)) return@launch
                // The lock is released on this early exit too, so the polling loop does not wait
                // on a probe that never ran.
                if (!NetworkMonitor.getConnected()) { ep.lock.set(false); return@launch }

                val result = resolveResult(ep)
                recognizeResults[ep.provider] = result
                ep.lock.set(false)
            }
        }

        for (ep in EndpointRegistry.getTtsEndpoints()) {
            if (filterProvider != -1 && filterProvider != ep.provider) continue
            if (!synthesisEnabled.get(ep.provider)) continue

            GlobalScope.launch {
                if (!ep.lock.compareAndSet(false, true)) return@launch
                if (!NetworkMonitor.getConnected()) { ep.lock.set(false); return@launch }

                val result = resolveResult(ep)
                synthesisResults[ep.provider] = result
                ep.lock.set(false)
            }
        }

        for (ep in EndpointRegistry.getTranslationEndpoints()) {
            if (filterProvider != -1 && filterProvider != ep.provider) continue
            if (!translateEnabled.get(ep.provider)) continue

            GlobalScope.launch {
                if (!ep.lock.compareAndSet(false, true)) return@launch
                if (!NetworkMonitor.getConnected()) { ep.lock.set(false); return@launch }

                val result = resolveResult(ep)
                translateResults[ep.provider] = result
                ep.lock.set(false)
            }
        }
    }

    // The token probe wins when it is unreachable or slower than the host probe
    private fun resolveResult(ep: HostItem): TcpingResult {
        val tokenResult = if (!ep.tokenUrl.isNullOrEmpty()) {
            NetworkProbe.tcpingBest(ep.tokenUrl, ep.tokenPort)
        } else null

        val hostResult = NetworkProbe.tcpingBest(ep.hostUrl, ep.hostPort)

        // Example: token connected at 120 ms and host connected at 80 ms gives the token result;
        // token at 50 ms gives the host result; token connected but host not gives the host
        // result.
        return if (tokenResult != null && (
                (tokenResult.connected && tokenResult.connected == hostResult.connected && tokenResult.elapsedMillis > hostResult.elapsedMillis) ||
                (!tokenResult.connected)
            )) {
            tokenResult
        } else {
            hostResult
        }
    }

    /**
     * Polls up to 300 times with 100 ms sleeps, about 30 s in total. On timeout it only logs, and
     * result lists are still built from whatever the maps hold.
     */
    private fun awaitNetworkDetection() {
        for (attempt in 0 until 300) {
            var allDone = true

            for (ep in EndpointRegistry.getTranslationEndpoints()) {
                if (ep.lock.get()) { allDone = false; break }
            }
            if (allDone) {
                for (ep in EndpointRegistry.getTtsEndpoints()) {
                    if (ep.lock.get()) { allDone = false; break }
                }
            }
            if (allDone) {
                for (ep in EndpointRegistry.getSpeechEndpoints()) {
                    if (ep.lock.get()) { allDone = false; break }
                }
            }

            if (allDone) {
                Logger.info("network detect completed")
                return
            }

            sleep(100L)
        }

        Logger.error("network detect timeout")
    }

    private fun buildResultLists() {
        building.set(true)

        recognizeList = snapshotSorted(recognizeResults)
        Logger.debug("recognize list")
        recognizeList?.forEach { TcpingResult -> Logger.debug("item : $TcpingResult") }

        synthesisList = snapshotSorted(synthesisResults)
        Logger.debug("syntheis list")
        synthesisList?.forEach { TcpingResult -> Logger.debug("item : $TcpingResult") }

        translateList = snapshotSorted(translateResults)
        Logger.debug("translate list")
        translateList?.forEach { TcpingResult -> Logger.debug("item : $TcpingResult") }

        building.set(false)
    }

    /**
     * Each entry is rebuilt with its map key as provider. Connected results sort first by
     * ascending latency, then the unreachable ones, e.g. {A: up 300, B: down, C: up 100} gives C,
     * A, B.
     */
    private fun snapshotSorted(source: ConcurrentMap<Int, TcpingResult>): List<TcpingResult>? {
        if (source.size <= 0) return null

        val list = source.entries.map { (key, value) ->
            TcpingResult(value.connected, value.elapsedMillis, key)
        }

        return list.sortedWith(Comparator { o1, o2 ->
            if (o1.connected && o2.connected) {
                if (o1.elapsedMillis < o2.elapsedMillis) -1 else 1
            } else if (o1.connected) { -1 }
            else { 1 }
        })
    }

    /**
     * Only the listed codes return true; every other value returns false.
     */
    fun isNetworkError(provider: Int): Boolean {
        return when (provider) {
            10001, 10002, 10004 -> true
            5001, 5002, 5008, 5015, 5025 -> true
            1006, 1007, 52001 -> true
            401, 404, 502 -> true
            else -> false
        }
    }

    fun chooseProvider(currentProvider: Int, sourceLang: Int, targetLang: Int): Int {
        if (!isEnabled()) return currentProvider
        // Provider codes 20 and above and code 9 are never switched.
        if (currentProvider >= 20) return currentProvider
        if (currentProvider == 9) return currentProvider

        if (building.get()) {
            Logger.info("detect transform...")
        } else {
            // The current provider is kept when its translation result is connected under 800 ms
            // and the language pair is supported.
            if (isValidResult(findByProvider(translateList, currentProvider))) {
                if (EndpointRegistry.isTranslationPairSupported(currentProvider, sourceLang, targetLang)) {
                    Logger.info("current provider is valid")
                    Logger.info("translate provider : $currentProvider")
                    return currentProvider
                }
            }

            // Candidates are enabled, connected providers that support the pair; with no
            // candidates the method falls through and keeps the current provider.
            val candidates = filterTranslateCandidates(sourceLang, targetLang)
            if (candidates != null && candidates.isNotEmpty()) {
                val best = filterUsable(candidates)

                val result = if (best != null && best.isNotEmpty()) {
                    Logger.info("get translate best")
                    val fallback = EndpointRegistry.getTranslationEndpoints()
                    var provider = -1
                    // Among candidates within the latency limit, the first one in registry
                    // endpoint order wins, not the fastest; -1 is returned if none matches.
                    for (ep in fallback) {
                        val match = findByProvider(best, ep.provider)
                        if (match != null) { provider = match.provider; break }
                    }
                    if (provider != -1) provider else -1
                } else {
                    // Reached when no candidate is within the limit, e.g. A at 900 ms and B at
                    // 1200 ms gives A as the quickest.
                    Logger.info("get translate quickly")
                    pickBestResult(candidates)?.provider ?: currentProvider
                }

                Logger.info("translate provider : $result")
                return result
            }
        }

        Logger.info("translate provider : $currentProvider")
        return currentProvider
    }

    fun filterRecognizedFor(tgtLang: Int): List<TcpingResult>? {
        val src = recognizeList
        if (src == null || src.isEmpty()) return null

        // Keeps enabled, connected recognition results; anyProvider skips the translation-support
        // check.
        return src.filter { item ->
            recognizeEnabled.get(item.provider) && item.connected &&
                (tgtLang == anyProvider || EndpointRegistry.isTranslationSupported(item.provider, tgtLang))
        }
    }

    /**
     * Starts from the first item and replaces it only when both it and the next item are connected
     * and the next is faster, so a first item that is down is never replaced.
     */
    fun pickBestResult(list: List<TcpingResult>?): TcpingResult? {
        if (list == null || list.isEmpty()) return null

        var best: TcpingResult? = null
        for (item in list) {
            if (best == null) best = item
            else if (best.connected && item.connected && best.elapsedMillis > item.elapsedMillis) {
                best = item
            }
        }
        return best
    }

    fun isValidResult(item: TcpingResult?): Boolean {
        return item != null && item.connected && item.elapsedMillis < maxLatency
    }

    fun findByProvider(list: List<TcpingResult>?, provider: Int): TcpingResult? {
        return list?.find { it.provider == provider }
    }

    /**
     * Returns null only when the list is absent or empty; when nothing qualifies it returns an
     * empty list.
     */
    private fun filterTranslateCandidates(sourceLang: Int, targetLang: Int): List<TcpingResult>? {
        val src = translateList
        if (src == null || src.isEmpty()) return null

        val result = mutableListOf<TcpingResult>()
        for (item in src) {
            if (translateEnabled.get(item.provider) && item.connected) {
                if (sourceLang == anyProvider || targetLang == anyProvider) {
                    result.add(item)
                } else if (EndpointRegistry.isTranslationPairSupported(item.provider, sourceLang, targetLang)) {
                    result.add(item)
                }
            }
        }
        return result
    }

    fun filterUsable(list: List<TcpingResult>?): List<TcpingResult>? {
        if (list == null || list.isEmpty()) return null
        return list.filter { it.connected && it.elapsedMillis <= maxLatency }
    }

    fun clearDetectInvalid() { detectInvalid = false }

    // Invalid when at least half (and more than one) of the enabled providers of a kind are unusable
    private fun checkResultsInvalid(): Boolean {
        if (detectInvalid) return detectInvalid
        if (!NetworkMonitor.getConnected()) return detectInvalid

        // Counts usable results per kind with wildcard languages, to compare against the number of
        // stored enable keys.
        val recognizeSize = filterRecognizedFor(anyProvider)?.size ?: 0
        val synthesisSize = synthesisList?.let { list ->
            var count = 0
            for (item in list) {
                if (synthesisEnabled.get(item.provider) && item.connected) {
                    if (anyProvider == anyProvider) {
                        count++
                    } else if (EndpointRegistry.isSpeechSupported(item.provider, anyProvider)) {
                        count++
                    }
                }
            }
            count
        } ?: 0
        val translateSize = filterTranslateCandidates(anyProvider, anyProvider)?.size ?: 0

        val enabledRecognize = recognizeEnabled.size()
        val enabledSynthesis = synthesisEnabled.size()
        val enabledTranslate = translateEnabled.size()

        // Example: 5 enabled with 2 usable gives diff 3, which is at least 5/2 = 2 and above 1, so
        // the run is invalid; 3 enabled with 2 usable gives diff 1, which stays valid.
        if (enabledRecognize == recognizeSize && enabledSynthesis == synthesisSize && enabledTranslate == translateSize) {
            detectInvalid = false
        } else {
            if (enabledRecognize > 0) {
                val diff = enabledRecognize - recognizeSize
                if (diff >= enabledRecognize / 2 && diff > 1) detectInvalid = true
            }
            if (!detectInvalid && enabledSynthesis > 0) {
                val diff = enabledSynthesis - synthesisSize
                if (diff >= enabledSynthesis / 2 && diff > 1) detectInvalid = true
            }
            if (!detectInvalid && enabledTranslate > 0) {
                val diff = enabledTranslate - translateSize
                if (diff >= enabledTranslate / 2 && diff > 1) detectInvalid = true
            }
        }

        if (detectInvalid) Logger.debug("detect result invalid, retry")
        return detectInvalid
    }

    private fun sleep(ms: Long) {
        // An interrupt is only logged, and the caller continues as if the full delay had passed.
        try { Thread.sleep(ms) } catch (e: InterruptedException) { e.printStackTrace() }
    }
}
