/*
 * Reports the progress of OkHttp uploads and downloads, keyed by any source object, by wrapping
 * request and response bodies so that byte counts reach a suspend callback on the main dispatcher.
 * startUpload and startDownload register a ProgressHandler in a map and take over any callback
 * stored earlier by setUploadCallback or setDownloadCallback while no handler existed. A handler
 * removes itself from its map when its wrapped body finishes. A network observer cancels and
 * clears all handlers when the connection goes offline, and ProgressCounter merges several
 * consecutive request bodies into one upload.
 */
package app.midetra.protocol.utils

import android.annotation.SuppressLint
import android.util.ArrayMap
import app.reporting.CrashReporter
import okhttp.progress.ProgressBodies
import okhttp.progress.ProgressListener
import io.magic.common.SessionScope
import io.magic.common.network.NetworkMonitor
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import okhttp3.Call
import okhttp3.RequestBody
import okhttp3.ResponseBody

@SuppressLint("CheckResult")
object ProgressQueue {

    /**
     * Keyed by source. Entries leave this map when the wrapped body finishes, through cancelUpload
     * or cancelDownload, or through the offline clear in init.
     */
    private val uploads = ConcurrentHashMap<Any, ProgressHandler>()
    private val downloads = ConcurrentHashMap<Any, ProgressHandler>()

    // Callbacks registered before the matching transfer has started
    private val pendingUploadCallbacks = ConcurrentHashMap<Any, suspend (progress: Float, bytesWritten: Long, contentLength: Long, ProgressStatus) -> Unit>()
    private val pendingDownloadCallbacks = ConcurrentHashMap<Any, suspend (progress: Float, bytesWritten: Long, contentLength: Long, ProgressStatus) -> Unit>()
    
    val listeners = ArrayMap<Any, ListenerEntry>()

    class ListenerEntry(val listener: (bytesWritten: Long, contentLength: Long) -> Unit, var notified: Boolean = false)

    /**
     * Looks up the entry on each call rather than when the lambda is built. The key is removed
     * once bytesWritten equals contentLength, for example 500 of 500, whether or not an entry
     * existed.
     */
    fun listenerFor(key: Any): (bytesWritten: Long, contentLength: Long) -> Unit = { bytesWritten, contentLength ->
        val entry = listeners[key]
        if (entry != null) {
            entry.notified = true
            entry.listener(bytesWritten, contentLength)
        }
        if (bytesWritten == contentLength) {
            listeners.remove(key)
        }
    }

    /**
     * Runs on first access of the object. The collection lives in SessionScope.
     */
    init {
        // Cancels every running transfer once the network is reported offline
        NetworkMonitor.instance.stateFlow
                .filter { !it.isOnline }
                .onEach {
                    // ProgressHandler.cancel does not remove the handler from its map, so both
                    // maps are cleared explicitly afterwards.
                    uploads.values.forEach { upload ->
                        upload.cancel()
                    }
                    downloads.values.forEach { download ->
                        download.cancel()
                    }
                    uploads.clear()
                    downloads.clear()
                }
                .catch { CrashReporter.instance.report(it, "uploads size: ${uploads.size}", "downloads size: ${downloads.size}") }
                .launchIn(SessionScope.instance)
    }

    /**
     * Downloads are checked first, so a source that is both downloading and uploading only has its
     * download cancelled.
     */
    fun cancel(src: Any) {
        if (isDownloading(src)) {
            cancelDownload(src)
        } else if (isUploading(src)) {
            cancelUpload(src)
        }
    }

    fun cancelUpload(src: Any) {
        // ?.cancel() yields Unit when a handler exists, so the pending callback is dropped only
        // when no handler was registered.
        uploads.remove(src)?.cancel() ?: pendingUploadCallbacks.remove(src)
    }

    fun cancelDownload(src: Any) {
        downloads.remove(src)?.cancel() ?: pendingDownloadCallbacks.remove(src)
    }

    fun startDownload(src: Any, coroutineContext: CoroutineContext) = ProgressHandler(coroutineContext, src, null).also {
        // Any earlier handler for the same source is replaced without being cancelled.
        downloads[src] = it
        pendingDownloadCallbacks.remove(src)?.let { cb ->
            it.callback = cb
        }
    }

    fun startUpload(src: Any, coroutineContext: CoroutineContext, counter: ProgressCounter?) = ProgressHandler(coroutineContext, src, counter).also {
        uploads[src] = it
        pendingUploadCallbacks.remove(src)?.let { cb ->
            it.callback = cb
        }
    }

    /**
     * isTerminal is true only for FINISHED and FAILED.
     */
    enum class ProgressStatus(val isTerminal: Boolean) {
        START(false), IN_PROGRESS(false), FINISHED(true), FAILED(true)
    }

    /**
     * Acts as its own scope, so the launch calls below run in the given context with the Main
     * dispatcher swapped in.
     */
    class ProgressHandler(override val coroutineContext: CoroutineContext, private val source: Any, private val counter: ProgressCounter?) : CoroutineScope {

        /**
         * When this is set, cancel stops the call instead of cancelling the Job in the context.
         */
        var call: Call? = null

        var callback: (suspend (progress: Float, bytesWritten: Long, contentLength: Long, status: ProgressStatus) -> Unit)? = null

