/*
 * Declares the suspending contract for turning an avatar's folder into renderer inputs. Each
 * bundle is an ArrayMap from a string key to a BinaryProvider, and the multi-part calls return a
 * list of such maps.
 */
package app.midetra.avatars.storage

import android.util.ArrayMap
import app.midetra.avatars.data.PcaInfo
import app.midetra.avatars.data.asset_loader.AssetDirectory
import io.magic.common.BinaryProvider
import java.io.File

/**
 * Builds the renderer's bundles of an avatar from its folder: layers, attributes and PCA parts.
 */
interface AvatarAssetsRepository {
    suspend fun buildLayerBundle(directory: AssetDirectory, color: Int, id: String, avatarDir: File): ArrayMap<String, BinaryProvider>

    suspend fun buildBundleFromPca(directory: AssetDirectory, id: String, avatarDir: File, pcaInfo: PcaInfo): ArrayMap<String, BinaryProvider>

    /**
     * hasHands and hasFullBody default to false, so a caller that passes only the first four
     * arguments asks for neither.
     */
    suspend fun assembleAllAttributesBundle(
        avatarDir: File,
        missedAssetIds: File,
        pcaInfo: PcaInfo,
        isFemale: Boolean,
        hasHands: Boolean = false,
        hasFullBody: Boolean = false,
    ): List<ArrayMap<String, BinaryProvider>>

    /**
     * Unlike the other members, this returns float arrays rather than a bundle.
     */
    suspend fun readPoseMatrices(avatarDir: File): List<FloatArray>

    suspend fun loadDefaultAttributes(type: AssetDirectory): ArrayMap<String, BinaryProvider>

    suspend fun mergeAttributeFiles(avatarDir: File, attributes: File, missedAssetIds: File): ArrayMap<String, BinaryProvider>

    suspend fun diffAttributeFiles(attributes: File, avatarDir: File): ArrayMap<String, BinaryProvider>

    suspend fun splitPcaBundles(pcaInfo: PcaInfo, avatarDir: File): List<ArrayMap<String, BinaryProvider>>

    suspend fun buildPcaAttributes(pcaInfo: PcaInfo, avatarDir: File): ArrayMap<String, BinaryProvider>
}
