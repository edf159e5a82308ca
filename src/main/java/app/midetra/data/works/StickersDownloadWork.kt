/*
 * A WorkManager worker fetches the remote contents listing, passes each SINGLE or DOUBLE
 * keyboard's animations to the uploader, then downloads track and scene files for stickers not yet
 * fully stored. Control runs from onDoWork through getContent into processKeyboardInfos. Stickers
 * whose scenes and tracks are all found in the repositories are finished at once. The rest have
 * their files fetched concurrently and passed to uploadFiles. A failed sticker falls back to
 * createPack and the loop moves on, while enqueueWork schedules a single named run.
 */
package app.midetra.data.works

import android.content.Context
import android.util.Log

import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import app.midetra.assembly.StickerUploader
import app.midetra.data.SceneRepository
import app.midetra.data.TrackRepository
import app.midetra.data.rest.Contents
import app.midetra.data.rest.RestApi
import app.midetra.data.rest.getContent
import app.reporting.CrashReporter

import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class StickersDownloadWork(
    context: Context,
    private val contentsApi: RestApi,
    private val stickerDownloadHandler: StickerUploader,
    private val sceneRepository: SceneRepository,
    private val trackRepository: TrackRepository,
    workerParameters: WorkerParameters
) : DownloadWork(context, workerParameters) {

    override suspend fun onDoWork(): Result {
        Log.d("StickersDownloadWork", "start work")
        val contents = contentsApi.getContent()
        processKeyboardInfos(contents)
        // Reports success only if the inherited isJobActive flag is still true after processing;
        // an exception from getContent propagates instead.
        return if (isJobActive) Result.success() else Result.failure()
    }

    private suspend fun processKeyboardInfos(contents: Contents) {
        // sortedBy is stable, so the second sort puts SINGLE (false) before DOUBLE (true) and
        // keeps the order ranking within each type; e.g. DOUBLE order 1 and SINGLE order 2 come
        // out as SINGLE 2, then DOUBLE 1.
        val keyboardInfos = contents.keyboards
            .filter { it.type == "SINGLE" || it.type == "DOUBLE" }
            .sortedBy { it.order }
            .sortedBy { it.type == "DOUBLE" }
        for (keyboard in keyboardInfos) {
            // The flag is true only for SINGLE keyboards.
            stickerDownloadHandler.uploadAnimations(
                keyboard.animations,
                keyboard.type == "SINGLE"
            )
        }
        // keeps only stickers whose scenes or tracks are not all stored yet
        var uploadedStickers = keyboardInfos.flatMap { it.animations }.filter { animationInfo ->
            val scenesLoaded = animationInfo.scenes.all {
                // all() returns true on an empty list, so a sticker with no scenes counts as
                // loaded here.
                sceneRepository.findScene(it.name, it.versionValue).isSuccess
            }
            val tracksLoaded = animationInfo.tracks.all {
                trackRepository.findTrack(it.name, it.versionValue).isSuccess
            }
            if (scenesLoaded && tracksLoaded) {
                // Side effect inside the filter: every fully stored sticker is finished here and
                // then dropped from the download list.
                stickerDownloadHandler.finishPack(animationInfo.id)
            }
            !scenesLoaded || !tracksLoaded
        }.sortedBy { it.orderValue }
        if (uploadedStickers.isEmpty()) return
        // On duplicate names toMap keeps the last entry.
        val tracks = contents.tracks.map { Pair(it.name, it.urls) }.toMap()
        val scenes = contents.scenes.map { Pair(it.name, it.urls) }.toMap()
        for (animationInfo in uploadedStickers) {
            val stickerName = animationInfo.name
            Log.d("StickersDownloadWork", "downloading sticker $stickerName")
            try {
                // All track and scene downloads for one sticker start on the Default dispatcher
                // before any of them is awaited.
                val scope = CoroutineScope(Dispatchers.Default)
                val downloadTracksJobs = animationInfo
                    .trackList
                    .map {
                        scope.async(Dispatchers.Default) {
                            tryToDownload(tracks, it)
                        }
                    }
                val scenesScope = CoroutineScope(Dispatchers.Default)
                val downloadScenesJobs = animationInfo
                    .sceneList
                    .map {
                        scenesScope.async(Dispatchers.Default) {
                            tryToDownload(scenes, it)
                        }
                    }
                // requireNoNulls throws IllegalArgumentException when any tryToDownload returned
                // null, which routes the sticker to the first catch.
                val downloadedTracks = downloadTracksJobs.awaitAll().requireNoNulls()
                val downloadedScenes = downloadScenesJobs.awaitAll().requireNoNulls()
                stickerDownloadHandler.uploadFiles(
                    stickerName,
                    downloadedTracks,
                    downloadedScenes
                )
                Log.d("StickersDownloadWork", "sticker $stickerName done")
            } catch (e: IllegalArgumentException) {
                // The failure is handled per sticker, so the remaining stickers are still
                // processed.
                stickerDownloadHandler.createPack(stickerName)
                Log.w("StickersDownloadWork", "sticker $stickerName failed to download")
            } catch (e: FileNotFoundException) {
                stickerDownloadHandler.createPack(stickerName)
                CrashReporter.instance.report(e, "sticker $stickerName failed to unzip")
                Log.w("StickersDownloadWork", "sticker $stickerName failed to unzip")
            }
        }
    }

    companion object {

        private val workRequest: OneTimeWorkRequest
            get() = OneTimeWorkRequest
                .Builder(StickersDownloadWork::class.java)
                .addTag(StickersDownloadWork::class.java.simpleName)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setConstraints(BaseWorker.constraints)
                .setInputData(Data.EMPTY)
                .build()

        fun enqueueWork() {
            val workRequest = workRequest
            // REPLACE cancels an unfinished run with the same unique name before this request is
            // enqueued.
            WorkManager
                .getInstance()
                .beginUniqueWork("StickersDownloadWork", ExistingWorkPolicy.REPLACE, workRequest)
                .enqueue()
        }

    }
}
