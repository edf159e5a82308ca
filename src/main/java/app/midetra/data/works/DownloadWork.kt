/*
 * Gives background workers a way to fetch files through an injected NetworkClient, retrying every
 * 1.5 seconds until a stream arrives or the job stops being active. tryToDownload finds a URL by
 * name alias and exact version, then delegates to downloadUntilSuccess and pairs the stream with
 * its NameVersion. NoSpaceLeftIntent carries the required size as a long extra.
 */
package app.midetra.data.works

import android.content.Context
import android.content.Intent
import androidx.work.WorkerParameters
import app.midetra.data.rest.NameVersion
import app.midetra.data.rest.UrlInfo
import app.midetra.protocol.utils.ProgressQueue
import app.midetra.protocol.utils.NetworkClient
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.koin.core.component.inject

abstract class DownloadWork(context: Context, workerParameters: WorkerParameters) :
    CoroutineScopeWorker(context, workerParameters), CoroutineScope {

    private val protocol: NetworkClient by inject()

    /**
     * Any exception from downloadFile is turned into null, and each attempt calls
     * ProgressQueue.startDownload again when progressId is set. The result is null only when the
     * job stops being active before an attempt succeeds.
     */
    protected suspend fun downloadUntilSuccess(url: String, progressId: String? = null): InputStream? {
        var stream = runCatching {
            protocol.downloadFile(url, progressId?.let { ProgressQueue.startDownload(it, coroutineContext) })
        }.getOrNull()

        // Keep retrying while the job is still active
        while (isJobActive() && stream == null) {
            delay(1500L)
            stream = runCatching {
                protocol.downloadFile(url, progressId?.let { ProgressQueue.startDownload(it, coroutineContext) })
            }.getOrNull()
        }
        return stream
    }

    protected suspend fun tryToDownload(
        suitableUrls: Map<String, List<UrlInfo>>,
        nameVer: NameVersion
    ): Pair<NameVersion, InputStream>? {
        // The first entry with a matching version wins. The result is null if the alias is absent,
        // no version matches, the url is null, or the download gives null. No progressId is passed
        // here, so progress is not tracked.
        suitableUrls.getOrElse(nameVer.nameAlias) { return null }
            .find { it.version == nameVer.version }?.url?.let { url ->
                downloadUntilSuccess(url)?.let { stream ->
                    return nameVer to stream
                }
            }
        return null
    }

    class NoSpaceLeftIntent(requiredSpace: Long) : Intent("SHOW_NO_SPACE_LEFT_ERROR") {
        init {
            putExtra("REQUIRED_SIZE", requiredSpace)
        }

        companion object
    }
}
