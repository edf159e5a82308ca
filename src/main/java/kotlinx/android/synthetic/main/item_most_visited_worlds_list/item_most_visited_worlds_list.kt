// The properties the Kotlin Android Extensions plugin made from layout item_most_visited_worlds_list, for the ids the code uses.
package kotlinx.android.synthetic.main.item_most_visited_worlds_list

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Each getter runs findViewById on containerView at every read; !! throws NullPointerException
 * when containerView is null or the id is absent.
 */
val LayoutContainer.most_visited_worlds_title: TextView get() = containerView!!.findViewById(R.id.most_visited_worlds_title)!!
val LayoutContainer.most_visited_worlds_stable_height: View get() = containerView!!.findViewById(R.id.most_visited_worlds_stable_height)!!
val LayoutContainer.most_visited_worlds: RecyclerView get() = containerView!!.findViewById(R.id.most_visited_worlds)!!
val LayoutContainer.most_visited_worlds_shimmer: RecyclerView get() = containerView!!.findViewById(R.id.most_visited_worlds_shimmer)!!
/**
 * The item_recent_worlds_list package declares a LayoutContainer property of this same name; a
 * file that imports both packages with wildcards gets an ambiguity error on this name.
 */
val LayoutContainer.item_paging_retry_horizontal: TextView get() = containerView!!.findViewById(R.id.item_paging_retry_horizontal)!!
