// The properties the Kotlin Android Extensions plugin made from layout controller_attachment_viewer, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_attachment_viewer

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import io.magic.common.MagicDraweeView

/**
 * Each read searches the container view's tree anew, so code that uses a view many times can keep
 * it in a local value. A null container or an id missing from the tree throws
 * NullPointerException.
 */
val LayoutContainer.attachment_viewer_container: ConstraintLayout get() = containerView!!.findViewById(R.id.attachment_viewer_container)!!
val LayoutContainer.attachment_transition_background: View get() = containerView!!.findViewById(R.id.attachment_transition_background)!!
/**
 * The declared type is checked when the found view is returned, so a view of another class under
 * this id throws ClassCastException.
 */
val LayoutContainer.attachment_viewer_viewpager: ViewPager2 get() = containerView!!.findViewById(R.id.attachment_viewer_viewpager)!!
val LayoutContainer.attachment_transition_video_thumb: MagicDraweeView get() = containerView!!.findViewById(R.id.attachment_transition_video_thumb)!!
/**
 * top_gradient and bottom_gradient are typed plain View, so only View members are reachable
 * without a cast.
 */
val LayoutContainer.top_gradient: View get() = containerView!!.findViewById(R.id.top_gradient)!!
val LayoutContainer.attachment_viewer_back_button: ImageView get() = containerView!!.findViewById(R.id.attachment_viewer_back_button)!!
val LayoutContainer.attachment_viewer_position: TextView get() = containerView!!.findViewById(R.id.attachment_viewer_position)!!
val LayoutContainer.bottom_gradient: View get() = containerView!!.findViewById(R.id.bottom_gradient)!!
val LayoutContainer.bottom_controls_container: FrameLayout get() = containerView!!.findViewById(R.id.bottom_controls_container)!!
val LayoutContainer.attachment_viewer_share_button: ImageView get() = containerView!!.findViewById(R.id.attachment_viewer_share_button)!!
/**
 * Only the tree under containerView is searched, so views with these ids elsewhere in the window
 * are not found.
 */
val LayoutContainer.attachment_viewer_delete_button: ImageView get() = containerView!!.findViewById(R.id.attachment_viewer_delete_button)!!
