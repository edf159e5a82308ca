/*
 * Holds avatar face parameters that native code fills from a byte blob and serializes back out.
 * Both constructors pass bytes to parsePcaProperties, which writes the fields directly; the Pca
 * constructor first builds those bytes with processPcaInput. init then rebuilds glasses, eyebrows
 * and eyeShape so that their setters sync the derived color arrays and flags. In memory, makeup
 * asset names use a .bin suffix; dump switches them to .png, can load eyebrow shape floats from a
 * bundle, and hands off to dumpPcaNative. The age, gender and race getters turn native integer
 * codes into enums.
 */
package app.midetra.avatars.data

import android.util.ArrayMap
import androidx.annotation.Keep
import app.midetra.avatars.cnn.Pca
import io.magic.common.BinaryProvider
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

@Keep // fields are read and written by native code
class PcaInfo {
    constructor(pca: Pca, browVectorsBundle: AssetsBundle) {
        // A null result from processPcaInput aborts construction with IllegalArgumentException
        // before any field is parsed.
        init(requireNotNull(processPcaInput(pca, browVectorsBundle)) {
            "PcaInfo can't process pca!"
        })
        // Renames makeup assets from the .png suffix to .bin, e.g. "x.png" becomes "x.bin"; dump
        // reverses this before serializing.
        makeup = makeup.map { it.copy(assetName = it.assetName.replace(".png", ".bin")) }.toTypedArray()
    }

    constructor(pcaData: ByteArray) {
        init(pcaData)
        makeup = makeup.map { it.copy(assetName = it.assetName.replace(".png", ".bin")) }.toTypedArray()
    }

    private fun init(pcaData: ByteArray) {
        // A false result from native parsing throws IllegalArgumentException, so no instance is
        // built with unparsed fields.
        require(parsePcaProperties(pcaData)) {
            "PcaInfo can't parse pcaData!"
        }

        // Going through the setter with an empty asset name makes hasGlasses depend only on
        // glassesBinary, and rewrites glassesColor with the same values.
        glassesColor?.also {
            glasses = AssetItem("", it[0], it[1], it[2])
        }

        // A missing eyebrow color falls back to (0, 0, 0); the setter then stores it in
        // eyebrowColor, so a dump after construction carries a color.
        val color = eyebrowColor ?: FloatArray(3) { 0f }
        eyebrows = AssetItem("", color[0], color[1], color[2])

        // When native parsing left no eye shape, one is built from eyeMaskVal padded to two
        // digits, e.g. 3 gives "03"; the setter parses that back to 3, so eyeMaskVal stays
        // unchanged.
        if (eyeShape == null) {
            eyeShape = AssetItem(String.format(Locale.ENGLISH, "%02d", eyeMaskVal), 0f, 0f, 0f)
        }
    }

    constructor(pcaFile: File) : this(pcaFile.readBytes())

    /**
     * Serializes the current state through native code. After the call, makeup names keep the .png
     * suffix. When the bundle has eyebrows_shape, eyebrowsBinary is overwritten.
     */
    fun dump(bundles: ArrayMap<String, BinaryProvider>?): ByteArray {
        bundles?.get("eyebrows_shape")?.also {
            val binary = it.binary
            // The binary must be non-empty and a multiple of 4 bytes so it decodes as floats, e.g.
            // 8 bytes become 2 floats; otherwise IllegalArgumentException is thrown.
            require(binary.isNotEmpty() && binary.size % 4 == 0)
            // Floats are read in the device's native byte order.
            val floatBuffer = ByteBuffer.wrap(binary).order(ByteOrder.nativeOrder()).asFloatBuffer()
            floatBuffer.rewind()
            val eyebrowsBuffer = FloatArray(binary.size / 4)
            floatBuffer.get(eyebrowsBuffer)
            eyebrowsBinary = eyebrowsBuffer
        }

        makeup = makeup.map { it.copy(assetName = it.assetName.replace(".bin", ".png")) }.toTypedArray()

        return dumpPcaNative(bundles)
    }

    @Keep
    private external fun parsePcaProperties(data: ByteArray): Boolean

    @Keep
    private external fun processPcaInput(pca: Pca, browVectorsBundle: AssetsBundle): ByteArray?

    @Keep
    private external fun dumpPcaNative(bundles: ArrayMap<String, BinaryProvider>?): ByteArray

    enum class Gender(val string: String) {
        FEMALE("female"),
        MALE("male"),
        UNSPECIFIED("unspecified"),
    }

    enum class Race(val string: String) {
        ASIAN("asian"),
        WHITE("white"),
        BLACK("black"),
        INDIAN("indian"),
        UNSPECIFIED("unspecified"),
    }

    enum class AgeGroup(val string: String) {
        CHILD("child_0_11"),
        TEENAGER("teenager_12_21"),
        ADULT("adult_22_45"),
        POST_ADULT("post_adult_after_46"),
        UNSPECIFIED("unspecified"),
    }

    @Keep
    data class AssetItem(@Keep val assetName: String, @Keep val r: Float, @Keep val g: Float, @Keep val b: Float)

    @Keep
    var glassesBinary: ByteArray? = null

