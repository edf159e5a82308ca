/*
 * Builds avatar asset bundles. Each bundle is an ArrayMap from string keys to BinaryProvider, and
 * the code picks which AvatarAssetBuilder calls to make from an AssetDirectory, a requested id, a
 * color or a PcaInfo record. Single-layer requests go through buildLayerBundle or
 * buildBundleFromPca. Whole-avatar requests either collect one bundle per layer into a list or
 * merge everything into one map. Glasses and brows first try a shape by id and, when the builder
 * throws IllegalArgumentException, fall back to raw bytes from PcaInfo. Haircut, headwear,
 * facial-hair and makeup names are pulled from PcaInfo's facial and makeup lists by
 * AvatarNameParser and OverlayNames before building.
 */
package app.midetra.assembly

import android.util.ArrayMap
import app.midetra.avatars.data.AvatarAssetBuilder
import app.midetra.avatars.data.AvatarAssetMapper
import app.midetra.avatars.data.AvatarNameParser
import app.midetra.avatars.data.OverlayNames
import app.midetra.avatars.data.PcaInfo
import app.midetra.avatars.data.asset_loader.AssetDirectory
import app.midetra.avatars.storage.AvatarAssetsRepository
import app.reporting.CrashReporter
import io.magic.common.BinaryProvider
import io.magic.common.util.argbToFloatArray
import java.io.File
import java.io.FileNotFoundException
import java.util.LinkedList

/**
 * Реализация [AvatarAssetsRepository] поверх [AvatarAssetBuilder].
 */
