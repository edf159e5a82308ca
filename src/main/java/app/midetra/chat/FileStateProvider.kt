/*
 * Routes per-key transfer progress to the listeners handed to the DownloadListener calls. Each
 * entry point stores its listener in its own map under the key, then registers a callback with
 * ProgressQueue or DownloadManager. That callback looks the listener up again on every event and
 * forwards progress, completion or failure. Terminal events remove the entry.
 */
package app.midetra.chat

import app.midetra.chat.recycler.GroupedMessageViewHolder.DownloadListener
import app.midetra.chat.recycler.GroupedMessageViewHolder.DownloadListener.DownloadProgressListener
import app.midetra.m.session.DownloadManager
import app.midetra.protocol.utils.ProgressQueue
import app.midetra.protocol.utils.ProgressQueue.ProgressStatus
import java.lang.ref.WeakReference
import java.util.WeakHashMap

internal class FileStateProvider : DownloadListener {
    /**
     * WeakHashMap holds keys weakly, so an entry can vanish once no other strong reference to that
     * key String exists. While the entry lives, the listener is held strongly.
     */
    private val downloadListeners = WeakHashMap<String, DownloadProgressListener>()
    private val progressListeners = WeakHashMap<String, DownloadProgressListener>()
    private val uploadListeners = WeakHashMap<String, DownloadProgressListener>()

    private fun buildProgressReceiver(
        map: MutableMap<String, DownloadProgressListener>,
        key: String,
        ref: WeakReference<DownloadProgressListener>
    ): suspend (
        Float,
        Long,
        Long,
        ProgressStatus
    ) -> Unit {
        // The listener is looked up per event rather than captured, so a later registration under
        // the same key receives these events. The second Long is ignored.
        return { progress, _, totalSize, status ->

            when (status) {
                ProgressStatus.IN_PROGRESS -> {
                    map[key]?.onProgress(progress, totalSize)
                }
                ProgressStatus.FAILED -> {
                    map[key]?.onFailure()
                }
                ProgressStatus.FINISHED -> {
                    map[key]?.onComplete()
                }
                else -> {
                    //IGNORE
                }
            }
            // Drop the listener only if it is still the one this receiver was built for
            if (status.isTerminal)
                // If ref.get() is null it matches no stored listener, so nothing is removed.
                map.remove(key, ref.get())
        }
    }

    override fun startDownload(key: String, listener: DownloadProgressListener) {
        progressListeners[key] = listener
        ProgressQueue.setUploadCallback(
            key,
            buildProgressReceiver(progressListeners, key, WeakReference(listener))
        )
    }

    override fun resumeDownload(key: String, listener: DownloadProgressListener) {
        downloadListeners[key] = listener
        DownloadManager.setProgressListener(key) { progress ->
            // A progress of -1 marks the end of the download
            if (progress == -1f) {
                downloadListeners.remove(key)
                    ?.onComplete()
            } else {
                downloadListeners[key]
                    ?.onProgress(progress, 0)
            }
        }
    }

    override fun cancelDownload(key: String, listener: DownloadProgressListener) {
        uploadListeners[key] = listener
        ProgressQueue.setDownloadCallback(
            key,
            buildProgressReceiver(uploadListeners, key, WeakReference(listener))
        )
    }
}
