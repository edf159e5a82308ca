/*
 * Keeps the locally stored avatar states in line with the server's content listing, as a
 * WorkManager worker. onDoWork fetches the listing and walks its states in order. It deletes
 * states flagged as deleted and skips states that are already current. For a new or outdated state
 * it calls markState, then starts a background task that downloads the scene and track archives it
 * lacks and stores the state. The change checks compare listed name/version pairs with stored
 * ones, and each download list runs one coroutine per item on Dispatchers.Default.
 */
package app.midetra.data.works

import android.content.Context
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.midetra.data.repository.AvatarTrackRepository
import app.midetra.data.repository.ContactRepository
import app.midetra.data.repository.ProfileRepository
import app.midetra.data.rest.NameVersion
import app.midetra.data.rest.RestApi
import app.midetra.data.rest.getContent
import app.midetra.data.rest.StateInfo
import app.midetra.data.rest.StickerInfo
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AvatarScene
import app.midetra.domain.model.AvatarTrack
import app.midetra.domain.model.asFailure
import app.midetra.domain.model.requireValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.TimeUnit

/**
 * The listing comes from contentsApi, scene archives are kept through sceneRepo, track archives
 * through trackRepo, and states themselves through stateRepo.
 */
class StatesDownloadWork(
    context: Context,
    private val contentsApi: RestApi,
    private val trackRepo: AvatarTrackRepository,
    private val sceneRepo: ProfileRepository,
    private val stateRepo: ContactRepository,
    workerParameters: WorkerParameters
) : DownloadWork(context, workerParameters) {

    companion object {
        private const val TAG = "StatesDownloadWork"
        private val isDebugEnabled = false

        /**
         * Scheduled as unique work named TAG with KEEP, so a call while a run is pending or
         * running adds nothing. Runs only with a connected network, and retries back off linearly
         * from 10 seconds.
         */
        fun enqueue() {
            val data = Data.EMPTY
            val request = OneTimeWorkRequestBuilder<StatesDownloadWork>()
                .addTag(StatesDownloadWork::class.java.simpleName)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(data)
                .build()

            WorkManager.getInstance()
                .beginUniqueWork(
                    TAG,
                    ExistingWorkPolicy.KEEP,
                    request
                )
                .enqueue()
        }
    }

    // True if any listed scene is missing locally or stored with another version
    private fun hasSceneChanges(
        infoScenes: List<NameVersion>,
        stateScenes: List<AvatarScene>,
    ): Boolean {
        // associateBy keeps the last entry for a repeated name, and only listed names are checked,
        // so extra local scenes are not a change. For example, listing [a v2] against local [a v1,
        // b v1] returns true because a differs.
        val versionedScenes = infoScenes.associateBy { it.name }
        val existScenes = stateScenes.associateBy { it.name }
        versionedScenes.forEach { (name, versioned) ->
            val exist = existScenes[name]
            if (exist == null || exist.version != versioned.version) return true
        }
        return false
    }

    // True if any listed track is missing locally or stored with another version
    private fun hasTrackChanges(
        infoTracks: List<NameVersion>,
        stateTracks: List<AvatarTrack>,
    ): Boolean {
        // Same rule as for scenes: a stored track that is absent from the listing does not count
        // as a change.
        val versionedTracks = infoTracks.associateBy { it.name }
        val existAvatarTracks = stateTracks.associateBy { it.name }
        versionedTracks.forEach { (name, versioned) ->
            val exist = existAvatarTracks[name]
            if (exist == null || exist.version != versioned.version) return true
        }
        return false
    }

    /**
     * Resolves every listed scene and track through the repositories in listing order and stores
     * them with versionCode as the state's order. onDoWork calls it only after the downloads for
     * that state have finished.
     */
    suspend fun saveState(info: StateInfo, versionCode: Int) {
        val scenes = info.scenes.map { sceneRepo.requireAvatarScene(it.name, it.version) }
        val tracks = info.tracks.map { trackRepo.requireAvatarTrack(it.name, it.version) }
        stateRepo.storeState(
            name = info.name,
            order = versionCode,
            scenes = scenes,
            tracks = tracks,
        )
    }

    suspend fun downloadScenes(scenes: List<NameVersion>, stickers: List<StickerInfo>) {
        // Maps each sticker name to its URL list; if a name repeats, the last entry wins.
        val scenesMap = stickers.associate { it.name to it.urls }
        val dispatcher = Dispatchers.Default
        coroutineScope {
        val scope = this
        // coroutineScope returns only when every item's coroutine is done; if one throws, the
        // others are cancelled and the exception is rethrown to the caller.
        scenes.map { v ->
            scope.async(context = dispatcher) {
                val path = sceneRepo.ensureSceneFile(v.name, v.version)
                // A scene whose file already exists for this version is not downloaded again.
                if (path.isSuccess) return@async
                // Throws if no sticker has this name, and first throws NoSuchElementException if
                // none of its URLs has the wanted version.
                val avatarFile = requireNotNull(requireNotNull(scenesMap[v.name]).first {
                    it.version == v.version
                })
                // A null stream from downloadUntilSuccess fails requireNotNull. Otherwise the
                // stream is copied into a fresh .zip temp file, and both streams are closed by
                // use.
                val file = requireNotNull(downloadUntilSuccess(avatarFile.url)?.use { fileStream ->
                    val tempFile = kotlin.io.createTempFile(suffix = ".zip")
                    tempFile.parentFile?.mkdirs()
                    tempFile.outputStream().use {
                        fileStream.copyTo(it)
                    }
                    tempFile
                })
                sceneRepo.saveAvatarScene(v.name, file, v.version)
            }
        }.awaitAll()
        }
    }

    suspend fun downloadTracks(tracks: List<NameVersion>, stickers: List<StickerInfo>) {
        val tracksMap = stickers.associate { it.name to it.urls }
        val dispatcher = Dispatchers.Default
        coroutineScope {
        val scope = this
        tracks.map { v ->
            scope.async(context = dispatcher) {
                // A successful lookup means the track version is already stored, so the download
                // is skipped.
                val exist = requireNotNull(trackRepo.findTrack(v.name, v.version))
                if (exist.isSuccess) return@async
                val avatarFile = requireNotNull(requireNotNull(tracksMap[v.name]).first {
                    it.version == v.version
                })
                val file = requireNotNull(downloadUntilSuccess(avatarFile.url)?.use { fileStream ->
                    val tempFile = kotlin.io.createTempFile()
                    tempFile.parentFile?.mkdirs()
                    tempFile.outputStream().use {
                        fileStream.copyTo(it)
                    }
                    tempFile
                })
                trackRepo.saveAvatarFile(v.name, file, v.version)
            }
        }.awaitAll()
        }
    }

    override suspend fun onDoWork(): ListenableWorker.Result {
        Log.d(TAG, "start work")
        val contents = contentsApi.getContent()
        val setters = mutableListOf<Deferred<Unit>>()

        // versionCode is the state's index in the listing, so moving a state to another position
        // changes its order and triggers an update.
        contents.states.forEachIndexed { versionCode, info: StateInfo ->
            if (isDebugEnabled) {
                Log.d(TAG, "processing ${info.name}")
            }
            // Deleted states are removed without fetching anything.
            if (info.isDeleted) {
                if (isDebugEnabled) {
                    Log.d(TAG, "removing ${info.name}")
                }
                stateRepo.deleteState(info.name)
                return@forEachIndexed
            }
            val exist = stateRepo.fetchState(info.name)
            if (exist.isSuccess) {
                val state = exist.requireValue()
                val scenesChanged = hasSceneChanges(info.scenes, state.scenes)
                val tracksChanged = hasTrackChanges(info.tracks, state.tracks)
                // Refreshes when the position moved, any scene or track version differs, or the
                // stored state is not ready. Example: only the position changes from 3 to 2, so
                // nothing is downloaded and saveState rewrites the state with order 2.
                if (
                    state.order != versionCode ||
                    scenesChanged ||
                    tracksChanged ||
                    !state.isReady
                ) {
                    if (isDebugEnabled) {
                        Log.d(TAG, "updating ${info.name}")
                    }
                    // markState is called with the new order before the background task starts.
                    stateRepo.markState(info.name, versionCode)
                    setters += async {
                        // Only the kinds that changed are downloaded; unchanged kinds keep their
                        // stored files.
                        if (tracksChanged) {
                            downloadTracks(info.tracks, contents.tracks)
                        }
                        if (scenesChanged) {
                            downloadScenes(info.scenes, contents.scenes)
                        }

                        saveState(info, versionCode)
                        if (isDebugEnabled) {
                            Log.d(TAG, "updated ${info.name}")
                        }
                    }
                } else {
                    if (isDebugEnabled) {
                        Log.d(TAG, "skipping up-to-date ${info.name}")
                    }
                }
            } else {
                // Any lookup error other than NotFoundError aborts the whole run by throwing;
                // NotFoundError means the state is new.
                val failure = exist.asFailure
                if (failure !is AppError.NotFoundError) {
                    throw Throwable(failure.toString())
                }
                if (isDebugEnabled) {
                    Log.d(TAG, "saving ${info.name}")
                }
                stateRepo.markState(info.name, versionCode)
                // A new state downloads all its scenes and then all its tracks before being
                // stored.
                setters += async {
                    downloadScenes(info.scenes, contents.scenes)
                    downloadTracks(info.tracks, contents.tracks)
                    saveState(info, versionCode)
                    if (isDebugEnabled) {
                        Log.d(TAG, "saved ${info.name}")
                    }
                }
            }
        }
        // Waits for every state's task; the first failure propagates out of onDoWork, so success
        // is returned only when all tasks have finished.
        setters.awaitAll()
        Log.d(TAG, "work done")
        return ListenableWorker.Result.success()
    }
}
