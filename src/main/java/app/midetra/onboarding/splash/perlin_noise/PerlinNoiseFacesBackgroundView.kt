package app.midetra.onboarding.splash.perlin_noise

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.midetra.R
import kotlin.math.floor
import kotlin.random.Random

/**
 * Background of the asset loading screen: a grid of faces, each drifting around its cell along a
 * 2D Perlin noise field that moves with time, redrawn every frame while the view is shown. No face
 * art ships: each face is a plain placeholder, one solid disc in one of the app's colours.
 */
class PerlinNoiseFacesBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val faceColors = intArrayOf(R.color.yellow, R.color.orange, R.color.lightBlue, R.color.purple, R.color.green)
        .map { ContextCompat.getColor(context, it) }
    private val perm = (0 until 256).shuffled(Random(SEED)).let { p -> IntArray(512) { p[it and 255] } }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = width.toFloat() / COLUMNS
        if (cell <= 0f) return
        val rows = (height / cell).toInt() + 1
        val time = SystemClock.uptimeMillis() / 4000f
        for (row in 0 until rows) for (column in 0 until COLUMNS) {
            val face = row * COLUMNS + column
            paint.color = faceColors[face % faceColors.size]
            canvas.drawCircle(
                (column + 0.5f + noise(face * 0.61f, time) * 0.5f) * cell,
                (row + 0.5f + noise(time, face * 0.61f + 31f) * 0.5f) * cell,
                cell * 0.3f,
                paint,
            )
        }
        if (isShown) postInvalidateOnAnimation()
    }

    /** Perlin's gradient noise at (x, y), in about -1..1: 0 on each lattice point, smooth between. */
    private fun noise(x: Float, y: Float): Float {
        val x0 = floor(x)
        val y0 = floor(y)
        val xi = x0.toInt() and 255
        val yi = y0.toInt() and 255
        val xf = x - x0
        val yf = y - y0
        val u = fade(xf)
        val v = fade(yf)
        val a = perm[xi] + yi
        val b = perm[xi + 1] + yi
        return lerp(
            lerp(grad(perm[a], xf, yf), grad(perm[b], xf - 1, yf), u),
            lerp(grad(perm[a + 1], xf, yf - 1), grad(perm[b + 1], xf - 1, yf - 1), u),
            v,
        )
    }

    private fun fade(t: Float) = t * t * t * (t * (t * 6 - 15) + 10)

    private fun lerp(a: Float, b: Float, t: Float) = a + t * (b - a)

    private fun grad(hash: Int, x: Float, y: Float) =
        (if (hash and 1 == 0) x else -x) + (if (hash and 2 == 0) y else -y)

    private companion object {
        const val COLUMNS = 4
        const val SEED = 7
    }
}
