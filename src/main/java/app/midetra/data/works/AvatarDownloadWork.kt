/*
 * A WorkManager job that fetches the content listing and brings the locally stored avatars up to
 * date. Avatars are handled one at a time in ascending order: those flagged deleted are removed,
 * those already ready at a current version are re-saved and dropped, and the rest get a highlight
 * preference, a free-space check, a not-ready record, a download and unzip, and finally a ready
 * record. The ready saves run concurrently and are all awaited before the job returns. If free
 * space runs out, the flow stops and a broadcast is sent, but avatars already emitted are still
 * saved.
 */
package app.midetra.data.works

import android.content.Context
import android.util.Log
import androidx.core.net.toUri
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import app.midetra.avatars.data.AppDirs
import app.midetra.interactors.DeleteAvatarAsset
import app.midetra.interactors.SaveAvatarAsset
import app.midetra.data.PreferenceStore
import app.midetra.data.StickerPackRepository
import app.midetra.data.rest.AvatarInfo
import app.midetra.data.rest.RestApi
import app.midetra.data.rest.getContent
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.mapper.AvatarAssetMapper
import app.midetra.protocol.utils.ProgressQueue
import app.reporting.CrashReporter
import io.magic.common.network.ContentDownloader
import io.magic.common.util.getAvailableInternalMemorySize
import io.magic.common.util.unzipTo
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