    @Keep
    private var pcaBinary: FloatArray? = null

    @Keep
    private var meanShape: FloatArray? = null

    @Keep
    private var pcaShape: FloatArray? = null

    @Keep
    var facial: Array<AssetItem> = emptyArray()

    @Keep
    var makeup: Array<AssetItem> = emptyArray()

    /**
     * Setting a shape whose name is numeric also updates eyeMaskVal, e.g. "07" sets 7; a
     * non-numeric or null name leaves it as is.
     */
    var eyeShape: AssetItem? = null
        set(value) {
            field = value
            value?.assetName?.toIntOrNull()?.let { eyeMaskVal = it }
        }
    /**
     * Two-digit form of eyeIndexVal, e.g. 1 gives "01".
     */
    val eyeIndex: String
        get() = String.format(Locale.ENGLISH, "%02d", eyeIndexVal)
    @Keep
    var eyeIndexVal: Int = 1
    @Keep
    var eyeMaskVal: Int = 1

    var glasses: AssetItem? = null
        set(value) {
            // This is computed before the field is assigned, from glassesBinary and the new value
            // only; assigning null keeps glassesColor but can clear hasGlasses.
            hasGlasses = glassesBinary?.isNotEmpty() == true || value?.assetName?.isNotEmpty() == true
            value?.also { glassesColor = floatArrayOf(it.r, it.g, it.b) }
            field = value
        }

    @Keep
    var hasGlasses: Boolean = false

    @Keep
    private var eyebrowColor: FloatArray? = null

    @Keep
    var eyebrowsBinary: FloatArray? = null

    var eyebrows: AssetItem? = null
        set(value) {
            field = value
            // A null value leaves eyebrowColor untouched, so the previous color persists.
            value?.also { eyebrowColor = floatArrayOf(it.r, it.g, it.b) }
        }

    @Keep
    private var glassesColor: FloatArray? = null

    @Keep
    private var skinColor: FloatArray? = null

    @Keep
    private var ageGenderBinary: ByteArray? = null

    @Keep
    var isDeprecated: Boolean = false

    @Keep
    private var ageVal: Int = -1

    @Keep
    private var genderVal: Int = -1

    @Keep
    private var raceVal: Int = -1

    fun getSkinColor(): FloatArray {
        // An unset skin color reads as (0, 0, 0), returned as a new array each call.
        return skinColor ?: floatArrayOf(0f, 0f, 0f)
    }

    fun setSkinColor(r: Float, g: Float, b: Float) {
        skinColor = floatArrayOf(r, g, b)
    }

    /**
     * Each of age, gender and race maps its native integer code to an enum; any unmapped code,
     * including the default -1, yields UNSPECIFIED.
     */
    val age: AgeGroup
        get() = when (ageVal) {
            0 -> AgeGroup.CHILD
            1 -> AgeGroup.TEENAGER
            2 -> AgeGroup.ADULT
            3 -> AgeGroup.POST_ADULT
            else -> AgeGroup.UNSPECIFIED
        }
    val gender: Gender
        get() = when (genderVal) {
            0 -> Gender.FEMALE
            1 -> Gender.MALE
            else -> Gender.UNSPECIFIED
        }
    val race: Race
        get() = when (raceVal) {
            0 -> Race.ASIAN
            1 -> Race.WHITE
            2 -> Race.BLACK
            3 -> Race.INDIAN
            else -> Race.UNSPECIFIED
        }

    /**
     * Returns the index of the brow vector nearest to eyebrowsBinary by squared L2 distance. It
     * returns -1 when eyebrowsBinary is unset, when brows is empty, or when the nearest distance
     * is not below 0.01. Each brow must be no longer than eyebrowsBinary, since its index is used
     * on both arrays.
     */
    fun getEyebrowID(brows: List<FloatArray>): Int {
        val eyebrowsBinary = eyebrowsBinary ?: return -1
        var minDistance = Float.MAX_VALUE
        var minIdx = -1
        for (idx in brows.indices) {
            val browBin = brows[idx]
            //Choose the nearest eyebrow idx using squared L2 distance
            val distance = browBin.foldIndexed(0.0f) { i, acc, l ->
                val diff = l - eyebrowsBinary[i]
                acc + diff * diff
            }
            if (distance < minDistance) {
                minDistance = distance
                // minDistance tracks the overall nearest brow while minIdx only moves under the
                // threshold, so distances [0.5, 0.004, 0.008] give 1 and [0.5, 0.2] give -1; ties
                // keep the earlier index.
                if (distance < EYEBROW_EQUALITY_THRESHOLD) minIdx = idx
            }
        }
        return minIdx
    }

    override fun toString(): String {
        return "PcaInfo(" +
                "facial=${facial.toList()}" +
                ",makeup=${makeup.toList()}" +
                ",eyeIndex=$eyeIndex" +
                ",glasses=${hasGlasses}" +
                ",eyebrows=$eyebrows" +
                ",age=${age}" +
                ",gender=${gender}" +
                ",race=${race}" +
                ",isDeprecated=$isDeprecated" +
                ")"
    }

    companion object {
        private const val EYEBROW_EQUALITY_THRESHOLD = 1e-2
    }
}