class AvatarBundleAssemblerImpl(
    private val bundleLoader: AvatarAssetBuilder,
) : AvatarAssetsRepository {

    /**
     * Every directory except EYES is built from the color alone, so id is read only for EYES. For
     * EYES it fills the third argument of buildEyes, and the second argument is left empty.
     */
    override suspend fun buildLayerBundle(
        directory: AssetDirectory,
        color: Int,
        id: String,
        avatarDir: File,
    ): ArrayMap<String, BinaryProvider> {
        return if (directory == AssetDirectory.EYES) {
            // Для глаз цвет не используется, передаётся только id
            bundleLoader.buildEyes(avatarDir, "", id)
        } else {
            // The packed ARGB Int is turned into a float array before it reaches the builder, so
            // callers pass a single Int color.
            bundleLoader.buildAssetByColor(directory, color.argbToFloatArray(), avatarDir)
        }
    }

    /**
     * The id means different things per branch. It is a whole name for haircut, headwear, eyes,
     * glasses, bindi and mask, and a glued string split by AvatarNameParser for beard, mustache
     * and bristle. For eyeshadows and eyeliner it is an overlay name split into two surface names.
     * SKIN, LIPSTICK and EYELASHES ignore id.
     */
    override suspend fun buildBundleFromPca(
        directory: AssetDirectory,
        id: String,
        avatarDir: File,
        pcaInfo: PcaInfo,
    ): ArrayMap<String, BinaryProvider> {
        return when (directory) {
            AssetDirectory.SKIN -> bundleLoader.buildAssetByColor(
                directory,
                pcaInfo.getSkinColor(),
                avatarDir,
            )

            // A haircut request keeps the avatar's current headwear. The first headwear among the
            // facial asset names goes into buildHead's third slot, and the requested haircut id
            // goes into the second.
            AssetDirectory.HAIRCUT -> bundleLoader.buildHead(
                avatarDir,
                id,
                AvatarNameParser.firstHeadwear(pcaInfo.facial.map { it.assetName }),
            )

            // The id may hold several glued names; parseGluedString splits it and only the first
            // beard name is built. The mustache and bristle branches follow the same pattern with
            // their own first-name lookup.
            AssetDirectory.BEARD -> bundleLoader.buildBeard(
                avatarDir,
                AvatarNameParser.firstBeard(AvatarNameParser.parseGluedString(id)),
            )

            AssetDirectory.MUSTACHE -> bundleLoader.buildMustache(
                avatarDir,
                AvatarNameParser.firstMoustache(AvatarNameParser.parseGluedString(id)),
            )

            AssetDirectory.BRISTLE -> bundleLoader.buildBristle(
                avatarDir,
                AvatarNameParser.firstBristle(AvatarNameParser.parseGluedString(id)),
            )

            // This mirrors the HAIRCUT branch: the avatar's first haircut stays in the second slot
            // and the requested headwear id fills the third.
            AssetDirectory.HEADWEAR -> bundleLoader.buildHead(
                avatarDir,
                AvatarNameParser.firstHaircut(pcaInfo.facial.map { it.assetName }),
                id,
            )

            // Here id goes into the second slot of buildEyes, while buildLayerBundle puts it in
            // the third.
            AssetDirectory.EYES -> bundleLoader.buildEyes(avatarDir, id, "")
            AssetDirectory.GLASSES -> assembleGlassesBundle(id, pcaInfo, avatarDir)
            AssetDirectory.LIPSTICK -> bundleLoader.buildLips(avatarDir)
            // pcadSurfaceNames yields a pair whose second component is passed before the first;
            // the eyeliner branch below uses the same order.
            AssetDirectory.EYESHADOWS -> OverlayNames.pcadSurfaceNames(id).let {
                bundleLoader.buildEyeshadows(avatarDir, it.second, it.first)
            }

            AssetDirectory.EYELINER -> OverlayNames.pcadSurfaceNames(id).let {
                bundleLoader.buildEyeliner(avatarDir, it.second, it.first)
            }

            AssetDirectory.BROWS -> assembleBrowsBundle(id, pcaInfo, avatarDir)
            AssetDirectory.EYELASHES -> bundleLoader.buildEyelashes(avatarDir)
            AssetDirectory.BINDI -> bundleLoader.buildBindi(avatarDir, id)
            AssetDirectory.WHO_MASK -> bundleLoader.buildWhoMask(avatarDir, id)

            AssetDirectory.HAND_SIMPLE,
            AssetDirectory.HAND,
            AssetDirectory.FOOT,
            AssetDirectory.SHIRT -> TODO("$directory is not yet supported")
            else -> TODO("$directory is not yet supported")
        }
    }

    /**
     * Returns one bundle per layer in build order: eyes, eyelashes, optional glasses, then the
     * head, makeup and facial-hair layers for female avatars only, then body parts. Eyes receive
     * only the eye shape name, or an empty string when PcaInfo has none.
     */
    override suspend fun assembleAllAttributesBundle(
        avatarDir: File,
        missedAssetIds: File,
        pcaInfo: PcaInfo,
        isFemale: Boolean,
        hasHands: Boolean,
        hasFullBody: Boolean,
    ): List<ArrayMap<String, BinaryProvider>> {
        val bundleList = LinkedList<ArrayMap<String, BinaryProvider>>()

        // ----- обязательные базовые элементы -----
        bundleList.add(bundleLoader.buildEyes(avatarDir, pcaInfo.eyeShape?.assetName ?: "", ""))
        bundleList.add(bundleLoader.buildEyelashes(avatarDir))

        // ----- очки: либо assetName, либо glassesBinary -----
        val glassesId = pcaInfo.glasses?.assetName?.takeIf { it.isNotEmpty() }
        if (glassesId != null) {
            bundleList.add(bundleLoader.buildShapeById(avatarDir, glassesId))
        } else {
            pcaInfo.glassesBinary?.takeIf { it.isNotEmpty() }?.let {
                bundleList.add(bundleLoader.buildShapeFromBytes(avatarDir, it))
            }
        }

        // Only the steps inside this try report a FileNotFoundException to CrashReporter, with the
        // PcaInfo text, before rethrowing it. A missing file while building eyes, eyelashes or
        // glasses above propagates unreported.
        try {
            if (isFemale) {
                collectFacialAndMakeupAssets(bundleList, pcaInfo, avatarDir)
            }

            // Full body takes precedence: when hasFullBody is true, hand, shirt and foot bundles
            // are added and hasHands is not consulted. buildHands is used only for hands without a
            // full body.
            if (hasFullBody) {
                bundleList.add(bundleLoader.buildHand(avatarDir))
                bundleList.add(bundleLoader.buildShirt(avatarDir))
                bundleList.add(bundleLoader.buildFoot(avatarDir))
            } else if (hasHands) {
                bundleList.add(bundleLoader.buildHands(avatarDir))
            }
            return bundleList
        } catch (e: FileNotFoundException) {
            CrashReporter.instance.report(e, pcaInfo.toString())
            throw e
        }
    }

    override suspend fun readPoseMatrices(avatarDir: File): List<FloatArray> =
        bundleLoader.getEyebrowVectors(avatarDir)

    override suspend fun loadDefaultAttributes(type: AssetDirectory):
            ArrayMap<String, BinaryProvider> = bundleLoader.buildAssetByType(type)

    /**
     * The builder's buildAvatar takes attributes first and avatarDir second, the reverse of this
     * method's parameter order.
     */
    override suspend fun mergeAttributeFiles(
        avatarDir: File,
        attributes: File,
        missedAssetIds: File,
    ): ArrayMap<String, BinaryProvider> = bundleLoader.buildAvatar(attributes, avatarDir, missedAssetIds)

    /**
     * buildPcaAvatar takes avatarDir first and attributes second, the reverse of this method's
     * parameters.
     */
    override suspend fun diffAttributeFiles(
        attributes: File,
        avatarDir: File,
    ): ArrayMap<String, BinaryProvider> = bundleLoader.buildPcaAvatar(avatarDir, attributes)

    /**
     * Builds one bundle per (directory, color) pair that AvatarAssetMapper derives from PcaInfo,
     * keeping that order, then appends the eyes bundle last. For example, two color pairs give a
     * list of three bundles.
     */
    override suspend fun splitPcaBundles(
        pcaInfo: PcaInfo,
        avatarDir: File,
    ): List<ArrayMap<String, BinaryProvider>> {
        val colorItems = AvatarAssetMapper.getAssetsColors(pcaInfo)
        val buildItemList = ArrayList<ArrayMap<String, BinaryProvider>>()
        colorItems.forEach {
            buildItemList.add(
                bundleLoader.buildAssetByColor(
                    it.first,
                    it.second,
                    avatarDir,
                )
            )
        }
        val bundleItems = buildItemList.toMutableList()
        // Eyes here get both the eye shape name and pcaInfo.eyeIndex, whereas
        // assembleAllAttributesBundle leaves the second id empty.
        bundleItems.add(
            bundleLoader.buildEyes(
                avatarDir,
                pcaInfo.eyeShape?.assetName ?: "",
                pcaInfo.eyeIndex,
            )
        )
        return bundleItems
    }

    /**
     * Merges lips, eyeliner, eyeshadows, glasses and brows, in that order, into one map with
     * putAll. When two bundles share a key, the one added later overwrites the earlier value.
     */
    override suspend fun buildPcaAttributes(
        pcaInfo: PcaInfo,
        avatarDir: File,
    ): ArrayMap<String, BinaryProvider> {
        val makeupNames = pcaInfo.makeup.map { it.assetName }
        return ArrayMap<String, BinaryProvider>().apply {
            // Lips are added whenever a non-empty eyeliner-or-shadows overlay name is found; the
            // name itself is not passed to the builder.
            OverlayNames.findEyelinerOrShadowsOverlay(makeupNames)?.takeIf { it.isNotEmpty() }
                ?.let { putAll(bundleLoader.buildLips(avatarDir)) }
            OverlayNames.findEyelinerOverlay(makeupNames)?.takeIf { it.isNotEmpty() }
                ?.let {
                    val names = OverlayNames.pcadSurfaceNames(it)
                    putAll(bundleLoader.buildEyeliner(avatarDir, names.second, names.first))
                }
            OverlayNames.findShadowsOverlay(makeupNames)?.takeIf { it.isNotEmpty() }
                ?.let {
                    val names = OverlayNames.pcadSurfaceNames(it)
                    putAll(bundleLoader.buildEyeshadows(avatarDir, names.second, names.first))
                }
            // Glasses are considered only when hasGlasses is set. If the builder rejects a named
            // shape with IllegalArgumentException, glassesBinary is used instead. A null binary
            // makes requireNotNull throw IllegalArgumentException out of this method.
            if (pcaInfo.hasGlasses) {
                val glassesId = pcaInfo.glasses?.assetName?.takeIf { it.isNotEmpty() }
                if (glassesId != null) {
                    try {
                        putAll(bundleLoader.buildShapeById(avatarDir, glassesId))
                    } catch (e: IllegalArgumentException) {
                        CrashReporter.instance.report(e, "not found glasses with shape $glassesId")
                        val glassesBinary = requireNotNull(pcaInfo.glassesBinary)
                        putAll(bundleLoader.buildShapeFromBytes(avatarDir, glassesBinary))
                    }
                } else {
                    pcaInfo.glassesBinary?.takeIf { it.isNotEmpty() }?.let {
                        putAll(bundleLoader.buildShapeFromBytes(avatarDir, it))
                    }
                }
            }
            // Brows
            val browsShape = pcaInfo.eyebrows?.assetName?.toIntOrNull()
            // A numeric brows shape is used only when the asset name parses as an Int, such as
            // "4". A non-numeric name or a missing eyebrows entry goes to the bytes branch, which
            // adds nothing when the bytes are null or empty.
            if (browsShape != null) {
                try {
                    putAll(bundleLoader.buildEyebrows(avatarDir, browsShape))
                } catch (e: IllegalArgumentException) {
                    val binary = requireNotNull(pcaInfo.eyebrowsBinary)
                    putAll(bundleLoader.buildEyebrowShape(binary))
                }
            } else {
                pcaInfo.eyebrowsBinary?.takeIf { it.isNotEmpty() }?.let {
                    putAll(bundleLoader.buildEyebrowShape(it))
                }
            }
            // the 'id' entry is not part of the result
            remove("id")
        }
    }

    // ---- приватные helpers --------------------------------------------------

    private suspend fun assembleBrowsBundle(
        id: String,
        pcaInfo: PcaInfo,
        avatarDir: File,
    ): ArrayMap<String, BinaryProvider> {
        // Tries four sources in order: the requested id as an Int, the avatar's own eyebrow asset
        // name as an Int, non-empty eyebrowsBinary, and finally shape 0. Only the first source has
        // a bytes fallback on IllegalArgumentException; the second lets that exception escape.
        // Example: id "x" fails to parse but asset name "3" parses, so the result is
        // buildEyebrows(avatarDir, 3).
        val browsId = id.toIntOrNull()?.let {
            try {
                bundleLoader.buildEyebrows(avatarDir, it)
            } catch (e: IllegalArgumentException) {
                val binary = requireNotNull(pcaInfo.eyebrowsBinary)
                bundleLoader.buildEyebrowShape(binary)
            }
        } ?: pcaInfo.eyebrows?.assetName?.toIntOrNull()?.let {
            bundleLoader.buildEyebrows(avatarDir, it)
        }
        return browsId
            ?: pcaInfo.eyebrowsBinary?.takeIf { it.isNotEmpty() }?.let {
                bundleLoader.buildEyebrowShape(it)
            }
            ?: bundleLoader.buildEyebrows(avatarDir, 0)
    }

    /**
     * Tries the id as a glasses shape first and builds from glassesBinary on
     * IllegalArgumentException. A null binary makes requireNotNull throw IllegalArgumentException
     * to the caller.
     */
    private suspend fun assembleGlassesBundle(
        id: String,
        pcaInfo: PcaInfo,
        avatarDir: File,
    ): ArrayMap<String, BinaryProvider> = try {
        bundleLoader.buildShapeById(avatarDir, id)
    } catch (e: IllegalArgumentException) {
        val binary = requireNotNull(pcaInfo.glassesBinary)
        bundleLoader.buildShapeFromBytes(avatarDir, binary)
    }

    /**
     * Appends head, makeup and facial-hair bundles to acc in a fixed order. The head bundle is
     * added unconditionally, while every later layer is added only when its name is non-empty.
     */
    private suspend fun collectFacialAndMakeupAssets(
        acc: MutableCollection<ArrayMap<String, BinaryProvider>>,
        pcaInfo: PcaInfo,
        avatarDir: File,
    ) {
        val facialNames = pcaInfo.facial.map { it.assetName }
        val makeupNames = pcaInfo.makeup.map { it.assetName }

        acc.add(
            bundleLoader.buildHead(
                avatarDir,
                AvatarNameParser.firstHaircut(facialNames),
                AvatarNameParser.firstHeadwear(facialNames),
            )
        )

        OverlayNames.findEyelinerOrShadowsOverlay(makeupNames)?.takeIf { it.isNotEmpty() }
            ?.let { acc.add(bundleLoader.buildLips(avatarDir)) }
        // Shadows are added before eyeliner here, the reverse of buildPcaAttributes. Since acc is
        // a collection rather than a merged map, this order only decides list positions.
        OverlayNames.findShadowsOverlay(makeupNames)?.takeIf { it.isNotEmpty() }
            ?.let {
                val names = OverlayNames.pcadSurfaceNames(it)
                acc.add(bundleLoader.buildEyeshadows(avatarDir, names.second, names.first))
            }
        OverlayNames.findEyelinerOverlay(makeupNames)?.takeIf { it.isNotEmpty() }
            ?.let {
                val names = OverlayNames.pcadSurfaceNames(it)
                acc.add(bundleLoader.buildEyeliner(avatarDir, names.second, names.first))
            }

        // toCategoryTriple yields beard, moustache and bristle names in that order. An empty
        // string marks a category the avatar lacks, and that bundle is skipped.
        AvatarNameParser.toCategoryTriple(facialNames).let { (beardId, moustacheId, bristleId) ->
            if (beardId.isNotEmpty()) {
                acc.add(bundleLoader.buildBeard(avatarDir, beardId))
            }
            if (moustacheId.isNotEmpty()) {
                acc.add(bundleLoader.buildMustache(avatarDir, moustacheId))
            }
            if (bristleId.isNotEmpty()) {
                acc.add(bundleLoader.buildBristle(avatarDir, bristleId))
            }
        }
        // A bindi or mask name that is null or empty adds nothing.
        AvatarNameParser.firstBindi(facialNames)?.takeIf { it.isNotEmpty() }
            ?.let { acc.add(bundleLoader.buildBindi(avatarDir, it)) }
        AvatarNameParser.firstWhoMask(facialNames)?.takeIf { it.isNotEmpty() }
            ?.let { acc.add(bundleLoader.buildWhoMask(avatarDir, it)) }
    }
}
