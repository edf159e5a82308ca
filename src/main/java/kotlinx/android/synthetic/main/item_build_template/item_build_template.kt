// The properties the Kotlin Android Extensions plugin made from layout item_build_template, for the ids the code uses.
package kotlinx.android.synthetic.main.item_build_template.view

import android.view.View
import android.widget.TextView
import app.midetra.R
import io.magic.common.MagicDraweeView

val View.item_build_template_thumbnail: MagicDraweeView get() = findViewById(R.id.item_build_template_thumbnail)!!
val View.item_build_template_name: TextView get() = findViewById(R.id.item_build_template_name)!!
