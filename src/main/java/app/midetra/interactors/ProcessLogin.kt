/*
 * Completes a login for a user id by loading the user with the owner role, choosing the active
 * sticker and then marking the user as not new with the banner shown. A custom skin is fetched and
 * stored before the avatar's pack is awaited and the combined id is chosen; without one, a random
 * sticker is chosen.
 */
package app.midetra.interactors

import android.util.Log
import app.midetra.data.model.AvatarData2
import app.midetra.formatting.AvatarIds
import app.midetra.domain.model.ConversationMemberInfo.MemberRole
import app.midetra.domain.model.asSuccess
import app.midetra.data.AppSettings
import app.midetra.data.OrderRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.mapper.AvatarMapper
import app.midetra.protocol.modules.AssetsModule
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

class ProcessLogin(
    private val userRepo: OrderRepository,
    private val avatarRepo: StickerRepository,
    private val assetRepository: StickerPackRepository,
    private val settingsRepository: AppSettings,
    private val assetsModule: AssetsModule,
    private val avatarMapper: AvatarMapper
) {

    suspend operator fun invoke(userId: Long) {
        Log.d("UseCase-ProcessLogin", "invoke($userId)")

        // Polls every 500 ms until the user loads, with no limit on attempts.
        while (true) {
            val user = userRepo.getOrderDetails(userId).getOrNull()?.copy(
                role = MemberRole.OWNER
            )

            // Retry until the user can be loaded
            if (user == null) {
                delay(500)
                continue
            }

            // When persDataInfo is null, sticker selection is skipped but the settings are still
            // updated.
            user.persDataInfo?.let { persDataInfo ->
                persDataInfo.currentCustomSkin?.let { customSkinId ->
                    loadCustomAvatar(customSkinId)

                    // Throws if a custom skin is set but avatarId is missing.
                    val avatarId = requireNotNull(persDataInfo.avatarId)
                    // Suspends until the pack flow emits its first value.
                    assetRepository.observePack(avatarId)
                        .first()

                    // An empty skin id yields avatarId alone; any other skin id yields
                    // AvatarIds.combineIds of both.
                    val finalId = customSkinId.takeIf(String::isEmpty)?.let { avatarId }
                        ?: AvatarIds.combineIds(avatarId = avatarId, skinId = customSkinId)

                    avatarRepo.renameSticker(finalId)

                } ?: run {
                    // Throws if the random sticker lookup is not a success.
                    val avatarId = avatarRepo
                        .getRandomSticker()
                        .asSuccess!!
                        .id

                    avatarRepo.renameSticker(avatarId)
                }
            }

            settingsRepository.apply {
                setNewUser(false)
                setAvatarsBannerShown(true)
            }

            return
        }
    }

    /**
     * Returns without storing anything when no skin matches, the skin cannot be converted, or
     * domain mapping gives null.
     */
    private suspend fun loadCustomAvatar(skinId: String) {
        val customSkins = assetsModule.getCustomSkins()

        val customSkin = customSkins
            .find { skin -> skin.skin_id == skinId }
            ?: return

        val avatarData2 = AvatarData2.Companion.fromSkin(customSkin) ?: return
        val avatarData = avatarMapper.mapToData(avatarData2)
        val avatarModel = avatarMapper.mapToDomain(avatarData)

        avatarModel?.let { sticker ->
            avatarRepo.updateSticker(sticker)
        }
    }

    companion object
}
