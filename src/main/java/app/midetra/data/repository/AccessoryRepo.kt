/*
 * Supplies the avatar editor with accessory lists, color palettes and thumbnail files for each
 * accessory category. getAllAccessories and getColors dispatch on the category id to readers that
 * pull names from asset folders, JSON bundles, CSV palettes and the HairNet and FaceColorNet
 * palettes, and every Accessory gets its thumbnail path from cacheFile. renderAvatar then fills
 * the thumbnails that are still empty on one dedicated thread, under a mutex that guards the
 * shared native renderer and the last asset directory. After each written thumbnail a Unit goes
 * into the updates channel, and the list flows subscribed to it emit their list again so observers
 * reload the images.
 */
package app.midetra.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.ArrayMap
import android.util.Log
import app.midetra.avatars.data.AssetsBundle
import app.midetra.avatars.gles.BitmapRendererNative
import app.midetra.avatars.cnn.FaceColorNet
import app.midetra.avatars.cnn.HairNet
import app.midetra.avatars.data.AssetLoader
import app.midetra.avatars.data.AvatarAssetBuilder
import app.midetra.avatars.data.AppDirs
import app.midetra.avatars.data.AvatarNameParser
import app.midetra.avatars.data.OverlayNames
import app.midetra.avatars.data.asset_loader.AssetDirectory
import app.midetra.avatars.data.asset_loader.BundleFile
import app.midetra.data.AvatarRepository
import app.midetra.data.AvatarRepository.AvatarImage
import app.midetra.domain.model.Accessory
import app.midetra.domain.model.AccessoryCategory
import app.midetra.domain.model.AccessoryColor
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.m.session.BitmapEncoder
import app.reporting.CrashReporter
import com.facebook.spectrum.EncodedImageSink
import com.facebook.spectrum.SpectrumResult
import io.magic.common.BinaryProvider
import io.magic.common.JsonProvider
import io.magic.common.util.argbToFloatArray
import io.magic.common.util.floatArrayToArgb
import java.io.File
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Comparator
import java.util.Locale
import java.util.TreeSet
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * Holds one native renderer at a time; it lives until the asset directory changes or clear closes
 * it.
 */
