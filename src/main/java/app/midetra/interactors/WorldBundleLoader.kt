/*
 * Finds the default sticker pack's asset folder and reads world data from it. One call merges each
 * world subfolder with the shared template instances, and the other reads the index list of the
 * folder itself.
 */
package app.midetra.interactors

import android.util.ArrayMap
import app.midetra.avatars.storage.CacheIndexReader
import app.midetra.data.StickerPackRepository
import app.midetra.domain.model.getOrThrow
import io.magic.common.BinaryProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorldBundleLoader(
    private val assetRepository: StickerPackRepository,
    private val bundleAssembler: CacheIndexReader
) {
    // Builds one bundle per entry of the world's folder, all sharing the template instances folder.
    suspend fun getWorldBundles(worldId: String): List<ArrayMap<String, BinaryProvider>> {
        // getOrThrow makes a failed pack lookup throw instead of returning an empty result.
        val assetDir = assetRepository.getDefaultPack().getOrThrow().assetDir
        val worldFolder = File(assetDir, "worlds/$worldId")
        val instancesFolder = File(assetDir, "worlds/TemplateInstances")
        // listFiles returns null when the world folder is missing or is not a directory, and that
        // case yields an empty list. Every entry is passed on, whether it is a file or a folder,
        // in whatever order listFiles returns them.
        return worldFolder.listFiles()?.map { dir ->
            bundleAssembler.mergeCacheFiles(dir, instancesFolder)
        } ?: emptyList()
    }

    /**
     * Unlike getWorldBundles, this method switches to the IO dispatcher itself.
     */
    suspend fun getBuildShapeColors(): List<Int> = withContext(Dispatchers.IO) {
        val assetDir = assetRepository.getDefaultPack().getOrThrow().assetDir
        bundleAssembler.readIndexList(assetDir)
    }

    companion object
}
