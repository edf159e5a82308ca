/*
 * Binds a chat message that carries a link preview. It chooses between two layouts: a card with
 * title, description and link text when either title or description is present, or a plain bubble
 * whose time/status group gets its own rounded background. Bubble colors are set before the
 * superclass bind runs. The message text is bound before the image, because the image's corner
 * rounding reads whether the text view ended up visible. Taps on the bubble pass the message id to
 * a weakly held listener.
 */
package app.midetra.chat.recycler

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.midetra.R
import app.midetra.ViewIds
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.ResizeOptions
import io.magic.common.MagicDraweeView
import io.magic.common.RoundingHelper
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import io.magic.views.SizeLimitedFrameLayout
import java.lang.ref.WeakReference

/**
 * The listener goes to the superclass and is also kept here through a weak reference for link
 * clicks.
 */
class RichLinkMessageViewHolder(
    parent: ViewGroup,
    richLinkInteractionListener: RichLinkInteractionListener,
) : MessageViewHolder(
    parent,
    R.layout.item_link_message,
    richLinkInteractionListener
) {

    companion object {
        /**
         * Fallback width-to-height ratio used when the image size is unusable; with a maxWidth of
         * 354 px the image becomes 354 / 1.77 = 200 px tall.
         */
        private const val BUBBLE_WIDTH_RATIO = 1.77f
    }

    /**
     * Pushes the link container down by quoteOffset so a quoted message fits above it, and gives
     * the quote the same horizontal padding as the bubble; the params are assigned back so the
     * view picks up the new margin.
     */
    override val bindCallback: () -> Unit = {
        val ll = bubble.findViewById<LinearLayout>(ViewIds.link_message_container)
        (ll.layoutParams as FrameLayout.LayoutParams).apply {
            setMargins(leftMargin, quoteOffset, rightMargin, bottomMargin)
        }.also {
            ll.layoutParams = it
        }
        quoteView.setPadding(horizontalPadding, quoteView.paddingTop, horizontalPadding, quoteView.paddingBottom)
    }

    /**
     * Resets the container's top margin to 0, undoing the offset added by bindCallback so a reused
     * bubble does not keep it.
     */
    override val unbindCallback: () -> Unit = {
        val ll = bubble.findViewById<LinearLayout>(ViewIds.link_message_container)
        (ll.layoutParams as FrameLayout.LayoutParams).apply {
            setMargins(leftMargin, 0, rightMargin, bottomMargin)
        }.also {
            ll.layoutParams = it
        }
    }

    /**
     * Shared content width that caps the bubble, the three link text views and the image width.
     */
    private val maxWidth: Int = RoundingHelper.Dimensions.INSTANCE.contentWidth.toInt()

    /**
     * Decoding is limited to a square the size of the screen height, so neither side of the
     * decoded bitmap exceeds that height.
     */
    private val imageResizeOptions: ResizeOptions =
        ResizeOptions.forSquareSize(itemView.context.resources.displayMetrics.heightPixels)

    /**
     * These are redeclared as vars, starting from the superclass values, so applyBubbleColors can
     * change them on each bind before super.bind is called.
     */
    override var defaultTextColor = super.defaultTextColor
    override var sentTintColor = super.sentTintColor
    override var receivedTintColor = super.receivedTintColor
    override var progressTintColor = super.progressTintColor
    override var readTintColor = super.readTintColor

    private val normalTextColor = ContextCompat.getColor(itemView.context, R.color.dark)

    private val verticalPadding = itemView.context.getDimenPixelSize(R.dimen.chat_bubble_vertical_padding)
    private val bubbleCornerRadius = itemView.context.getDimenPixelSize(R.dimen.chat_bubble_radius).toFloat()
    /**
     * Fresco corner order is top-left, top-right, bottom-right, bottom-left, so this rounds only
     * the top corners and the next value only the bottom ones.
     */
    private val topCornersRadii = RoundingParams.fromCornersRadii(bubbleCornerRadius, bubbleCornerRadius, 0f, 0f)
    private val bottomCornersRadii = RoundingParams.fromCornersRadii(0f, 0f, bubbleCornerRadius, bubbleCornerRadius)
    private val horizontalPadding = itemView.context.getDimenPixelSize(R.dimen.chat_bubble_horizontal_padding)

    /**
     * A weak reference keeps the holder from pinning the listener; once it is collected, clicks do
     * nothing.
     */
    private val listenerRef = WeakReference(richLinkInteractionListener)

    init {
        // This cast fails at construction if the layout's bubble is not a SizeLimitedFrameLayout.
        val layout = bubble as SizeLimitedFrameLayout
        layout.maxWidth = maxWidth
        layout.findViewById<TextView>(ViewIds.link_message_title).maxWidth = maxWidth
        layout.findViewById<TextView>(ViewIds.link_message_description).maxWidth = maxWidth
        layout.findViewById<TextView>(ViewIds.link_message_link).maxWidth = maxWidth
        layout.findViewById<LinearLayout>(ViewIds.message_time_and_status_group).apply {
            setPadding(paddingLeft, paddingTop, horizontalPadding, paddingBottom)
        }
        layout.isClickable = true
        layout.isFocusable = true
        layout.isEnabled = true
    }

    /**
     * Makes the last trailingLength characters transparent; for "hi" plus a 4-character spacer the
     * span covers 2 to 6. trailingLength must not exceed the length.
     */
    private fun hideTrailingSpacer(spannable: Spannable, trailingLength: Int) {
        spannable.setSpan(
            ForegroundColorSpan(Color.TRANSPARENT),
            spannable.length - trailingLength,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Returns the trimmed text, or "" when the whole text is a single web URL, which hides the
     * text view in bindMessageText. Text still being sent is returned trimmed and unchanged.
     */
    private fun normalizeLinkText(
        raw: String,
        deliveryStatus: MessageItem.ContentItem.DeliveryStatus
    ): String {
        val cleaned = raw.trim()

        // Для исходящих в стадии отправки текст не трогаем.
        if (deliveryStatus == MessageItem.ContentItem.DeliveryStatus.SENDING) {
            return cleaned
        }

        val matcher = Patterns.WEB_URL.matcher(cleaned)
        // Only the first match is compared with the whole string, so text holding a URL plus other
        // words, or two URLs, is kept.
        val isRawLink = if (matcher.find()) {
            matcher.group() == cleaned
        } else {
            false
        }

        return if (isRawLink) "" else cleaned
    }

    /**
     * hasTitle is passed true when a title or description exists. Uri.EMPTY means there is no
     * image, and the view is hidden.
     */
    private fun bindImage(view: View, uri: Uri, imageRatio: Float, hasTitle: Boolean) {
        if (uri != Uri.EMPTY) {
            view.findViewById<View>(ViewIds.link_message_image).apply {
                visibility = View.VISIBLE
            }

            // Скругляем углы картинки в зависимости от того, какие блоки её окружают
            val imageBottomRoundingHelper = if (view.findViewById<View>(ViewIds.link_message_text).isVisible && !hasTitle) {
                bottomCornersRadii
            } else if (!hasTitle) {
                RoundingParams.fromCornersRadius(bubbleCornerRadius)
            } else if (!view.findViewById<View>(ViewIds.link_message_text).isVisible) {
                topCornersRadii
            } else {
                null
            }

            view.findViewById<MagicDraweeView>(ViewIds.link_message_image).loadImage(
                ImageRequestBuilder.newBuilderWithSource(uri)
                    .apply {
                        setLocalThumbnailPreviewsEnabled(true)
                        setResizeOptions(imageResizeOptions)
                    }.build(),
                imageBottomRoundingHelper
            )

            view.findViewById<View>(ViewIds.link_message_image).updateLayoutParams<LinearLayout.LayoutParams> {
                this.width = maxWidth
                // Height follows the ratio, truncated; with maxWidth 300 and ratio 1.5 the image
                // is 200 px tall.
                this.height = (maxWidth / imageRatio).toInt()
            }
        } else {
            view.findViewById<View>(ViewIds.link_message_image).visibility = View.GONE
        }
    }

    /**
     * Each text view is shown only when its string is non-empty, so a hidden one leaves no gap.
     */
    private fun bindTexts(
        view: View,
        title: String,
        description: String,
        link: String,
    ) {
        view.findViewById<TextView>(ViewIds.link_message_title).apply {
            text = title
            isVisible = title.isNotEmpty()
        }
        view.findViewById<TextView>(ViewIds.link_message_description).apply {
            text = description
            isVisible = description.isNotEmpty()
        }
        view.findViewById<TextView>(ViewIds.link_message_link).apply {
            text = link
            isVisible = link.isNotEmpty()
        }
    }

    /**
     * Appends em spaces paired with zero-width spaces and hides them, reserving blank width at the
     * end of the last line; incoming messages get three pairs instead of two. Empty text gets no
     * spacer and its view is hidden.
     */
    @SuppressLint("RtlHardcoded")
    private fun bindMessageText(
        view: View,
        text: String,
        extraTrailingSpacing: Boolean,
        failed: Boolean
    ) {
        // В конец текста добавляются невидимые пробелы;
        // при extraTrailingSpacing их на одну пару больше.
        val anchor = if (extraTrailingSpacing) {
            "\u2003\u200b\u2003\u200b\u2003\u200b"
        } else {
            "\u2003\u200b\u2003\u200b"
        }
        val messageText = if (text.isNotEmpty()) {
            SpannableString.valueOf(text + anchor).also { hideTrailingSpacer(it, anchor.length) }
        } else {
            text
        }
        val textView = view.findViewById<TextView>(ViewIds.link_message_text).apply {
            gravity = Gravity.BOTTOM or Gravity.LEFT
            this.text = messageText
            this.setTextColor(if (failed) errorTextColor else normalTextColor)
            isVisible = text.isNotEmpty()
        }
        bubble.apply {
            // Top padding is needed only when text is shown or the quote view is attached;
            // otherwise content starts at the bubble's top edge.
            val topPadding = if (textView.isVisible || quoteView.parent != null) verticalPadding else 0
            setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
        }
        textView.movementMethod = movementMethod
    }

    /**
     * Used when there is no title or description: the status group gets a rounded dark background,
     * 10dp right and 8dp bottom margins and 4dp side padding, and the bubble drops its bottom
     * padding.
     */
    private fun applyStatusBackground() {
        itemView.findViewById<LinearLayout>(ViewIds.message_time_and_status_group).apply {
            // Вызывается, когда нет заголовка и описания: задаём фон, поля и отступы
            background = requireNotNull(ContextCompat.getDrawable(context, R.drawable.bg_dark30_round_corners))
            (layoutParams as FrameLayout.LayoutParams).apply {
                setMargins(0, 0, context.dipIntToPx(10), context.dipIntToPx(8))
            }.also {
                layoutParams = it
            }
            setPadding(context.dipIntToPx(4),
                0,
                context.dipIntToPx(4),
                0)
        }
        bubble.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
        }
    }

    /**
     * Undoes applyStatusBackground for the preview layout; a reused holder may have been bound the
     * other way before.
     */
    private fun resetStatusBackground() {
        itemView.findViewById<LinearLayout>(ViewIds.message_time_and_status_group).apply {
            background = null
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(0, 0, 0, 0)
            }.also {
                layoutParams = it
            }
            setPadding(0, 0, horizontalPadding, 0)
        }
        bubble.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, verticalPadding)
        }
    }

    /**
     * With a title or description, text and ticks use dark shades; without them they switch to
     * white and lighter tints.
     */
    private fun applyBubbleColors(hasText: Boolean) {
        with(itemView.context) {
            defaultTextColor = if (hasText) ContextCompat.getColor(this, R.color.dark30) else ContextCompat.getColor(this, R.color.white)
            sentTintColor =
                if (hasText) ContextCompat.getColor(this, R.color.dark30) else ContextCompat.getColor(this, R.color.dark10wa)
            receivedTintColor =
                if (hasText) ContextCompat.getColor(this, R.color.dark30) else ContextCompat.getColor(this, R.color.dark10wa)
            progressTintColor =
                if (hasText) ContextCompat.getColor(this, R.color.dark) else ContextCompat.getColor(this, R.color.dark10wa)
            readTintColor =
                if (hasText) ContextCompat.getColor(this, R.color.dark) else ContextCompat.getColor(this, R.color.white)
        }
    }

    override fun bind(data: MessageItem.ContentItem, attsCount: Int) {
        // Any other item type throws IllegalArgumentException.
        require(data is MessageItem.ContentItem.RichLinkMessageItem)

        // Decides the layout from title and description only; the message text itself does not
        // count.
        val hasText = data.let { it.description.isNotEmpty() || it.title.isNotEmpty() }
        // Colors must be in place before super.bind runs.
        applyBubbleColors(hasText)

        super.bind(data, attsCount)

        bubble.apply {
            if (hasText) {
                bindMessageText(
                    view = this,
                    text = normalizeLinkText(data.text, data.deliveryStatus),
                    extraTrailingSpacing = data.isIncoming,
                    failed = data.deliveryStatus == MessageItem.ContentItem.DeliveryStatus.FAILURE
                )
                bindTexts(
                    view = this,
                    title = data.title,
                    description = data.description,
                    link = data.link,
                )
                resetStatusBackground()
            } else {
                bindMessageText(
                    view = this,
                    text = data.text,
                    extraTrailingSpacing = data.isIncoming,
                    failed = data.deliveryStatus == MessageItem.ContentItem.DeliveryStatus.FAILURE
                )
                findViewById<TextView>(ViewIds.link_message_title).apply { this.isVisible = false }
                findViewById<TextView>(ViewIds.link_message_description).apply { this.isVisible = false }
                findViewById<TextView>(ViewIds.link_message_link).apply { this.isVisible = false }
                applyStatusBackground()
            }

            bindImage(
                view = this,
                uri = data.imageUri,
                imageRatio = (data.imageWidth.toFloat() / data.imageHeight).let { ratio ->
                    if (ratio == 0f || !ratio.isFinite()) {
                        null
                    } else {
                        ratio
                    }
                } ?: BUBBLE_WIDTH_RATIO,
                hasTitle = hasText,
            )
        }

        // Reset on every bind so the click carries the id of the item currently shown.
        bubble.setOnClickListener {
            listenerRef.get()?.onRichLinkClick(data.id)
        }
    }

    /**
     * Adds the link click callback to the base message actions; it receives the message id.
     */
    interface RichLinkInteractionListener : MessageViewHolder.MessageActionListener {
        fun onRichLinkClick(messageId: String)
    }

}
