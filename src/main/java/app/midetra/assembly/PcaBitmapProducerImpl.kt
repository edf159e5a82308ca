/*
 * Renders one avatar to PNG bytes through a native GLES renderer. makeBitmap feeds the renderer in
 * a fixed order: shaders plus a bias file derived from the left and right files, then attribute
 * bundles, then PCA bundles, and stickers and scenes when a state is given. It then renders a
 * square bitmap of bitmapSize pixels. An exception is reported and turns into an empty byte array
 * instead of propagating.
 */
package app.midetra.assembly

import android.graphics.Bitmap
import android.util.ArrayMap
import android.util.Log
import app.midetra.avatars.data.AssetLoader
import app.midetra.avatars.data.PcaInfo
import app.midetra.avatars.gles.BitmapRendererNative
import app.midetra.avatars.storage.AvatarAssetsRepository
import app.midetra.avatars.storage.BitmapRenderer
import app.midetra.m.session.AvatarLoader
import app.midetra.domain.model.AvatarState
import app.reporting.CrashReporter
import io.magic.common.util.BitmapUtilsKt
import java.io.File

class PcaBitmapProducerImpl(private val bundleAssembler: AvatarAssetsRepository,
                            private val stickerAssembler: AvatarLoader,
                            private val bitmapSize: Int,
                            ): BitmapRenderer {

    override suspend fun makeBitmap(
        imageFile: File, leftFile: File, rightFile: File,
        label: String, state: AvatarState?
    ): ByteArray {
        // Holds the renderer only while it still needs closing, so the catch block knows whether
        // to release it.
        var createdRenderer: BitmapRendererNative? = null
        try {
            val shadersBundle = AssetLoader.loadBundle(AssetLoader.AssetType.SHADERS)

            val meanBiasFile =
                bundleAssembler.diffAttributeFiles(leftFile, rightFile)

            val renderer = BitmapRendererNative(
                shadersBundle,
                listOf(meanBiasFile),
                bitmapSize,
                bitmapSize,
                true,
                  1.5f)
            createdRenderer = renderer

            // The same PcaInfo, read from rightFile, is shared by attribute assembly and PCA
            // bundle splitting.
            val pcaInfo = PcaInfo(rightFile)

            val attrBundles =
                bundleAssembler.assembleAllAttributesBundle(
                    imageFile, leftFile, pcaInfo, label.contains("human"),
                    true
                )
            attrBundles.forEach { it ->
                renderer.addAttributes(it, 0)
            }

            // Теперь РСА: подготовка бандлов PCA
            val rendererPcaBundles =
                bundleAssembler.splitPcaBundles(pcaInfo, imageFile)


            rendererPcaBundles.forEach {
                renderer.addPcaBundle(it, 0)
            }

            // Стикеры
            if (state != null) {
                stickerAssembler
                    .loadTracks(state.tracks.indices.toList(),
                        state.tracks.map { tr -> tr.binaryFile })
                    .forEach {
                    renderer.addSticker(it.data, 0)
                }

                stickerAssembler
                    .loadAvatars(state.scenes.indices.toList(), state.scenes.map { tr -> tr.sceneDir }).forEach {
                        renderer.addScene(it.bundleMap, 0);
                    }

                // Stickers are applied only after all tracks and scenes are added, and only when a
                // state is present.
                renderer.applyStickers()
            }

            // Создание битмапа аватара:
            val renderedPhotoBitmap = renderer.renderBitmap()
            // The renderer is closed before the bitmap is converted to bytes; if an earlier step
            // throws, the catch block closes it.
            renderer.close()
            // Clearing the reference keeps the catch block from closing the renderer a second time
            // if PNG conversion throws.
            createdRenderer = null
            val bitmapBytes = BitmapUtilsKt.toByteArray(renderedPhotoBitmap, Bitmap.CompressFormat.PNG, 100, true)
            Log.d("BitmapProducer", "generated personalization bitmap for $label")
            return bitmapBytes
        } catch (ex: Exception) {
            createdRenderer?.close()
            CrashReporter.report(ex)
        }
        // Returning empty bytes marks failure, so a caller can detect it by a length of zero.
        return byteArrayOf()
    }

    companion object {

    }

}
