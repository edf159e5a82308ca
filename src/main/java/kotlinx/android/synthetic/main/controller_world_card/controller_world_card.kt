// The properties the Kotlin Android Extensions plugin made from layout controller_world_card, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_world_card

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import io.magic.views.MagicAnimatedButton
import kotlinx.android.extensions.LayoutContainer

/**
 * Each read repeats findViewById on containerView, so nothing is held between reads; !! turns a
 * null containerView or a missing id into NullPointerException.
 */
val LayoutContainer.world_card_close_button: ImageView get() = containerView!!.findViewById(R.id.world_card_close_button)!!
/**
 * A ConstraintLayout Group sets the visibility of every view it references together; this one and
 * the error group below are separate Groups, each switched as a whole.
 */
val LayoutContainer.world_card_content_group: Group get() = containerView!!.findViewById(R.id.world_card_content_group)!!
val LayoutContainer.world_card_list: RecyclerView get() = containerView!!.findViewById(R.id.world_card_list)!!
val LayoutContainer.world_card_visit_button: MagicAnimatedButton get() = containerView!!.findViewById(R.id.world_card_visit_button)!!
val LayoutContainer.world_card_error_group: Group get() = containerView!!.findViewById(R.id.world_card_error_group)!!
val LayoutContainer.world_card_error_text: TextView get() = containerView!!.findViewById(R.id.world_card_error_text)!!
