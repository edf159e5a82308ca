/*
 * Turns a stream of avatar lists into a stream that re-emits each list as missing images are
 * rendered into place. Each incoming list is forwarded at once. Then every entry whose image file
 * exists but is empty is rendered on a private single-thread dispatcher, moved onto that file, and
 * the same list is sent again. A newer list cancels work still pending for the older one, and the
 * dispatcher is closed when the returned flow completes.
 */
package app.midetra.assembly

import androidx.core.net.toFile
import app.midetra.domain.model.AvatarModel
import app.midetra.avatars.storage.AvatarAssetsRepository
import app.midetra.interactors.MakeAvatarImage
import io.magic.common.util.isFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

class AvatarImageGenerator(private val bundleAssembler: AvatarAssetsRepository,
                           private val makeAvatarImage: MakeAvatarImage,
                           bitmapSize: Int,
                           ) {

    fun prepareImages(statesFlow: Flow<List<AvatarModel>>): kotlinx.coroutines.flow.Flow<List<AvatarModel>>{
        // One thread per returned flow, so renders run one at a time even though each is launched
        // with async.
        val imageRenderThread = Executors.newSingleThreadExecutor()
        val imageRenderDispatcher = imageRenderThread.asCoroutineDispatcher()
        return channelFlow{
            statesFlow.collectLatest { state ->
                this@channelFlow.send(state)
                // The scope inherits the collectLatest block's job, so pending renders are
                // cancelled when a newer list arrives.
                val s = CoroutineScope(currentCoroutineContext())
                state
                    .filter { it.image.isFile && it.image.toFile().length() == 0L }
                    .map {
                        s.async(Dispatchers.Default) {
                        withContext(imageRenderDispatcher) {
                            val bitmapFile = makeAvatarImage(it)
                            val written = bitmapFile.toFile().length()
                            // An empty render throws here, and the exception surfaces through
                            // awaitAll and ends the flow.
                            require(written > 0, )
                            bitmapFile.toFile().renameTo(it.image.toFile())

                            this@channelFlow.send(state)
                        }
                    } }.awaitAll()
            }

        }.onCompletion { imageRenderDispatcher.close() }  // Завершение расчета. Закрываем диспатчер и поток
    }


}
