/*
 * Replaces the current user's avatar sticker and rebuilds its personalization. It makes the
 * default sticker carry avatarId, loads that sticker's personalization model and generates a new
 * image for it. It then saves the asset, attaches it to the current order, prefetches the image
 * into the Fresco bitmap cache and writes the image and personalizationId back onto the order. A
 * missing model or order stops the work silently.
 */
package app.midetra.interactors

import app.analytics.EventTracker2
import app.analytics.UserProperty
import android.util.Log
import app.midetra.data.AssetRepository
import app.midetra.data.OrderRepository
import app.midetra.data.StickerRepository
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.copy
import app.midetra.domain.model.requireValue
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest

/**
 * Появляется аватар пользователя.
 */
class SetOwnerAvatarUseCase(
  private val avatarRepo: StickerRepository,
  private val userRepo: OrderRepository,
  private val personalizationRepository: AssetRepository,
  private val makePersonalizationImage: MakePersonalizationImage,
  private val saveAvatar: SaveAvatar,
) {

  suspend operator fun invoke(
    avatarId: String,
    personalizationId: String = ""
  ) {

    Log.d("UseCase-SetOwnerAvatar", "invoke($avatarId, $personalizationId)")
    EventTracker2.setPropertySafely(UserProperty.AvatarId(avatarId))
    EventTracker2.setPropertySafely(UserProperty.State(personalizationId))

    val avatar = avatarRepo.getDefaultSticker().requireValue()
    if (avatar.id != avatarId)
      avatarRepo.renameSticker(avatarId)

    // Read again after the rename so later steps see the renamed sticker.
    val renamedAvatar = avatarRepo.getDefaultSticker().requireValue()

    // A failed load or null result returns before anything is saved.
    val personalizationModel = avatarRepo
      .loadSticker(renamedAvatar)
      .getOrNull() as PersonalizationModel? ?: return
    val userModel = userRepo.getCurrentOrder() ?: return

    // requireNotNull throws if the sticker has no assetId.
    val personalization = personalizationModel.copy(
      image = makePersonalizationImage(
        personalizationModel, requireNotNull(renamedAvatar.assetId), personalizationId
      )
    )
    personalizationRepository.saveAsset(personalization)
    if (renamedAvatar.isCustom)
      saveAvatar.save(renamedAvatar, personalization, true)
    userRepo.attachOrderAsset(userModel.userId, personalization)

    // накачиваем кэш значками
    Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(personalization.image), null)

    // The order is fetched again after the asset is attached; if none exists by then, the update
    // is skipped.
    userRepo.getCurrentOrder()
      ?.copy(photoUri = personalization.image, avatarState = personalizationId)
      ?.let { userRepo.placeOrder(it) }
    userRepo.canOrder(true, true)
  }

  companion object
}
