/*
 * Turns a scan's PCA result into personalization data. The PCA and asset bundle are serialized
 * together, with the bundle's entries first wrapped as binary sets. A non-null dump is written to
 * a fresh temp PCA file, which is paired with the shared image file and the id of the most recent
 * sticker pack. If the dump is null, the function returns null and writes nothing.
 */
package app.midetra.face_scan.usecase

import android.util.ArrayMap
import android.util.Log
import app.midetra.avatars.cnn.Pca
import app.midetra.avatars.data.AppDirs
import app.midetra.avatars.data.AssetsBundle
import app.midetra.avatars.data.BaseSet
import app.midetra.avatars.data.PcaInfo
import app.midetra.data.model.PersonalizationData
import app.midetra.data.StickerPackRepository
import app.midetra.domain.model.asSuccess
import io.magic.common.BinaryProvider

class HandlePcaAfterScan(private val assetRepository: StickerPackRepository) {

    suspend operator fun invoke(pca: Pca, assetsBundle: AssetsBundle): PersonalizationData? {
        Log.d("UseCase-$TAG", "invoke($pca, $assetsBundle)")
        val pcaInfoDump = PcaInfo(pca, assetsBundle).dump(assetsBundle.toBinarySets())

        return if (pcaInfoDump != null) {
            // When no recent pack is available as a success, the id falls back to an empty string.
            val lastModel = assetRepository.getRecentPack().asSuccess()
            val lastSelectedModelID: String = lastModel?.id ?: ""
            AppDirs.PersonalizationDirs.INSTANCE.run {
                val targetImgFile = getImgFile()
                val targetPcaFile = createTempPcaFile().also {
                    // Parent directories are created first so that `writeBytes` has a directory to
                    // write into.
                    it.parentFile?.mkdirs()
                    it.writeBytes(pcaInfoDump)
                }
                PersonalizationData(
                    lastSelectedModelID, targetImgFile, targetPcaFile
                )
            }
        } else {
            null
        }
    }

    /**
     * Copies the bundle by index into a new map with the same keys, wrapping each value in
     * `BaseSet.BinarySet`.
     */
    private fun AssetsBundle.toBinarySets(): ArrayMap<String, BinaryProvider> {
        return ArrayMap<String, BinaryProvider>().apply {
            for (i in 0 until this@toBinarySets.size) {
                put(this@toBinarySets.keyAt(i), BaseSet.BinarySet(this@toBinarySets.valueAt(i)))
            }
        }
    }

    companion object {
        private const val TAG = "HandlePcaAfterScan"
    }
}
