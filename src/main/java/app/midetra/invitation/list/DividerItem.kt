package app.midetra.invitation.list

import androidx.annotation.StringRes
import io.magic.views.recycler.DiffableItem

/** A section title between the lists of people. */
data class DividerItem(@StringRes val textRes: Int) : DiffableItem() {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 2
    }
}
