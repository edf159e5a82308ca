// The properties the Kotlin Android Extensions plugin made from layout controller_enter_mobile, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_enter_mobile

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.ImageView
import android.widget.TextView
import io.magic.views.MagicAnimatedButton
import io.magic.views.MagicEditText

/**
 * Shares its name and id with the property in the enter_code package; the import picks the
 * package, and the lookup runs on whatever container the receiver provides.
 */
val LayoutContainer.registration_header_back_button: ImageView get() = containerView!!.findViewById(R.id.registration_header_back_button)!!
val LayoutContainer.registration_header_label: TextView get() = containerView!!.findViewById(R.id.registration_header_label)!!
val LayoutContainer.enter_mobile_code: TextView get() = containerView!!.findViewById(R.id.enter_mobile_code)!!
val LayoutContainer.onboarding_validatable_field: MagicEditText get() = containerView!!.findViewById(R.id.onboarding_validatable_field)!!
val LayoutContainer.enter_mobile_disclaimer: TextView get() = containerView!!.findViewById(R.id.enter_mobile_disclaimer)!!
/**
 * Typed MagicAnimatedButton. A view of another class under this id throws ClassCastException on
 * read, and a missing one throws NullPointerException.
 */
val LayoutContainer.enter_mobile_next_button: MagicAnimatedButton get() = containerView!!.findViewById(R.id.enter_mobile_next_button)!!
