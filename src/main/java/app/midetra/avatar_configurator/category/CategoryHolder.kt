/*
 * Binds a category icon into a recycler row, dimming unselected entries and forwarding taps with
 * the row position to the owner.
 */
package app.midetra.avatar_configurator.category

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ImageView
import io.magic.views.recycler.DeferredViewHolder

internal class CategoryHolder(
    parent: ViewGroup,
    private val onItemClick: (position: Int) -> Unit
) : DeferredViewHolder<CategoryItem>(CategoryLayout(parent.context)) {

    @SuppressLint("ClickableViewAccessibility")
    override fun bind(data: CategoryItem, position: Int) {
        itemView.apply {
            // The cast requires CategoryLayout to be an ImageView; otherwise bind throws.
            this as ImageView
            setImageResource(data.iconRes)
            alpha = if (data.isSelected) 1f else .3f
            // Reports the position captured at bind time.
            setOnClickListener { onItemClick(position) }
        }
    }

    companion object
}