class AvatarDownloadWork(
    context: Context,
    private val contentsApi: RestApi,
    private val assetRepo: StickerPackRepository,
    private val downloadManager: ContentDownloader,
    private val assetMapper: AvatarAssetMapper,
    private val saveAvatarAsset: SaveAvatarAsset,
    private val deleteAvatarAsset: DeleteAvatarAsset,
    private val contentHighlightRepository: PreferenceStore,
    workerParameters: WorkerParameters,
) : DownloadWork(context, workerParameters) {

    /**
     * An empty avatar list skips processing entirely. The result is success only when
     * isJobActive() still reports true after processing, and failure otherwise.
     */
    override suspend fun onDoWork(): Result {
        val content = contentsApi.getContent()

        Log.d("AvatarDownloadWork", "start")

        content.avatars.takeIf { it.isNotEmpty() }?.let { processAvatars(it) }

        val completed = isJobActive()
        return if (completed) {
            Result.success()
        } else {
            Result.failure()
        }
    }

    /**
     * The space check compares the reported content length with free internal memory, and a
     * shortfall throws so the whole flow ends at the catch in processAvatars. A record mapped with
     * false is saved before any bytes arrive. One download attempt is made, then it is retried
     * until it succeeds, with yield giving cancellation a chance to stop the loop.
     */
    private fun Flow<AvatarInfo>.download() = onEach { avatar ->
        Log.d("AvatarDownloadWork", "downloading avatar ${avatar.name}")

        val availableInternalMemorySize: Long = applicationContext.getAvailableInternalMemorySize()
        val contentLength = downloadManager.getContentLength(avatar.urlInfo.url.toUri())
        if (contentLength > availableInternalMemorySize) {
            throw NoSpaceLeftException(contentLength)
        }

        val asset = assetMapper.mapInfoToAsset(avatar, false)
        val pack = assetMapper.mapAssetToModel(asset)
        saveAvatarAsset(pack)

        coroutineScope {
            if (downloadAvatarAsset(avatar)) return@coroutineScope
            // Keep retrying until the asset is downloaded and unpacked or the scope is cancelled
            withTimeout(Long.MAX_VALUE) {
                while (isActive) {
                    if (downloadAvatarAsset(avatar)) break
                    yield()
                }
            }
        }
    }

    /**
     * An avatar passes on when no pack is stored, the stored pack is not ready, or its version is
     * older. For example, a stored version 3 against a listed version 4 passes, while a ready
     * stored version 4 is saved again and dropped. Entries with an empty URL are removed before
     * the highlight is written.
     */
    private fun Flow<AvatarInfo>.filterRequiringUpdate(): Flow<AvatarInfo> {
        return mapNotNull { info ->
            val pack = assetRepo.getPack(info.name).getOrNull()
            when {
                pack == null -> Pair(info, null)
                !pack.isReady || pack.version < info.urlInfo.version -> Pair(info, pack)
                else -> {
                    pack.let { saveAvatarAsset(it) }
                    null
                }
            }
        }
            .filter { (info, _) -> info.urlInfo.url.isNotEmpty() }
            .updateHighlight()
            .map { it.first }
    }

    /**
     * The third argument is true when the stored pack's appVersion differs from the mapped
     * asset's. When no pack is stored and the asset has a non-null appVersion, this gives null !=
     * "x", which is true.
     */
    private fun Flow<Pair<AvatarInfo, AvatarAssetModel?>>.updateHighlight(): Flow<Pair<AvatarInfo, AvatarAssetModel?>> =
        onEach { (info, pack) ->
            val asset = assetMapper.mapInfoToAsset(info, false)
            contentHighlightRepository.savePreference(
                asset.id,
                asset.appVersion ?: "",
                pack?.appVersion != asset.appVersion
            )
        }

    /**
     * Deleted avatars are removed from storage and emit nothing, so later stages never see them.
     */
    private fun Flow<AvatarInfo>.wipeDeleted() =
        mapNotNull { info ->
            if (info.deleted) {
                deleteAvatarAsset(info.name)
                null
            } else info
        }

    /**
     * Each avatar becomes a Deferred running on IO. NonCancellable lets the ready record (mapped
     * with true) finish writing even if the work is cancelled part-way.
     */
    private fun Flow<AvatarInfo>.saveAsync() = map { info ->
        async(Dispatchers.IO) {
            withContext(NonCancellable) {
                val asset = assetMapper.mapInfoToAsset(info, true)
                val model = assetMapper.mapAssetToModel(asset)
                saveAvatarAsset(model)
                Log.d("AvatarDownloadWork", "saved avatar ${info.name}")
            }
        }
    }

    /**
     * The chain is lazy, so nothing runs until toList collects it. Because catch sits before
     * saveAsync, avatars emitted before a failure still reach awaitAll.
     */
    private suspend fun processAvatars(avatars: List<AvatarInfo>) =
        avatars.sortedBy { it.order }
            .asFlow()
            .wipeDeleted()
            .filterRequiringUpdate()
            .download()
            .catch { e ->
                Log.e("AvatarDownloadWork", "got exception on download $e")
                when (e) {
                    is NoSpaceLeftException -> {
                        // Only the out-of-space case is absorbed, sending the size that did not
                        // fit. Any other exception is rethrown and fails the work.
                        applicationContext.sendBroadcast(DownloadWork.NoSpaceLeftIntent(e.size))
                    }

                    else -> throw e
                }

            }
            .saveAsync()
            .toList()
            .awaitAll()


    companion object {
        // REPLACE under the unique name replaces any pending or running instance. The tag is the
        // class's simple name, which cancelDownloads relies on. Runs need a connected network and
        // retry with linear backoff from the minimum delay.
        fun enqueue() {
            val work = OneTimeWorkRequestBuilder<AvatarDownloadWork>()
                .addTag(AvatarDownloadWork::class.java.simpleName)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    WorkRequest.MIN_BACKOFF_MILLIS,
                    TimeUnit.MILLISECONDS
                )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(Data.EMPTY)
                .build()
            WorkManager.getInstance()
                .beginUniqueWork("AvatarDownloadWork", ExistingWorkPolicy.REPLACE, work)
                .enqueue()
        }

        fun cancelDownloads() {
            WorkManager.getInstance()
                .cancelAllWorkByTag("AvatarDownloadWork")
        }
    }

    /**
     * Returns false when downloadUntilSuccess gives null or unzipping hits FileNotFoundException,
     * and download's loop then retries. The avatar directory is reset before unzipping and again
     * on that failure. The temporary zip is deleted in every case.
     */
    private suspend fun downloadAvatarAsset(
        avatar: AvatarInfo
    ): Boolean {
        val source = downloadUntilSuccess(avatar.urlInfo.url, avatar.name) ?: return false
        val asset = createTempFile(suffix = ".zip")

        asset.parentFile?.mkdirs()
        source.use { src -> asset.outputStream().use { src.copyTo(it) } }
        val dir = AppDirs.AvatarDirs.INSTANCE.resetAvatarDir(avatar.name)
        try {
            asset.unzipTo(dir, ProgressQueue.listenerFor(avatar.name))
            yield()
        } catch (e: FileNotFoundException) {
            AppDirs.AvatarDirs.INSTANCE.resetAvatarDir(avatar.name)
            CrashReporter.report(e, "Failed to unzip $avatar")
            return false
        } finally {
            asset.delete()
        }
        return true
    }

    /**
     * Carries the content length that exceeded free memory, so the broadcast can report it.
     */
    internal class NoSpaceLeftException(val size: Long) : IOException()
}
