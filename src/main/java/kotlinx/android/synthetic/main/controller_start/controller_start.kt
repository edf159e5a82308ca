// The properties the Kotlin Android Extensions plugin made from layout controller_start, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_start

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.TextView
import io.magic.views.EyeWinkView
import io.magic.views.MagicAnimatedButton

val LayoutContainer.start_eye_left: EyeWinkView get() = containerView!!.findViewById(R.id.start_eye_left)!!
val LayoutContainer.start_eye_right: EyeWinkView get() = containerView!!.findViewById(R.id.start_eye_right)!!
val LayoutContainer.start_start_button: MagicAnimatedButton get() = containerView!!.findViewById(R.id.start_start_button)!!
val LayoutContainer.start_terms_of_service: TextView get() = containerView!!.findViewById(R.id.start_terms_of_service)!!
