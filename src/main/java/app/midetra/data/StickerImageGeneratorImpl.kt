/*
 * Renders sticker images and writes them into each sticker's file. prepareImages passes every
 * incoming sticker list through, then renders the stickers that lack an image using one of two
 * lazily built renderers picked by actor count, and re-sends the list after each saved render.
 * prepareImage does the same for a single sticker with a renderer it builds and closes itself.
 * Each RendererWrapper must get avatar data before render, runs all native work on its own single
 * thread, and on close releases the native renderer before that thread.
 */
package app.midetra.data

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.net.toFile
import app.midetra.avatars.data.AssetLoader
import app.midetra.avatars.data.AssetsBundle
import app.midetra.avatars.gles.BitmapRendererNative
import app.midetra.avatars.storage.ItemFlowSource
import app.midetra.interactors.PersBundleLoader
import app.midetra.data.AssetRepository
import app.midetra.data.TagRepository
import app.midetra.data.model.AvatarBundle
import app.midetra.m.session.BitmapEncoder
import app.midetra.m.session.StickerAssembler
import app.midetra.domain.model.StickerAsset2 as StickerAsset
import app.midetra.domain.model.asSuccess
import app.midetra.domain.model.StickerModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.spectrum.EncodedImageSink
import io.magic.common.util.AppDispatchers
import io.magic.common.util.flipY
import io.magic.common.util.isFile
import java.io.Closeable
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class StickerImageGeneratorImpl(
    private val fullSize: Int,
    private val previewSize: Int,
    private val quality: Int,
    private val persBundleLoader: PersBundleLoader,
    private val bundleLoader: StickerAssembler,
    private val assetRepo: TagRepository,
    private val personalizationRepository: AssetRepository,
    private val imageEncoder: BitmapEncoder
) : ItemFlowSource {

    /**
     * Takes ownership of the bitmap: it is recycled right after encoding at the configured
     * quality, so callers must not use it afterwards.
     */
    private fun saveBitmap(bitmap: Bitmap, destination: File) {
        val outputStream = EncodedImageSink.from(destination)
        imageEncoder.encodeBitmap(bitmap, outputStream, quality)
        bitmap.recycle()
        // Drop the stale cached image for the rewritten file
        Fresco.getImagePipeline().evictFromCache(Uri.fromFile(destination))
    }

    override fun prepareImages(stickers: Flow<List<StickerModel>>): Flow<List<StickerModel>> {
        // Shaders are loaded once per call and shared by both renderers.
        val shaders = AssetLoader.loadBundle(AssetLoader.AssetType.SHADERS)
        // Lazy, so a renderer, with its thread and native object, is only built if some sticker in
        // the stream needs it; this one is fullSize in both dimensions.
        val fullBodyRenderer = lazy { RendererWrapper(bundleLoader, fullSize, fullSize, shaders) }
        // Width is previewSize but height stays fullSize.
        val smallRenderer = lazy { RendererWrapper(bundleLoader, previewSize, fullSize, shaders) }

        // One mutex per renderer, so loading avatar data into one renderer does not wait on the
        // other.
        val (fullBodyLock, smalLock) = Mutex() to Mutex()

        return channelFlow {
            // Each list is first forwarded unchanged, so collectors see it before any rendering;
            // collectLatest then moves on to a newer list, while each single render runs
            // NonCancellable so it is not aborted midway.
            stickers.onEach { send(it) }.collectLatest { stickerList ->
                // Only stickers whose image file is still empty, or that have no image, get rendered
                val filtered: (StickerModel) -> Boolean = { sticker ->
                    sticker.image.takeIf { it.isFile }?.toFile()?.let { it.length() == 0L } == true ||
                        sticker.image == Uri.EMPTY
                }

                // Stickers are handled one after another, and each one's load, render and save
                // finish as a unit.
                stickerList.filter(filtered).forEach { sticker ->
                    withContext(NonCancellable) {
                        // A sticker with actorsAmount 1 goes to the full-size renderer; one with,
                        // say, 2 actors goes to the small one.
                        val (renderer, lock) =
                            if (sticker.actorsAmount == 1) fullBodyRenderer.value to fullBodyLock
                            else smallRenderer.value to smalLock

                        // Double-checked under the lock so concurrent callers load avatar data
                        // into a renderer only when it is not ready or holds other persons; the
                        // outer check skips the lock once the renderer holds this sticker's persons.
                        if (!renderer.isReady || renderer.loadedIds != sticker.persesIds) {
                            lock.withLock {
                                if (!renderer.isReady || renderer.loadedIds != sticker.persesIds) {
                                    renderer.setAvatarData(getPersBundles(sticker))
                                    renderer.loadedIds = sticker.persesIds
                                }
                            }
                        }

                        // Only a successful tag lookup is rendered; a failed lookup or a null
                        // bitmap skips the sticker without sending. A bitmap for a non-file image
                        // such as Uri.EMPTY is recycled unsaved, but the list is still re-sent.
                        assetRepo.getTag(sticker.assetId)
                            .takeIf { it.isSuccess }
                            ?.let { requireNotNull(it.asSuccess) }
                            ?.let { tag ->
                                renderer.render(tag)
                            }
                            ?.let { bitmap ->
                                sticker.image.takeIf { it.isFile }
                                    ?.let { saveBitmap(bitmap, it.toFile()) }
                                    ?: bitmap.recycle()
                                send(stickerList)
                            }
                    }
                }
            }
        }
            .onCompletion {
                // isInitialized keeps completion from building a renderer only to close it.
                if (fullBodyRenderer.isInitialized()) fullBodyRenderer.value.close()
                if (smallRenderer.isInitialized()) smallRenderer.value.close()
            }
    }

    /**
     * Renders only when the image is a file that exists with zero length; otherwise the sticker is
     * returned untouched. The same object is returned either way, since the result lives in the
     * file.
     */
    override suspend fun prepareImage(sticker: StickerModel): StickerModel {
        sticker
            .image.takeIf { it.isFile }
            ?.toFile()
            ?.takeIf { it.length() == 0L }
            ?.let {
                withContext(NonCancellable) {
                    // Unlike prepareImages, shaders and the renderer are created anew on every
                    // call.
                    val shaders = AssetLoader.loadBundle(AssetLoader.AssetType.SHADERS)

                    val renderer =
                        if (sticker.actorsAmount == 1) RendererWrapper(
                            bundleLoader,
                            fullSize,
                            fullSize,
                            shaders
                        )
                        else RendererWrapper(
                            bundleLoader,
                            previewSize,
                            fullSize,
                            shaders
                        )

                    // use closes the renderer, and with it its thread, even if loading or
                    // rendering throws.
                    renderer.use {
                        val lock = Mutex()
                        if (!renderer.isReady) {
                            lock.withLock {
                                if (!renderer.isReady) {
                                    renderer.setAvatarData(getPersBundles(sticker))
                                }
                            }
                        }

                        // If the tag lookup fails or rendering yields null, nothing is written and
                        // the file stays empty.
                        assetRepo.getTag(sticker.assetId)
                            .takeIf { it.isSuccess }
                            ?.let { requireNotNull(it.asSuccess) }
                            ?.let { tag -> renderer.render(tag) }
                            ?.let { bitmap ->
                                saveBitmap(bitmap, sticker.image.toFile())
                            }
                    }
                }
            }

        return sticker
    }

    /**
     * Ids that the repository cannot resolve are dropped, so the result can be shorter than
     * persesIds; its order sets the avatar indices used in setAvatarData.
     */
    private suspend fun getPersBundles(sticker: StickerModel): List<AvatarBundle> =
        sticker.persesIds
            .mapNotNull {
                personalizationRepository.getAssetById(it).asSuccess
            }
            .map {
                persBundleLoader.loadAvatarBundle(
                    it,
                    true
                )
            }


    /**
     * Wraps one native renderer together with the single-thread dispatcher it is created and used
     * on.
     */
    private class RendererWrapper(
        private val bundleLoader: StickerAssembler,
        width: Int, height: Int,
        shaders: AssetsBundle
    ) : AutoCloseable, Closeable {
        /**
         * True only when setAvatars and every setAttributes and setColors call returned true.
         */
        var isReady: Boolean = false
            private set

        /**
         * Compared to persesIds with equals; it starts as null, so the first sticker always
         * triggers a load.
         */
        var loadedIds: Any? = null

        private val dispatcher = AppDispatchers.newSingleThreadDispatcher("StickerRenderer")
        /**
         * runBlocking blocks the constructing thread until the native renderer has been created on
         * the dispatcher's thread.
         */
        private val renderer = runBlocking(dispatcher) {
            BitmapRendererNative(
                shaders,
                width,
                height,
                true,
                1.25f
            )
        }

        /**
         * Returns null when renderPixels yields no bytes.
         */
        suspend fun render(stickerAsset: StickerAsset): Bitmap? =
            withContext(dispatcher) {
                renderer
                    .loadSticker(stickerAsset)
                    .renderPixels()
                    ?.let { bytes ->
                        Bitmap.createBitmap(renderer.width, renderer.height, Bitmap.Config.ARGB_8888)
                            .apply { copyPixelsFromBuffer(ByteBuffer.wrap(bytes)) }
                            .flipY()
                    }
            }

        suspend fun setAvatarData(avatars: List<AvatarBundle>) {
            withContext(dispatcher) {

                // Base bundles are applied in list order, and the index in the loop below
                // addresses the same avatar slot.
                isReady = renderer
                    .setAvatars(avatars.map { it.baseBundle })

                // Every bundle is applied even after a failure; isReady keeps the overall outcome
                avatars.forEachIndexed { index, bundle ->
                    bundle.attributesBundle.forEach {
                        isReady = isReady and renderer.setAttributes(it, index)
                    }
                    bundle.colorsBundle.forEach {
                        isReady = isReady and renderer.setColors(it, index)
                    }
                }
            }
        }

        /**
         * Each render resets the scene, loads all tracks and scenes from the assembled bundle, and
         * then finishes loading, so nothing from the previous sticker remains.
         */
        private suspend fun BitmapRendererNative.loadSticker(stickerAsset: StickerAsset): BitmapRendererNative {
            resetScene()
            bundleLoader.assembleFromDomain(stickerAsset).run {
                tracks.forEach {
                    loadTrack(
                        it.dataBytes,
                        it.index
                    )
                }
                scenes.forEach { loadScene(it.bundle, it.sceneIndex) }
            }
            finishLoading()
            return this
        }

        /**
         * The native renderer is closed on its own thread first; the dispatcher can only be closed
         * after that, because runBlocking(dispatcher) needs the thread to still be running.
         */
        override fun close() =
            runBlocking(dispatcher) {
                renderer.close()
            }.run {
                dispatcher.close()
            }
    }
}