class AccessoryRepo(
    context: Context,
    private val imageEncoder: BitmapEncoder,
    private val bundleLoader: AvatarAssetBuilder
) : AvatarRepository {

    /**
     * Single-thread executor: the renderer work from renderAvatar and clear runs on this one
     * AssetGenerator thread.
     */
    private val dispatcher: ExecutorCoroutineDispatcher = Executors
        .newSingleThreadScheduledExecutor { Thread(it, "AssetGenerator") }
        .asCoroutineDispatcher()

    /**
     * Writable copy of the bundled default.pca asset, passed to buildPcaAvatar each time a
     * renderer is built.
     */
    private val cacheDir = File(context.filesDir, "default.pca")
    /**
     * Guards renderer and lastCategory; renderBitmaps and clear both take it before touching them.
     */
    private val mutex = Mutex()
    /**
     * Conflated, so only the latest signal is kept: several renders in a row collapse into one
     * pending value for a slow subscriber, and a new subscription receives the last sent value at
     * once.
     */
    private val updates = ConflatedBroadcastChannel<Unit>()

    private var renderer: BitmapRendererNative? = null
    /**
     * Directory the current renderer was built for; null also stands for categories without one,
     * and clear resets it.
     */
    private var lastCategory: AssetDirectory? = null

    init {
        // File.length returns 0 for a missing file too, so the asset is copied on first run and
        // again whenever the copy is empty; a non-empty copy is left as it is.
        if (cacheDir.length() == 0L) {
            context
                .assets
                .open("default.pca")
                .use { input ->
                    cacheDir.parentFile?.mkdirs()
                    cacheDir.outputStream().use { input.copyTo(it) }
                }
        }
    }

    /**
     * Decodes data.json as key → (name → prefix list), collects every prefix, and keeps for each
     * one the first haircut file, in sorted name order, whose name starts with it. A missing or
     * empty haircut folder returns an empty set before any JSON is parsed.
     */
    private fun listHaircuts(jsonString: String, avatarFolder: File): Set<String> {
        val availableHc: Set<String> = File(avatarFolder, AssetDirectory.HAIRCUT.fileName)
            .listFiles()?.map { it.name }?.toSortedSet() ?: setOf()
        if (availableHc.isEmpty())
            return setOf()

        // Ordered only by the prefix, so a prefix listed under several keys is stored once, with
        // the key it was first added under.
        val availableCuts: TreeSet<Pair<String, String>> =
            TreeSet<Pair<String, String>> { left, right -> left.first.compareTo(right.first) }
        val jsonMap: Map<String, Map<String, List<String>>> = JsonProvider.json.decodeFromString(
            MapSerializer(String.serializer(), MapSerializer(String.serializer(), ListSerializer(String.serializer()))),
            jsonString
        )
        jsonMap.forEach { (key: String, value: Map<String, List<String>>) ->
            value.forEach { (_: String, list: List<String>) ->
                val newPairs: List<Pair<String, String>> = list.map { Pair(it, key) }
                availableCuts.addAll(newPairs)
            }
        }

        val hairs: MutableSet<String> = mutableSetOf()
        for ((hair: String, _) in availableCuts) {
            // availableHc is sorted, so for prefix "bob" with files "bob_2" and "bob_1" only
            // "bob_1" is kept; two prefixes matching the same file add it once.
            for (item: String in availableHc) if (item.startsWith(hair)) {
                hairs.add(item)
                break
            }
        }
        return hairs
    }

    /**
     * Flattens a JSON list of string maps into the set of all values, e.g.
     * [{"a":"cap"},{"b":"hat","c":"cap"}] gives {cap, hat}. A decoding failure is reported and
     * yields an empty set; the file read itself happens before the try.
     */
    private fun readHeadwear(avatarFolder: File): Set<String> {
        val jsonString = String(File(avatarFolder, BundleFile.HEADWEAR_JSON.fileName).readBytes())
        return try {
            JsonProvider
                .json
                .decodeFromString(
                    ListSerializer(MapSerializer(String.serializer(), String.serializer())),
                    jsonString
                ).flatMap { item: Map<String, String> -> item.values }
                .toSet()
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            CrashReporter.instance.report(e)
            null
        } ?: emptySet()
    }

    /**
     * Decodes beards.json, four levels deep, into part-name triples, then swaps each name for the
     * first beard file starting with it, keeping a triple only when each of its non-empty parts
     * found a file.
     */
    private fun readFacialHairCombos(jsonString: String, avatarFolder: File): Set<Triple<String, String, String>> {
        val availableFHs: LinkedHashSet<Triple<String, String, String>> = LinkedHashSet()
        val jsonMap: Map<String, Map<String, Map<String, List<List<String>>>>> = JsonProvider.json.decodeFromString(
            MapSerializer(
                String.serializer(),
                MapSerializer(
                    String.serializer(),
                    MapSerializer(String.serializer(), ListSerializer(ListSerializer(String.serializer())))
                )
            ),
            jsonString
        )
        jsonMap.forEach { (_, map) ->
            map.forEach { (_, list) ->
                list.forEach { (_, valueList) ->
                    valueList.forEach { list: List<String> ->
                        availableFHs.add(AvatarNameParser.toCategoryTriple(list))
                    }
                }
            }
        }

        // Sorted so the prefix match below picks the same file on every call.
        val beards = File(avatarFolder, AssetDirectory.BEARD.fileName)
            .listFiles()?.map { it.name }?.toSortedSet() ?: setOf()

        // keep only combinations whose every part has a matching file
        val answer = LinkedHashSet<Triple<String, String, String>>()
        for (faceHairs: Triple<String, String, String> in availableFHs) {
            val fileNames = mutableListOf<String>()
            var exists = true
            for (item: String in AvatarNameParser.toNonEmptyList(faceHairs)) {
                val found: String? = beards.firstOrNull { it.startsWith(item) }
                if (found == null) { exists = false; break }
                fileNames.add(found)
            }
            if (exists) {
                answer.add(AvatarNameParser.toCategoryTriple(fileNames))
            }
        }
        return answer
    }

    /**
     * Eye ids come from pupil_ files: "pupil_03.png" gives "03". A missing folder yields an empty
     * set.
     */
    private fun listEyePupils(avatarFolder: File): Set<String> {
        val items = File(avatarFolder, AssetDirectory.EYES.fileName)
            .listFiles() ?: return setOf()
        return items
            .filter { it.name.startsWith("pupil_") }
            .map { it.nameWithoutExtension.substringAfter("_") }
            .toSortedSet()
    }

    /**
     * Only this palette is sorted by name; an empty or missing CSV gives an empty list, because
     * takeIf drops a zero-length file before readLines.
     */
    private fun readGlassesColors(avatarFolder: File): List<Pair<String, FloatArray>> {
        return File(avatarFolder, AssetDirectory.LIPSTICK.fileName + "/" + BundleFile.GLASSES_COLORS_CSV.fileName)
            .takeIf { it.length() != 0L }
            ?.readLines()
            ?.map(::parseColorLine)
            ?.sortedBy { it.first }
            ?: listOf()
    }

    private fun readEyeLinerColors(avatarFolder: File): List<Pair<String, FloatArray>> {
        return File(avatarFolder, AssetDirectory.EYELINER.fileName + "/" + BundleFile.EYELINER_COLORS_CSV.fileName)
            .takeIf { it.length() != 0L }
            ?.readLines()
            ?.map(::parseColorLine)
            ?: listOf()
    }

    private fun readEyeShadowColors(avatarFolder: File): List<Pair<String, FloatArray>> {
        return File(avatarFolder, AssetDirectory.EYESHADOWS.fileName + "/" + BundleFile.EYESHADOW_COLORS_CSV.fileName)
            .takeIf { it.length() != 0L }
            ?.readLines()
            ?.map(::parseColorLine)
            ?: listOf()
    }

    /**
     * Names come from HairNet.hairColors, paired by position with HairNet.colorPalette; zip stops
     * at the shorter list. Each channel is rounded to 0..255, e.g. 0.5 → 128 and 1.0 → 255, packed
     * as opaque ARGB and turned back into floats.
     */
    private fun readHairColors(avatarFolder: File): List<Pair<String, FloatArray>> {
        return HairNet.hairColors.zip(HairNet.colorPalette.map {
            val r = (255f * it[0] + 0.5f).toInt()
            val g = (255f * it[1] + 0.5f).toInt()
            val b = (255f * it[2] + 0.5f).toInt()
            argbToFloatArray(0xff shl 24 or (r shl 16) or (g shl 8) or b)
        })
    }

    private fun readLipsColors(avatarFolder: File): List<Pair<String, FloatArray>> {
        return File(avatarFolder, AssetDirectory.LIPSTICK.fileName + "/" + BundleFile.LIPS_COLORS_CSV.fileName)
            .takeIf { it.length() != 0L }
            ?.readLines()
            ?.map(::parseColorLine)
            ?: listOf()
    }

    /**
     * FaceColorNet entries come first with empty names, followed by the universal CSV colors.
     */
    private fun readSkinColors(avatarFolder: File): List<Pair<String, FloatArray>> {
        return FaceColorNet.skinPalette.map { Pair("", it) } + readUniversalColors(avatarFolder)
    }

    private fun readUniversalColors(avatarFolder: File): List<Pair<String, FloatArray>> {
        return File(avatarFolder, BundleFile.UNIVERSAL_COLORS_CSV.fileName)
            .takeIf { it.length() != 0L }
            ?.readLines()
            ?.map(::parseColorLine)
            ?: listOf()
    }

    private fun readMaskColors(avatarFolder: File): List<Pair<String, FloatArray>> {
        return File(avatarFolder, BundleFile.MASK_COLORS_CSV.fileName)
            .takeIf { it.length() != 0L }
            ?.readLines()
            ?.map(::parseColorLine)
            ?: listOf()
    }

    /**
     * Expects an object with an "items" array of strings. A missing key gives null and so an empty
     * set; a decoding failure is reported and also gives an empty set.
     */
    private fun readBindis(avatarFolder: File): Set<String> {
        val jsonString = String(File(avatarFolder, BundleFile.BINDI_JSON.fileName).readBytes())
        return try {
            val bindiMap: Map<String, JsonElement> = JsonProvider.json.decodeFromString(
                MapSerializer(String.serializer(), JsonElement.serializer()),
                jsonString
            )
            // A non-primitive element makes jsonPrimitive throw, which lands in the catch below.
            bindiMap["items"]?.jsonArray?.map { it.jsonPrimitive.content }?.toSet()
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            CrashReporter.instance.report(e)
            null
        } ?: setOf()
    }

    /**
     * Eye colors are named by their 1-based row, two digits wide: the first row is "01", the
     * twelfth "12"; the CSV's own name column is dropped.
     */
    private fun readEyeColors(avatarFolder: File): List<Pair<String, FloatArray>> {
        val eyeCsv = File(avatarFolder, BundleFile.EYE_COLORS_CSV.fileName).takeIf { it.length() != 0L }
        return eyeCsv?.readLines()?.mapIndexed { i, s ->
            String.format(Locale.ENGLISH, "%02d", i + 1) to parseColorLine(s).second
        } ?: listOf()
    }

    /**
     * Each branch returns a cold flow, so reading happens only when it is collected; the
     * folder-based lists read from sharedFolder. An id outside the twelve catalog ids throws at
     * once.
     */
    override fun getAllAccessories(
        category: AccessoryCategory,
        avatarFolder: File,
        sharedFolder: File,
        avatarImage: AvatarImage?
    ): Flow<List<Accessory>> {
        return when (category.id) {
            "skin_res" -> getSkinColors(sharedFolder)
            "who_mask_res" -> getWhoMaskColors(sharedFolder)
            "haircut_res" -> getHaircuts(sharedFolder)
            "headwear_res" -> getHeadwears(sharedFolder)
            "eyes_res" -> getEyes(sharedFolder)
            "bindi_res" -> getBindis(sharedFolder)
            "brows_res" -> getEyeBrows(sharedFolder, avatarImage)
            "facial_hair_res" -> getFacialHair(sharedFolder)
            "glasses_res" -> getGlasses(avatarImage)
            "lips_res" -> getLips(sharedFolder)
            "eyeshadows_res" -> getEyeShadows(sharedFolder)
            "eyeliner_res" -> getEyeLiner(sharedFolder)
            else -> throw UnsupportedOperationException(
                "reached exhaustive branch of if statement in ${AccessoryRepo::class.java}"
            )
        }
    }

    /**
     * These ids must match the branches of getAllAccessories.
     */
    override suspend fun getCatalog(): Result<ReadOnlyModelList<AccessoryCategory>> {
        val catalog = listOf(
            AccessoryCategory("skin_res", false, false, true),
            AccessoryCategory("who_mask_res", false, true, true),
            AccessoryCategory("haircut_res", true, false),
            AccessoryCategory("headwear_res", true, true),
            AccessoryCategory("eyes_res", true, false),
            AccessoryCategory("bindi_res", true, true),
            AccessoryCategory("brows_res", true, false),
            AccessoryCategory("facial_hair_res", true, false),
            AccessoryCategory("glasses_res", true, true),
            AccessoryCategory("lips_res", false, true, true),
            AccessoryCategory("eyeshadows_res", true, true),
            AccessoryCategory("eyeliner_res", true, true),
        )
        return Result.success(ReadOnlyModelList(catalog))
    }

    /**
     * Categories without color get an empty list. Otherwise the palette for the id is read,
     * entries whose name passes nameQuery are kept (all of them when it is null), and each is
     * split into 0..255 channels.
     */
    override suspend fun getColors(
        category: AccessoryCategory,
        avatarFolder: File,
        nameQuery: ((String) -> Boolean)?
    ): Result<ReadOnlyModelList<AccessoryColor>> {
        val rawColors: List<Pair<String, FloatArray>> = if (category.hasColor) {
            when (category.id) {
                "glasses_res" -> readGlassesColors(avatarFolder)
                "eyeliner_res" -> readEyeLinerColors(avatarFolder)
                "eyeshadows_res" -> readEyeShadowColors(avatarFolder)
                "eyes_res" -> readEyeColors(avatarFolder)
                "headwear_res",
                "bindi_res" -> readUniversalColors(avatarFolder)
                "brows_res",
                "facial_hair_res",
                "haircut_res" -> readHairColors(avatarFolder)
                "skin_res" -> readSkinColors(avatarFolder)
                else -> throw UnsupportedOperationException(
                    "reached exhaustive branch of if statement in ${AccessoryRepo::class.java}"
                )
            }.filter { nameQuery?.invoke(it.first) ?: true }
        } else {
            listOf()
        }

        val list = rawColors.map {
            val argb = floatArrayToArgb(it.second)
            // Alpha is dropped: 0xFF804020 becomes r 128, g 64, b 32.
            AccessoryColor(it.first, (argb shr 16) and 0xff, (argb shr 8) and 0xff, argb and 0xff)
        }

        return Result.success(ReadOnlyModelList(list))
    }

    /**
     * Line "red,1.0,0.5,0" gives ("red", [1.0, 0.5, 0.0]). Extra columns are ignored; fewer than
     * four throw IndexOutOfBoundsException, and a non-numeric value throws NumberFormatException.
     */
    private fun parseColorLine(line: String): Pair<String, FloatArray> {
        val tokens: List<String> = line.split(",")
        return tokens[0] to floatArrayOf(tokens[1].toFloat(), tokens[2].toFloat(), tokens[3].toFloat())
    }

    /**
     * Zero-padded decimal channels: 0xFF102030 gives "016,032,048", with alpha ignored.
     * Locale.ENGLISH keeps ASCII digits whatever the device locale.
     */
    private fun formatRgb(i: Int): String = String.format(
        Locale.ENGLISH,
        "%03d,%03d,%03d",
        (i shr 16) and 0xff, // r
        (i shr 8) and 0xff,  // g
        i and 0xff           // b
    )

    /**
     * Moves to the render thread and gives renderBitmaps this category's builders: no per-model
     * setup, layers from buildItemMaps, the eyes bundle from avatarFolder, and a non-suspending
     * offer to updates after each thumbnail.
     */
    override suspend fun renderAvatar(
        category: AccessoryCategory,
        models: List<Accessory>,
        avatarFolder: File,
        sharedFolder: File,
        avatarImage: AvatarImage?
    ) = withContext(dispatcher) {
        // asset directory that decides whether the renderer can be reused
        val directory: AssetDirectory? = when (category.id) {
            "eyes_res" -> AssetDirectory.EYES
            "eyeliner_res" -> AssetDirectory.EYELINER
            "eyeshadows_res" -> AssetDirectory.EYESHADOWS
            "haircut_res" -> AssetDirectory.HAIRCUT
            "facial_hair_res" -> AssetDirectory.BEARD
            "lips_res" -> AssetDirectory.LIPSTICK
            else -> null
        }
        renderBitmaps(
            directory,
            avatarFolder,
            sharedFolder,
            models,
            { },
            { model ->
                buildItemMaps(
                    category = category,
                    accessory = model,
                    sharedFolder = sharedFolder,
                    avatarImage = avatarImage
                )
            },
            {
                bundleLoader.buildEyesPcaBundle(
                    avatarFolder, BundleFile.EYES_BIN, BundleFile.EYES_SHP
                )
            },
            { updates.offer(Unit) }
        )
    }

    /**
     * Builds a 512×512 renderer from the shader bundle and a PCA avatar made from the default.pca
     * copy plus avatarFolder; renderBitmaps relies on that size when it reads pixels.
     */
    private fun initRenderer(avatarFolder: File) {
        val shaders: AssetsBundle = AssetLoader.loadBundle(AssetLoader.AssetType.SHADERS)
        val bundle: ArrayMap<String, BinaryProvider> = bundleLoader.buildPcaAvatar(cacheDir, avatarFolder)
        renderer = BitmapRendererNative(shaders, listOf(bundle), 512, 512, false, 1.5f)
    }

    /**
     * Turns one accessory into the layer bundles drawn over the base avatar; ids without a branch
     * here, such as skin, mask and lips, yield no layers.
     */
    private fun buildItemMaps(
        category: AccessoryCategory,
        accessory: Accessory,
        sharedFolder: File,
        avatarImage: AvatarImage?
    ): List<ArrayMap<String, BinaryProvider>> {
        return when (category.id) {
            "eyeliner_res" -> OverlayNames.pcadSurfaceNames(accessory.id).let { (usCsv, dsCsv) ->
                listOf(bundleLoader.buildEyeliner(sharedFolder, dsCsv, usCsv))
            }
            "eyeshadows_res" -> OverlayNames.pcadSurfaceNames(accessory.id).let { (usCsv, dsCsv) ->
                listOf(bundleLoader.buildEyeshadows(sharedFolder, dsCsv, usCsv))
            }
            "eyes_res" -> listOf(bundleLoader.buildEyes(sharedFolder, accessory.id, ""))
            "brows_res" -> {
                // An id that is not an integer makes toInt throw NumberFormatException, a subclass
                // of IllegalArgumentException, so the shape is built from the avatar's landmarks
                // instead; without landmarks the item gets no layers.
                try {
                    val eyebrowId = accessory.id.toInt()
                    listOf(bundleLoader.buildEyebrows(sharedFolder, eyebrowId))
                } catch (e: IllegalArgumentException) {
                    val landmarks = avatarImage?.landmarks ?: return listOf()
                    listOf(bundleLoader.buildEyebrowShape(landmarks))
                }
            }
            "bindi_res" -> listOf(bundleLoader.buildBindi(sharedFolder, accessory.id))
            "headwear_res" -> listOf(bundleLoader.buildHead(sharedFolder, "", accessory.id))
            "facial_hair_res" -> {
                val parser = AvatarNameParser.instance
                // Each non-empty part of the glued id adds one layer, so the shaved entry, whose
                // parts are all empty, adds none.
                val ids: Triple<String, String, String> = AvatarNameParser.parseGluedString(accessory.id)
                listOfNotNull(
                    AvatarNameParser.firstBeard(ids).takeIf { it.isNotEmpty() }?.let { bundleLoader.buildBeard(sharedFolder, it) },
                    AvatarNameParser.firstMoustache(ids).takeIf { it.isNotEmpty() }?.let { bundleLoader.buildMustache(sharedFolder, it) },
                    AvatarNameParser.firstBristle(ids).takeIf { it.isNotEmpty() }?.let { bundleLoader.buildBristle(sharedFolder, it) }
                )
            }
            "haircut_res" -> listOf(bundleLoader.buildHead(sharedFolder, accessory.id, ""))
            "glasses_res" -> {
                // Stock ids use a stored shape; any other id, such as the byte-hash item from
                // getGlasses, is built from the avatar's bytes, or yields no layers without them.
                if (accessory.id in glassIdRange()) {
                    listOf(bundleLoader.buildShapeById(sharedFolder, accessory.id))
                } else {
                    val bytes = avatarImage?.bytes ?: return listOf()
                    listOf(bundleLoader.buildShapeFromBytes(sharedFolder, bytes))
                }
            }
            else -> listOf()
        }
    }

    /**
     * Emits the pupil list, then the same list again on each updates signal, so the flow runs
     * until its collector is cancelled.
     */
    private fun getEyes(avatarFolder: File): Flow<List<Accessory>> {
        return flow {
            val pupils = listEyePupils(avatarFolder).map { Accessory(it, cacheFile("eyes_$it")) }
            emit(pupils)
            updates.openSubscription().consumeEach { emit(pupils) }
        }
    }

    /**
     * A score of -1, also used when there is no avatar image, adds a first item whose id is the
     * hash of the landmarks; buildItemMaps renders that item from the landmarks. Stock brows are
     * numbered 0 up to getEyebrowCount - 1.
     */
    private fun getEyeBrows(avatarFolder: File, avatarImage: AvatarImage?): Flow<List<Accessory>> {
        return flow {
            val vectors = bundleLoader.getEyebrowVectors(avatarFolder)
            val score: Int = avatarImage?.computeScore(vectors) ?: -1
            val additional: Accessory? = if (score == -1) {
                val landmarksHash: Int? = avatarImage?.landmarks?.contentHashCode()
                Accessory(landmarksHash.toString(), cacheFile("eyebrow_$landmarksHash"))
            } else {
                null
            }
            val brows = (0 until bundleLoader.getEyebrowCount(avatarFolder)).map { Accessory(it.toString(), cacheFile("eyebrow_$it")) }
            val total: List<Accessory> = listOfNotNull(additional) + brows
            emit(total)
            updates.openSubscription().consumeEach { emit(total) }
        }
    }

    private fun getBindis(avatarFolder: File): Flow<List<Accessory>> {
        return flow {
            val bindis = readBindis(avatarFolder).map { Accessory(it, cacheFile(it)) }
            emit(bindis)
            updates.openSubscription().consumeEach { emit(bindis) }
        }
    }

    /**
     * Falls back to the universal palette when the mask CSV is missing or empty. The id is the
     * formatRgb text, so rows with equal colors share an id. This flow and the skin and lips flows
     * emit once and complete without listening to updates.
     */
    private fun getWhoMaskColors(avatarFolder: File): Flow<List<Accessory>> {
        return flow {
            val whoMasks = readMaskColors(avatarFolder)
                .takeIf { it.isNotEmpty() } ?: readUniversalColors(avatarFolder)
            val colors = whoMasks.map { (name, color) ->
                val formatRgb = formatRgb(floatArrayToArgb(color))
                Accessory(formatRgb, cacheFile("who_mask_$name"), floatArrayToArgb(color))
            }
            emit(colors)
        }
    }

    /**
     * The id and the cache key both come from the formatted RGB, not from the row name.
     */
    private fun getSkinColors(avatarFolder: File): Flow<List<Accessory>> {
        return flow {
            val skinColors = readSkinColors(avatarFolder).map { (name, rgb) ->
                val argb = floatArrayToArgb(rgb)
                val result = formatRgb(argb)
                Accessory(result, cacheFile("skincolor_$result"), argb)
            }
            emit(skinColors)
        }
    }

    private fun getLips(avatarFolder: File): Flow<List<Accessory>> {
        return flow {
            val lips = readLipsColors(avatarFolder).map { (id, color) ->
                Accessory(id, cacheFile("lips_$id"), floatArrayToArgb(color))
            }
            emit(lips)
        }
    }

    /**
     * Files accepted by the shadows filter become single and combined overlay items.
     */
    private fun getEyeShadows(avatarFolder: File): Flow<List<Accessory>> {
        return flow {
            val shadows = File(avatarFolder, AssetDirectory.EYESHADOWS.fileName)
                .listFiles(OverlayNames.instance.shadowsFilter)?.toSet() ?: setOf()
            val accessories = buildAccessoryModels(shadows)
            emit(accessories)
            updates.openSubscription().consumeEach { emit(accessories) }
        }
    }

    private fun getEyeLiner(avatarFolder: File): Flow<List<Accessory>> {
        return flow {
            val lashes: Set<File> = File(avatarFolder, AssetDirectory.EYELINER.fileName)
                .listFiles(OverlayNames.instance.eyelinerFilter)?.toSet() ?: setOf()
            val accessories: List<Accessory> = buildAccessoryModels(lashes)
            emit(accessories)
            updates.openSubscription().consumeEach { emit(accessories) }
        }
    }

    /**
     * An avatar image with a face adds a first item keyed by the hash of its bytes, or "-1" when
     * it has none; the rest are the stock glassIdRange ids.
     */
    private fun getGlasses(avatarImage: AvatarImage?): Flow<List<Accessory>> {
        return flow {
            val additional = when {
                avatarImage?.hasFace() == true -> {
                    val id = avatarImage.bytes?.contentHashCode()?.toString() ?: "-1"
                    Accessory(id, cacheFile("glasses_$id"))
                }
                else -> null
            }
            val glassModels: List<Accessory> = glassIdRange().map {
                Accessory(it, cacheFile("glasses_$it"))
            }
            val total: List<Accessory> = listOfNotNull(additional) + glassModels
            emit(total)
            updates.openSubscription().consumeEach { emit(total) }
        }
    }

    private fun getHaircuts(avatarFolder: File): Flow<List<Accessory>> {
        return flow {
            // The JSON bundle is loaded uncached each time the flow is collected; without
            // data.json the list is empty, with no bald entry either.
            val total: List<Accessory> = AssetLoader.loadBundleUncached(AssetLoader.AssetType.JSON_FILES)["data.json"]
                ?.let { String(it, Charset.defaultCharset()) }
                ?.let { data ->
                    val colors = listHaircuts(data, avatarFolder).map { Accessory(it, cacheFile(it)) }
                    addBaldHaircut(colors)
                }
                ?: listOf()
            emit(total)
            updates.openSubscription().consumeEach { emit(total) }
        }
    }

    /**
     * The bald entry has an empty id and comes first.
     */
    private fun addBaldHaircut(colors: List<Accessory>) = listOf(Accessory("", cacheFile("bald_hc"))) + colors

    private fun getFacialHair(avatarFolder: File): Flow<List<Accessory>> {
        return flow {
            val colors: List<Accessory> = AssetLoader.loadBundleUncached(AssetLoader.AssetType.JSON_FILES)["beards.json"]
                ?.let { String(it, Charset.defaultCharset()) }
                ?.let { data ->
                    val combos: Set<Triple<String, String, String>> = readFacialHairCombos(data, avatarFolder)
                    // The cache key is the Triple's toString, while the id is the glued string
                    // that buildItemMaps parses back.
                    addShavedFacialHair(combos.map { Accessory(AvatarNameParser.toGluedString(it), cacheFile(it.toString())) })
                }
                ?: listOf()
            emit(colors)
            updates.openSubscription().consumeEach { emit(colors) }
        }
    }

    /**
     * The shaved entry's id is the glued form of an empty triple, and it comes first.
     */
    private fun addShavedFacialHair(colors: List<Accessory>) = listOf(Accessory(AvatarNameParser.toGluedString(Triple("", "", "")), cacheFile("shaved_fh"))) + colors

    private fun getHeadwears(avatarFolder: File): Flow<List<Accessory>> {
        return flow {
            val wears = readHeadwear(avatarFolder).map { Accessory(it, cacheFile(it)) }
            emit(wears)
            updates.openSubscription().consumeEach { emit(wears) }
        }
    }

    /**
     * Stock glasses ids "0" to "124", 125 in all; an id such as "007" is not in the set.
     */
    private fun glassIdRange(): Set<String> = (0..124).map { it.toString() }.toSet()

    /**
     * Each .bin file becomes a standalone item, then each _U.bin file is paired with every _D.bin
     * file whose middle part differs, as id "up;down". Example: "s_a_U.bin" has middle "_a" (first
     * to last underscore) and "s_b_D.bin" has "_b", so "s_a_U.bin;s_b_D.bin" is added, but
     * "s_a_D.bin" is not paired with it.
     */
    private fun buildAccessoryModels(originals: Iterable<File>): List<Accessory> {
        val shadows = originals.filter { it.name.endsWith(".bin") }
        val shadowsUp = shadows.filter { it.name.endsWith("_U.bin") }
        val shadowsDown = shadows.filter { it.name.endsWith("_D.bin") }
        val standalone = shadows.map { Accessory(it.name, cacheFile(it.name)) }
        // every upper layer is paired with each lower layer whose middle name part differs
        val combined = ArrayList<Accessory>()
        for (sUp: File in shadowsUp) {
            val lowSubsequence = sUp.name.substring(sUp.name.indexOf('_'), sUp.name.lastIndexOf('_'))
            val compatibleShadows = shadowsDown
                .filter { lowSubsequence != it.name
                    .substring(it.name.indexOf('_'), it.name.lastIndexOf('_')) }
                .map {
                    val names = listOf(sUp.name, it.name).filter(String::isNotEmpty).joinToString(";")
                    // The joined id is hashed here and hashed again inside cacheFile.
                    Accessory(names, cacheFile(names.hashCode().toString()))
                }
            combined.addAll(compatibleShadows)
        }
        return standalone + combined
    }

    /**
     * Thumbnail path named by the decimal String.hashCode of the key, so keys with equal hash
     * codes share a file. A file of length 0 marks a thumbnail still to render.
     */
    private fun cacheFile(s: String) = File(AppDirs.INSTANCE.cacheDir, s.hashCode().toString())

    override fun clear() {
        // Runs asynchronously on the render thread, so the renderer may still be open when clear
        // returns.
        CoroutineScope(dispatcher).launch {
            mutex.withLock {
                lastCategory = null
                // Forces the next renderBitmaps call to build a new renderer, because the renderer
                // is then null. This runs under the mutex on the render thread.
                renderer?.close()
                renderer = null
            }
        }
    }

    /**
     * For each model whose thumbnail file is empty or missing, adds its layers over a base avatar,
     * reads back the pixels, encodes them into the model's image file and removes the layers
     * again. Models with a thumbnail are skipped, so a repeated call fills only what is missing.
     */
    private suspend fun renderBitmaps(
        category: AssetDirectory?,
        avatarFolder: File,
        sharedFolder: File,
        models: List<Accessory>,
        initializeRenderer: suspend (BitmapRendererNative) -> Unit,
        modelMapsBuilder: suspend (Accessory) -> List<ArrayMap<String, BinaryProvider>>,
        initialEyes: suspend () -> ArrayMap<String, BinaryProvider>,
        postOffer: suspend () -> Unit /* действие после рендера */
    ) {
        mutex.withLock {
            // The renderer is rebuilt when the asset directory changes or when there is none yet.
            // Categories that map to null all share one renderer; each model's layers are emptied
            // again once its picture is read.
            if (category != lastCategory || this.renderer == null) { // сброс при новой категории
                renderer?.close()
                lastCategory = category
                initRenderer(avatarFolder)
            }
            val renderer: BitmapRendererNative? = this.renderer
            if (renderer == null) return@withLock
            // Except when eyes are the category, the base avatar gets a default "00" eyes layer,
            // which the caller's initialEyes bundle then replaces.
            if (AssetDirectory.EYES != category) {
                renderer.addLayer(bundleLoader.buildEyes(sharedFolder, "00", ""), 0)
                renderer.replaceLayer(initialEyes(), 0)
            }
            // The first eye color row tints the eyes layer; an empty or missing eye CSV makes
            // first() throw NoSuchElementException, ending the call.
            val eye1: Pair<String, FloatArray> = readEyeColors(sharedFolder).first()
            renderer.replaceLayer(bundleLoader.buildAssetByColor(AssetDirectory.EYES, eye1.second, sharedFolder), 0)
            for (model in models) {
                if (model.image.length() == 0L) {
                    initializeRenderer.invoke(renderer)
                    val maps: List<ArrayMap<String, BinaryProvider>> = modelMapsBuilder.invoke(model)
                    for (map in maps) {
                        renderer.addLayer(map, 0)
                    }
                    // When readPixels returns null, no file is written and postOffer is skipped
                    // for this model, but the layers are still removed.
                    renderer.readPixels()?.let { bytes ->
                        Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).also {
                            it.copyPixelsFromBuffer(ByteBuffer.wrap(bytes))
                            // rotateMirror recycles this bitmap and returns a new one.
                            val rotated = it.rotateMirror()
                            val sink = EncodedImageSink.from(model.image)
                            val result: SpectrumResult? = imageEncoder.encodeBitmap(rotated, sink, 50)
                            result?.totalBytesWritten
                            rotated.recycle()
                            postOffer()
                        }
                    }
                    // A bundle of only the part's id empties that part (as initializeRenderer does
                    // for beards), so the next picture shows none of this model's layers.
                    for (map in maps) {
                        renderer.setLayer(ArrayMap<String, BinaryProvider>().apply { put("id", map["id"]) }, 0)
                    }
                }
                // Suspends between models so cancellation can take effect; the mutex stays held
                // across it.
                yield()
            }
        }
    }

    /**
     * A 180° rotation followed by a horizontal mirror about the center is a vertical flip: pixel
     * (x, y) ends at (x, height-1-y). The receiver is recycled, so it must not be used afterwards.
     */
    private fun Bitmap.rotateMirror(): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(180f)
        matrix.postScale(-1f, 1f, width / 2f,height  / 2f)
        return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true).also {
            recycle()
        }
    }


    /**
     * Names threads "AssetGenerator", as the dispatcher's executor lambda does.
     */
    private object AssetThreadFactory : ThreadFactory {
        override fun newThread(it: Runnable) = Thread(it, "AssetGenerator")
    }

    /**
     * Compares by first only, so pairs with the same first element count as equal.
     */
    private object PairKeyComparator : Comparator<Pair<String, String>> {
        override fun compare(m1: Pair<String, String>, m2: Pair<String, String>) = m1.first.compareTo(m2.first)
    }

    /** Ставит "Blackbody" перед остальными элементами. */
    object BlackbodyFirstComparator : Comparator<Pair<String, String>> {
        /**
         * false sorts before true, so "Blackbody" goes ahead and all other pairs compare equal; a
         * stable sort turns [(Red,..),(Blackbody,..)] into [(Blackbody,..),(Red,..)].
         */
        override fun compare(o1: Pair<String, String>, o2: Pair<String, String>) = compareValues(o1.first != "Blackbody", o2.first != "Blackbody")
    }

    /** Рендерит изображения аксессуаров категории в выходные каталоги. */
    private suspend fun prepareImagesFor(
        category: AccessoryCategory,
        thumbOutDir: File, rectOutDir: File,
        items: List<Accessory>, state: AvatarImage,
    ) {
        // thumbOutDir fills renderBitmaps' avatarFolder slot and rectOutDir its sharedFolder slot.
        // For beards the beard layer is reset before each model, the eyes start from ZERO_COLOR,
        // and updates get the suspending send instead of offer.
        category.toAssetDirectory().let { assetDir ->
            renderBitmaps(assetDir, thumbOutDir, rectOutDir, items,
                initializeRenderer = { renderer: BitmapRendererNative ->
                    if (assetDir == AssetDirectory.BEARD)
                        renderer.setLayer(bundleLoader.buildAssetByType(AssetDirectory.BEARD), 0)
                },
                modelMapsBuilder = {
                    buildItemMaps(category, it, rectOutDir, state)
                },
                initialEyes = {
                    bundleLoader.buildAssetByColor(assetDir, ZERO_COLOR, rectOutDir)
                },
                postOffer = { updates.send(Unit) }
            )
        }
    }

    companion object {
        private val ZERO_COLOR = floatArrayOf(0f, 0f, 0f)
    }
}
