/*
 * Binds the discover search row inflated from item_discover_search. Binding ignores the item and
 * position and only forwards taps on the whole row to the listener.
 */
package app.midetra.discover.search

import android.view.ViewGroup
import app.midetra.R
import io.magic.views.recycler.DiffableItem
import io.magic.views.recycler.DeferredViewHolder

/** The search field of discover: a tap opens the search screen. */
class SearchViewHolder(parent: ViewGroup, private val listener: SearchClickListener, deferBind: Boolean) :
    DeferredViewHolder<DiffableItem>(parent, R.layout.item_discover_search, deferBind) {

    interface SearchClickListener {
        fun onSearchClick()
    }

    override fun bind(data: DiffableItem, position: Int) {
        // Set again on every bind; each call replaces the previous listener.
        itemView.setOnClickListener { listener.onSearchClick() }
    }
}
