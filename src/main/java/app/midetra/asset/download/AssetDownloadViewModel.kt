/*
 * Downloads a list of items one after another and exposes the total size and the fraction done as
 * view state. On construction the view model calls AvatarDownloadWork.cancelDownloads(), sums the
 * bytes still to fetch, then drains the queue in order and finally emits the done and exit events.
 * For each item, a stream copy on the IO dispatcher runs alongside a progress listener. The
 * listener adds deltas to the shared downloadedBytes, which refreshProgress divides by totalBytes.
 * Cancelling asks for confirmation, then cancels the job and exits.
 */
package app.midetra.asset.download

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.midetra.assetloading.DownloadItem
import app.midetra.download.state.assetdone.AssetDownloadDone
import app.midetra.data.works.AvatarDownloadWork
import app.midetra.domain.model.AppError
import app.midetra.events2.Alert
import app.midetra.events2.ExitEvent
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import io.magic.common.network.ConnectionException
import io.magic.common.network.ContentDownloader
import io.magic.common.network.DownloadException
import io.magic.common.network.InvalidOffsetException
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

private const val TAG = "AssetDownloadViewModel"

class AssetDownloadViewModel(
    application: Application,
    private val items: List<DownloadItem>,
    private val downloadManager: ContentDownloader
) : BaseViewModel(application) {
    /**
     * Running byte count for all items, built from progress deltas; the listener callbacks write
     * it and refreshProgress reads it.
     */
    private var downloadedBytes: Long = 0
    private val viewState =
        NonNullLiveData(AssetDownloadViewState())

    /**
     * Mutable copy drained by the init job, so items itself stays whole for updateTotalSize.
     */
    private val downloadQueue: Queue<DownloadItem> = LinkedList(items)

    private var job: Job? = null

    init {
        AvatarDownloadWork.cancelDownloads()
        // Kept so cancelJob can stop the whole sequence; items go strictly one at a time because
        // download suspends until both of its child coroutines finish.
        job = launch {
            updateTotalSize()
            while (downloadQueue.isNotEmpty()) {
                download(downloadQueue.remove())
            }
            // yield checks for cancellation, so a job cancelled after the last item does not
            // enqueue the done events.
            yield()
            events.enqueue(AssetDownloadDone.INSTANCE)
            events.enqueue(ExitEvent.INSTANCE)
        }
    }

    fun getViewStates(): LiveData<AssetDownloadViewState> {
        // Observers are only notified when the new state is not equal to the previous one, so a
        // repeated fraction does not re-emit.
        return Transformations.distinctUntilChanged(viewState)
    }

    @VisibleForTesting
    internal suspend fun updateTotalSize() {
        val sizes: MutableList<Long> = mutableListOf()
        items.forEach {
            // For continuable items the bytes already on disk are not counted: a remote length of
            // 10,000 with 4,000 local bytes adds 6,000.
            val skipSize = if (it.isContinuable) it.destination.length() else 0
            sizes.add(fetchFileSize(it.url) - skipSize)
        }
        val size = sizes.sum()
        withContext(Dispatchers.Main) {
            // Replaces only the total and keeps the current progress.
            viewState.postValue(viewState.value.copy(size, viewState.value.progress))
        }
    }

    private fun refreshProgress() {
        val state = viewState.value
        state.apply {
            // For example, 3,000 of 6,000 bytes gives 0.5; a zero total reports 0 rather than
            // dividing by it.
            val progressPercent = if (totalBytes > 0) 1.0 * downloadedBytes / totalBytes else 0.0
            val percentage = progressPercent.toFloat()
            viewState.value = copy(totalBytes, percentage)
        }
    }

    fun onCancelClicked() {
        // The job is cancelled only when the user confirms the alert.
        events.enqueue(Alert.Ensure.CancelAssetDownload {
            cancelJob()
        })
    }

    private fun cancelJob() {
        job?.cancel()
        events.enqueue(ExitEvent.INSTANCE)
    }

    @VisibleForTesting
    internal suspend fun fetchFileSize(uri: Uri): Long = downloadManager.getContentLength(uri)

    @VisibleForTesting
    internal suspend fun download(item: DownloadItem) {
        val uri = item.url
        val file = item.destination
        val continuable: Boolean = item.isContinuable
        val tag: String = item.tag

        // coroutineScope returns only after both launches complete, which holds the next queued
        // item back.
        coroutineScope {
        listOf(
            launch(Dispatchers.IO) {
                try {
                    // The offset is the local file length for continuable items, which matches the
                    // append mode opened below.
                    val inputStream = downloadManager.openInputStream(
                        uri,
                        tag,
                        if (continuable) file.length() else 0
                    )
                    inputStream.use {
                        // true appends to the partial file; false overwrites it from the start.
                        val outputStream = FileOutputStream(file, continuable)
                        outputStream.use {
                            var bytesRead: Int
                            var bytesCopied: Long = 0
                            val buffer = ByteArray(8 * 1024)
                            bytesRead = inputStream.read(buffer)
                            while (bytesRead >= 0) {
                                outputStream.write(buffer, 0, bytesRead)
                                bytesCopied += bytesRead
                                // Gives cancellation a chance to stop the copy between buffers.
                                yield()
                                bytesRead = inputStream.read(buffer)
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    handleError(AppError.UnknownError(e))
                    // Cancelling the whole job means the remaining queued items are not
                    // downloaded.
                    cancelJob()
                } catch (e: DownloadException) {
                    when (e) {
                        is InvalidOffsetException -> Log.w(
                            TAG,
                            "File '$file' has greater size then '$uri'. Skipping."
                        )
                        is ConnectionException -> Log.w(TAG, "Has connection exception $e")
                        else -> {
                            e.printStackTrace()
                            handleError(AppError.UnknownError(e))
                        }
                    }
                    // Every DownloadException cancels the job, including the offset and connection
                    // cases that are only logged.
                    cancelJob()
                }
            },
            launch {
                // Last progress value reported for this item, used to add only the delta
                var total: Long = 0
                downloadManager.download(
                    tag,
                    onProgress = { progress, total1, contentLength ->
                        downloadedBytes = downloadedBytes.plus(progress.minus(total))
                        total = progress
                        launch(Dispatchers.Main) { refreshProgress() }
                    },
                    onErredOut = {
                        Log.w(TAG, "Error in download progress listener for $tag: $it")
                        it.printStackTrace()
                    },
                    onDownloadFinished = {
                        Log.d(TAG, "$uri complete download to $file")
                    }
                )
            }
        ).joinAll()
        }
    }

    companion object
}
