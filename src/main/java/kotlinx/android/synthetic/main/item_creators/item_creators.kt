// The properties the Kotlin Android Extensions plugin made from layout item_creators, for the ids the code uses.
package kotlinx.android.synthetic.main.item_creators

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import io.magic.views.recycler.DeferredViewHolder

/**
 * These extend DeferredViewHolder of any type argument and read its containerView; each read
 * searches again, and !! throws NullPointerException while containerView is null or when the id is
 * missing.
 */
val DeferredViewHolder<*>.creators_stable_height: View get() = containerView!!.findViewById(R.id.creators_stable_height)!!
val DeferredViewHolder<*>.creators: RecyclerView get() = containerView!!.findViewById(R.id.creators)!!
val DeferredViewHolder<*>.creators_shimmer: RecyclerView get() = containerView!!.findViewById(R.id.creators_shimmer)!!
/**
 * A ConstraintLayout Group, whose visibility is applied to all the views it references.
 */
val DeferredViewHolder<*>.loading_group: Group get() = containerView!!.findViewById(R.id.loading_group)!!
val DeferredViewHolder<*>.item_paging_retry_horizontal_user: TextView get() = containerView!!.findViewById(R.id.item_paging_retry_horizontal_user)!!
