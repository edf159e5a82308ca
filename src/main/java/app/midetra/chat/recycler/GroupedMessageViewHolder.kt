/*
 * Renders a grouped media message as a two-column grid of ChatMediaView cells inside a chat
 * bubble. On each bind, bind either refreshes only the image URIs of the existing cells or clears
 * the grid and builds one cell per media item. For each cell, createRoundingRadii and
 * createCellSpecs derive its corners, padding, row and column from its index and the item count.
 * Cells that are not yet downloaded register a TransferCallback with the DownloadListener, which
 * posts progress, failure and completion back onto the cell through weak references. Two padding
 * lambdas, returned as the bind and unbind callbacks, switch the bubble between an inset layout
 * and an edge-to-edge layout, and clicks and long presses on a cell reach MessageActionListener
 * with the message id and item id.
 */
package app.midetra.chat.recycler

import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.util.LongPressTouchListener
import app.midetra.view.chat.ChatMediaView
import com.facebook.drawee.generic.RoundingParams
import io.magic.common.TimeFormatter
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import java.lang.ref.WeakReference
import kotlin.math.roundToLong

/**
 * The grid's children and lastMessageId are the state carried from one bind to the next for the
 * same holder.
 */
internal class GroupedMessageViewHolder(
    parent: ViewGroup,
    private val stateProvider: DownloadListener,
    touchListener: MessageActionListener
) : MessageViewHolder(parent, R.layout.item_grouped_message, touchListener) {

    /**
     * The constructor parameter is kept as a field so the cell click listeners and TouchAction
     * instances created later during bind can reach it.
     */
    private val actionListener: MessageActionListener = touchListener

    /**
     * Resolved once per holder from the item view's context and handed out by the text and tint
     * overrides below.
     */
    private val whiteColor = ContextCompat.getColor(itemView.context, R.color.white)
    private val dark10ColorTop = ContextCompat.getColor(itemView.context, R.color.dark10wa)
    private val dark10ColorBottom = ContextCompat.getColor(itemView.context, R.color.dark10wa)
    private val dark10ColorStart = ContextCompat.getColor(itemView.context, R.color.dark10wa)
    private val whiteColorEnd = ContextCompat.getColor(itemView.context, R.color.white)

    /**
     * Returned as bindCallback, this gives the inset layout. The grid moves down by quoteOffset
     * and gets paddingInner on every side, the content gets paddingVertical on top, and the time
     * badge's margins grow by paddingInner so it keeps its 10 dp / 8 dp distance from the inset
     * media edge.
     */
    private val topPaddingAction: () -> Unit = {
        quoteView.setPadding(
            paddingHorizontal,
            quoteView.paddingTop,
            paddingHorizontal,
            quoteView.paddingBottom
        )

        contentLayout.setPadding(
            contentLayout.paddingLeft,
            paddingVertical,
            contentLayout.paddingRight,
            contentLayout.paddingBottom
        )

        containerView.findViewById<GridLayout>(ViewIds.grouped_message_grid)?.run {
            // The cast requires the grid's parent to use FrameLayout.LayoutParams; any other
            // parent type throws ClassCastException here.
            val layoutParams = layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                quoteOffset,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
            // Assigning the params back makes the view request a new layout, so the changed margin
            // takes effect.
            this.layoutParams = layoutParams
        }

        containerView.findViewById<GridLayout>(ViewIds.grouped_message_grid)?.run {
            setPadding(paddingInner, paddingInner, paddingInner, paddingInner)
        }

        contentLayout.findViewById<LinearLayout>(ViewIds.message_time_and_status_group)?.run {
            val layoutParams = layoutParams as FrameLayout.LayoutParams
            // With paddingInner at 8 dp, the badge ends up 18 dp from the end and 16 dp from the
            // bottom.
            layoutParams.setMargins(
                0,
                0,
                paddingInner + dipIntToPx(contentLayout.context, 10),
                paddingInner + dipIntToPx(contentLayout.context, 8)
            )
            this.layoutParams = layoutParams
        }

        Unit
    }

    /**
     * Returned as unbindCallback, this undoes the inset layout. Content top padding, grid top
     * margin and grid padding drop to 0, and the badge returns to the 10 dp / 8 dp margins set in
     * init, while the quote view's padding is left alone.
     */
    private val bottomPaddingAction: () -> Unit = {
        contentLayout.setPadding(
            contentLayout.paddingLeft,
            0,
            contentLayout.paddingRight,
            contentLayout.paddingBottom
        )

        containerView.findViewById<GridLayout>(ViewIds.grouped_message_grid)?.run {
            val layoutParams = layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                0,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
            this.layoutParams = layoutParams
        }

        containerView.findViewById<GridLayout>(ViewIds.grouped_message_grid)?.run {
            setPadding(0, 0, 0, 0)
        }

        contentLayout.findViewById<LinearLayout>(ViewIds.message_time_and_status_group)?.run {
            val layoutParams = layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(
                0,
                0,
                dipIntToPx(contentLayout.context, 10),
                dipIntToPx(contentLayout.context, 8)
            )
            this.layoutParams = layoutParams
        }

        Unit
    }

    /**
     * paddingVertical is the content top padding in inset mode; paddingHorizontal pads both sides
     * of the quote view.
     */
    private val paddingVertical: Int =
        getDimenPixelSize(parent.context, R.dimen.chat_bubble_vertical_padding)

    private val paddingHorizontal: Int =
        getDimenPixelSize(parent.context, R.dimen.chat_bubble_horizontal_padding)

    private val paddingInner: Int = dipIntToPx(parent.context, 8)

    /**
     * offsetDefault (16 dp) is the radius for corners on the group's outer edge and offsetEdge (4
     * dp) the radius for inner corners. createCellSpecs spots inner corners by exact equality with
     * offsetEdge.
     */
    private val offsetDefault: Float = dipIntToPx(parent.context, 16).toFloat()

    private val offsetEdge: Float = dipIntToPx(parent.context, 4).toFloat()

    // Gap between neighbouring cells of the grid
    private val cellSpacing: Int = dipIntToPx(itemView.context, 1)

    init {
        itemView.findViewById<LinearLayout>(ViewIds.message_time_and_status_group).run {
            // requireNotNull throws during construction if the drawable cannot be loaded.
            background =
                requireNotNull(ContextCompat.getDrawable(itemView.context, R.drawable.bg_dark30_round_corners))

            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                setMargins(
                    0,
                    0,
                    dipIntToPx(itemView.context, 10),
                    dipIntToPx(itemView.context, 8)
                )
            }

            // Keeps the existing vertical padding and sets 4 dp on each side.
            setPadding(
                dipIntToPx(itemView.context, 4),
                paddingTop,
                dipIntToPx(itemView.context, 4),
                paddingBottom
            )
        }

        containerView.findViewById<GridLayout>(ViewIds.grouped_message_grid).run {
            // Every cell is added with explicit row and column specs from createCellSpecs.
            columnCount = 2
            orientation = LinearLayout.HORIZONTAL
        }
    }

    /**
     * canUpdateInPlace writes this on every bind, so the in-place path needs two consecutive binds
     * of the same message.
     */
    private var lastMessageId = ""

    override val defaultTextColor: Int
        get() = whiteColor

    override val receivedTintColor: Int
        get() = dark10ColorBottom

    override val readTintColor: Int
        get() = whiteColorEnd

    override val progressTintColor: Int
        get() = dark10ColorStart

    override val sentTintColor: Int
        get() = dark10ColorTop

    override val bindCallback: () -> Unit
        get() = topPaddingAction

    override val unbindCallback: () -> Unit
        get() = bottomPaddingAction

    override fun bind(data: MessageItem.ContentItem, position: Int) {
        super.bind(data, position)
        // Throws IllegalArgumentException for any other content item, after super.bind has already
        // run.
        require(data is MessageItem.ContentItem.GroupedMediaMessageItem)

        // Clearing the bubble background lets the media fill the bubble. When a quote is shown or
        // delivery failed, the background is left as it is.
        if (!isQuoteShown &&
            data.deliveryStatus != MessageItem.ContentItem.DeliveryStatus.FAILURE
        ) {
            contentLayout.background = null
        }

        // Call this exactly once per bind, because it also records the message id for the next
        // bind.
        val canUpdateInPlace = canUpdateInPlace(data)
        if (canUpdateInPlace) {
            data.run {
                val gridLayout = containerView.findViewById<GridLayout>(ViewIds.grouped_message_grid)
                // Child i is paired with mediaItems[i]. The rebuild path adds cells in list order,
                // and canUpdateInPlace checks that the counts match.
                for (i in 0 until gridLayout.childCount) {
                    val itemView = gridLayout.getChildAt(i) as ChatMediaView
                    itemView.imageUri = mediaItems[i].imageUri
                }
            }
        } else {
            // Clearing first stops cells from a previously bound message from staying in a
            // recycled grid.
            containerView.findViewById<GridLayout>(ViewIds.grouped_message_grid).removeAllViews()

            data.mediaItems.run {
                forEachIndexed { index, mediaItem -> bindItem(data, mediaItem, index, size) }
            }
        }
    }

    private fun bindItem(
        contentItem: MessageItem.ContentItem,
        mediaItem: MessageItem.ContentItem.GroupedMediaMessageItem.MediaItem,
        index: Int,
        itemsCount: Int
    ) {
        // The radii are computed first because createCellSpecs reads them to choose the top and
        // bottom padding.
        val radii = createRoundingRadii(index, itemsCount)
        val cellSpecs = createCellSpecs(index, itemsCount, radii)

        val chatMediaView = ChatMediaView(itemView.context)
        // For example, tapping item 12 of message "abc" reports onItemClicked("abc", 12).
        chatMediaView.setOnClickListener {
            actionListener.onItemClicked(contentItem.messageId, mediaItem.id)
        }
        chatMediaView.setOnTouchListener(TouchAction(contentItem, mediaItem.id))

        mediaItem.run {
            chatMediaView.setPadding(
                cellSpecs.leftPad,
                cellSpecs.topPad,
                cellSpecs.rightPad,
                cellSpecs.bottomPad
            )
            chatMediaView.imageUri = imageUri
            chatMediaView.roundingParams = RoundingParams.fromCornersRadii(radii)
            // A cell is tall when it spans two rows: the first cell of an odd-sized group, or any
            // cell of a one- or two-item group.
            chatMediaView.tall = getRowSpan(index, itemsCount) > 1
            chatMediaView.duration = formatDuration(duration)

            // Downloaded, unblurred videos show play and undownloaded, unblurred items enter the
            // download flow. Everything else shows NONE, including downloaded images and any
            // blurred item.
            if (isDownloaded && isVideo && !isBlurred) {
                chatMediaView.state = ChatMediaView.State.AVAILABLE_PLAY
            } else if (!isDownloaded && !isBlurred) {
                applyDownloadState(chatMediaView, mediaItem)
            } else {
                chatMediaView.state = ChatMediaView.State.NONE
            }

            // The message id and item id are concatenated, so message "abc" with item 12 gives
            // "abc12".
            chatMediaView.transitionName = contentItem.messageId + mediaItem.id
            chatMediaView.blurred = mediaItem.isBlurred
        }

        containerView.findViewById<GridLayout>(ViewIds.grouped_message_grid).run {
            addView(
                chatMediaView,
                GridLayout.LayoutParams(cellSpecs.rowSpec, cellSpecs.colSpec)
            )
        }
    }

    private fun createCellSpecs(
        index: Int,
        itemsCount: Int,
        radii: FloatArray
    ): CellSpecs {
        // In odd-sized groups, cell 0 fills both rows of column 0, so cells from index 2 on move
        // one slot forward. With 3 items, index 2 gets slot 3 and lands in column 1, row 1, under
        // index 1.
        val shift = if (itemsCount % 2 == 1 && index > 1) 1 else 0

        // A cell with left padding sits in column 1 and one without sits in column 0. Left and
        // right padding always add up to one cellSpacing, placed on the side that faces the other
        // column.
        val leftPadding = if (index != 1 && (index + shift) % 2 != 1) 0 else cellSpacing

        val rightPadding = cellSpacing - leftPadding

        val edgeOffset: (value: Float) -> Boolean = { value -> value == offsetEdge }
        // With 4 items, index 2 has small top-left and top-right corners, so it gets cellSpacing
        // on top. Its bottom-left corner is large, so its bottom padding is 0.
        val topPadding = if (edgeOffset(radii[0]) && edgeOffset(radii[2])) cellSpacing else 0
        val bottomPadding = if (edgeOffset(radii[4]) && edgeOffset(radii[6])) cellSpacing else 0

        // The column comes from the left padding chosen above rather than being computed a second
        // time.
        val colSpec =
            GridLayout.spec(if (leftPadding == cellSpacing) 1 else 0, 1f)

        // The row is slot / 2. With 5 items the slots are 0, 1, 3, 4, 5, giving rows 0, 0, 1, 2,
        // 2, and index 0 spans rows 0 and 1.
        val rowSpec =
            GridLayout.spec((index + shift) / 2, getRowSpan(index, itemsCount), 1f)

        return CellSpecs(
            leftPadding,
            rightPadding,
            topPadding,
            bottomPadding,
            rowSpec,
            colSpec
        )
    }

    // Large radius on the corners that lie on the outer edge of the group, small radius elsewhere
    private fun createRoundingRadii(index: Int, itemsCount: Int): FloatArray {
        // Fresco reads the array as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left. With 3 items, index 0 gets a large top-left and bottom-left, index 1 a
        // large top-right, and index 2 a large bottom-right.
        val leftTopRightTop = if (index == 0) offsetDefault else offsetEdge
        val leftBottomRightBottom = if (index == 1) offsetDefault else offsetEdge
        val rightTopLeftTop = if (index == itemsCount - 1) offsetDefault else offsetEdge
        // The large bottom-left goes to the tall first cell in groups of up to three, and
        // otherwise to the second-to-last cell, for example index 3 of 5, which sits in column 0
        // of the last row.
        val rightBottomLeftBottom =
            if ((index == 0 && itemsCount <= 3) || itemsCount > 3 && index == itemsCount - 2) offsetDefault else offsetEdge

        return floatArrayOf(
            leftTopRightTop,
            leftTopRightTop,
            leftBottomRightBottom,
            leftBottomRightBottom,
            rightTopLeftTop,
            rightTopLeftTop,
            rightBottomLeftBottom,
            rightBottomLeftBottom
        )
    }

    /**
     * For example, 3 items give spans 2, 1, 1, 4 items give all 1, and 2 items give 2, 2.
     */
    private fun getRowSpan(index: Int, itemsCount: Int): Int =
        if ((index == 0 && itemsCount % 2 == 1) || itemsCount <= 2) 2 else 1

    // While the same message is still being sent only the image URIs of the existing cells are refreshed
    private fun canUpdateInPlace(data: MessageItem.ContentItem.GroupedMediaMessageItem): Boolean {
        // All four conditions must hold. The first bind of any message fails the id check and
        // rebuilds the grid.
        val result = data.messageId == lastMessageId &&
                data.mediaItems.size == containerView.findViewById<GridLayout>(ViewIds.grouped_message_grid).childCount &&
                data.isSentByMe &&
                data.deliveryStatus == MessageItem.ContentItem.DeliveryStatus.SENDING

        // Recorded whatever the result, so the next bind compares against this message.
        lastMessageId = data.messageId

        return result
    }

    /**
     * Expired items show AVAILABLE_DOWNLOAD and the others show IDLE at progress 0.5. A fresh
     * TransferCallback is then passed to resumeDownload, followed by cancelDownload for expired
     * items or startDownload otherwise.
     */
    private fun applyDownloadState(
        chatMediaView: ChatMediaView,
        mediaItem: MessageItem.ContentItem.GroupedMediaMessageItem.MediaItem
    ) {
        chatMediaView.state = if (mediaItem.isExpired) {
            ChatMediaView.State.AVAILABLE_DOWNLOAD
        } else {
            chatMediaView.progress = 0.5f
            ChatMediaView.State.IDLE
        }

        val transferCallback = TransferCallback(this, chatMediaView, mediaItem)
        stateProvider.resumeDownload(mediaItem.fileId, transferCallback)

        if (mediaItem.isExpired) {
            stateProvider.cancelDownload(mediaItem.fileId, transferCallback)
        } else {
            stateProvider.startDownload(mediaItem.fileId, transferCallback)
        }
    }

    /**
     * Holds the cell and holder only weakly, so a listener kept by the DownloadListener does not
     * keep them alive. Once either is collected, the matching update is skipped.
     */
    private class TransferCallback(
        viewHolder: GroupedMessageViewHolder,
        chatMediaView: ChatMediaView,
        private val mediaItem: MessageItem.ContentItem.GroupedMediaMessageItem.MediaItem
    ) : DownloadListener.DownloadProgressListener {

        private val viewRef = WeakReference(chatMediaView)
        private val viewHolderRef = WeakReference(viewHolder)

        override fun onFailure() {
            viewRef.get()?.run {
                // post queues the change on the view, so the view is updated on the UI thread
                // whichever thread reports the event.
                post {
                    // The download flow is set up again first, so a later attempt still reports
                    // here, and the state chosen below is the one shown.
                    viewHolderRef.get()?.applyDownloadState(this, mediaItem)
                    state = if (mediaItem.isExpired) {
                        ChatMediaView.State.AVAILABLE_DOWNLOAD
                    } else {
                        ChatMediaView.State.RETRY
                    }
                }
            }
        }

        override fun onProgress(progress: Float, size: Long) {
            viewRef.get()?.run {
                post {
                    state = ChatMediaView.State.LOADING
                    this.progress = progress
                    // Progress is treated as a fraction. For example, size 2,000,000 at progress
                    // 0.25 shows 500,000 bytes formatted by Formatter.formatFileSize, and a size
                    // of 0 shows "25%".
                    duration = if (size != 0L) {
                        formatFileSize(this, (size * progress).roundToLong())
                    } else {
                        formatPercent(progress)
                    }
                }
            }
        }

        override fun onComplete() {
            viewRef.get()?.run {
                post {
                    // The progress text in the duration slot is replaced by the media's own
                    // duration again. Expired items end in NONE rather than COMPLETE.
                    state = if (mediaItem.isExpired) {
                        ChatMediaView.State.NONE
                    } else {
                        ChatMediaView.State.COMPLETE
                    }

                    duration = formatDuration(mediaItem.duration)
                }
            }
        }

        /**
         * Truncates toward zero, so 0.999 shows "99%".
         */
        private fun formatPercent(progress: Float) = "${(progress * 100f).toInt()}%"

        private fun formatFileSize(view: View, size: Long) =
            Formatter.formatFileSize(view.context, size)
    }

    /**
     * Every call is keyed by the media item's fileId together with the listener that should
     * receive its events.
     */
    interface DownloadListener {
        fun startDownload(fileId: String, progressListener: DownloadProgressListener)

        fun resumeDownload(fileId: String, progressListener: DownloadProgressListener)

        fun cancelDownload(fileId: String, progressListener: DownloadProgressListener)

        interface DownloadProgressListener {
            fun onProgress(progress: Float, size: Long)

            fun onFailure()

            fun onComplete()
        }
    }

    /**
     * Adds per-item click and long-press actions on top of the base listener, both carrying the
     * media item's id.
     */
    interface MessageActionListener : MessageViewHolder.MessageActionListener {
        fun onItemClicked(messageId: String, itemId: Long)

        fun onItemAction(rootView: View, contentItem: MessageItem.ContentItem, itemId: Long)
    }

    /**
     * An inner class, so it can reach actionListener and contentLayout.
     */
    private inner class TouchAction(
        private val messageItem: MessageItem.ContentItem,
        private val itemId: Long
    ) : LongPressTouchListener() {

        init {
            setEnabled(false)
        }

        /**
         * Calls the three listener methods in a fixed order and passes the whole bubble's
         * contentLayout as the root view, not the tapped cell.
         */
        override fun onPressTimeout() {
            actionListener.run {
                onBeforeMessageClick()
                onItemAction(contentLayout, messageItem, itemId)
                onAfterMessageClick()
            }
        }
    }

    /**
     * Groups the padding and grid specs computed together for one cell by createCellSpecs.
     */
    private data class CellSpecs(
        val leftPad: Int,
        val rightPad: Int,
        val topPad: Int,
        val bottomPad: Int,
        val rowSpec: GridLayout.Spec,
        val colSpec: GridLayout.Spec
    )

    companion object {
        /**
         * A duration of -1 means there is none and yields an empty string; any other value goes to
         * ElapsedFormatter.
         */
        private fun formatDuration(duration: Long): String {
            if (duration == -1L) return ""
            return TimeFormatter.ElapsedFormatter.format(duration)
        }
    }
}
