// The properties the Kotlin Android Extensions plugin made from layout controller_enter_code, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_enter_code

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.ImageView
import android.widget.TextView
import io.magic.views.MagicEditText

/**
 * This name is also declared in the enter_mobile package for the same id, so which one a caller
 * gets depends only on its import; each searches its own receiver's container.
 */
val LayoutContainer.registration_header_back_button: ImageView get() = containerView!!.findViewById(R.id.registration_header_back_button)!!
val LayoutContainer.enter_code_description: TextView get() = containerView!!.findViewById(R.id.enter_code_description)!!
/**
 * The four digit fields are separate lookups by id with no array form, so code that walks them
 * must name each property.
 */
val LayoutContainer.enter_code_digit1: MagicEditText get() = containerView!!.findViewById(R.id.enter_code_digit1)!!
val LayoutContainer.enter_code_digit2: MagicEditText get() = containerView!!.findViewById(R.id.enter_code_digit2)!!
val LayoutContainer.enter_code_digit3: MagicEditText get() = containerView!!.findViewById(R.id.enter_code_digit3)!!
val LayoutContainer.enter_code_digit4: MagicEditText get() = containerView!!.findViewById(R.id.enter_code_digit4)!!
val LayoutContainer.enter_code_call_me_button: TextView get() = containerView!!.findViewById(R.id.enter_code_call_me_button)!!
val LayoutContainer.enter_code_help_button: TextView get() = containerView!!.findViewById(R.id.enter_code_help_button)!!
