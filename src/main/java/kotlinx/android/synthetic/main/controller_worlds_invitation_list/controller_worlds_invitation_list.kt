// The properties the Kotlin Android Extensions plugin made from layout controller_worlds_invitation_list, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_worlds_invitation_list

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.avatars.presentation.StickerPlayerView
import io.magic.views.MagicAnimatedButton
import kotlinx.android.extensions.LayoutContainer

/**
 * No view is cached: each read calls findViewById on containerView again. The first !! throws
 * NullPointerException while containerView is null, the second when this layout holds no view with
 * the id.
 */
val LayoutContainer.worlds_invitation_list_back: ImageView get() = containerView!!.findViewById(R.id.worlds_invitation_list_back)!!
val LayoutContainer.worlds_invitation_list_title: TextView get() = containerView!!.findViewById(R.id.worlds_invitation_list_title)!!
val LayoutContainer.worlds_invitation_list_add: ImageView get() = containerView!!.findViewById(R.id.worlds_invitation_list_add)!!
/**
 * Unlike its neighbours this id lacks the worlds_invitation_list prefix; it is still searched for
 * under containerView, so it must be in this container's view tree or the read throws.
 */
val LayoutContainer.item_paging_retry_vertical: TextView get() = containerView!!.findViewById(R.id.item_paging_retry_vertical)!!
val LayoutContainer.worlds_invitation_list: RecyclerView get() = containerView!!.findViewById(R.id.worlds_invitation_list)!!
val LayoutContainer.worlds_invitation_list_shimmer: RecyclerView get() = containerView!!.findViewById(R.id.worlds_invitation_list_shimmer)!!
/**
 * A ConstraintLayout Group: setting its visibility applies to every view it references, while the
 * sticker, description and button below can still be reached one by one.
 */
val LayoutContainer.worlds_invitation_list_empty_group: Group get() = containerView!!.findViewById(R.id.worlds_invitation_list_empty_group)!!
val LayoutContainer.worlds_invitation_list_empty_sticker: StickerPlayerView get() = containerView!!.findViewById(R.id.worlds_invitation_list_empty_sticker)!!
val LayoutContainer.worlds_invitation_list_empty_description: TextView get() = containerView!!.findViewById(R.id.worlds_invitation_list_empty_description)!!
val LayoutContainer.worlds_invitation_list_empty_button: MagicAnimatedButton get() = containerView!!.findViewById(R.id.worlds_invitation_list_empty_button)!!
