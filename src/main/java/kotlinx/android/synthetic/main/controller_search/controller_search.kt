// The properties the Kotlin Android Extensions plugin made from layout controller_search, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_search

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.midetra.base.view_pager.MagicTabsLayout
import io.magic.views.MagicEditText

val LayoutContainer.search_field: MagicEditText get() = containerView!!.findViewById(R.id.search_field)!!
val LayoutContainer.search_cancel: TextView get() = containerView!!.findViewById(R.id.search_cancel)!!
val LayoutContainer.search_tabs: MagicTabsLayout get() = containerView!!.findViewById(R.id.search_tabs)!!
val LayoutContainer.search_lists_pager: ViewPager2 get() = containerView!!.findViewById(R.id.search_lists_pager)!!
