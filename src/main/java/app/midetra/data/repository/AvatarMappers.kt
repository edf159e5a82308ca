package app.midetra.data.repository

import app.midetra.avatars.data.asset_loader.AssetDirectory
import app.midetra.domain.model.AccessoryCategory
import app.midetra.domain.model.AccessoryColor

/** Catalog categories and colours as the avatar's asset folders and layers take them. */
object AvatarMappers {

    /** The asset folder of a catalog category; facial hair is filed under the beard folder. */
    fun toAssetDirectory(category: AccessoryCategory): AssetDirectory = when (category.id) {
        "skin_res" -> AssetDirectory.SKIN
        "who_mask_res" -> AssetDirectory.WHO_MASK
        "haircut_res" -> AssetDirectory.HAIRCUT
        "headwear_res" -> AssetDirectory.HEADWEAR
        "eyes_res" -> AssetDirectory.EYES
        "bindi_res" -> AssetDirectory.BINDI
        "brows_res" -> AssetDirectory.BROWS
        "facial_hair_res" -> AssetDirectory.BEARD
        "glasses_res" -> AssetDirectory.GLASSES
        "lips_res" -> AssetDirectory.LIPSTICK
        "eyeshadows_res" -> AssetDirectory.EYESHADOWS
        "eyeliner_res" -> AssetDirectory.EYELINER
        "lashes_res" -> AssetDirectory.EYELASHES
        else -> throw UnsupportedOperationException("no asset folder for category ${category.id}")
    }

    /** The colour as one opaque ARGB int. */
    fun toArgb(color: AccessoryColor): Int = 0xff shl 24 or (color.red shl 16) or (color.green shl 8) or color.blue
}

fun AccessoryCategory.toAssetDirectory(): AssetDirectory = AvatarMappers.toAssetDirectory(this)
fun AccessoryColor.toColorKey(): Int = AvatarMappers.toArgb(this)
