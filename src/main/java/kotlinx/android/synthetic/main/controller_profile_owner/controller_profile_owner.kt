// The properties the Kotlin Android Extensions plugin made from layout controller_profile_owner, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_profile_owner

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.midetra.base.view_pager.MagicTabsLayout
import app.midetra.view.MagicSwipeRefreshLayout
import io.magic.common.MagicDraweeView

/**
 * Each getter runs findViewById on the container's view again at every read and caches nothing.
 * The first !! throws NullPointerException while containerView is null, the second when no view
 * under it has this id.
 */
val LayoutContainer.profile_owner_back: ImageView get() = containerView!!.findViewById(R.id.profile_owner_back)!!
val LayoutContainer.profile_owner_settings: ImageView get() = containerView!!.findViewById(R.id.profile_owner_settings)!!
val LayoutContainer.profile_settings_badge: ImageView get() = containerView!!.findViewById(R.id.profile_settings_badge)!!
/**
 * The found view is cast to the declared type at the read, so a layout whose view with this id has
 * another class fails there with ClassCastException, not when the layout is inflated.
 */
val LayoutContainer.profile_owner_avatar: MagicDraweeView get() = containerView!!.findViewById(R.id.profile_owner_avatar)!!
val LayoutContainer.profile_owner_name: TextView get() = containerView!!.findViewById(R.id.profile_owner_name)!!
val LayoutContainer.profile_owner_nickname: TextView get() = containerView!!.findViewById(R.id.profile_owner_nickname)!!
val LayoutContainer.profile_owner_tabs: MagicTabsLayout get() = containerView!!.findViewById(R.id.profile_owner_tabs)!!
val LayoutContainer.profile_owner_worlds_lists_refresh: MagicSwipeRefreshLayout get() = containerView!!.findViewById(R.id.profile_owner_worlds_lists_refresh)!!
val LayoutContainer.profile_owner_worlds_lists_pager: ViewPager2 get() = containerView!!.findViewById(R.id.profile_owner_worlds_lists_pager)!!
