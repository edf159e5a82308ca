/*
 * Builds a frosted backdrop image of decorView and hands it to a caller-supplied renderer. The
 * view is snapshotted onto a white-backed bitmap. Then, on the IO dispatcher, an oval vignette is
 * drawn, the snapshot is cut out of it, and the remainder is tinted and blurred. That blurred
 * layer is stretched over the sharp snapshot, and both intermediate bitmaps are recycled.
 */
package io.magic.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.facebook.drawee.backends.pipeline.Fresco
import io.magic.common.RoundingHelper.PaintHolder
import io.magic.common.postprocess.BlurPostprocessor
import io.magic.common.util.dipIntToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Helps draw views inside blurred background */
class BlurDrawer(private val decorView: View) {
  companion object {
    /**
     * Both values go through dipIntToPx, and the negative inset makes Rect.inset grow the vignette
     * bounds outward.
     */
    private const val VIGNETTE_SIZE = 150
    private const val VIGNETTE_INSET = -60
  }

  private val blurer = BlurPostprocessor(4, 4)

  private fun blurBitmap(bitmap: Bitmap): Bitmap? {
    val bitmapFactory = Fresco.getImagePipelineFactory().platformBitmapFactory
    val result = blurer.process(bitmap, bitmapFactory)
    return result?.get()
  }

  /**
   * A radial oval, opaque black in the middle fading to transparent, is drawn over rect; a null
   * rect gives empty bounds.
   */
  private fun drawVignette(canvas: Canvas, rect: Rect?) {
    val drawable =
        GradientDrawable(
                GradientDrawable.Orientation.TL_BR, intArrayOf(Color.BLACK, Color.BLACK, 0))
            .apply {
              gradientType = GradientDrawable.RADIAL_GRADIENT
              shape = GradientDrawable.OVAL
              bounds =
                  rect?.apply {
                    // The inset changes the caller's Rect object itself.
                    inset(dipIntToPx(decorView.context, VIGNETTE_INSET),
                        dipIntToPx(decorView.context, VIGNETTE_INSET))
                  } ?: Rect()
              gradientRadius = dipIntToPx(decorView.context, VIGNETTE_SIZE).toFloat()
            }
    drawable.draw(canvas)
  }

  suspend fun draw(containerHeight: Int, rect: Rect?, renderer: suspend (Bitmap) -> Unit) {
    val bitmap = makeBackgroundBitmap(containerHeight, rect)
    renderer.invoke(bitmap)
  }

  private suspend fun makeBackgroundBitmap(containerHeight: Int, rect: Rect?): Bitmap {
    val bounds = Rect()
    decorView.getGlobalVisibleRect(bounds)
    bounds.left -= decorView.paddingLeft
    bounds.top -= decorView.paddingTop
    bounds.right += decorView.paddingRight
    bounds.bottom += decorView.paddingBottom

    val location = intArrayOf(0, 0)
    decorView.getLocationInWindow(location)
    val offset = PointF(location[0].toFloat(), location[1].toFloat())

    // Width follows the padded bounds, but height comes from containerHeight, so content below
    // that height is cropped.
    val bitmap = Bitmap.createBitmap(bounds.width(), containerHeight, Bitmap.Config.ARGB_8888)
    val canvas =
        Canvas(bitmap).apply {
          translate(-decorView.scrollX.toFloat(), -decorView.scrollY.toFloat())
          translate(offset.x - bounds.left, offset.y - bounds.top)
        }

    decorView.draw(canvas)
    // DST_ATOP with opaque white keeps drawn pixels and turns transparent ones white.
    canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP)

    // Only compositing and blurring run on IO, while decorView.draw above runs on the caller's
    // dispatcher.
    return withContext(Dispatchers.IO) {
      val vignette = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config!!)
      val vignetteCanvas = Canvas(vignette)
      // draw vignette
      drawVignette(vignetteCanvas, rect)

      // clear inner rect with bitmap
      with(vignetteCanvas) {
        // SRC_OUT keeps the snapshot only where the vignette is transparent, clearing the oval
        // centre, so the SRC_ATOP tint colours just the remaining pixels.
        val paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT) }
        drawBitmap(bitmap, 0f, 0f, paint)

        // color it
        drawColor(
            ContextCompat.getColor(decorView.context, R.color.blur_tint),
            PorterDuff.Mode.SRC_ATOP)
      }

      val blurred = blurBitmap(vignette)

      val result = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config!!)
      val resultCanvas = Canvas(result)
      resultCanvas.drawBitmap(bitmap, 0f, 0f, PaintHolder.INSTANCE.paint)
      if (blurred != null) {
        // The blurred layer is scaled to the full result size, and the sharp snapshot shows
        // wherever it is transparent.
        resultCanvas.drawBitmap(
            blurred,
            Rect(0, 0, blurred.width, blurred.height),
            RectF(0f, 0f, resultCanvas.width.toFloat(), resultCanvas.height.toFloat()),
            PaintHolder.INSTANCE.paint
        )
        blurred.recycle()
      }
      bitmap.recycle()

      result
    }
  }
}
