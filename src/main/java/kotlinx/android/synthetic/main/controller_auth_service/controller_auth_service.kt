// The properties the Kotlin Android Extensions plugin made from layout controller_auth_service, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_auth_service

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.LinearLayout
import android.widget.TextView
import app.midetra.face_scan.AvatarSurface

val LayoutContainer.auth_service_avatar: AvatarSurface get() = containerView!!.findViewById(R.id.auth_service_avatar)!!
val LayoutContainer.auth_service_buttons: LinearLayout get() = containerView!!.findViewById(R.id.auth_service_buttons)!!
val LayoutContainer.auth_service_enter_by_phone: TextView get() = containerView!!.findViewById(R.id.auth_service_enter_by_phone)!!
