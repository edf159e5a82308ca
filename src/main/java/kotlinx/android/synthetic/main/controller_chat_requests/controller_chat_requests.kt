// The properties the Kotlin Android Extensions plugin made from layout controller_chat_requests, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_chat_requests

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView

/**
 * Guideline is a View subclass, so the same findViewById lookup finds it. The read throws
 * NullPointerException if the container is null or holds no view with this id.
 */
val LayoutContainer.chat_request_statusbar_guideline: Guideline get() = containerView!!.findViewById(R.id.chat_request_statusbar_guideline)!!
val LayoutContainer.chat_requests_back_button: ImageView get() = containerView!!.findViewById(R.id.chat_requests_back_button)!!
val LayoutContainer.chat_requests_recycler: RecyclerView get() = containerView!!.findViewById(R.id.chat_requests_recycler)!!
/**
 * The shimmer list is a separate RecyclerView with its own id, looked up on each read apart from
 * chat_requests_recycler.
 */
val LayoutContainer.chat_requests_recycler_shimmer: RecyclerView get() = containerView!!.findViewById(R.id.chat_requests_recycler_shimmer)!!
val LayoutContainer.chat_request_no_result: TextView get() = containerView!!.findViewById(R.id.chat_request_no_result)!!
