package io.magic.common.util

/** The colour's red, green, blue and alpha as fractions of 255, in that order. */
fun Int.argbToFloatArray(): FloatArray = floatArrayOf(
    (this shr 16 and 0xff) / 255f, (this shr 8 and 0xff) / 255f, (this and 0xff) / 255f, (this ushr 24) / 255f
)

@JvmName("argbToFloatArrayOf")
fun argbToFloatArray(argb: Int): FloatArray = argb.argbToFloatArray()

/** The ARGB colour of red, green, blue and alpha fractions; without an alpha it is opaque. */
fun floatArrayToArgb(rgba: FloatArray): Int {
    fun channel(index: Int) = (255f * (rgba.getOrNull(index) ?: 1f) + 0.5f).toInt().coerceIn(0, 255)
    return channel(3) shl 24 or (channel(0) shl 16) or (channel(1) shl 8) or channel(2)
}
