/*
 * Unpacks each downloaded archive into its pack's asset directory, saves the pack as updated, and
 * reports average progress. Init first fetches every pack from the repository, then unpacks all
 * archives in parallel and waits for every one. Progress callbacks from the workers write into a
 * shared map, and the average is posted on the main thread. On success UnpackDone is queued, and
 * ExitEvent is always queued after that.
 */
package app.midetra.assets.unpack

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.midetra.download.unpack.done.UnpackDone
import app.midetra.data.StickerPackRepository
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.domain.model.asSuccess
import app.midetra.events2.ExitEvent
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import io.magic.common.util.unzipTo
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class UnpackAssetViewModel(
    application: Application,
    private val assetRepository: StickerPackRepository,
    readyAssets: List<Pair<String, File>>
) : BaseViewModel(application) {

    /**
     * A concurrent map, because parallel unpack callbacks write to it; the key is the archive file
     * name, so two archives with the same name share one entry.
     */
    private val progressByFile: MutableMap<String, Float> = ConcurrentHashMap()

    private val internalViewState = NonNullLiveData(UnpackAssetViewState())
    /**
     * Each read of this getter wraps the state in a new distinctUntilChanged LiveData, so each
     * observer drops equal consecutive states on its own.
     */
    val viewState: LiveData<UnpackAssetViewState>
        get() = Transformations.distinctUntilChanged(internalViewState)

    init {
        launch {
            try {
                // Every pack is looked up before any unpacking starts, so one failed lookup
                // throws, skips all unpacking and reaches the catch below.
                readyAssets
                    .map { (id, archive) ->
                        assetRepository.getPack(id).let { result ->
                            result.asSuccess()
                                ?.let { asset -> asset to archive }
                                ?: throw IllegalArgumentException(
                                    "failed to get ${AvatarAssetModel::class.simpleName}. ${result.errorOrNull()}"
                                )
                        }
                    }
                    .let { assets ->
                        // all archives are unpacked in parallel within one scope on the default dispatcher
                        val dispatcher = Dispatchers.Default
                        // A fresh scope with its own job is used, so these workers are not
                        // cancelled with the view model; awaitAll fails as soon as any worker
                        // fails.
                        val scope = CoroutineScope(dispatcher)
                        assets.map { (asset, archive) ->
                            scope.async(dispatcher) {
                                val assetDir = asset.assetDir
                                // The whole directory is removed, so no leftovers from an
                                // earlier unpack stay in place.
                                if (assetDir.exists()) assetDir.deleteRecursively()
                                assetDir.mkdirs()
                                unpack(archive, assetDir)
                                // The model is copied positionally with true in the sixth slot and
                                // every other value passed through.
                                assetRepository.savePack(asset.copy(asset.id, asset.version, asset.order, asset.isFree, asset.thumbnailUrl, true, asset.assetDir, asset.appVersion))
                            }
                        }
                    }
                    .awaitAll()
                // Queued only after every archive has been unpacked and saved.
                events.enqueue(UnpackDone.INSTANCE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached both after success and after a caught failure, so the screen always gets an
            // exit event.
            events.enqueue(ExitEvent.INSTANCE)
        }
    }

    private fun unpack(archive: File, destination: File) {
        // Each callback stores a fraction, for example 30 of 120 entries gives 0.25; a total of
        // zero gives NaN or Infinity.
        unzipTo(archive, destination) { done, total ->
            progressByFile[archive.name] = (done.toDouble() / total).toFloat()
            launch(Dispatchers.Main) { publishAverageProgress() }
        }
        // The archive is removed only after a successful unzip, and the result of the delete is
        // ignored.
        archive.delete()
    }

    private fun publishAverageProgress() {
        // Only archives that have reported so far are averaged, so with entries 0.5 and 1.0 the
        // value is 0.75 even if other archives have not started.
        internalViewState.value = internalViewState.value.copy(progressByFile.values.sum() / progressByFile.size)
    }
}
