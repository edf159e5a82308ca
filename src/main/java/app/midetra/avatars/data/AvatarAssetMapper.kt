/*
 * Reads and rewrites the asset entries of a PcaInfo by AssetDirectory category. getAssetColor and
 * getAssetId find the matching entry in the facial or makeup arrays, in the single eyebrows,
 * eyeShape or glasses slots, or in the skin color, and setAssetColor and setAssetId write back to
 * the same places. Facial entries are found with AvatarNameParser predicates. Makeup entries are
 * told apart by name prefix: "Shadows_", "Eyeliner_", and any other name counts as the accent. An
 * existing entry is changed in place in its array, and a missing one is added by building a new
 * list and assigning it back to the PcaInfo property.
 */
package app.midetra.avatars.data

import app.midetra.avatars.data.asset_loader.AssetDirectory
import java.util.Locale

/**
 * Чтение и изменение ассетов аватара в [PcaInfo].
 */
object AvatarAssetMapper {

    /**
     * Pads the list with blank black items up to four, so setAssetId can write the accent at slot
     * 0, shadows at slot 1 and eyeliner at slot 2 without an index error. A list of size 1 gets
     * three blanks, and a list of four or more is left alone.
     */
    private fun MutableList<PcaInfo.AssetItem>.padAssetList() {
        while (size < 4) add(PcaInfo.AssetItem("", 0f, 0f, 0f))
    }

    /**
     * Each channel is scaled by 255, truncated toward zero and zero-padded to three digits, and
     * Locale.ENGLISH keeps the digits ASCII. For example, [1, 0.5, 0] gives 255, 127 (127.5
     * truncated) and 0, so the result is "255,127,000". A null array gives "000,000,000", and a
     * non-null array needs at least three elements.
     */
    private fun formatRgbString(rgb: FloatArray?): String {
        val r = (rgb?.get(0)?.times(255))?.toInt() ?: 0
        val g = (rgb?.get(1)?.times(255))?.toInt() ?: 0
        val b = (rgb?.get(2)?.times(255))?.toInt() ?: 0
        return String.format(Locale.ENGLISH, "%03d,%03d,%03d", r, g, b)
    }

    // Возвращает null, если подходящий ассет не найден
    private fun Array<PcaInfo.AssetItem>.tintFirst(
        color: FloatArray,
        matches: (String) -> Boolean,
    ): Unit? {
        // Only the first matching entry is recolored, through copy, so its asset name is kept. The
        // write goes into the same array the caller passed, so PcaInfo sees it with no
        // reassignment. color needs three elements.
        val index = indexOfFirst { matches(it.assetName) }
        if (index == -1) return null
        this[index] = this[index].copy(r = color[0], g = color[1], b = color[2])
        return Unit
    }