        var state: ProgressStatus = ProgressStatus.START
            private set

        fun cancel() {
            // The callback is captured before it is nulled below. The FAILED notice runs under
            // NonCancellable, so it is still delivered while the Job is being cancelled.
            val previousCallback = callback
            launch(NonCancellable + Dispatchers.Main) {
                previousCallback?.invoke(0f, 0, 0, ProgressStatus.FAILED)
            }
            call?.apply { cancel(); call = null } ?: coroutineContext[Job]?.cancel()
            callback = null
        }

        fun wrapRequestBody(requestBody: RequestBody): RequestBody {
            return ProgressBodies.wrapRequest(requestBody, object : ProgressListener() {

                // The handler leaves uploads at once, while the FINISHED notice with zeroed values
                // follows later on Main.
                private fun reset() {
                    uploads.remove(source)
                    launch(Dispatchers.Main) {
                        state = ProgressStatus.FINISHED
                        callback?.invoke(0f, 0L, 0L, state)
                        callback = null
                    }
                }

                override fun onUpdate(bytesRead: Long, contentLength: Long, fraction: Float, percent: Float) {
                    // With a counter, progress is (completed steps + fraction) / steps, for
                    // example (1 + 0.5) / 2 = 0.75 halfway through the second of two bodies.
                    val progress = counter?.fraction(fraction) ?: fraction
                    val total = counter?.totalSize ?: contentLength
                    val bytes = counter?.accumulate(bytesRead) ?: bytesRead
                    launch(Dispatchers.Main) {
                        // The callback sees the state before it is updated, so the first report
                        // carries START and later reports carry IN_PROGRESS.
                        callback?.invoke(progress, bytes, total, state)
                        state = ProgressStatus.IN_PROGRESS
                    }
                }

                override fun onDone() {
                    if (counter != null) {
                        // With a counter, finishing waits until advanceStep reports that the last
                        // step is done.
                        if (counter.advanceStep()) reset()
                    } else {
                        reset()
                    }
                }

            })
        }

        fun wrapResponseBody(responseBody: ResponseBody): ResponseBody {
            return ProgressBodies.wrapResponse(responseBody, object : ProgressListener() {
                override fun onUpdate(bytesRead: Long, contentLength: Long, fraction: Float, percent: Float) {
                    launch(Dispatchers.Main) {
                        callback?.invoke(fraction, bytesRead, contentLength, state)
                        state = ProgressStatus.IN_PROGRESS
                    }
                }

                override fun onDone() {
                    // Removed before the main-thread FINISHED notice, so isDownloading turns false
                    // first.
                    downloads.remove(source)
                    launch(Dispatchers.Main) {
                        state = ProgressStatus.FINISHED
                        callback?.invoke(0f, 0L, 0L, state)
                        callback = null
                    }
                }
            })
        }

    }

    // Combines the progress of several consecutive request bodies into one overall progress
    class ProgressCounter(
        private val steps: Int,
        val totalSize: Long
    ) {
        /**
         * Counts completed steps. It is held as a Float so that fraction can add the current
         * step's raw fraction directly.
         */
        private var progress: Float = 0f
        private var totalBytes: Long = 0L
        private var lastBytes: Long = 0L

        fun advanceStep(): Boolean {
            // Each new body reports bytes from zero again, so the baseline is reset before the
            // next diffs are taken.
            lastBytes = 0L
            progress += 1f
            // Returns true only on the call that makes completed steps equal steps.
            return progress.toInt() == steps
        }

        fun accumulate(currentBytes: Long): Long {
            // Adds only the growth since the previous report. For example, if the first body ended
            // at a running total of 300, a second-body report of 100 makes the total 400.
            val diff = currentBytes - lastBytes
            totalBytes += diff
            lastBytes = currentBytes
            return totalBytes
        }

        fun fraction(rawFraction: Float): Float = (progress + rawFraction) / steps
    }

    /**
     * A pending callback alone also counts as downloading.
     */
    fun isDownloading(src: Any): Boolean = downloads.containsKey(src) || pendingDownloadCallbacks.containsKey(src)

    fun isUploading(src: Any): Boolean = uploads.containsKey(src) || pendingUploadCallbacks.containsKey(src)

    fun setDownloadCallback(src: Any, callback: (suspend (progress: Float, bytesTransferred: Long, totalBytes: Long, status: ProgressQueue.ProgressStatus) -> Unit)?) {
        // A null callback clears it on a live handler, or drops the pending one when no handler is
        // registered.
        val handler = downloads[src]
        if (handler != null) {
            handler.callback = callback
        } else if (callback != null) {
            pendingDownloadCallbacks[src] = callback
        } else {
            pendingDownloadCallbacks.remove(src)
        }
    }

    fun setUploadCallback(src: Any, callback: (suspend (progress: Float, bytesTransferred: Long, totalBytes: Long, status: ProgressQueue.ProgressStatus) -> Unit)?) {
        val handler = uploads[src]
        if (handler != null) {
            handler.callback = callback
        } else if (callback != null) {
            pendingUploadCallbacks[src] = callback
        } else {
            pendingUploadCallbacks.remove(src)
        }
    }

}
