package app.midetra.data.repository

import app.midetra.avatars.data.asset_loader.AssetDirectory
import app.midetra.avatars.gles.BitmapRendererNative
import app.midetra.data.AvatarRepository.AvatarImage
import app.midetra.domain.model.Accessory
import app.midetra.domain.model.AccessoryCategory
import java.io.File
import java.util.Comparator
import java.util.concurrent.ThreadFactory

class AccessoryRepo() {

    private object AssetThreadFactory : ThreadFactory {
        override fun newThread(it: Runnable) = Thread(it, "AssetGenerator")
    }

    private object PairKeyComparator : Comparator<Pair<String, String>> {
        /**
         * Orders pairs by their first value only; pairs with equal first values compare equal
         * whatever their second value.
         */
        override fun compare(m1: Pair<String, String>, m2: Pair<String, String>) = m1.first.compareTo(m2.first)
    }

    /** Ставит "Blackbody" перед остальными элементами. */
    object BlackbodyFirstComparator : Comparator<Pair<String, String>> {
        /**
         * false sorts before true, so a pair whose first is "Blackbody" comes first; all other
         * pairs compare equal, so a stable sort keeps their order.
         */
        override fun compare(o1: Pair<String, String>, o2: Pair<String, String>) = compareValues(o1.first != "Blackbody", o2.first != "Blackbody")
    }

    /** Рендерит изображения аксессуаров категории в выходные каталоги. */
    private suspend fun prepareImagesFor(
        category: AccessoryCategory,
        thumbOutDir: File, rectOutDir: File,
        items: List<Accessory>, state: AvatarImage,
    ) {
        // Only the BEARD directory gets an extra layer set up before rendering; every other
        // category renders with the renderer as it is.
        category.toAssetDirectory().let { assetDir ->
            renderBitmaps(assetDir, thumbOutDir, rectOutDir, items,
                itemsInit = { renderer: BitmapRendererNative ->
                    if (assetDir == AssetDirectory.BEARD)
                        renderer.setLayer(bundle.layerFor(AssetDirectory.BEARD), 0)
                },
                builder = {
                    buildItemMapsOf(category, it, rectOutDir, state)
                },
                colorsLoader = {
                    bundle.loadColors(assetDir, zeroColor, rectOutDir)
                },
                onFinished = { renderChannel.send(Unit) }
            )
        }
    }
}
