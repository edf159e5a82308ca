// The properties the Kotlin Android Extensions plugin made from layout controller_world_selfie, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_world_selfie

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Every getter here looks its view up again with findViewById on each read; !! throws
 * NullPointerException if containerView is null or the layout has no view with that id.
 */
val LayoutContainer.world_camera_cancel: ImageView get() = containerView!!.findViewById(R.id.world_camera_cancel)!!
val LayoutContainer.record_avatar_video_timer: TextView get() = containerView!!.findViewById(R.id.record_avatar_video_timer)!!
val LayoutContainer.world_camera_mode_selector: RecyclerView get() = containerView!!.findViewById(R.id.world_camera_mode_selector)!!
val LayoutContainer.world_camera_rec_button: ImageView get() = containerView!!.findViewById(R.id.world_camera_rec_button)!!
/**
 * The record and stop buttons are two separate ImageViews with their own ids, each looked up on
 * its own.
 */
val LayoutContainer.world_camera_stop_button: ImageView get() = containerView!!.findViewById(R.id.world_camera_stop_button)!!