    /**
     * Picks one entry per category and returns its r, g, b values. When nothing matches, it
     * returns black [0, 0, 0], which getAssetsColors treats as "no color". The beard-like
     * categories use isFacialHair, so they return the first beard, moustache or bristle entry.
     * Skin wraps getSkinColor in a temporary item.
     */
    fun getAssetColor(pca: PcaInfo, assetType: AssetDirectory): FloatArray {
        val item: PcaInfo.AssetItem? = when (assetType) {
            AssetDirectory.Hair -> pca.facial.firstOrNull { AvatarNameParser.isHaircut(it.assetName) }
            AssetDirectory.Beard, AssetDirectory.Multiplasty, AssetDirectory.Facepaint -> pca.facial.firstOrNull { AvatarNameParser.isFacialHair(it.assetName) }
            AssetDirectory.Eyebrows, AssetDirectory.BROWS -> pca.eyebrows
            // A blank item added by padAssetList has no Eyeliner_ or Shadows_ prefix, so it also
            // matches here as the accent.
            AssetDirectory.MakeupAccent -> pca.makeup.firstOrNull { !it.assetName.startsWith("Eyeliner_") && !it.assetName.startsWith("Shadows_") }
            AssetDirectory.SkinColor, AssetDirectory.SKIN -> pca.getSkinColor().let { PcaInfo.AssetItem(formatRgbString(it), it[0], it[1], it[2]) }
            AssetDirectory.ChernobylDevice -> null
            AssetDirectory.IdkWhatIsThis -> null
            AssetDirectory.ChatSmile -> null
            AssetDirectory.TexMouth -> null
            AssetDirectory.TexEyes -> null
            AssetDirectory.Bindi -> pca.facial.firstOrNull { AvatarNameParser.isBindi(it.assetName) }
            AssetDirectory.Headwear -> pca.facial.firstOrNull { AvatarNameParser.isHeadwear(it.assetName) }
            AssetDirectory.EyesShape -> pca.eyeShape
            AssetDirectory.Glasses -> pca.glasses
            AssetDirectory.Who -> pca.facial.firstOrNull { AvatarNameParser.isWhoMask(it.assetName) }
            AssetDirectory.Shadows -> pca.makeup.firstOrNull { it.assetName.startsWith("Shadows_") }
            AssetDirectory.Eyeliner -> pca.makeup.firstOrNull { it.assetName.startsWith("Eyeliner_") }
            else -> null
        }
        // An absent item and an item colored exactly 0, 0, 0 give the same result.
        return item?.let { floatArrayOf(it.r, it.g, it.b) } ?: floatArrayOf(0f, 0f, 0f)
    }

    /**
     * Returns the asset name for the category, or "" when nothing is found. For the beard-like
     * categories, every facial name goes through toCategoryTriple and toGluedString, and
     * setAssetId splits such a string back with parseGluedString. For skin, the id is the
     * formatted color string.
     */
    fun getAssetId(pca: PcaInfo, assetType: AssetDirectory): String {
        return when (assetType) {
            AssetDirectory.Beard, AssetDirectory.Multiplasty, AssetDirectory.Facepaint -> AvatarNameParser.toGluedString(AvatarNameParser.toCategoryTriple(pca.facial.map { it.assetName }))
            AssetDirectory.Eyebrows, AssetDirectory.BROWS -> pca.eyebrows?.assetName
            AssetDirectory.MakeupAccent -> OverlayNames.findAccentOverlay(pca.makeup.map { it.assetName })
            AssetDirectory.SkinColor, AssetDirectory.SKIN -> formatRgbString(pca.getSkinColor())
            AssetDirectory.Headwear -> AvatarNameParser.firstHeadwear(pca.facial.map { it.assetName })
            AssetDirectory.EyesShape -> pca.eyeShape?.assetName
            AssetDirectory.Hair -> AvatarNameParser.firstHaircut(pca.facial.map { it.assetName })
            AssetDirectory.Glasses -> pca.glasses?.assetName
            AssetDirectory.ChatSmile -> TODO()
            AssetDirectory.ChernobylDevice -> TODO()
            AssetDirectory.IdkWhatIsThis -> TODO()
            AssetDirectory.TexEyes -> TODO()
            AssetDirectory.TexMouth -> TODO()
            AssetDirectory.Bindi -> AvatarNameParser.firstBindi(pca.facial.map { it.assetName })
            AssetDirectory.Who -> pca.facial.find { AvatarNameParser.isWhoMask(it.assetName) }?.let { formatRgbString(floatArrayOf(it.r, it.g, it.b)) }
            AssetDirectory.Shadows -> OverlayNames.findShadowsOverlay(pca.makeup.map { it.assetName })
            AssetDirectory.Eyeliner -> OverlayNames.findEyelinerOverlay(pca.makeup.map { it.assetName })
            else -> null
        } ?: ""
    }

