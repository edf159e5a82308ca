package app.midetra.avatars.storage

import app.midetra.domain.model.StickerModel
import java.io.File

/**
 * Writes a sticker out as a file (its video).
 */
interface ItemExporter {
    suspend fun exportItemToFile(sticker: StickerModel): File
}
