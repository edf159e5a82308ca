/*
 * Base view holder for chat messages whose body is an image or video. It sizes the picture into a
 * bubble, loads it, and drives a progress overlay for downloads and uploads. Subclasses call the
 * protected View extensions on their content layout. setupDownloadView and setupUploadView
 * register suspend receivers with ProgressQueue, keyed by progressId, and those receivers update
 * the progress view and the info text as events arrive. Download state moves between two click
 * listeners that share a Ref.BooleanRef flag with the receiver, and a FAILED event re-runs the
 * matching setup from scratch.
 */
package app.midetra.chat.recycler

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.m.session.DownloadManager
import app.midetra.protocol.utils.ProgressQueue
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.MagicDraweeView
import io.magic.common.TimeFormatter
import io.magic.common.postprocess.BlurPostprocessor
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import io.magic.views.progress.ImageVideoProgress
import io.magic.views.progress.setIcon
import io.magic.views.progress.showProgress
import io.magic.views.progress.pauseInfiniteProgress
import io.magic.views.progress.resetProgress
import io.magic.views.progress.setTargetProgress
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inflates item_media_message. Interaction callbacks reach the listener only through a weak
 * reference held below.
 */
abstract class BaseMediaMessageViewHolder(
    parent: ViewGroup,
    interactionListener: MessageInteractionListener
) : MessageViewHolder(parent, R.layout.item_media_message, interactionListener) {

    /**
     * True when this bind has the same message uuid as the one before it. setImage then skips
     * reloading unless the rounded-corner flag has changed.
     */
    private var sameMessage = false
    /**
     * Rounded-corner flag used for the last image load; setImage compares it with the new request.
     */
    private var roundedCorners = false
    /**
     * Uuid from the previous bind, read by bind to compute sameMessage.
     */
    private var lastMessageUuid: String = ""

    private val backgroundColor: Int =
        ContextCompat.getColor(itemView.context, R.color.white)
    private val darkBubbleColor: Int =
        ContextCompat.getColor(itemView.context, R.color.dark10wa)
    private val secondaryBubbleColor: Int =
        ContextCompat.getColor(itemView.context, R.color.dark10wa)
    private val bubbleColor: Int =
        ContextCompat.getColor(itemView.context, R.color.dark10wa)
    private val lightTextColor: Int =
        ContextCompat.getColor(itemView.context, R.color.white)
    /**
     * The bubble box is 73% of the screen width, and its short side is 0.6654 of that. On a 1080
     * px wide screen this gives 788 by 524 px after truncation.
     */
    private val maxBubbleWidth: Int =
        (itemView.context.resources.displayMetrics.widthPixels * 0.73f).toInt()
    private val maxBubbleHeight: Int =
        (maxBubbleWidth * 0.6654f).toInt()
    private val bubbleCornerRadius: RoundingParams =
        RoundingParams.fromCornersRadius(parent.context.getDimenPixelSize(R.dimen.chat_bubble_radius).toFloat())
    /**
     * Decoded images are resized to fit a square the size of the screen height, whatever the box
     * size.
     */
    private val screenHeightLimit = ResizeOptions
        .forSquareSize(itemView.context.resources.displayMetrics.heightPixels)
    private val verticalPadding =
        parent.context.getDimenPixelSize(R.dimen.chat_bubble_vertical_padding)
    private val horizontalPadding =
        parent.context.getDimenPixelSize(R.dimen.chat_bubble_horizontal_padding)
    private val durationMargin =
        parent.context.getDimenPixelSize(R.dimen.chat_bubble_duration_margin)
    /**
     * Held weakly so the holder does not keep the listener alive. Each call through it is skipped
     * once the reference has been cleared.
     */
    private val interactionListenerRef = WeakReference(interactionListener)

    /**
     * Styles the time-and-status group over the media. requireNotNull throws if the drawable
     * cannot be loaded. Margins are 10 dp right and 8 dp bottom, and horizontal padding is 4 dp
     * while the existing top and bottom padding are kept.
     */
    init {
        itemView.findViewById<LinearLayout>(ViewIds.timeAndStatusGroupId).apply {
            background = requireNotNull(
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.bg_dark30_round_corners
                )
            )
            (layoutParams as FrameLayout.LayoutParams).apply {
                setMargins(
                    0,
                    0,
                    dipIntToPx(itemView.context, 10),
                    dipIntToPx(itemView.context, 8)
                )
            }.let {
                // Reassigning layoutParams makes the view lay itself out again with the new
                // margins.
                layoutParams = it
            }

            setPadding(
                dipIntToPx(itemView.context, 4),
                paddingTop,
                dipIntToPx(itemView.context, 4),
                paddingBottom
            )
        }
    }

    // Formats the transferred and total byte counts in megabytes.
    private fun formatSizes(context: Context, current: Long, total: Long): String {
        // If the unit string lookup throws, the error is logged and the suffix falls back to
        // nothing, so formatting still returns a string.
        val megaByte = try {
            context.resources.getString(R.string.mega_byte)
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
        }
        // Locale.US keeps a dot as the decimal separator. For example, 5242880 of 10485760 bytes
        // gives "5.0/10.0" followed by the unit suffix.
        return String.format(
            Locale.US, "%.1f/%.1f%s",
            current / 1048576.0, total / 1048576.0, megaByte ?: ""
        )
    }

    /**
     * Puts the progress view into its idle download state for one message and wires it to
     * ProgressQueue. durationMillis is null for images and set for videos. The method runs again
     * to reset the view after a cancel or a FAILED event.
     */
    private fun setupDownloadView(view: View, messageUuid: String, progressId: String, durationMillis: Long? = null) {
        val progress: ImageVideoProgress = view.findViewById(ViewIds.mediaProgressId)
        progress.isVisible = true
        progress.isClickable = true
        progress.isFocusable = true
        progress.setIcon(R.drawable.ic_download, animate = true)

        // Shared with the receiver and DownloadClickListener. It stays false until the first
        // progress event switches the view to its active look, and a cancel sets it back to false.
        val downloadUiShown = Ref.BooleanRef()

        val listener = DownloadClickListener(
            progress, messageUuid, downloadUiShown, this, progressId, durationMillis
        )
        // Receiver that ProgressQueue invokes for this progressId. Only the FAILED branch switches
        // to the main dispatcher explicitly.
        val progressReceiver: suspend (Float, Long, Long, ProgressQueue.ProgressStatus) -> Unit = { p, cur, total, state ->
            if (!downloadUiShown.element) {
                progress.setIcon(R.drawable.ic_close, animate = false)
                progress.setOnClickListener(listener)
                itemView.findViewById<TextView>(ViewIds.mediaInfoId)?.let { it.isVisible = true }
                downloadUiShown.element = true
            }
            when (state) {
                ProgressQueue.ProgressStatus.IN_PROGRESS -> {
                    progress.pauseInfiniteProgress()
                    // A value of exactly 1f means the transfer is complete. The progress view is
                    // then hidden (isVisible = false), and the info text changes from sizes to the
                    // video duration when one is known.
                    if (p == 1f) {
                        itemView.findViewById<ImageVideoProgress>(ViewIds.mediaProgressId)?.let {
                            it.isVisible = false
                        }
                        if (durationMillis != null) {
                            itemView.findViewById<TextView>(ViewIds.mediaInfoId)?.text =
                                TimeFormatter.ElapsedFormatter.format(durationMillis)
                        }
                    } else {
                        // p is scaled by 100 for the view, so 0.42 becomes 42, while the text
                        // shows the byte counts.
                        progress.setTargetProgress(p * 100)
                        itemView.findViewById<TextView>(ViewIds.mediaInfoId)?.text =
                            formatSizes(progress.context, cur, total)
                    }
                }
                // Rebuilds the idle download view on contentLayout with the same ids and duration,
                // which also registers a fresh receiver with its own flag.
                ProgressQueue.ProgressStatus.FAILED -> {
                    withContext(Dispatchers.Main) {
                        setupDownloadView(contentLayout, messageUuid, progressId, durationMillis)
                    }
                }
                ProgressQueue.ProgressStatus.FINISHED -> progress.resetProgress()
                else -> {}
            }
        }
        // Ties ProgressQueue download events for progressId to this view. The start click
        // registers the same receiver again.
        ProgressQueue.setDownloadCallback(progressId, progressReceiver)

        // Until the first progress event arrives, a click here starts the download. Once
        // progress starts, the receiver replaces this listener with the DownloadClickListener.
        progress.setOnClickListener(
            DownloadCancelListener(progress, messageUuid, progressReceiver, this, progressId)
        )
    }

    /**
     * Puts the progress view straight into its active upload state, with the spinner shown and the
     * close icon set, and wires two progress sources. It is open so subclasses can replace it.
     */
    protected open fun setupUploadView(messageUuid: String, progressId: String, durationMillis: Long? = null) {
        val progress: ImageVideoProgress =
            contentLayout.findViewById(ViewIds.mediaProgressId)
        progress.isVisible = true
        progress.isClickable = true
        progress.isFocusable = true
        progress.showProgress()
        progress.setIcon(R.drawable.ic_close, animate = false)

        // A value of -1f goes to pauseInfiniteProgress instead of being drawn as a percent. Any
        // other value is scaled by 100, so 0.5 becomes 50.
        DownloadManager.setProgressListener(progressId) { p -> return@setProgressListener if (p == -1f) {
            progress.pauseInfiniteProgress()
        } else {
            progress.setTargetProgress(p * 100)
        } }
        val downloadUiShown = Ref.BooleanRef()
        // Unlike the download receiver, the whole body runs on the main dispatcher.
        val progressReceiver: suspend (Float, Long, Long, ProgressQueue.ProgressStatus) -> Unit = { p, cur, total, state ->
            withContext(Dispatchers.Main) {
                if (!downloadUiShown.element) {
                    progress.setIcon(R.drawable.ic_close, animate = true)
                    itemView.findViewById<TextView>(ViewIds.mediaInfoId)?.let { it.isVisible = true }
                    downloadUiShown.element = true
                }

                when (state) {
                    ProgressQueue.ProgressStatus.IN_PROGRESS -> {
                        progress.pauseInfiniteProgress()
                        // At exactly 1f the info text is hidden and the progress is reset. The
                        // text is then shown again with the formatted duration if one was given,
                        // so for images it stays hidden.
                        if (p == 1f) {
                            itemView.findViewById<TextView>(ViewIds.mediaInfoId)?.let { it.isVisible = false }
                            progress.resetProgress()
                            if (durationMillis != null) {
                                itemView.findViewById<TextView>(ViewIds.mediaInfoId)?.apply {
                                    isVisible = true
                                    text =
                                        TimeFormatter.ElapsedFormatter.format(
                                            durationMillis
                                        )
                                }
                            }
                        } else {
                            progress.setTargetProgress(p * 100)
                            itemView.findViewById<TextView>(ViewIds.mediaInfoId)?.text = formatSizes(progress.context, cur, total)
                        }
                    }
                    // Re-running setup restarts the upload UI and registers a new receiver. The
                    // duration is passed on, so after the retry a finished upload still shows its
                    // duration text.
                    ProgressQueue.ProgressStatus.FAILED -> {
                        withContext(Dispatchers.Main) {
                            setupUploadView(messageUuid, progressId, durationMillis)
                        }
                    }
                    else ->  {}
                }
            }
        }
        // Registered under the same progressId, on the upload side of ProgressQueue.
        ProgressQueue.setUploadCallback(progressId, progressReceiver)

        // A tap only reports onUploadCancel with the uuid. The view itself is not changed by this
        // listener.
        progress.setOnClickListener {
            interactionListenerRef.get()?.onUploadCancel(messageUuid)
        }
    }

    /**
     * Records whether the holder is being rebound to the same message, and clears the content
     * background when there is no quote.
     */
    override fun bind(data: MessageItem.ContentItem, position: Int) {
        super.bind(data, position)
        // Compared before lastMessageUuid is overwritten, so binding the same uuid twice in a row
        // sets it true.
        sameMessage = lastMessageUuid == data.messageUuid
        lastMessageUuid = data.messageUuid
        if (data.quote == null) {
            contentLayout.background = null
        }
    }

    /**
     * The tint getters return colors resolved once in the constructor.
     */
    override val defaultTextColor: Int
        get() = backgroundColor

    override val receivedTintColor: Int
        get() = secondaryBubbleColor

    override val readTintColor: Int
        get() = lightTextColor

    override val progressTintColor: Int
        get() = bubbleColor

    override val sentTintColor: Int
        get() = darkBubbleColor

    /**
     * Runs on bind. It pads the quote horizontally and pushes the image, info text and progress
     * view down by quoteOffset so they sit below the quote. The info text also keeps its extra
     * durationMargin. unbindCallback undoes each of these changes.
     */
    override val bindCallback: () -> Unit = {
        quoteView.updatePadding(
            left = horizontalPadding,
            right = horizontalPadding
        )
        contentLayout.run {
            updatePadding(top = verticalPadding)
            findViewById<MagicDraweeView>(ViewIds.mediaImageId)?.updateLayoutParams<FrameLayout.LayoutParams> {
                setMargins(leftMargin, quoteOffset, rightMargin, bottomMargin)
            }
            val durationView = findViewById<TextView>(ViewIds.mediaInfoId)
            durationView.updateLayoutParams<FrameLayout.LayoutParams> {
                setMargins(leftMargin, quoteOffset + durationMargin, rightMargin, bottomMargin)
            }
            findViewById<ImageVideoProgress>(ViewIds.mediaProgressId).updateLayoutParams<FrameLayout.LayoutParams> {
                setMargins(leftMargin, quoteOffset, rightMargin, bottomMargin)
            }
        }
    }

    /**
     * Restores the layout without a quote: zero top padding and offsets, with the info text back
     * to durationMargin alone.
     */
    override val unbindCallback: () -> Unit = {
        contentLayout.run {
            updatePadding(top = 0)
            findViewById<MagicDraweeView>(ViewIds.mediaImageId)?.updateLayoutParams<FrameLayout.LayoutParams> {
                setMargins(leftMargin, 0, rightMargin, bottomMargin)
            }
            val durationView = findViewById<TextView>(ViewIds.mediaInfoId)
            durationView.updateLayoutParams<FrameLayout.LayoutParams> {
                setMargins(leftMargin, durationMargin, rightMargin, bottomMargin)
            }
            findViewById<ImageVideoProgress>(ViewIds.mediaProgressId).updateLayoutParams<FrameLayout.LayoutParams> {
                setMargins(leftMargin, 0, rightMargin, bottomMargin)
            }
        }
    }

    /**
     * Hides the progress view and removes its click handling, the opposite of the visible,
     * clickable state the setup methods create.
     */
    protected fun View.resetProgress() {
        val progress = findViewById<ImageVideoProgress>(ViewIds.mediaProgressId)
        progress.isVisible = false
        progress.isClickable = false
        progress.isFocusable = false
        progress.setOnClickListener(null)
    }

    /**
     * Sizes the image box by orientation, then loads the picture only when the message or corner
     * flag has changed.
     */
    protected fun View.setImage(
        imageUri: Uri,
        ratio: Float,
        imageTransitionName: String,
        hasRoundedCorners: Boolean
    ) {
        findViewById<MagicDraweeView>(ViewIds.mediaImageId)?.transitionName =
            imageTransitionName

        findViewById<MagicDraweeView>(ViewIds.mediaImageId)
            ?.updateLayoutParams<FrameLayout.LayoutParams> {
                // With the 1080 px sizes above, HORIZONTAL gives 788x524, VERTICAL gives 524x788
                // and SQUARE gives 524x524.
                when (Orientation.fromRatio(ratio)) {
                    Orientation.HORIZONTAL -> {
                        width = maxBubbleWidth
                        height = maxBubbleHeight
                    }
                    Orientation.VERTICAL -> {
                        width = maxBubbleHeight
                        height = maxBubbleWidth
                    }
                    Orientation.SQUARE -> {
                        width = maxBubbleHeight
                        height = maxBubbleHeight
                    }
                }
                // When a quote is shown above the image, it is limited to the same width as the
                // box.
                if (isQuoteShown) {
                    quoteView.setWidthLimit(width)
                }
            }

        // A rebind of the same message with the same flag keeps the image already shown and skips
        // a new request.
        if (!sameMessage || this@BaseMediaMessageViewHolder.roundedCorners != hasRoundedCorners) {
            this@BaseMediaMessageViewHolder.roundedCorners = hasRoundedCorners

            findViewById<MagicDraweeView>(ViewIds.mediaImageId)?.apply {
                loadImage(
                    ImageRequestBuilder
                        .newBuilderWithSource(imageUri)
                        .apply {
                            // Progressive rendering is on, and a BlurPostprocessor is attached
                            // only when hasRoundedCorners is true. bubbleCornerRadius is passed in
                            // both cases.
                            isProgressiveRenderingEnabled = true
                            resizeOptions = screenHeightLimit
                            if (hasRoundedCorners) {
                                postprocessor = BlurPostprocessor(48, 2)
                            }
                        }
                        .build(),
                    bubbleCornerRadius
                )
            }
        }
    }

    protected fun View.bindFileDownload(
        messageItem: MessageItem.ContentItem.ImageMessageItem
    ) {
        // Images have no duration, so the default null is used and the info text only ever shows
        // sizes.
        setupDownloadView(this, messageItem.messageUuid, messageItem.progressId)
    }

    protected fun View.bindDownloadMessage(
        messageItem: MessageItem.ContentItem.VideoMessageItem
    ) {
        // The video duration is passed so it can replace the size text when the download completes
        // or is cancelled.
        setupDownloadView(
            this, messageItem.messageUuid, messageItem.progressId, messageItem.duration
        )
    }

    private enum class Orientation {
        HORIZONTAL,
        VERTICAL,
        SQUARE;

        companion object {

            /**
             * A ratio above 1 is HORIZONTAL and below 1 is VERTICAL. Exactly 1 falls to SQUARE,
             * and so does NaN, because both comparisons fail for it.
             */
            fun fromRatio(ratio: Float): Orientation = when {
                ratio > 1f -> HORIZONTAL
                ratio < 1f -> VERTICAL
                else -> SQUARE
            }
        }
    }

    /**
     * The receiver installs this once download progress has started. size holds the durationMillis
     * given to setupDownloadView.
     */
    private class DownloadClickListener(
        private val progress: ImageVideoProgress,
        private val messageUuid: String,
        private val downloadUiShown: Ref.BooleanRef,
        private val holder: BaseMediaMessageViewHolder,
        private val progressId: String,
        private val size: Long?
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // The click listener is removed at once, so a double tap cannot send the request
            // twice. setupDownloadView installs a new download listener at the end.
            progress.setOnClickListener(null)
            // Clearing the flag and the queue callback stops the old receiver from driving the
            // view. setupDownloadView then registers a new receiver with its own flag.
            holder.interactionListenerRef.get()?.onDownloadCancel(messageUuid)
            downloadUiShown.element = false
            ProgressQueue.setDownloadCallback(progressId, null)
            // For videos, the duration text replaces the size text left over from progress.
            size?.let {
                holder.itemView.findViewById<TextView>(ViewIds.mediaInfoId)?.text =
                    TimeFormatter.ElapsedFormatter.format(it)
            }
            holder.setupDownloadView(holder.contentLayout, messageUuid, progressId, size)
        }
    }

    /**
     * Installed by setupDownloadView while the view is idle. It holds that call's receiver so it
     * can register it again.
     */
    private class DownloadCancelListener(
        private val progress: ImageVideoProgress,
        private val messageUuid: String,
        private val progressReceiver: suspend (Float, Long, Long, ProgressQueue.ProgressStatus) -> Unit,
        private val holder: BaseMediaMessageViewHolder,
        private val progressId: String
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            progress.setOnClickListener(null)
            // Reported through onDownloadClick. The spinner and close icon show at once, before
            // any progress event arrives.
            holder.interactionListenerRef.get()?.onDownloadClick(messageUuid)
            progress.setIcon(R.drawable.ic_close, animate = false)
            progress.showProgress()
            // Puts the same receiver back, so later events are still delivered to this view after
            // the start.
            ProgressQueue.setDownloadCallback(progressId, progressReceiver)
        }
    }

    /**
     * Each callback receives the message uuid that the holder was set up with.
     */
    interface MessageInteractionListener : MessageViewHolder.MessageActionListener {
        fun onMessageOpen(messageUuid: String)
        fun onUploadCancel(messageUuid: String)
        fun onDownloadClick(messageUuid: String)
        fun onDownloadCancel(messageUuid: String)
    }

    companion object
}
