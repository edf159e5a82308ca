/*
 * Logs the call, then removes the sticker and deletes the pack under the same assetId, in that
 * order. Nothing is returned, so failures of either call are not reported back to the caller.
 */
package app.midetra.interactors

import android.util.Log
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository

class DeleteAvatarAsset(
    private val avatarRepo: StickerRepository,
    private val assetRepository: StickerPackRepository
) {
    suspend operator fun invoke(assetId: String) {
        Log.d("UseCase-$TAG", "invoke()")
        avatarRepo.removeSticker(assetId)
        assetRepository.deletePack(assetId)
    }

    companion object {
        private const val TAG = "DeleteAvatarAsset"
    }
}
