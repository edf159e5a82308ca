package app.midetra.avatars.storage

import app.midetra.domain.model.StickerModel
import kotlinx.coroutines.flow.Flow

/**
 * Gives stickers their images: lists pass through and the stickers without an image are rendered.
 */
interface ItemFlowSource {
    fun prepareImages(stickers: Flow<List<StickerModel>>): Flow<List<StickerModel>>

    suspend fun prepareImage(sticker: StickerModel): StickerModel
}
