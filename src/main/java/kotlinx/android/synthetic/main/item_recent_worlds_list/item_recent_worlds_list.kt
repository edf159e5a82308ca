// The properties the Kotlin Android Extensions plugin made from layout item_recent_worlds_list, for the ids the code uses.
package kotlinx.android.synthetic.main.item_recent_worlds_list

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

val LayoutContainer.recent_worlds_title: TextView get() = containerView!!.findViewById(R.id.recent_worlds_title)!!
val LayoutContainer.recent_worlds: RecyclerView get() = containerView!!.findViewById(R.id.recent_worlds)!!
val LayoutContainer.item_paging_retry_horizontal: TextView get() = containerView!!.findViewById(R.id.item_paging_retry_horizontal)!!
