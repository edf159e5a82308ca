// The properties the Kotlin Android Extensions plugin made from layout controller_permission_request, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_permission_request

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.ImageView
import android.widget.TextView

val LayoutContainer.permission_request_cancel: ImageView get() = containerView!!.findViewById(R.id.permission_request_cancel)!!
val LayoutContainer.permission_request_title: TextView get() = containerView!!.findViewById(R.id.permission_request_title)!!
val LayoutContainer.permission_request_description: TextView get() = containerView!!.findViewById(R.id.permission_request_description)!!
val LayoutContainer.permission_request_allow: TextView get() = containerView!!.findViewById(R.id.permission_request_allow)!!