    /**
     * Asks getAssetColor about every AssetDirectory value and keeps only the non-black results. A
     * category whose entry is truly colored 0, 0, 0 is therefore dropped just like an absent one.
     */
    fun getAssetsColors(pca: PcaInfo): List<Pair<AssetDirectory, FloatArray>> {
        return AssetDirectory.values().mapNotNull { type ->
            val fs = getAssetColor(pca, type)
            if (fs.all { it == 0f }) null else type to fs
        }
    }

    /**
     * Clears by setting an empty id, so most entries are renamed to "" rather than removed from
     * their arrays. A category with no entry gets a new blank one inserted. For Glasses, this also
     * clears glassesBinary.
     */
    fun removeAsset(pca: PcaInfo, assetType: AssetDirectory) {
        setAssetId(pca, assetType, "")
    }

    /**
     * Returns Unit when something was recolored and null when no entry matched or the category
     * falls to else. The single-slot and skin branches always return Unit.
     */
    fun setAssetColor(pca: PcaInfo, assetType: AssetDirectory, color: FloatArray): Unit? {
        return when (assetType) {
            AssetDirectory.Hair -> {
                pca.facial.tintFirst(color) { AvatarNameParser.isHaircut(it) }
            }
            AssetDirectory.Beard, AssetDirectory.Multiplasty, AssetDirectory.Facepaint -> {
                // A block's value is its last expression, so this branch returns only the result
                // of the bristle call below. The beard and moustache calls still recolor their
                // entries.
                pca.facial.tintFirst(color) { AvatarNameParser.isBeard(it) }
                pca.facial.tintFirst(color) { AvatarNameParser.isMoustache(it) }
                pca.facial.tintFirst(color) { AvatarNameParser.isBristle(it) }
            }
            AssetDirectory.Eyebrows, AssetDirectory.BROWS -> {
                // Keeps the existing name and replaces the color. If the slot is empty, it creates
                // a nameless entry holding the color, so a color can be set before a name.
                pca.eyebrows = pca.eyebrows?.copy(r = color[0], g = color[1], b = color[2])
                    ?: PcaInfo.AssetItem("", color[0], color[1], color[2])
                Unit
            }
            AssetDirectory.MakeupAccent -> {
                pca.makeup.tintFirst(color) { !it.startsWith("Eyeliner_") && !it.startsWith("Shadows_") }
            }
            AssetDirectory.SkinColor, AssetDirectory.SKIN -> {
                // Skin color goes to PcaInfo's own storage, not to an asset entry.
                pca.setSkinColor(color[0], color[1], color[2])
                Unit
            }
            AssetDirectory.Headwear -> {
                pca.facial.tintFirst(color) { AvatarNameParser.isHeadwear(it) }
            }
            AssetDirectory.EyesShape -> {
                // Same keep-the-name-or-create-nameless rule as eyebrows.
                pca.eyeShape = pca.eyeShape?.copy(r = color[0], g = color[1], b = color[2])
                    ?: PcaInfo.AssetItem("", color[0], color[1], color[2])
                Unit
            }
            AssetDirectory.Glasses -> {
                // Same rule again, and glassesBinary is left untouched.
                pca.glasses = pca.glasses?.copy(r = color[0], g = color[1], b = color[2])
                    ?: PcaInfo.AssetItem("", color[0], color[1], color[2])
                Unit
            }
            AssetDirectory.ChatSmile -> TODO()
            AssetDirectory.ChernobylDevice -> TODO()
            AssetDirectory.IdkWhatIsThis -> TODO()
            AssetDirectory.TexEyes -> TODO()
            AssetDirectory.TexMouth -> TODO()
            AssetDirectory.Bindi -> {
                pca.facial.tintFirst(color) { AvatarNameParser.isBindi(it) }
            }
            AssetDirectory.Who -> {
                pca.facial.tintFirst(color) { AvatarNameParser.isWhoMask(it) }
            }
            AssetDirectory.Shadows -> {
                pca.makeup.tintFirst(color) { it.startsWith("Shadows_") }
            }
            AssetDirectory.Eyeliner -> {
                pca.makeup.tintFirst(color) { it.startsWith("Eyeliner_") }
            }
            else -> null
        }
    }

