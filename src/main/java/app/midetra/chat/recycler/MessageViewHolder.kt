/*
 * Renders one chat message into a recycled bubble view: bubble colour and side, an optional quote
 * block, the time text and a delivery-status icon. bind passes the item view's first child through
 * these four steps in order, then points the holder's single MessageInteractionHandler at the new
 * item so taps and links report the message now shown. Listener calls go through a weak reference
 * and are skipped once the listener is gone. Subclasses can change the colours and tint mode,
 * react to the quote being shown or hidden, and run code around a message click.
 */
package app.midetra.chat.recycler

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.method.MovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.chat.recycler.MessageItem.ContentItem
import app.midetra.chat.recycler.MessageItem.ContentItem.DeliveryStatus
import app.midetra.domain.model.MessageQuoteModel
import app.midetra.util.LongPressTouchListener
import app.midetra.view.chat.QuoteView
import androidx.core.view.isVisible
import app.midetra.chat.recycler.ItemWrapper.wrapInflated
import io.magic.common.LinkMovementHelper
import io.magic.common.LinkMovementHelper.LinkCallback
import io.magic.common.LinkMovementHelper.LinkType
import io.magic.common.TimeFormatter
import io.magic.common.util.getDimenPixelSize
import io.magic.views.recycler.DeferredViewHolder
import java.lang.ref.WeakReference

/**
 * itemView must be a FrameLayout whose first child is also a FrameLayout, or contentLayout fails
 * with a ClassCastException.
 */
