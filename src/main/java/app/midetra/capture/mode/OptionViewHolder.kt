/*
 * Shows one camera mode as a TextView that is built in code, since no layout is inflated, and
 * rebinds it for each CameraModeItem. The bound item decides the label text and whether the label
 * is yellow (selected) or white. A tap reports the bound adapter position to the ModeListener.
 */
package app.midetra.capture.mode

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.midetra.R
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import io.magic.views.recycler.DeferredViewHolder

internal class ModeViewHolder(parent: ViewGroup, private val listener: ModeAdapter.ModeListener) :
    DeferredViewHolder<CameraModeItem>(buildView(parent.context)) {

    /**
     * Both colors are resolved once per holder, so each bind only picks between two ints instead
     * of looking them up again.
     */
    private val yellowColor = ContextCompat.getColor(itemView.context, R.color.yellow)
    private val whiteColor = ContextCompat.getColor(itemView.context, R.color.white)
    override fun bind(data: CameraModeItem, position: Int) {
        (itemView as TextView).apply {
            setText(data.textRes)
            setTextColor(if (data.isSelected) yellowColor else whiteColor)
            // The lambda captures the position passed to this bind, so the holder must be bound
            // again whenever item positions shift.
            setOnClickListener { listener.onModeSelected(position) }
        }
    }

    private companion object {
        /**
         * Lives in the companion because it runs as an argument to the superclass constructor,
         * where instance members cannot yet be used.
         */
        private fun buildView(context: Context): TextView {
            return TextView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    val margin = context.dipIntToPx(8)
                    setMargins(margin, margin, margin, margin)
                }
                isAllCaps = true
                setTextColor(ContextCompat.getColor(context, R.color.white))
                // getDimenPixelSize already returns pixels, so the size is applied in PX units; SP
                // units would scale it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimenPixelSize(R.dimen.large).toFloat())
                setShadowLayer(context.dipIntToPx(2).toFloat(), 0f, 0f, ContextCompat.getColor(context, R.color.dark))
                setGravity(Gravity.CENTER)
            }
        }
    }
}
