/*
 * Renders avatar states into image files offscreen. A native bitmap renderer is built for one
 * avatar from shader, attribute and PCA bundles. For each state, its tracks and scenes are loaded
 * into that renderer, drawn, captured and written as bytes to the state's image file. prepareImage
 * builds and closes a renderer for one state. prepareImages keeps one renderer on a single-thread
 * dispatcher for a flow of state lists and closes both when the flow completes.
 */
package app.midetra.assembly

import app.midetra.mapper.AvatarMapper
import app.midetra.m.session.AvatarLoader
import app.midetra.avatars.data.AssetLoader
import app.midetra.avatars.data.PcaInfo
import app.midetra.avatars.gles.BitmapRendererNative
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.AvatarState
import app.midetra.avatars.storage.AvatarAssetsRepository
import io.magic.common.util.toByteArray
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion

class StateImageGenerator(
    private val bundleAssembler: AvatarAssetsRepository,
    private val stickerAssembler: AvatarLoader,
    private val avatarMapper: AvatarMapper,
    private val rendererSize: Int
) {

    /**
     * The renderer is reset first because prepareImages reuses one renderer for many states.
     * Tracks and scenes are loaded with their positions in the state's lists, each is added with
     * 0, and then the frame is drawn.
     */
    private fun drawAvatarLayers(renderer: BitmapRendererNative, state: AvatarState) {
        renderer.reset()
        stickerAssembler.loadTracks(
            state.tracks.indices.toList(),
            state.tracks.map { it.binaryFile }
        ).forEach {
            renderer.addTrack(it.data, 0)
        }
        stickerAssembler.loadAvatars(
            state.scenes.indices.toList(),
            state.scenes.map { it.sceneDir }
        ).forEach {
            renderer.addScene(it.bundleMap, 0)
        }
        renderer.draw()
    }

    private suspend fun createRenderer(
        sharedFolder: File,
        assetDir: File,
        assetId: String,
        pcaFile: File
    ): BitmapRendererNative? {

        // Any Exception thrown while loading or assembling bundles makes this return null, so
        // callers skip drawing. The renderer is square, so a rendererSize of 512 gives a 512 by
        // 512 bitmap.
        return runSafelyWithResult(
            onError = { null },
            function = {
                val shaderBundle = AssetLoader.loadBundle(AssetLoader.AssetType.SHADERS)
                val varyingBundle = bundleAssembler.diffAttributeFiles(assetDir, pcaFile)
                BitmapRendererNative(
                    shaderBundle,
                    listOf(varyingBundle),
                    rendererSize,
                    rendererSize,
                    true,
                    1.5f
                ).apply {
                    val pcaInfo = PcaInfo(pcaFile)
                    // The match ignores case and accepts a substring, so an id such as
                    // "Avatar_Human_2" counts as human.
                    val isHuman = assetId.contains("human", true)
                    val assetBundleList = bundleAssembler.assembleAllAttributesBundle(
                        sharedFolder,
                        assetDir,
                        pcaInfo,
                        isHuman,
                        true
                    )
                    assetBundleList.forEach { assetBundle ->
                        addAttributeBundle(assetBundle, 0)
                    }
                    // PCA bundles are added after all attribute bundles have been added.
                    bundleAssembler.splitPcaBundles(
                        pcaInfo,
                        sharedFolder
                    ).forEach { bundle ->
                        addPcaBundle(bundle, 0)
                    }
                }
            }
        )
    }

    /**
     * The same state object is returned whether or not an image was written. If the renderer could
     * not be created, no file is written and no error is raised.
     */
    suspend fun prepareImage(state: AvatarState, file: File, avatarModel: AvatarModel): AvatarState {
        val avatar = avatarMapper.mapFromDomain(avatarModel)
        val assetDir = avatar.asset.target.assetDir
        val assetId = avatar.asset.target.id
        val pcaFile = avatar.persData.target.pcaFile

        createRenderer(file, assetDir, assetId, pcaFile)?.let { renderer ->
            try {
                // A state that is not ready throws IllegalArgumentException, and the finally block
                // still closes the renderer.
                require(state.isReady) {
                    "State is not ready for image!"
                }
                drawAvatarLayers(renderer, state)
                val imageData = renderer.captureBitmap().toByteArray(flipY = true)
                // An empty capture fails here rather than leaving an empty image file.
                require(imageData.isNotEmpty())
                state.image.apply {
                    // Missing parent directories are created so that writeBytes does not fail on a
                    // new path.
                    parentFile?.mkdirs()
                    writeBytes(imageData)
                }
            } finally {
                renderer.close()
            }
        }

        return state
    }

    fun prepareImages(
        statesFlow: Flow<List<AvatarState>>,
        sharedFolder: File,
        avatarModel: AvatarModel
    ): Flow<List<AvatarState>> {
        // This is held outside the flow body so that onCompletion can close it.
        var bitmapRenderer: BitmapRendererNative? = null
        // With one thread, creating, drawing with and closing the renderer all happen on the same
        // thread.
        val executorService = Executors.newSingleThreadExecutor()
        val dispatcher = executorService.asCoroutineDispatcher()
        return channelFlow {
            withContext(dispatcher) {
                val avatar = avatarMapper.mapFromDomain(avatarModel)
                val assetDir = avatar.asset.target.assetDir
                val assetId = avatar.asset.target.id
                val pcaFile = avatar.persData.target.pcaFile
                bitmapRenderer = createRenderer(sharedFolder, assetDir, assetId, pcaFile)
                // Emit the states as they are, then emit again after each missing image is rendered
                statesFlow.collectLatest { states ->
                    send(states)
                    // collectLatest cancels this pass when a newer list arrives, so only the
                    // latest list is rendered to the end.
                    withContext(dispatcher) {
                        // A missing file also has length 0, so each state is rendered only until
                        // its file has content.
                        states.forEach { state ->
                            if (state.isReady && state.image.length() == 0L) {
                                bitmapRenderer?.let { drawAvatarLayers(it, state) }
                                bitmapRenderer?.captureBitmap()?.let { bitmap ->
                                    val imageData = bitmap.toByteArray(flipY = true)
                                    require(imageData.isNotEmpty())
                                    state.image.apply {
                                        parentFile?.mkdirs()
                                        writeBytes(imageData)
                                    }
                                    // The whole list is sent again after each write, so a list
                                    // with three missing images is sent four times.
                                    send(states)
                                }
                            }
                        }
                    }
                }
            }
        }.onCompletion {
            // NonCancellable lets close run even when the collector has been cancelled. The
            // dispatcher is closed only after the renderer has been released on it.
            withContext(NonCancellable + dispatcher) {
                bitmapRenderer?.close()
            }
            dispatcher.close()
        }
    }
}

/** The result of [function], or of [onError] with what it threw. */
private inline fun <T> runSafelyWithResult(onError: (Exception) -> T, function: () -> T): T =
    try {
        function()
    } catch (e: Exception) {
        // Only Exception subclasses reach onError, and Errors propagate.
        onError(e)
    }