abstract class MessageViewHolder(
    parent: ViewGroup,
    layoutRes: Int,
    messageTouchListener: MessageActionListener
) : DeferredViewHolder<ContentItem>(
    wrapInflated(parent, layoutRes),
    deferBind = false
) {

    interface MessageActionListener {

        fun onMessageClick(view: View, item: ContentItem)

        fun onQuoteClick(item: ContentItem)

        fun onLinkClick(linkText: String)
    }

    /**
     * Acts both as the touch listener for the bubble and quote and as the link callback for
     * movementMethod. It starts with no message, so performClick does nothing until setMessage has
     * run.
     */
    inner class MessageInteractionHandler(
        private var message: ContentItem?
    ) : LongPressTouchListener(), LinkCallback {

        init {
            setEnabled(false)
        }

        /**
         * A tap on plain text counts as a tap on the whole message.
         */
        override fun onTextClick(text: String) {
            performClick()
        }

        /**
         * The two hooks run even when the listener has already been collected.
         */
        override fun performClick() {
            val message = message ?: return
            onBeforeMessageClick()
            listenerRef.get()?.onMessageClick(contentLayout, message)
            onAfterMessageClick()
        }

        /**
         * Links of any other type are ignored.
         */
        override fun onLinkClick(linkText: String, linkType: LinkType) {
            if (linkType == LinkType.WEB_URL) {
                listenerRef.get()?.onLinkClick(linkText)
            }
        }

        fun setMessage(message: ContentItem) {
            this.message = message
        }
    }

    /**
     * These open colours are read only during binding or lazy setup, after construction, so a
     * subclass's overrides are already set when they are used.
     */
    protected open val defaultTextColor: Int = ContextCompat.getColor(itemView.context, R.color.dark30)
    protected open val sentTintColor: Int = ContextCompat.getColor(itemView.context, R.color.dark30)

    protected open val receivedTintColor: Int = ContextCompat.getColor(itemView.context, R.color.dark30)

    protected open val readTintColor: Int = ContextCompat.getColor(itemView.context, R.color.dark)

    protected open val progressTintColor: Int = ContextCompat.getColor(itemView.context, R.color.dark)

    /**
     * SRC_IN keeps each icon's shape and fills it with the tint colour.
     */
    protected open val tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN

    /**
     * One handler per holder, reused on every bind; it gets the current item through setMessage.
     */
    private val touchListener = MessageInteractionHandler(null)

    private val greenBubble: Drawable =
        requireNotNull(ContextCompat.getDrawable(itemView.context, R.drawable.bg_bubble_green))
    private val grayBubble: Drawable =
        requireNotNull(ContextCompat.getDrawable(itemView.context, R.drawable.bg_bubble_gray))
    private val redBubble: Drawable =
        requireNotNull(ContextCompat.getDrawable(itemView.context, R.drawable.bg_bubble_red))

    /**
     * mutate() gives this holder its own drawable state, so the colour filter does not reach other
     * users of the same resource. The lazy setup reads sentTintColor after a subclass has set its
     * override.
     */
    private val sentDrawable by lazy {
        requireNotNull(ContextCompat.getDrawable(itemView.context, R.drawable.ic_sent)).mutate().apply {
            colorFilter = PorterDuffColorFilter(sentTintColor, tintMode)
        }
    }

    private val receivedDrawable by lazy {
        requireNotNull(ContextCompat.getDrawable(itemView.context, R.drawable.ic_received)).mutate().apply {
            colorFilter = PorterDuffColorFilter(receivedTintColor, tintMode)
        }
    }

    private val readDrawable by lazy {
        requireNotNull(ContextCompat.getDrawable(itemView.context, R.drawable.ic_read)).mutate().apply {
            colorFilter = PorterDuffColorFilter(readTintColor, tintMode)
        }
    }

    /**
     * Unlike the other status icons, this one is used as loaded, without a colour filter.
     */
    private val failDrawable by lazy {
        requireNotNull(ContextCompat.getDrawable(itemView.context, R.drawable.ic_fail))
    }

    private val progressDrawable by lazy {
        requireNotNull(ContextCompat.getDrawable(itemView.context, R.drawable.ic_in_progress)).mutate().apply {
            colorFilter = PorterDuffColorFilter(progressTintColor, tintMode)
        }
    }

    protected open val bindCallback: (() -> Any?)? = null

    protected open val unbindCallback: (() -> Any?)? = null

    /**
     * Kept as a Lazy so bindQuote can check isInitialized() and avoid building a QuoteView just to
     * remove it.
     */
    private val quoteViewLazy = lazy { QuoteView(itemView.context) }
    protected val quoteView by quoteViewLazy

    protected val quoteOffset: Int by lazy {
        itemView.context.getDimenPixelSize(R.dimen.chat_bubble_quote_offset)
    }

    /**
     * True only while the last bound item had a quote.
     */
    protected var isQuoteShown: Boolean = false
        private set

    protected val errorTextColor = ContextCompat.getColor(itemView.context, R.color.red)

    protected val movementMethod: MovementMethod by lazy {
        LinkMovementHelper(itemView.context, touchListener)
    }

    /**
     * A weak reference, so the holder does not keep the listener alive.
     */
    private val listenerRef = WeakReference(messageTouchListener)

    protected val contentLayout: FrameLayout
        get() = (itemView as FrameLayout).getChildAt(0) as FrameLayout

    /** The message's bubble: the content layout that takes its background. */
    protected val bubble: FrameLayout
        get() = contentLayout

    /**
     * An error outranks direction: a failed outgoing message gets the red bubble. LEFT and RIGHT
     * are absolute sides, not start and end, which is why the RTL lint warning is suppressed.
     */
    @SuppressLint("RtlHardcoded")
    private fun bindBubble(contentLayout: View, isOutgoing: Boolean, isError: Boolean) {
        contentLayout.background = when {
            isError -> redBubble
            isOutgoing -> greenBubble
            else -> grayBubble
        }

        contentLayout.updateLayoutParams<FrameLayout.LayoutParams> {
            gravity = when (isOutgoing) {
                true -> Gravity.RIGHT
                false -> Gravity.LEFT
            }
        }
    }

    /**
     * Shows the quote for a quoted message and takes it out otherwise, since the recycled view may
     * still hold the previous item's quote.
     */
    private fun bindQuote(contentLayout: View, message: ContentItem, quote: MessageQuoteModel?) {
        if (quote != null) {
            // The parent check stops the view being added twice. Adding a view that already has a
            // parent throws.
            if (quoteView.parent == null) {
                (contentLayout as FrameLayout).addView(quoteView)
            }

            quoteView.apply {
                setMessageQuote(quote)
                setOnTouchListener(touchListener)
                // The click closure captures this item, so it is reset on every bind.
                setOnClickListener { listenerRef.get()?.onQuoteClick(message) }
            }

            isQuoteShown = true
            bindCallback?.invoke()
        } else {
            isQuoteShown = false
            // The width limit and listeners are cleared only when the view was actually attached.
            if (quoteViewLazy.isInitialized()) {
                if (quoteView.parent != null) {
                    (contentLayout as ViewGroup).removeView(quoteView)

                    quoteView.apply {
                        setWidthLimit(0)
                        setOnTouchListener(null)
                        setOnClickListener(null)
                    }
                }
            }

            // Runs on every bind without a quote, even when no quote was shown before.
            unbindCallback?.invoke()
        }
    }

    private fun bindTime(contentLayout: View, timestamp: Long, isError: Boolean) {
        contentLayout.findViewById<TextView>(ViewIds.time)?.apply {
            text = TimeFormatter.ShortTimeFormatter.format(timestamp)
        }

        // Failed messages show their time in errorTextColor.
        contentLayout.findViewById<TextView>(ViewIds.time)?.setTextColor(
            when (isError) {
                true -> errorTextColor
                false -> defaultTextColor
            }
        )
    }

    private fun bindStatusIcon(
        contentLayout: View,
        deliveryStatus: DeliveryStatus,
        isOutgoing: Boolean
    ) {
        // Incoming messages hide the icon, but the drawable for their status is still set below.
        contentLayout.findViewById<ImageView>(ViewIds.statusIcon)?.let { it.isVisible = isOutgoing }

        contentLayout.findViewById<ImageView>(ViewIds.statusIcon)?.apply {
            setImageDrawable(
                when (deliveryStatus) {
                    DeliveryStatus.FAILURE -> failDrawable
                    DeliveryStatus.SENDING -> progressDrawable
                    DeliveryStatus.SENT -> sentDrawable
                    DeliveryStatus.DELIVERED -> receivedDrawable
                    DeliveryStatus.READ -> readDrawable
                }
            )
        }
    }

    /**
     * Every step sets its view's state explicitly, so nothing is left over from the item this view
     * showed before.
     */
    override fun bind(data: ContentItem, position: Int) {
        // Clear a leftover vertical offset on the reused item view
        if (itemView.translationY > 0) {
            itemView.translationY = 0f
        }

        val contentLayout = contentLayout
        val isOutgoing = data.isOutgoing
        // A single failure flag drives both the red bubble and the red time text.
        val isError = data.status == DeliveryStatus.FAILURE

        bindBubble(contentLayout, isOutgoing, isError)
        bindQuote(contentLayout, data, data.quote)
        bindTime(contentLayout, data.timestamp, isError)
        bindStatusIcon(contentLayout, data.status, isOutgoing)

        // The message is set before the listener is attached, so the first tap already reports
        // this item.
        touchListener.setMessage(data)
        contentLayout.setOnTouchListener(touchListener)
    }

    /**
     * Runs before the listener's onMessageClick, and onAfterMessageClick runs after it. Both do
     * nothing by default.
     */
    protected open fun onBeforeMessageClick() {
    }

    protected open fun onAfterMessageClick() {
    }
}
