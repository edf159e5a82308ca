// The properties the Kotlin Android Extensions plugin made from layout controller_gallery, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_gallery

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

val LayoutContainer.gallery_albums_button: ImageView get() = containerView!!.findViewById(R.id.gallery_albums_button)!!
val LayoutContainer.gallery_title: TextView get() = containerView!!.findViewById(R.id.gallery_title)!!
val LayoutContainer.gallery_recycler: RecyclerView get() = containerView!!.findViewById(R.id.gallery_recycler)!!
