// The properties the Kotlin Android Extensions plugin made from layout controller_face_scan, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_face_scan

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import app.midetra.R
import app.midetra.face_scan.AvatarSurface
import app.midetra.face_scan.CameraPreviewSurface
import app.midetra.face_scan.PhotoFrameView
import io.magic.views.MagicAnimatedButton
import kotlinx.android.extensions.LayoutContainer

/**
 * Each getter looks the view up again in containerView's tree at every read. A missing id or a
 * null container throws NullPointerException rather than returning null.
 */
val LayoutContainer.scan_hint: TextView get() = containerView!!.findViewById(R.id.scan_hint)!!
val LayoutContainer.photo_frame: PhotoFrameView get() = containerView!!.findViewById(R.id.photo_frame)!!
/**
 * AvatarSurface and CameraPreviewSurface are enforced by a cast at read, so a view of another
 * class under either id throws ClassCastException.
 */
val LayoutContainer.face_scan_avatar_preview: AvatarSurface get() = containerView!!.findViewById(R.id.face_scan_avatar_preview)!!
val LayoutContainer.face_scan_camera_preview: CameraPreviewSurface get() = containerView!!.findViewById(R.id.face_scan_camera_preview)!!
val LayoutContainer.scan_apply_button: MagicAnimatedButton get() = containerView!!.findViewById(R.id.scan_apply_button)!!
/**
 * The rescan, back and help buttons are typed plain View, so only View members such as click
 * listeners are reachable without a cast.
 */
val LayoutContainer.rescan_button: View get() = containerView!!.findViewById(R.id.rescan_button)!!
val LayoutContainer.scan_top_back_button: View get() = containerView!!.findViewById(R.id.scan_top_back_button)!!
val LayoutContainer.scan_bottom_back_button: View get() = containerView!!.findViewById(R.id.scan_bottom_back_button)!!
val LayoutContainer.scan_help_button: View get() = containerView!!.findViewById(R.id.scan_help_button)!!
val LayoutContainer.scan_flash_overlay: View get() = containerView!!.findViewById(R.id.scan_flash_overlay)!!
val LayoutContainer.scan_content_guideline: Guideline get() = containerView!!.findViewById(R.id.scan_content_guideline)!!
