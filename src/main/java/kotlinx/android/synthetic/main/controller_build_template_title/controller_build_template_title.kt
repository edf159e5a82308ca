// The properties the Kotlin Android Extensions plugin made from layout controller_build_template_title, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_build_template_title

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.midetra.R
import io.magic.views.MagicEditText
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.build_template_title_back: ImageView get() = containerView!!.findViewById(R.id.build_template_title_back)!!
val LayoutContainer.build_template_title: MagicEditText get() = containerView!!.findViewById(R.id.build_template_title)!!
val LayoutContainer.build_template_title_save_group: Group get() = containerView!!.findViewById(R.id.build_template_title_save_group)!!
val LayoutContainer.build_template_title_save: TextView get() = containerView!!.findViewById(R.id.build_template_title_save)!!
