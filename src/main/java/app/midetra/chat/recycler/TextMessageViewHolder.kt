/*
 * Renders an AvatarRateMessageItem as a text bubble under a quote built from the item itself. bind
 * checks the item type, replaces its quote with one titled from a string resource, lets the base
 * class bind it, then sets the text with a trailing invisible spacer and a normal or error colour.
 * The two margin lambdas are handed to the base class as bind and unbind callbacks: one pushes the
 * text down by quoteOffset and the other resets it to zero on unbind.
 */
package app.midetra.chat.recycler

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.domain.model.MessageQuoteModel
import io.magic.common.MediaType2
import io.magic.common.RoundingHelper
import io.magic.views.SizeLimitedFrameLayout

class TextMessageViewHolder(
    parent: ViewGroup,
    messageTouchListener: MessageViewHolder.MessageActionListener

) : MessageViewHolder(parent, R.layout.item_text_message, messageTouchListener) {


    /**
     * Only the top margin changes, to quoteOffset; the other three margins are written back with
     * their current values.
     */
    private val topPaddingAction: () -> Unit = {
        contentLayout.findViewById<TextView>(ViewIds.textMessageText).apply {
            updateLayoutParams<FrameLayout.LayoutParams> {
                setMargins(
                    leftMargin,
                    quoteOffset,
                    rightMargin,
                    bottomMargin
                )
            }
        }
    }

    /**
     * Sets the top margin back to zero, so a recycled holder does not keep the quote offset.
     */
    private val resetPaddingAction: () -> Unit = {
        contentLayout.findViewById<TextView>(ViewIds.textMessageText).apply {
            updateLayoutParams<FrameLayout.LayoutParams> {
                setMargins(
                    leftMargin,
                    0,
                    rightMargin,
                    bottomMargin
                )
            }
        }
    }

    /**
     * Resolved once when the holder is constructed; errorTextColor is used instead for failed
     * messages.
     */
    private val normalTextColor =
        ContextCompat.getColor(
            itemView.context, R.color.dark)

    override val bindCallback: (() -> Unit)?
        get() = topPaddingAction

    override val unbindCallback: (() -> Unit)?
        get() = resetPaddingAction

    init {
        contentLayout.run {
            // Throws ClassCastException if the layout's content view is not a
            // SizeLimitedFrameLayout; the width cap comes from the shared RoundingHelper
            // dimensions.
            this as SizeLimitedFrameLayout
            maxWidth =
                RoundingHelper.Dimensions.INSTANCE.contentWidth.toInt()
        }    }

    private fun buildMessageModel(data: MessageItem.ContentItem.AvatarRateMessageItem,
                                  context: Context): MessageQuoteModel? {
        // The quote id is taken from the existing quote, or 0 when there is none. If the title
        // string lookup throws, an empty title is used, and the mime type is always the
        // AVATAR_RATE one.
        return MessageQuoteModel(
            data.quote?.id ?: 0,
            data.senderName,
            data.senderId,
            try {
                context.resources.getString(R.string.avatar_update_react_title)
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception")
                e.printStackTrace()
                null
            } ?: "",
            data.icon,
            data.timestamp,
            MediaType2.AVATAR_RATE.mimeType, false, false, data.messageUuid)
    }

    override fun bind(data: MessageItem.ContentItem, position: Int) {
        // Any other item type makes require throw IllegalArgumentException before anything is
        // bound.
        require(data is MessageItem.ContentItem.AvatarRateMessageItem)
        val dataItem = data as MessageItem.ContentItem.AvatarRateMessageItem
        // The rebuilt quote replaces whatever quote the item carried before it reaches the base
        // class.
        val content = dataItem.copy(quote = buildMessageModel(dataItem, itemView.context))
        super.bind(content, position)
        bindText(
            itemView = contentLayout,
            text = data.text,
            isFirstInGroup = data.isSentByMe,
            isErrorState = data.status == MessageItem.ContentItem.DeliveryStatus.FAILURE
        )
    }

    @SuppressLint("RtlHardcoded")
    private fun bindText(
        itemView: View,
        text: String,
        isFirstInGroup: Boolean,
        isErrorState: Boolean
    ) {
        // Empty text gets no spacer and no span.
        var spannable: CharSequence = text
        val padding = if (isFirstInGroup) SPACE_PADDING else SPACE_PADDING_DEFAULT
        if (text.isNotEmpty()) {
            // For example, "Hi" with the six-character spacer becomes 8 characters, and
            // applySpacerSpan makes characters 2 through 7 transparent.
            spannable = SpannableString.valueOf(text + padding)
            spannable.applySpacerSpan(padding.length)
        }

        itemView.findViewById<TextView>(ViewIds.textMessageText).apply {
            gravity = Gravity.LEFT or Gravity.BOTTOM
            this.text = spannable
            setTextColor(if (isErrorState) errorTextColor else normalTextColor)
        }
    }

    /**
     * Makes the trailing spacer invisible so it only reserves room after the text
     * */
    private fun Spannable.applySpacerSpan(spacerLength: Int) {
        // Span bounds are counted from the end of the spannable, so the spacer length must match
        // the padding that was appended.
        setSpan(
            ForegroundColorSpan(Color.TRANSPARENT),
            length - spacerLength,
            length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    companion object {

        /**
         * Three pairs of an em space and a zero-width space; the shorter constant below has two
         * pairs.
         */
        private const val SPACE_PADDING = "\u2003\u200B\u2003\u200B\u2003\u200B"

        private const val SPACE_PADDING_DEFAULT = "\u2003\u200B\u2003\u200B"
    }

}

/** The same avatar-rate item under another quote. */
private fun MessageItem.ContentItem.AvatarRateMessageItem.copy(quote: MessageQuoteModel?) =
    MessageItem.ContentItem.AvatarRateMessageItem(
        senderId, reaction, avatarUri, avatarOwnerName, messageUuid, timestamp, editTimestamp, isFromUser, status, quote
    )
