/*
 * Adapts BuildShapeColorItem rows to ShapeColorViewHolder views, giving every holder the same
 * click listener.
 */
package app.midetra.buildshape.color

import android.view.ViewGroup
import io.magic.views.recycler.ItemAdapter

/**
 * The build shape palette; half margins (landscape) apply to holders created after setUseHalfMargins.
 */
class BuildShapeColorAdapter(
    private val eventListener: EventListener,
    private var useHalfMargins: Boolean
) : ItemAdapter<BuildShapeColorItem, ShapeColorViewHolder>() {

    /**
     * Declares no members of its own, so it asks nothing beyond the holder's click listener.
     */
    interface EventListener : ShapeColorViewHolder.OnColorClickListener

    fun setUseHalfMargins(useHalfMargins: Boolean) {
        this.useHalfMargins = useHalfMargins
    }

    /**
     * useHalfMargins is read when the holder is built, so each holder keeps the value it had then.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
        ShapeColorViewHolder(parent, eventListener, useHalfMargins)
}
