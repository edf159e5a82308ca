package app.midetra.avatar_configurator

import app.analytics.AnalyticsEvent.ConfiguratorEvent.ConfiguratorAccessoryNone
import app.analytics.EventTracker2
import app.midetra.avatars.data.AvatarAssetMapper
import app.midetra.avatars.data.asset_loader.AssetDirectory
import app.midetra.data.repository.AvatarMappers
import app.midetra.domain.model.AccessoryColor
import io.magic.common.util.argbToFloatArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AvatarConfiguratorViewModel : BaseViewModel() {

    /**
     * Applies the chosen color to the accessory at listPosition and posts the new color list; the
     * refresh on the main thread runs even when that position is out of range.
     */
    private suspend fun submitColor(color: AccessoryColor) {
        with(AvatarMappers) {
            sharedDirectory.getOrNull(listPosition)?.let {
                putSelectedColorFor(it.id + "_color", argbOf(color))
                val assetDirectory = assetDirectoryOf(it)
                if (assetDirectory == AssetDirectory.EYES) {
                    // A color id that is not an integer leaves the current eye index unchanged.
                    accessoryRepository.eyeIndexVal = color.id.toIntOrNull() ?: accessoryRepository.eyeIndexVal
                }
                AvatarAssetMapper.setAssetColor(accessoryRepository,
                    assetDirectory, argbOf(color).argbToFloatArray())

                val colorList = colorIndices.getAccessoryColor(it, color)
                // Posting and refresh go through the main dispatcher, while the mapping and
                // repository work stays on the caller's context.
                withContext(Dispatchers.Main) {
                    postColorsCoroutine(colorList)
                }
            }
            withContext(Dispatchers.Main) {
                submitColorRefresh()
            }
        }
    }

    /**
     * Clears the accessory at listPosition: its color entry, its asset, and the preview, then
     * rechecks whether saving is allowed.
     */
    private suspend fun submitRemovedAccessory() {
        sharedDirectory.getOrNull(listPosition)?.let {
            // Removes from a copy and reassigns, so the previous map instance is never changed in
            // place.
            val indices = HashMap(selectedColorIndices).apply {
                remove(it.id)
            }
            selectedColorIndices = indices
            EventTracker2.track(ConfiguratorAccessoryNone(it.id))
            AvatarAssetMapper.removeAsset(accessoryRepository, AvatarMappers.assetDirectoryOf(it))
            val resetBundle = colorIndices.getAssetBundleByResource(it)
            // removing headwear also reloads the haircut attributes
            val attrBundle = if (AvatarMappers.assetDirectoryOf(it) == AssetDirectory.HEADWEAR) {
                colorIndices.getAttributeBundle(AssetDirectory.HAIRCUT, accessoryRepository)
            } else {
                null
            }
            withContext(Dispatchers.Main) {
                previewBundle.o(PreviewBundleContainer(
                    attributeBundles = listOfNotNull(attrBundle), resetBundle = resetBundle))
            }

        }
        // Runs even when no accessory is at listPosition.
        withContext(Dispatchers.Main) {
            refreshSaveAvailability()
        }
    }
}
