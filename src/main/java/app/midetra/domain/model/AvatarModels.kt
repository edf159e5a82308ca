package app.midetra.domain.model

import android.net.Uri

/** The Kotlin form of AvatarModel's copy, with the named arguments its Kotlin callers give. */
fun AvatarModel.copy(
    id: String = this.id,
    order: Int = this.order,
    image: Uri? = this.image,
    isActive: Boolean = isActive(),
    isCustom: Boolean = isCustom(),
    isItemBought: Boolean? = isItemBought(),
    lastUpdated: Long = this.lastUpdated,
    isReady: Boolean = isReady(),
    personalizationId: String? = this.personalizationId,
    assetId: String? = this.assetId,
): AvatarModel = copy(id, order, image, isActive, isCustom, isItemBought, lastUpdated, isReady, personalizationId, assetId)

/** The Kotlin form of PersonalizationModel's copy, with the named arguments its Kotlin callers give. */
fun PersonalizationModel.copy(
    id: String = this.id,
    image: Uri? = this.image,
    pcaFile: Uri? = this.pcaFile,
    uniqueId: Long = this.uniqueId,
): PersonalizationModel = copy(id, image, pcaFile, uniqueId)
