/*
 * Turns a lifted touch on a message's text into a callback. The character under the finger is
 * found through the text layout, and a URLSpan covering that character decides between a link
 * report and a plain text click.
 */
package io.magic.common

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Moves through a message's text: a tap on a link is reported with the link's kind, a tap
 * elsewhere as a click on the text.
 */
class LinkMovementHelper(private val context: Context, private val callback: LinkCallback) : LinkMovementMethod() {

    enum class LinkType { WEB_URL, PHONE, EMAIL }

    interface LinkCallback {
        fun onTextClick(text: String)

        fun performClick()

        fun onLinkClick(linkText: String, linkType: LinkType)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Every other event is consumed here and never reaches the parent movement method; only
        // the lift reports anything.
        if (event.action != MotionEvent.ACTION_UP) return true
        val layout = widget.layout ?: return true
        // Touch coordinates are shifted by padding and scroll into the layout's own space. For
        // example, y 120 with top padding 20 and scrollY 0 looks up the line at 100.
        val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
        val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
        // When links overlap, only the first span at that offset is used.
        val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
        if (link == null) {
            callback.onTextClick(buffer.toString())
        } else {
            val url = link.url
            // The scheme prefix picks the kind: "tel:" gives PHONE, "mailto:" gives EMAIL and
            // anything else gives WEB_URL.
            callback.onLinkClick(url, when {
                url.startsWith("tel:") -> LinkType.PHONE
                url.startsWith("mailto:") -> LinkType.EMAIL
                else -> LinkType.WEB_URL
            })
        }
        return true
    }
}
