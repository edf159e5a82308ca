package io.magic.common.util

import android.graphics.Bitmap

/** Kotlin's forms of the helpers of [BitmapUtilsKt], with their defaults. */
fun Bitmap.compressTo720p(recycle: Boolean = true): Bitmap = BitmapUtilsKt.compressTo720p(this, recycle)

fun Bitmap.flipY(recycle: Boolean = true): Bitmap = BitmapUtilsKt.flipY(this, recycle)

/**
 * The bitmap encoded in [format]; [flipY] mirrors it vertically first. [reuse] is [recycle] under
 * the name some callers give it.
 */
fun Bitmap.toByteArray(
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100,
    recycle: Boolean = false,
    flipY: Boolean = false,
    reuse: Boolean = recycle,
): ByteArray {
    // The flipped copy is this function's own, so it is always recycled once encoded.
    val source = if (flipY) BitmapUtilsKt.flipY(this, reuse) else this
    return BitmapUtilsKt.toByteArray(source, format, quality, reuse || flipY)
}
