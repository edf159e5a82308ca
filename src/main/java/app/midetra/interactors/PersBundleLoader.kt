/*
 * Builds avatar bundles, which are maps of named BinaryProvider entries, from personalizations,
 * accessories, colors and PCA data. Almost every path first unwraps the default asset pack's
 * directory from the pack repository and then hands the file work to AvatarAssetsRepository. Full
 * avatar bundles go through one private assembler that takes two reader lambdas, so the plain and
 * full-body variants differ only in how base attributes and the attribute list are read. Category
 * ids such as "eyes_res" are mapped to AssetDirectory values by separate when-blocks, and each
 * block handles facial hair in its own way.
 */
package app.midetra.interactors

import android.util.ArrayMap
import androidx.core.net.toFile
import app.midetra.avatars.data.AvatarAssetMapper
import app.midetra.avatars.data.AvatarNameParser
import app.midetra.avatars.data.PcaInfo
import app.midetra.avatars.data.asset_loader.AssetDirectory
import app.midetra.avatars.storage.AvatarAssetsRepository
import app.midetra.data.AvatarRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.data.model.AvatarBundle
import app.midetra.data.repository.AvatarMappers
import app.midetra.domain.model.Accessory
import app.midetra.domain.model.AccessoryCategory
import app.midetra.domain.model.AccessoryColor
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.getOrThrow
import app.midetra.formatting.AvatarIds
import io.magic.common.BinaryProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import java.io.File

/**
 * The repository names are crossed with their types: avatarRepository is the StickerRepository
 * that loads stickers into personalizations, assetRepository supplies asset packs,
 * accessoryRepository supplies the catalog and colors, and bundleAssembler reads every file.
 */
