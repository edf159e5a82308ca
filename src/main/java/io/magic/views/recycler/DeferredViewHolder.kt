package io.magic.views.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/**
 * A holder that binds its row at once, or, when deferred, once its view is attached.
 */
abstract class DeferredViewHolder<T>(view: View, private val deferBind: Boolean = false) : RecyclerView.ViewHolder(view), LayoutContainer {

    constructor(parent: ViewGroup, @LayoutRes layoutId: Int, deferBind: Boolean = false) :
        this(LayoutInflater.from(parent.context).inflate(layoutId, parent, false), deferBind)

    /** Java's form of the defaults: mask bit 4 leaves deferBind false. */
    constructor(parent: ViewGroup, @LayoutRes layoutId: Int, deferBind: Boolean, mask: Int, marker: Any?) :
        this(parent, layoutId, mask and 4 == 0 && deferBind)

    private var pending: Pair<T, Int>? = null

    override val containerView: View
        get() = itemView

    protected abstract fun bind(data: T, position: Int)

    /** Runs [block] once the row's views exist; this holder inflates them when it is built. */
    fun whenReady(block: () -> Unit) = block()

    fun bindOrDefer(data: T, position: Int) {
        if (deferBind && !itemView.isAttachedToWindow) {
            pending = data to position
        } else {
            pending = null
            bind(data, position)
        }
    }

    open fun onAttached() {
        pending?.let { (data, position) ->
            pending = null
            bind(data, position)
        }
    }

    open fun onDetached() {}
}
