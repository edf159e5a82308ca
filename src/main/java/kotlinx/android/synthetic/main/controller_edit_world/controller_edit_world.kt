// The properties the Kotlin Android Extensions plugin made from layout controller_edit_world, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_edit_world

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.midetra.R
import io.magic.views.MagicEditText
import io.magic.views.MagicSwitch
import kotlinx.android.extensions.LayoutContainer

/**
 * Every getter here runs findViewById on containerView again at each read and throws, rather than
 * return null, when the id is absent.
 */
val LayoutContainer.change_world_back_button: ImageView get() = containerView!!.findViewById(R.id.change_world_back_button)!!
val LayoutContainer.change_world_title: TextView get() = containerView!!.findViewById(R.id.change_world_title)!!
val LayoutContainer.change_world_button: ImageView get() = containerView!!.findViewById(R.id.change_world_button)!!
val LayoutContainer.world_info_title: TextView get() = containerView!!.findViewById(R.id.world_info_title)!!
val LayoutContainer.world_info_title_container: FrameLayout get() = containerView!!.findViewById(R.id.world_info_title_container)!!
/**
 * Typed MagicEditText, so the view under this id must be that class or a subclass, or the read
 * throws ClassCastException.
 */
val LayoutContainer.world_info_title_edit: MagicEditText get() = containerView!!.findViewById(R.id.world_info_title_edit)!!
/**
 * Both switches are typed MagicSwitch and looked up by separate ids, each paired in this file with
 * a TextView property of matching prefix.
 */
val LayoutContainer.world_info_switch: MagicSwitch get() = containerView!!.findViewById(R.id.world_info_switch)!!
val LayoutContainer.world_info_switch_view: TextView get() = containerView!!.findViewById(R.id.world_info_switch_view)!!
val LayoutContainer.world_info_building_allowance_switch: MagicSwitch get() = containerView!!.findViewById(R.id.world_info_building_allowance_switch)!!
val LayoutContainer.world_info_building_allowance_view: TextView get() = containerView!!.findViewById(R.id.world_info_building_allowance_view)!!