    /**
     * An existing entry keeps its color and gets the new name. A missing one is added as a black
     * entry at a fixed position for its category.
     */
    fun setAssetId(info: PcaInfo, assetType: AssetDirectory, id: String) {
        when (assetType) {
            AssetDirectory.Hair -> {
                val idx = info.facial.indexOfFirst { AvatarNameParser.isHaircut(it.assetName) }
                if (idx != -1) {
                    info.facial[idx] = info.facial[idx].copy(assetName = id)
                } else {
                    // A new haircut is inserted at index 0, so the index-1 inserts for headwear,
                    // bindi and the Who mask land after it.
                    val list = info.facial.toMutableList(); list.add(0, PcaInfo.AssetItem(id, 0f, 0f, 0f)); info.facial = list.toTypedArray()
                }
            }
            AssetDirectory.Beard, AssetDirectory.Multiplasty, AssetDirectory.Facepaint -> {
                // Rebuilds the whole facial array. It keeps the first haircut, headwear, bindi and
                // Who mask, in that order, then adds the beard, moustache and bristle parsed from
                // id. Any other facial entry is dropped. For example, [haircut, beard] with an id
                // that holds only a moustache becomes [haircut, moustache], and the moustache
                // takes the old beard's color.
                val chunks = AvatarNameParser.parseGluedString(id)
                val list = mutableListOf<PcaInfo.AssetItem>()
                val oldHairItem = info.facial.find { AvatarNameParser.isFacialHair(it.assetName) }
                // The color is read before info.facial is replaced. With no earlier facial hair,
                // it is black.
                val color = if (oldHairItem != null) floatArrayOf(oldHairItem.r, oldHairItem.g, oldHairItem.b) else floatArrayOf(0f, 0f, 0f)
                info.facial.find { AvatarNameParser.isHaircut(it.assetName) }?.let { list.add(it) }
                info.facial.find { AvatarNameParser.isHeadwear(it.assetName) }?.let { list.add(it) }
                // Остальные части лица
                info.facial.find { AvatarNameParser.isBindi(it.assetName) }?.let { list.add(it) }
                info.facial.find { AvatarNameParser.isWhoMask(it.assetName) }?.let { list.add(it) }
                // Борода
                AvatarNameParser.firstBeard(chunks).let { if (it.isNotEmpty()) list.add(PcaInfo.AssetItem(it, color[0], color[1], color[2])) }
                AvatarNameParser.firstMoustache(chunks).let { if (it.isNotEmpty()) list.add(PcaInfo.AssetItem(it, color[0], color[1], color[2])) }
                AvatarNameParser.firstBristle(chunks).let { if (it.isNotEmpty()) list.add(PcaInfo.AssetItem(it, color[0], color[1], color[2])) }
                info.facial = list.toTypedArray()
            }
            AssetDirectory.Eyebrows, AssetDirectory.BROWS -> {
                // The single slot is renamed with its color kept, or created black.
                info.eyebrows = info.eyebrows?.copy(assetName = id) ?: PcaInfo.AssetItem(id, 0f, 0f, 0f)
            }
            AssetDirectory.MakeupAccent -> {
                val idx = info.makeup.indexOfFirst { !it.assetName.startsWith("Eyeliner_") && !it.assetName.startsWith("Shadows_") }
                if (idx != -1) info.makeup[idx] = info.makeup[idx].copy(assetName = id)
                else {
                    // This branch is reached only when every makeup entry starts with Eyeliner_ or
                    // Shadows_, or when the array is empty. An empty array becomes [id, "", "",
                    // ""], and slot 0 is overwritten whatever it holds.
                    val list = info.makeup.toMutableList(); list.padAssetList(); list[0] = PcaInfo.AssetItem(id, 0f, 0f, 0f); info.makeup = list.toTypedArray()
                }
            }
            // Skin has no asset name to set, because getAssetId derives it from the color. This
            // branch changes nothing, and neither does the else branch that SKIN reaches.
            AssetDirectory.SkinColor -> {
            }
            AssetDirectory.Headwear -> {
                val idx = info.facial.indexOfFirst { AvatarNameParser.isHeadwear(it.assetName) }
                if (idx != -1) info.facial[idx] = info.facial[idx].copy(assetName = id)
                else {
                    // Inserted at index 1, after a leading haircut. On an empty array it goes at
                    // index 0.
                    val list = info.facial.toMutableList(); list.add(minOf(1, list.size), PcaInfo.AssetItem(id, 0f, 0f, 0f)); info.facial = list.toTypedArray()
                }
            }
            AssetDirectory.EyesShape -> {
                info.eyeShape = info.eyeShape?.copy(assetName = id) ?: PcaInfo.AssetItem(id, 0f, 0f, 0f)
            }
            AssetDirectory.Glasses -> {
                // An empty id also drops the stored glasses binary before the slot is renamed.
                if (id.isEmpty()) info.glassesBinary = null
                info.glasses = info.glasses?.copy(assetName = id) ?: PcaInfo.AssetItem(id, 0f, 0f, 0f)
            }
            AssetDirectory.ChatSmile -> TODO()
            AssetDirectory.TexEyes -> TODO()
            AssetDirectory.TexMouth -> TODO()
            AssetDirectory.Bindi -> {
                val idx = info.facial.indexOfFirst { AvatarNameParser.isBindi(it.assetName) }
                if (idx != -1) info.facial[idx] = info.facial[idx].copy(assetName = id)
                else {
                    // Same index-1 insertion as headwear, falling back to index 0 on an empty facial
                    // array.
                    val list = info.facial.toMutableList(); list.add(minOf(1, list.size), PcaInfo.AssetItem(id, 0f, 0f, 0f)); info.facial = list.toTypedArray()
                }
            }
            AssetDirectory.Who -> {
                // Any non-blank id is replaced with one fixed asset name. A blank id passes
                // through unchanged, so removeAsset still clears the mask.
                val safeId = if (id.isNotBlank()) "ST_0007_Sick" else id
                val idx = info.facial.indexOfFirst { AvatarNameParser.isWhoMask(it.assetName) }
                if (idx != -1) info.facial[idx] = info.facial[idx].copy(assetName = safeId)
                else {
                    val list = info.facial.toMutableList(); list.add(minOf(1, list.size), PcaInfo.AssetItem(safeId, 0f, 0f, 0f)); info.facial = list.toTypedArray()
                }
            }
            AssetDirectory.Shadows -> {
                val idx = info.makeup.indexOfFirst { it.assetName.startsWith("Shadows_") }
                if (idx != -1) info.makeup[idx] = info.makeup[idx].copy(assetName = id)
                else {
                    // A blank padding item never starts with "Shadows_", so this branch runs
                    // whenever no shadows entry exists. An empty array becomes ["", id, "", ""],
                    // and slot 1 is overwritten whatever it holds.
                    val list = info.makeup.toMutableList(); list.padAssetList(); list[1] = PcaInfo.AssetItem(id, 0f, 0f, 0f); info.makeup = list.toTypedArray()
                }
            }
            AssetDirectory.Eyeliner -> {
                val idx = info.makeup.indexOfFirst { it.assetName.startsWith("Eyeliner_") }
                if (idx != -1) info.makeup[idx] = info.makeup[idx].copy(assetName = id)
                else {
                    // Eyeliner uses slot 2 in the same way. An empty array becomes ["", "", id,
                    // ""].
                    val list = info.makeup.toMutableList(); list.padAssetList(); list[2] = PcaInfo.AssetItem(id, 0f, 0f, 0f); info.makeup = list.toTypedArray()
                }
            }
            else -> {
            }
        }
    }

}
