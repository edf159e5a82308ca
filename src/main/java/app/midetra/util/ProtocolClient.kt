/*
 * Serves HTTP content as streams. openInputStream first asks getContentLength for the size with a
 * HEAD request, then sends a ranged GET, wraps the body to report progress and completion, and
 * wraps the returned stream to report read failures. Callers register callbacks per key through
 * download, which suspends until that listener's error or success has run and then removes it. The
 * shared state is listenersByKey: each per-key LinkedList is guarded by synchronizing on the list
 * itself, and every notification walks a copy of it.
 */
package app.midetra.util

import android.net.Uri
import android.util.Log
import okhttp.progress.ProgressBodies
import okhttp.progress.ProgressListener
import io.magic.common.NamedThreadFactory
import io.magic.common.network.ContentDownloader
import io.magic.common.network.DownloadException
import io.magic.common.network.InvalidContentUrl
import io.magic.common.network.InvalidOffsetException
import io.magic.common.util.AppDispatchers
import java.io.IOException
import java.io.InputStream
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.roundToInt
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class DownloadManagerImpl(private val client: OkHttpClient) : ContentDownloader {

  companion object {
    /**
     * Returned by getContentLength when the HEAD request fails or has no numeric content-length;
     * openInputStream treats it as an invalid URL.
     */
    private const val SIZE_UNKNOWN = -1L
  }

  /**
   * The scope combines this two-thread pool, a SupervisorJob so that one failing child does not
   * cancel the others, and AppDispatchers.context(), which comes last in the sum and so wins for
   * any context element it shares with the first two.
   */
  private val dispatcher = Executors.newFixedThreadPool(2, NamedThreadFactory("DownloadManager")).asCoroutineDispatcher()
  private val scope = CoroutineScope(dispatcher + SupervisorJob() + AppDispatchers.context())
  /**
   * Keys are arbitrary caller objects and are matched by equals and hashCode, so download and
   * openInputStream must pass equal keys.
   */
  private val listenersByKey: ConcurrentHashMap<Any, LinkedList<DownloadListener>> = ConcurrentHashMap()

  private fun createEmptyStream(): EmptyInputStream {
    return EmptyInputStream()
  }

  private fun listenersFor(key: Any): LinkedList<DownloadListener> {
    // The list is created and stored in one atomic step, so every thread sees the same list per key.
    return listenersByKey.computeIfAbsent(key) { LinkedList() }
  }

  /**
   * The copy is taken under the list's lock, so download can add or remove listeners while a
   * notification loop runs over the snapshot.
   */
  private fun listenersSnapshot(key: Any): List<DownloadListener> {
    val listeners = listenersFor(key)
    return synchronized(listeners) { listeners.toList() }
  }

  // Wraps the stream so that read failures are reported to the key's listeners.
  private fun wrapSignalling(
      stream: InputStream,
      uri: Uri,
      key: Any?,
  ): InputStream {
    return object : InputStream() {
      override fun available() = stream.available()

      override fun close() = stream.close()

      override fun mark(readlimit: Int) = stream.mark(readlimit)

      override fun markSupported(): Boolean {
        return stream.markSupported()
      }

      /**
       * runBlocking holds the reading thread until every listener's error has returned, then the
       * original exception is rethrown unchanged.
       */
      override fun read(): Int = try {
        stream.read()
      } catch (e: Exception) {
        Log.w("DownloadManagerImpl", "caught exception ${e}")
        runBlocking {
          if (key != null) for (listener in listenersSnapshot(key)) listener.error(uri, e)
        }
        throw e
      }

      override fun reset() = stream.reset()

      override fun skip(n: Long) = stream.skip(n)
    }
  }

  // Progress is rounded to two decimals; listeners are only notified when it changes.
  private fun withProgress(body: ResponseBody, key: Any?): ResponseBody {
    return ProgressBodies.wrapResponse(body, object : ProgressListener() {
      private var lastProgress = 0.0f
      private val job = SupervisorJob(requireNotNull(scope.coroutineContext[Job]))

      override fun onUpdate(bytesRead: Long, totalBytes: Long, fraction: Float, rate: Float) {
        // Rounds to two decimals, for example a fraction of 0.4567 becomes 45.67, then 46, then
        // 0.46, so listeners hear at most about a hundred distinct steps.
        val progress = (fraction * 100f).roundToInt() / 100f
        if (lastProgress != progress) {
          lastProgress = progress
          // Cancels any earlier progress callbacks still running. This job is a child of the
          // scope's job, so cancelling the scope stops these callbacks too.
          job.cancelChildren()
          if (key != null) for (listener in listenersSnapshot(key)) {
            scope.launch(job) {
              listener.onProgress()(bytesRead, totalBytes, progress)
            }
          }
        }
      }

      // Pending progress callbacks are cancelled before success is dispatched.
      override fun onDone() {
        job.cancelChildren()
        if (key != null) for (listener in listenersSnapshot(key)) {
          scope.launch(job) {
            listener.success()
          }
        }
      }
    })
  }

  /**
   * Cancelling the waiting coroutine cancels the HTTP call. The caller owns the returned Response
   * and must close it.
   */
  private suspend fun awaitResponse(call: Call): Response =
      suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }

        call.enqueue(object : Callback {
          override fun onResponse(call: Call, response: Response) {
            continuation.resume(response)
          }

          override fun onFailure(call: Call, e: IOException) {
            continuation.resumeWithException(e)
          }
        })
      }

  private suspend fun notifyError(uri: Uri, key: Any?, e: Exception) {
    // Cancellations are not reported. The remaining errors go to all listeners in parallel, and
    // this waits for every one of them.
    if (e !is CancellationException && key != null) {
      val listeners = listenersSnapshot(key)
      val scope = CoroutineScope(Dispatchers.Default)
      listeners.map {
        scope.async(Dispatchers.Default) {
          it.error(uri, e)
        }
      }.awaitAll()
    }
  }

  override suspend fun openInputStream(
      uri: Uri,
      key: Any?,
      offset: Long,
  ): InputStream {
    // Failures are caught and returned as a value, so listeners hear about them before the
    // exception is rethrown below, outside withContext.
    return withContext(scope.coroutineContext) {
      try {
        val length = getContentLength(uri)
        if (length == SIZE_UNKNOWN) throw InvalidContentUrl(uri)
        // An offset equal to the length is accepted.
        if (offset > length) throw InvalidOffsetException(uri, offset, length)

        var builder = Request.Builder().url(uri.toString())
        if (length >= 0) {
          // For example, offset 100 and length 500 produce the header "bytes=100-500".
          builder = builder.addHeader("Range", String.format(Locale.ENGLISH, "bytes=%s-%s", offset, length))
        }
        val request = builder.build()
        val call = client.newCall(request)
        val response = awaitResponse(call)
        if (!response.isSuccessful) {
          response.close()
          throw DownloadException(uri, "HTTP ${response.code}")
        }
        // A missing body yields a stream that reads -1 at once. It has no progress wrapper, so
        // listeners get no success call.
        val body = response.body?.let { withProgress(it, key) }
        body?.byteStream() ?: createEmptyStream()
      } catch (e: Exception) {
        notifyError(uri, key, e)
        e
      }
    }.let { result ->
      if (result is Exception) {
        throw result
      } else {
        wrapSignalling(result as InputStream, uri, key)
      }
    }
  }

  /**
   * As a data class, it compares equal by its three function values, so remove in download drops
   * the first entry that is equal to this one.
   */
  private data class DownloadListener(
      private val onProgress: suspend (
          bytesRead: Long,
          totalBytes: Long,
          progress: Float,
      ) -> Unit,
      private val onError: suspend (DownloadException) -> Unit,
      private val onSuccess: suspend () -> Unit,
  ) {
    private val completion = CompletableDeferred<Unit>()

    fun onProgress() = onProgress

    /**
     * Any other exception is wrapped in a DownloadException whose message is its toString, and the
     * original is attached as suppressed.
     */
    suspend fun error(uri: Uri, e: Exception) {
      (e as? DownloadException ?: DownloadException(uri, e.toString()).also { new ->
        new.addSuppressed(e)
      }).let {
        onError(it)
      }
      completion.complete(Unit)
    }

    suspend fun success() {
      onSuccess()
      completion.complete(Unit)
    }

    suspend fun awaitCompletion() {
      completion.await()
    }
  }

  private class EmptyInputStream : InputStream() {
    override fun read(): Int = -1
  }

  override suspend fun getContentLength(uri: Uri): Long {
    return withContext(scope.coroutineContext) {
      val request = Request.Builder().url(uri.toString()).head().build()
      val call = client.newCall(request)
      awaitResponse(call).use { response ->
        if (response.isSuccessful) {
          // A missing or non-numeric header yields SIZE_UNKNOWN.
          val length = response.headers["content-length"]?.toLongOrNull() ?: SIZE_UNKNOWN
          length
        } else {
          SIZE_UNKNOWN
        }
      }
    }
  }

  override suspend fun download(
      key: Any,
      onProgress: suspend (
          bytesRead: Long,
          totalBytes: Long,
          progress: Float,
      ) -> Unit,
      onError: suspend (error: DownloadException) -> Unit,
      onSuccess: suspend () -> Unit,
  ) {
    // Registering opens no connection itself. This listener is notified only by streams that
    // openInputStream opens with an equal key.
    val listener = DownloadListener(onProgress, onError, onSuccess)
    val listeners = listenersFor(key)
    synchronized(listeners) { listeners.add(listener) }
    listener.awaitCompletion()
    synchronized(listeners) { listeners.remove(listener) }
  }
}