class PersBundleLoader(private val avatarRepository: StickerRepository,
                       private val assetRepository: StickerPackRepository,
                       private val accessoryRepository: AvatarRepository,
                       private val bundleAssembler: AvatarAssetsRepository) {

    /**
     * Утилита построения бандла аватара.
     * Общие шаги сборки собраны здесь, снаружи передаётся только способ чтения атрибутов.
     *
     * @param baseAttributesReader читает базовые атрибуты по общей папке ассетов и папке аватара.
     * @param attributesReader читает список атрибутов по общей папке ассетов и папке аватара.
     */
    private suspend fun assembleAvatarBundle(personalization: PersonalizationModel,
                                             baseAttributesReader: suspend (
                                                                        sharedFolder: File,
                                                                        avatarFolder: File) -> ArrayMap<String, BinaryProvider>,
                                             attributesReader: suspend (
                                                                        sharedFolder: File,
                                                                        avatarFolder: File) -> List<ArrayMap<String, BinaryProvider>>): AvatarBundle {
        // The default pack is the shared folder and is always the first reader argument, while the
        // pack chosen by the personalization's asset id is passed second.
        val assetDir: File = assetRepository.getDefaultPack().getOrThrow().assetDir
        // first() suspends until the pack flow emits, and it throws NoSuchElementException if the
        // flow completes without a value.
        val selectedAssetModel = assetRepository.observePack(AvatarIds.assetIdOf(personalization)).first()
        val baseFilesList = baseAttributesReader(
                assetDir,
                selectedAssetModel.assetDir
        )

        // Both readers get the same folder pair in the same order, so a lambda may ignore either
        // folder, as loadAvatarBundle ignores the shared one for base attributes.
        val actualAttributes = attributesReader(
                assetDir,
                selectedAssetModel.assetDir
        )

        // toFile only accepts file-scheme URIs and throws IllegalArgumentException for any other
        // scheme.
        val pcaParser = PcaInfo(personalization.pcaFile.toFile())
        // Color layers are split against the default pack folder, not the personalization's
        // selected pack.
        val colorLayers = bundleAssembler.splitPcaBundles(pcaParser, assetDir)

        return AvatarBundle(
                personalization.id,
                baseFilesList,
                actualAttributes,
                colorLayers
        )
    }

    /**
     * Holds the acid palette, shared by all instances, from which getRandomAcidColorBundle picks
     * one name per call.
     */
    companion object {
        /**
         * Имена цветов палитры acid, из которых случайно выбирается цвет.
         */
        private val acidColorNames = setOf(
                "Piggy", "Scarlet", "Lime", "Mint", "Turquoise", "Wave",
                "Kurkuma", "Lemon", "TennisBall", "Moss", "Nebula", "RoyalViolet"
        )
    }

    /**
     * Returns one map per directory for the category, all built from the same accessory id and PCA
     * data. An unknown category id yields an empty list, but the default pack is still resolved.
     * For facial hair, only the parts named in the accessory id are built, so an id holding a
     * beard and bristle but no moustache gives two maps.
     */
    suspend fun getAccessory(category: AccessoryCategory,
                             accessory: Accessory,
                             pcaInfo: PcaInfo): List<ArrayMap<String, BinaryProvider>> {

        val list: List<AssetDirectory> = when (category.id) {
            "eyeshadows_res" -> listOf(AssetDirectory.EYESHADOWS)
            "eyes_res" -> listOf(AssetDirectory.EYES)
            "brows_res" -> listOf(AssetDirectory.BROWS)
            "bindi_res" -> listOf(AssetDirectory.BINDI)
            "who_mask_res" -> listOf(AssetDirectory.WHO_MASK)
            "headwear_res" -> listOf(AssetDirectory.HEADWEAR)
            "facial_hair_res" -> resolveFacialHairAssets(accessory.id)
            "glasses_res" -> listOf(AssetDirectory.GLASSES)
            "lips_res" -> listOf(AssetDirectory.LIPSTICK)
            "eyeliner_res" -> listOf(AssetDirectory.EYELINER)
            "haircut_res" -> listOf(AssetDirectory.HAIRCUT)
            "skin_res" -> listOf(AssetDirectory.SKIN)
            else -> emptyList()
        }
        val assetDir: File = assetRepository.getDefaultPack().getOrThrow().assetDir
        // Results keep the order of the directory list, for example beard before moustache before
        // bristle.
        return list.map { bundleAssembler.buildBundleFromPca(it, accessory.id, assetDir, pcaInfo) }
    }

    /**
     * Unlike getAccessory, facial hair always maps to all three directories, so one color produces
     * three layer maps for beard, moustache and bristle.
     */
    suspend fun getAccessoryColor(category: AccessoryCategory, color: AccessoryColor): List<ArrayMap<String, BinaryProvider>> {
        val list: List<AssetDirectory> = when (category.id) {
            "eyeshadows_res" -> listOf(AssetDirectory.EYESHADOWS)
            "eyes_res" -> listOf(AssetDirectory.EYES)
            "brows_res" -> listOf(AssetDirectory.BROWS)
            "bindi_res" -> listOf(AssetDirectory.BINDI)
            "who_mask_res" -> listOf(AssetDirectory.WHO_MASK)
            "headwear_res" -> listOf(AssetDirectory.HEADWEAR)
            "facial_hair_res" -> listOf(AssetDirectory.BEARD, AssetDirectory.MUSTACHE, AssetDirectory.BRISTLE)
            "glasses_res" -> listOf(AssetDirectory.GLASSES)
            "lips_res" -> listOf(AssetDirectory.LIPSTICK)
            "eyeliner_res" -> listOf(AssetDirectory.EYELINER)
            "haircut_res" -> listOf(AssetDirectory.HAIRCUT)
            "skin_res" -> listOf(AssetDirectory.SKIN)
            else -> emptyList()
        }
        val assetDir: File = assetRepository.getDefaultPack().getOrThrow().assetDir
        // The color is passed both as an ARGB value from AvatarMappers and by its id.
        return list.map { bundleAssembler.buildLayerBundle(it, AvatarMappers.toArgb(color), color.id, assetDir) }
    }

    /**
     * The asset id comes from the PCA data for the given directory, so the caller chooses only
     * which part to read and never which asset.
     */
    suspend fun getAttributeBundle(filename: AssetDirectory, pcaInfo: PcaInfo): ArrayMap<String, BinaryProvider> {
        val assetDir: File = assetRepository.getDefaultPack().getOrThrow().assetDir
        return bundleAssembler.buildBundleFromPca(filename, AvatarAssetMapper.getAssetId(pcaInfo, filename), assetDir, pcaInfo)
    }


    /**
     * Загружает бандл аватара: базовые атрибуты, список атрибутов и слои из файла PCA.
     */
    suspend fun loadAvatarBundle(personalization: PersonalizationModel, addLips: Boolean): AvatarBundle =
        assembleAvatarBundle(personalization, { _, avatarFolder ->
            bundleAssembler.diffAttributeFiles(avatarFolder, personalization.pcaFile.toFile())
        }) { sharedFolder, avatarFolder ->
            bundleAssembler.assembleAllAttributesBundle(
                    sharedFolder,
                    avatarFolder,
                    PcaInfo(personalization.pcaFile.toFile()),
                    personalization.id.startsWith("human"),
                    addLips
            )
        }


    /**
     * AvatarBundleFlow makes first() return the first emitted model that loads successfully
     * instead of simply the first model emitted.
     */
    suspend fun getAvatarBundle(avatarId: String, addLips: Boolean): AvatarBundle {
        val avatarDefinition = AvatarBundleFlow(avatarRepository.observeStickerById(avatarId)).first()
        // The chosen model is loaded again here because the filtering collector throws its own
        // load result away.
        val personalization = avatarRepository.loadSticker(avatarDefinition).getOrThrow()
        return loadAvatarBundle(personalization, addLips)
    }


    /**
     * The random sticker is loaded without lips.
     */
    suspend fun getDefaultAvatarBundle(): AvatarBundle {
        val defaultModel = avatarRepository.getRandomSticker().getOrThrow()
        val personalization = avatarRepository.loadSticker(defaultModel).getOrThrow()
        return loadAvatarBundle(personalization, false)
    }

    /**
     * Builds the PCA attribute map against the default pack only.
     */
    suspend fun getDumpBundle(pcaInfo: PcaInfo): ArrayMap<String, BinaryProvider> = bundleAssembler.buildPcaAttributes(pcaInfo, assetRepository.getDefaultPack().getOrThrow().assetDir)

    /**
     * Reads pose matrices from the given file, one FloatArray per matrix.
     */
    suspend fun loadFloatPoints(future: File): List<FloatArray> = bundleAssembler.readPoseMatrices(future)

    /**
     * Полноростовой вариант бандла аватара.
     */
    suspend fun getFullbodyAvatarBundle(
            personalization: PersonalizationModel
    ): AvatarBundle = assembleAvatarBundle(personalization, { sharedFolder, avatarFolder ->
        bundleAssembler.mergeAttributeFiles(avatarFolder, personalization.pcaFile.toFile(), sharedFolder)
    }) { sharedFolder, avatarFolder ->
        bundleAssembler.assembleAllAttributesBundle(
                sharedFolder,
                avatarFolder,
                PcaInfo(personalization.pcaFile.toFile()),
                personalization.id.startsWith("human"),
                true,
                true
        )
    }

    /**
     * Finds the catalog category whose AssetDirectory matches, or returns an empty list when none
     * does. It picks one acid color name at random, asks for the colors matching that name
     * exactly, and expands each into layer maps through getAccessoryColor. A single matching color
     * in the facial hair category therefore gives three maps.
     */
    suspend fun getRandomAcidColorBundle(filename: AssetDirectory): List<ArrayMap<String, BinaryProvider>> {
        val category = accessoryRepository.getCatalog().getOrThrow()
            .items
            .firstOrNull { AvatarMappers.toAssetDirectory(it) == filename }
            ?: return emptyList()
        val assetDir = assetRepository.getDefaultPack().getOrThrow().assetDir
        // random() is safe on this set because the set is never empty, and two calls may pick
        // different names.
        val color = accessoryRepository.getColors(category, assetDir, StringEqualsPredicate(acidColorNames.random())).getOrThrow()
        return color.items.map { getAccessoryColor(category, it) }.flatten()
    }

    /**
     * Matches by exact, case-sensitive string equality, so "lime" would not match "Lime".
     */
    private class StringEqualsPredicate(private val value: String) : (String) -> Boolean {
        override fun invoke(candidate: String): Boolean = candidate == value
    }


    /**
     * Returns null when no catalog category matches the directory or when the accessory list is
     * empty. The sticker must carry an asset id, and requireNotNull throws
     * IllegalArgumentException when it does not.
     */
    suspend fun getRandomAssetBundle(filename: AssetDirectory, uuid: String): ArrayMap<String, BinaryProvider>? {
        val category = accessoryRepository.getCatalog().getOrThrow()
            .items
            .firstOrNull { AvatarMappers.toAssetDirectory(it) == filename }
            ?: return null
        val assetDir = assetRepository.getDefaultPack().getOrThrow().assetDir
        val sticker = avatarRepository.observeStickerById(uuid).first()
        // Accessories are listed from the sticker's own pack together with the default pack, but
        // the bundle itself is built against the default pack.
        val stickerAssetDir: File = assetRepository.getPack(requireNotNull(sticker.assetId)).getOrThrow().assetDir
        val assetModel = avatarRepository.loadSticker(sticker).getOrThrow()

        val pcaInfo = PcaInfo(assetModel.pcaFile.toFile())

        // Only the first emitted accessory list is used, and randomOrNull returns null for an
        // empty list.
        return accessoryRepository.getAllAccessories(category, stickerAssetDir, assetDir, null).first()
            .randomOrNull()
            ?.let { bundleAssembler.buildBundleFromPca(filename, it.id, assetDir, pcaInfo) }
    }

    /**
     * Facial hair resolves to BEARD alone here, unlike the list-based methods above.
     */
    suspend fun getAssetBundleByResource(category: AccessoryCategory): ArrayMap<String, BinaryProvider>? {
        // Any unknown id throws UnsupportedOperationException.
        val assetDirectory = when (category.id) {
            "eyeshadows_res" -> AssetDirectory.EYESHADOWS
            "eyes_res" -> AssetDirectory.EYES
            "brows_res" -> AssetDirectory.BROWS
            "bindi_res" -> AssetDirectory.BINDI
            "who_mask_res" -> AssetDirectory.WHO_MASK
            "headwear_res" -> AssetDirectory.HEADWEAR
            "facial_hair_res" -> AssetDirectory.BEARD
            "glasses_res" -> AssetDirectory.GLASSES
            "lips_res" -> AssetDirectory.LIPSTICK
            "eyeliner_res" -> AssetDirectory.EYELINER
            "haircut_res" -> AssetDirectory.HAIRCUT
            "skin_res" -> AssetDirectory.SKIN
            else -> throw UnsupportedOperationException("reached exhaustive branch of if statement in ${PersBundleLoader::class.java}")
        }

        // Default attributes need only the directory, with no pack folder or PCA data.
        return bundleAssembler.loadDefaultAttributes(assetDirectory)
    }

    // Каталоги только для тех частей растительности на лице, что заданы в идентификаторе.
    private fun resolveFacialHairAssets(accessoryId: String): List<AssetDirectory> = AvatarNameParser.parseGluedString(accessoryId).let { names ->
        buildList {
            // Each check adds a directory only if the parsed names contain that part, in the order
            // beard, moustache, bristle. An id that names none of them gives an empty list, so
            // getAccessory returns no maps.
            if(AvatarNameParser.firstBeard(names).isNotEmpty()) add(AssetDirectory.BEARD)
            if(AvatarNameParser.firstMoustache(names).isNotEmpty()) add(AssetDirectory.MUSTACHE)
            if(AvatarNameParser.firstBristle(names).isNotEmpty()) add(AssetDirectory.BRISTLE)
        }
    }

    // Пропускает только те модели, которые удаётся загрузить.
    private inner class AvatarBundleFlow(private val upstream: Flow<AvatarModel>) : Flow<AvatarModel> {
        /**
         * Collection is delegated upstream through the filtering collector, so cancellation by a
         * downstream first() also stops the upstream flow.
         */
        override suspend fun collect(collector: FlowCollector<AvatarModel>) =
            upstream.collect(AvatarBundleCollector(collector))
    }

    /**
     * Loads each model as it arrives and forwards it only on success. Failures are silently
     * dropped, so if every model fails, first() waits or throws when the upstream completes.
     */
    private inner class AvatarBundleCollector(private val downstream: FlowCollector<AvatarModel>) : FlowCollector<AvatarModel> {
        override suspend fun emit(value: AvatarModel) {
            val load = avatarRepository.loadSticker(value)
            if (!load.isSuccess) return

            downstream.emit(value)
        }
    }

}
