/*
 * Applies a chosen accessory to the preview for the selected category. The color comes from the
 * selection state, or from the accessory's default when none is chosen. If the accessory bundle
 * loads, the asset id and color are written into getPcaInfo() and the bundle is posted on the main
 * thread; otherwise saveAvatarOf runs. The color bundle is posted afterwards in both cases.
 */
package app.midetra.avatar_configurator

import app.analytics.AnalyticsEvent
import app.analytics.EventTracker
import app.midetra.avatars.data.AvatarAssetMapper
import app.midetra.avatars.data.asset_loader.AssetDirectory
import app.midetra.data.repository.AvatarMappers
import app.midetra.domain.model.Accessory
import app.midetra.domain.model.AccessoryColor
import io.magic.common.util.argbToFloatArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AvatarConfiguratorViewModel.submitChosenAccessory(accessory: Accessory) {
    val category = getCategories().getOrNull(getSelectionState().categoryIndex())
    category?.let {
        // For example, defaultColor 0x123456 gives red 0x12, green 0x34 and blue 0x56 with an
        // empty id.
        val color = getColors().getOrNull(getSelectionState().colorIndex()) ?: // no color chosen: use the accessory's default RGB
            AccessoryColor("", accessory.defaultColor shr 16 and 0xff,
                accessory.defaultColor shr 8 and 0xff, accessory.defaultColor and 0xff)
        val dir = AvatarMappers.toAssetDirectory(category)
        // The two animation directories load with the scan PCA info; all others use getPcaInfo().
        val attribPcaInfo = when (dir) {
            AssetDirectory.ANIMATION_MIGRATION,
            AssetDirectory.ANIMATION_WITH_QUEST_ITEMS -> getScanPcaInfo()
            else -> getPcaInfo()
        }
        val attributeBundle = getAvatarBundleLoader().getAccessory(category, accessory, attribPcaInfo)
        if (attributeBundle.isNotEmpty()) {
            AvatarAssetMapper.setAssetId(getPcaInfo(), dir, accessory.id)
            if (dir == AssetDirectory.EYES) {
                // A non-numeric color id keeps the current eye index.
                getPcaInfo().eyeIndexVal = color.id.toIntOrNull() ?: getPcaInfo().eyeIndexVal
            }
            AvatarAssetMapper.setAssetColor(getPcaInfo(), dir, AvatarMappers.toArgb(color).argbToFloatArray())
            withContext(Dispatchers.Main) {
                // Only facial_hair_res also sends a reset bundle loaded by resource; other
                // categories pass null.
                getPreviewBundle().o(AvatarConfiguratorViewModel.PreviewBundleContainer(attributeBundle = attributeBundle, resetBundle = when(category.id) {
                    "facial_hair_res" -> getAvatarBundleLoader().getAssetBundleByResource(category)
                    else -> null
                } ))
            }
            EventTracker.track(AnalyticsEvent.ConfiguratorEvent.ConfiguratorAccessoryChoice(category.id, accessory.id))
        } else saveAvatarOf()
        withContext(Dispatchers.Main) {
            getPreviewBundle().o(AvatarConfiguratorViewModel.PreviewBundleContainer(colorBundle = getAvatarBundleLoader().getAccessoryColor(category, color)))
        }
    }
    // Sits outside the let, so it runs even when no category is selected.
    withContext(Dispatchers.Main) {
        refreshSaveAvailabilityOf()
    }
}
