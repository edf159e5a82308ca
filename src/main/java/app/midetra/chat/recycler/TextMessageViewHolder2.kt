/*
 * Shows a text chat message in a width-capped bubble, pads non-empty text with trailing characters
 * painted transparent, and colours the text by delivery status. The base holder receives the
 * margin hooks through bindCallback and unbindCallback. These move the text view's top margin to
 * quoteOffset and back to zero, so a reused holder does not keep the offset from its previous
 * binding.
 */
package app.midetra.chat.recycler

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.midetra.R
import app.midetra.ViewIds
import io.magic.common.RoundingHelper
import io.magic.views.SizeLimitedFrameLayout

open class TextMessageViewHolder2(
    parent: ViewGroup,
    messageTouchListener: MessageViewHolder.MessageActionListener
) : MessageViewHolder(parent, R.layout.item_text_message, messageTouchListener) {

    /**
     * Resolved once per holder and used for the text of any message whose status is not FAILURE.
     */
    private val darkColor = ContextCompat.getColor(itemView.context, R.color.dark)

    /**
     * Only the top margin changes; the other margins are read back from the current params.
     * Reassigning layoutParams makes the view request a new layout.
     */
    private val topMarginUpdater: () -> Unit = {
        val textView = contentLayout.findViewById<TextView>(ViewIds.textMessageText)
        val lp = textView.layoutParams as FrameLayout.LayoutParams
        lp.setMargins(
            lp.leftMargin,
            quoteOffset,
            lp.rightMargin,
            lp.bottomMargin
        )
        textView.layoutParams = lp
    }

    private val zeroMarginUpdater: () -> Unit = {
        val textView = contentLayout.findViewById<TextView>(ViewIds.textMessageText)
        val lp = textView.layoutParams as FrameLayout.LayoutParams
        lp.setMargins(
            lp.leftMargin,
            0,
            lp.rightMargin,
            lp.bottomMargin
        )
        textView.layoutParams = lp
    }

    /**
     * The cast throws if the layout's content view is not a SizeLimitedFrameLayout.
     */
    init {
        (contentLayout as SizeLimitedFrameLayout).setMaxWidth(RoundingHelper.Dimensions.INSTANCE.contentWidth.toInt())
    }

    override val bindCallback: (() -> Unit)?
        get() = topMarginUpdater
    override val unbindCallback: (() -> Unit)?
        get() = zeroMarginUpdater

    override fun bind(data: MessageItem.ContentItem, preferredContentWidth: Int) {
        super.bind(data, preferredContentWidth)
        // super.bind runs first, then this throws IllegalArgumentException for any other item
        // type.
        require(data is MessageItem.ContentItem.TextMessageItem)
        bindText(
            contentLayout,
            data.text,
            data.hasTail,
            data.status == MessageItem.ContentItem.DeliveryStatus.FAILURE,
        )
    }

    @SuppressLint("RtlHardcoded")
    private fun bindText(containerLayout: View, text: String, hasTail: Boolean, isError: Boolean) {
        // Tailed messages get the longer padding, 6 characters instead of 4.
        val textViewSpace = if (hasTail) SPACE_HAS_TAIL else SPACE_NO_TAIL
        // Empty text is passed through untouched, with no padding and no span. For "Hi" with a
        // tail, the result is 8 characters with the span covering indices 2 to 8.
        val messageText: CharSequence =
            if (text.isEmpty()) text
            else SpannableString.valueOf(text + textViewSpace).apply {
                makeTailTransparent(this, textViewSpace.length)
            }
        containerLayout.findViewById<TextView>(ViewIds.textMessageText).apply {
            gravity = (Gravity.LEFT or Gravity.BOTTOM)
            setText(messageText)
            setTextColor(if (isError) errorTextColor else darkColor)
            movementMethod = this@TextMessageViewHolder2.movementMethod
        }
    }

    /**
     * The span covers exactly the last sSize characters, so the message text itself keeps its
     * colour.
     */
    private fun makeTailTransparent(spannableString: Spannable, sSize: Int) {
        spannableString.setSpan(ForegroundColorSpan(Color.TRANSPARENT),
            spannableString.length - sSize, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    companion object {
        // Trailing spacing appended to non-empty text; its characters are painted transparent
        private const val SPACE_HAS_TAIL = "\u2003\u200b\u2003\u200b\u2003\u200b"
        private const val SPACE_NO_TAIL = "\u2003\u200b\u2003\u200b"
    }
}
