/*
 * Builds an empty-state sticker from the user's latest asset and the named tag, and returns null
 * as soon as any lookup, mapping or assembly step yields null.
 */
package app.midetra.emptystate

import app.midetra.data.OrderRepository
import app.midetra.data.TagRepository
import app.midetra.domain.model.asSuccess
import app.midetra.interactors.PersBundleLoader
import app.midetra.mapper.StickerAssetMapper
import app.midetra.m.session.StickerAssembler

class EmptyStateStickerLoader(
    private val userRepository: OrderRepository,
    private val stickerAssetRepository: TagRepository,
    private val stickerAssetMapper: StickerAssetMapper,
    private val persBundleLoader: PersBundleLoader,
    private val stickerBundleLoader: StickerAssembler
) {

    suspend fun loadEmptyStickers(name: String): EmptyStateSticker? {
        val user = userRepository.getLatestAsset().asSuccess()
            ?: return null
        // The avatar bundle is loaded before the tag lookup, so this work is done even when a
        // later step returns null.
        val avatarBundle = persBundleLoader.loadAvatarBundle(user, true)
        val asset = stickerAssetRepository.getTag(name).asSuccess()
            ?: return null
        val stickerAsset = stickerAssetMapper.mapToData(asset)
            ?: return null
        val stickerBundle = stickerBundleLoader.assemble(stickerAsset)
            ?: return null
        return EmptyStateSticker(
            avatarBundle,
            stickerBundle
        )
    }

}
