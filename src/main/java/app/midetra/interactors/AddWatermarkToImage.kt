/*
 * Decodes an image file, puts white behind any transparent pixels, draws a fixed bold text line in
 * the bottom-right corner, and writes the compressed result to a temporary file. invoke decodes
 * the file, hands the decoded bitmap to addWatermark, and then passes the returned bitmap to
 * toByteArray. Both steps run on the Default dispatcher. addWatermark recycles the bitmap it
 * receives, so callers must not use that bitmap afterwards.
 */
package app.midetra.interactors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import io.magic.views.ColorRes
import io.magic.common.util.dipIntToPx
import io.magic.common.util.toByteArray
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddWatermarkUseCase {

    // Fills transparent areas with white and draws the address into the bottom-right corner; the source bitmap is recycled.
    suspend fun addWatermark(context: Context, bitmap: Bitmap): Bitmap = withContext(Dispatchers.Default) {

        // A mutable copy is needed because a Canvas can only draw into a mutable bitmap.
        val watermarked = bitmap.copy(bitmap.config, true)
        Canvas(watermarked).apply {
            val whitePaint = Paint().apply {
                // DST_OVER draws the paint behind the existing pixels, so only transparent or
                // partly transparent areas turn white and opaque pixels stay as they are.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
                color = Color.WHITE
            }
            drawPaint(whitePaint)
        }
        val canvas = Canvas(watermarked)
        Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
            color = ContextCompat.getColor(context, ColorRes.COLOR_PRIMARY)
            textSize = context.dipIntToPx(15).toFloat()
            typeface = Typeface.DEFAULT_BOLD
            val margin = context.dipIntToPx(14)
            // The x value puts the end of the text one margin from the right edge, for example
            // 1080 - 300 - 42 = 738. The y value is the text baseline, one margin above the
            // bottom.
            canvas.drawText("www.watermark.example", canvas.width - measureText("www.watermark.example") - margin, canvas.height - margin.toFloat(), this)
        }
        // The source can be recycled here because all drawing went into the copy.
        bitmap.recycle()
        watermarked
    }

    suspend operator fun invoke(context: Context, file: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): File? = withContext(Dispatchers.Default) {
        // The temp file is created before decoding, which is why the decode-failure path below has
        // to delete it.
        val out = createTempFile(suffix = ".png")
        // If the file cannot be decoded, the empty temp file is deleted and null is returned.
        val source = BitmapFactory.decodeFile(file.absolutePath) ?: return@withContext null.also { out.delete() }
        val bytes = addWatermark(context, source).toByteArray(format = format, recycle = true)
        // The parent folder is created if it is missing, so the write below does not fail on an
        // absent directory.
        out.parentFile?.mkdirs()
        out.writeBytes(bytes)
        out
    }

    companion object
}
