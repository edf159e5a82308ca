/*
 * Captures the list before a change and registers a one-shot observer; the first data notification
 * of any kind unregisters it and reports both lists.
 */
package app.midetra.util

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** Runs [action] once, when the adapter next applies a change, with its list before and after. */
fun <T> ListAdapter<T, *>.doOnNextUpdate(action: (List<T>, List<T>) -> Unit) {
    // Read at call time, before the pending update is applied.
    val previous = currentList
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = done()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = done()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = done()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = done()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = done()

        private fun done() {
            // Unregistered first, so a change made inside action does not trigger it again.
            unregisterAdapterDataObserver(this)
            action(previous, currentList)
        }
    })
}
