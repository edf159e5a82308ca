// The properties the Kotlin Android Extensions plugin made from layout controller_onboarding_help, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_onboarding_help

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.magic.views.MagicAnimatedButton
import io.magic.views.MagicEditText

/**
 * Each property repeats the lookup on every read and searches only under containerView, so keep a
 * local reference when a view is used repeatedly in one pass.
 */
val LayoutContainer.onboarding_help_email: MagicEditText get() = containerView!!.findViewById(R.id.onboarding_help_email)!!
val LayoutContainer.onboarding_help_email_info: TextView get() = containerView!!.findViewById(R.id.onboarding_help_email_info)!!
val LayoutContainer.onboarding_help_message: MagicEditText get() = containerView!!.findViewById(R.id.onboarding_help_message)!!
val LayoutContainer.onboarding_help_message_info: TextView get() = containerView!!.findViewById(R.id.onboarding_help_message_info)!!
/**
 * Typed MagicAnimatedButton, so a view of another class under this id fails with
 * ClassCastException when read.
 */
val LayoutContainer.onboarding_help_send_button: MagicAnimatedButton get() = containerView!!.findViewById(R.id.onboarding_help_send_button)!!
val LayoutContainer.onboarding_help_description: TextView get() = containerView!!.findViewById(R.id.onboarding_help_description)!!
val LayoutContainer.onboarding_arrow: ImageView get() = containerView!!.findViewById(R.id.onboarding_arrow)!!
val LayoutContainer.onboarding_help_container: ConstraintLayout get() = containerView!!.findViewById(R.id.onboarding_help_container)!!
/**
 * Container views are found the same way as leaf views, and finding one does not speed later
 * lookups of the views inside it.
 */
val LayoutContainer.onboarding_help_scroll: ScrollView get() = containerView!!.findViewById(R.id.onboarding_help_scroll)!!
