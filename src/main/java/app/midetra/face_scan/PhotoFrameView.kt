/*
 * Draws a rounded outline that fills the view. It starts white, and the two public calls switch it
 * to green or red. Each switch invalidates the view, so the new color shows on the next draw.
 */
package app.midetra.face_scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.midetra.R
import io.magic.common.util.dpToPx

/** The frame the face is put in during a scan: its outline turns green on [success] and red on [fail]. */
class PhotoFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The stroke is centred on the path, so half of its 3dp width would fall outside the view
     * without the inset in onDraw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = context.dpToPx(3).toFloat()
        color = ContextCompat.getColor(context, R.color.white)
    }

    fun success() = setFrameColor(R.color.green)

    fun fail() = setFrameColor(R.color.red)

    private fun setFrameColor(colorRes: Int) {
        paint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by half the stroke keeps the whole line inside the bounds: a 3dp stroke at 3x
        // density is 9px, so the outline starts 4.5px in.
        val inset = paint.strokeWidth / 2
        // The corner radius is an eighth of the width: a 400px wide view gets 50px corners.
        val radius = width / 8f
        canvas.drawRoundRect(inset, inset, width - inset, height - inset, radius, radius, paint)
    }
}
