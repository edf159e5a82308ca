// The properties the Kotlin Android Extensions plugin made from layout controller_profile_alien, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_profile_alien

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.midetra.view.MagicSwipeRefreshLayout
import io.magic.common.MagicDraweeView

/**
 * Every getter calls findViewById on containerView at each read, with no cached result. It throws
 * NullPointerException if the container is null or lacks the id.
 */
val LayoutContainer.profile_alien_back_button: ImageView get() = containerView!!.findViewById(R.id.profile_alien_back_button)!!
val LayoutContainer.profile_alien_menu: ImageView get() = containerView!!.findViewById(R.id.profile_alien_menu)!!
/**
 * Typed MagicDraweeView; the cast at read throws ClassCastException when the view under this id
 * has another class.
 */
val LayoutContainer.profile_alien_avatar_image: MagicDraweeView get() = containerView!!.findViewById(R.id.profile_alien_avatar_image)!!
/**
 * The avatar shimmer is a plain View with its own id, so showing or hiding it is separate from the
 * image property above.
 */
val LayoutContainer.profile_alien_avatar_image_shimmer: View get() = containerView!!.findViewById(R.id.profile_alien_avatar_image_shimmer)!!
val LayoutContainer.profile_alien_name: TextView get() = containerView!!.findViewById(R.id.profile_alien_name)!!
val LayoutContainer.profile_alien_verified: ImageView get() = containerView!!.findViewById(R.id.profile_alien_verified)!!
val LayoutContainer.profile_alien_nickname: TextView get() = containerView!!.findViewById(R.id.profile_alien_nickname)!!
val LayoutContainer.profile_alien_avatar_update_hint: TextView get() = containerView!!.findViewById(R.id.profile_alien_avatar_update_hint)!!
val LayoutContainer.profile_alien_avatar_update_reactions_bg: View get() = containerView!!.findViewById(R.id.profile_alien_avatar_update_reactions_bg)!!
/**
 * The six reaction images are separate properties with separate ids; code handling them as a set
 * must list each one, since nothing here groups them.
 */
val LayoutContainer.profile_alien_avatar_update_reaction_thumbs_up: ImageView get() = containerView!!.findViewById(R.id.profile_alien_avatar_update_reaction_thumbs_up)!!
val LayoutContainer.profile_alien_avatar_update_reaction_heart: ImageView get() = containerView!!.findViewById(R.id.profile_alien_avatar_update_reaction_heart)!!
val LayoutContainer.profile_alien_avatar_update_reaction_joy: ImageView get() = containerView!!.findViewById(R.id.profile_alien_avatar_update_reaction_joy)!!
val LayoutContainer.profile_alien_avatar_update_reaction_astonished: ImageView get() = containerView!!.findViewById(R.id.profile_alien_avatar_update_reaction_astonished)!!
val LayoutContainer.profile_alien_avatar_update_reaction_thinking: ImageView get() = containerView!!.findViewById(R.id.profile_alien_avatar_update_reaction_thinking)!!
val LayoutContainer.profile_alien_avatar_update_reaction_vomiting: ImageView get() = containerView!!.findViewById(R.id.profile_alien_avatar_update_reaction_vomiting)!!
/**
 * The selected reaction is a seventh ImageView with its own id, not one of the six above.
 */
val LayoutContainer.profile_alien_avatar_update_selected_reaction: ImageView get() = containerView!!.findViewById(R.id.profile_alien_avatar_update_selected_reaction)!!
val LayoutContainer.profile_alien_chat: ImageView get() = containerView!!.findViewById(R.id.profile_alien_chat)!!
val LayoutContainer.profile_alien_world: ImageView get() = containerView!!.findViewById(R.id.profile_alien_world)!!
val LayoutContainer.profile_alien_unblock_button: TextView get() = containerView!!.findViewById(R.id.profile_alien_unblock_button)!!
/**
 * A TextView with its own id, distinct from the list; reading it does not touch the list or its
 * adapter.
 */
val LayoutContainer.profile_alien_empty_worlds_list_text: TextView get() = containerView!!.findViewById(R.id.profile_alien_empty_worlds_list_text)!!
/**
 * MagicSwipeRefreshLayout is typed exactly like every property here, and a view of another class
 * under this id fails on read.
 */
val LayoutContainer.profile_alien_worlds_list_refresh: MagicSwipeRefreshLayout get() = containerView!!.findViewById(R.id.profile_alien_worlds_list_refresh)!!
val LayoutContainer.profile_alien_worlds_list: RecyclerView get() = containerView!!.findViewById(R.id.profile_alien_worlds_list)!!
/**
 * The shimmer list is a second RecyclerView under its own id, and each of the two lists is looked
 * up on its own.
 */
val LayoutContainer.profile_alien_worlds_list_shimmer: RecyclerView get() = containerView!!.findViewById(R.id.profile_alien_worlds_list_shimmer)!!
