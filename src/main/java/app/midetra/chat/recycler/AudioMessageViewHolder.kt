/*
 * Renders one audio chat message as a row with a square thumbnail, a sticker player, a
 * play/download action icon and a circular progress bar, all inside contentLayout. bind switches
 * the row into either playback mode (message available) or download mode. onAttached and
 * onDetached register and unregister listeners on the shared SpeechPlaybackController and park or
 * restore currentMessageId. Every controller and download callback compares the controller's or
 * download's message id with currentMessageId, so a row recycled for another message ignores
 * events meant for the old one. loadAvatar runs the item's data loader off the main thread, and
 * loadStickers then hands the avatars to the player, subscribes to speech chunks and hides the
 * thumbnail.
 */
package app.midetra.chat.recycler

import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.avatars.presentation.StickerPlayerView
import app.midetra.avatars.speech.ChunkListener
import app.midetra.data.model.AvatarBundle
import app.midetra.data.model.StickerBundle
import app.midetra.protocol.utils.ProgressQueue
import app.midetra.util.SpeechPlaybackController
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.MagicDraweeView
import io.magic.common.util.exceptionHandler
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import io.magic.views.progress.CircularProgressBar
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioMessageViewHolder(
    parent: ViewGroup,
    audioInteractionListener: AudioInteractionListener,
    private val audioPlayback: SpeechPlaybackController
) : MessageViewHolder(
    parent,
    R.layout.item_audio_message,
    audioInteractionListener
) {

    interface AudioInteractionListener : MessageViewHolder.MessageActionListener {
        fun onDownloadRequested(messageId: String)

        fun onDownloadCancelled(messageId: String)
    }

    override val defaultTextColor = ContextCompat.getColor(itemView.context, R.color.white)

    /**
     * Moves the media below a quote: the quote view gets the bubble's horizontal padding and is
     * capped at the thumbnail width, the content gets verticalPadding on top, and both the player
     * and the thumbnail get quoteOffset as their top margin.
     */
    override val bindCallback: () -> Unit = {
        quoteView.apply {
            setPadding(
                horizontalPadding,
                paddingTop,
                horizontalPadding,
                paddingBottom
            )
            setWidthLimit(thumbnailSize)
        }
        contentLayout.apply {
            setPadding(
                paddingLeft,
                verticalPadding,
                paddingRight,
                paddingBottom
            )

            findViewById<StickerPlayerView>(ViewIds.audioMessagePlayer).let { view ->
                val params = view.layoutParams as FrameLayout.LayoutParams
                params.setMargins(
                    params.leftMargin,
                    quoteOffset,
                    params.rightMargin,
                    params.bottomMargin
                )
                view.layoutParams = params
            }

            findViewById<MagicDraweeView>(ViewIds.audioMessageThumbnail).let { view ->
                val params = view.layoutParams as FrameLayout.LayoutParams
                params.setMargins(
                    params.leftMargin,
                    quoteOffset,
                    params.rightMargin,
                    params.bottomMargin
                )
                view.layoutParams = params
            }
        }
    }

    /**
     * Undoes the top padding and top margins that bindCallback set, resetting them to 0; the quote
     * view's padding and width limit are not touched here.
     */
    override val unbindCallback: () -> Unit = {
        contentLayout.apply {
            setPadding(
                paddingLeft,
                0,
                paddingRight,
                paddingBottom
            )

            findViewById<StickerPlayerView>(ViewIds.audioMessagePlayer).let { view ->
                val params = view.layoutParams as FrameLayout.LayoutParams
                params.setMargins(
                    params.leftMargin,
                    0,
                    params.rightMargin,
                    params.bottomMargin
                )
                view.layoutParams = params
            }

            findViewById<MagicDraweeView>(ViewIds.audioMessageThumbnail).let { view ->
                val params = view.layoutParams as FrameLayout.LayoutParams
                params.setMargins(
                    params.leftMargin,
                    0,
                    params.rightMargin,
                    params.bottomMargin
                )
                view.layoutParams = params
            }
        }
    }

    /**
     * Sent, received and read tints all use the same color resource, so the three states are not
     * told apart by tint in this row.
     */
    override val sentTintColor = ContextCompat.getColor(itemView.context, R.color.dark10wa)

    override val receivedTintColor = ContextCompat.getColor(itemView.context, R.color.dark10wa)

    override val readTintColor = ContextCompat.getColor(itemView.context, R.color.dark10wa)

    override val progressTintColor = ContextCompat.getColor(itemView.context, R.color.white)

    /**
     * Held weakly so the row does not keep the listener alive; once it is collected, download
     * requests and cancellations are silently dropped.
     */
    private val listenerRef = WeakReference(audioInteractionListener)

    /**
     * The square side used for the thumbnail, the player and the quote width limit; for example, a
     * 1080 px wide screen gives 1080 * 0.544 = 587.52, truncated to 587 px.
     */
    private val thumbnailSize = (
            itemView.context.resources.displayMetrics.widthPixels * 0.544f
            ).toInt()
    /**
     * Thumbnails are decoded to at most a square of the screen height in pixels.
     */
    private val imageResizeOptions = ResizeOptions.forSquareSize(
        itemView.context.resources.displayMetrics.heightPixels
    )
    private val bubbleCornerRadius = RoundingParams.fromCornersRadius(
        parent.context.getDimenPixelSize(R.dimen.chat_bubble_radius).toFloat()
    )
    private val verticalPadding = parent.context.getDimenPixelSize(
        R.dimen.chat_bubble_vertical_padding
    )
    private val horizontalPadding = parent.context.getDimenPixelSize(
        R.dimen.chat_bubble_horizontal_padding
    )

    /**
     * An empty value means nothing is bound or the row is detached; no controller source id
     * matched against it should be empty, so callbacks are ignored in that state.
     */
    private var currentMessageId: String = ""

    /**
     * The id that was bound when the row detached, restored if it reattaches without a rebind.
     */
    private var detachedMessageId: String = ""

    /**
     * Weak reference to the item's loader; if the lambda has been collected, loadAvatar receives
     * null and loads no stickers.
     */
    private var dataLoaderRef: WeakReference<suspend () -> Pair<StickerBundle, List<AvatarBundle>>?>? =
        null

    /**
     * Thumbnail visibility saved by onBeforeMessageClick and loadThumbnail, and read back by
     * onAfterMessageClick.
     */
    private var thumbnailVisible = false

    /**
     * Each callback first checks that the controller's current source belongs to this row's
     * message, because one controller serves every row.
     */
    private val playbackListener = object : SpeechPlaybackController.PlaybackListener {
        // Drives the progress bar from the playback level, but only for the message that is
        // actually playing.
        override fun onLevel(level: Float) {
            if (audioPlayback.source.messageId == currentMessageId) {
                itemView
                    .findViewById<CircularProgressBar>(ViewIds.audioMessageProgress)
                    ?.setProgress(level)
            }
        }

        override fun onStateChanged(
            oldState: SpeechPlaybackController.PlaybackState,
            newState: SpeechPlaybackController.PlaybackState
        ) {
            if (audioPlayback.source.messageId == currentMessageId) {
                updatePlayState(newState)
            }
        }

        // Inverse check: when the controller switches to another message, this row's progress bar
        // is reset to 0 so it does not show a stale level.
        override fun onSourceChanged(source: SpeechPlaybackController.AudioSource) {
            if (audioPlayback.source.messageId != currentMessageId) {
                itemView
                    .findViewById<CircularProgressBar>(ViewIds.audioMessageProgress)
                    ?.setProgress(0f)
            }
        }
    }

    /**
     * Forwards facial action units to this row's sticker player only while its own message is the
     * playing source; it is registered by loadStickers and removed in onDetached.
     */
    private val speechListener = object : ChunkListener {
        override fun onActionUnits(au: FloatArray, fs: FloatArray?) {
            if (audioPlayback.source.messageId == currentMessageId) {
                itemView.findViewById<StickerPlayerView>(ViewIds.audioMessagePlayer).speechListener.onActionUnits(
                    au,
                    fs
                )
            }
        }
    }

    /**
     * Gives the container its rounded background, a 10 dp right and 8 dp bottom margin and 4 dp
     * horizontal padding, and sizes both the thumbnail and the player to the same thumbnailSize
     * square.
     */
    init {
        itemView.findViewById<LinearLayout>(ViewIds.audioMessageContainer).let { layout ->
            layout.background = requireNotNull(
                ContextCompat.getDrawable(layout.context, R.drawable.bg_dark30_round_corners)
            )
            (layout.layoutParams as FrameLayout.LayoutParams).run {
                setMargins(
                    0,
                    0,
                    layout.context.dipIntToPx(10),
                    layout.context.dipIntToPx(8)
                )
                layout.layoutParams = this
            }
            layout.setPadding(
                layout.context.dipIntToPx(4),
                layout.paddingTop,
                layout.context.dipIntToPx(4),
                layout.paddingBottom
            )
        }

        itemView.findViewById<MagicDraweeView>(ViewIds.audioMessageThumbnail).let { view ->
            (view.layoutParams as FrameLayout.LayoutParams).run {
                width = thumbnailSize
                height = thumbnailSize
                view.layoutParams = this
            }
        }

        itemView.findViewById<StickerPlayerView>(ViewIds.audioMessagePlayer).let { view ->
            (view.layoutParams as FrameLayout.LayoutParams).run {
                width = thumbnailSize
                height = thumbnailSize
                view.layoutParams = this
            }
        }
    }

    /**
     * If the row reattaches without a rebind, the id parked by onDetached is restored before the
     * avatar reload and listener registration, so both apply to the right message.
     */
    public override fun onAttached() {
        super.onAttached()
        if (currentMessageId.isEmpty()) {
            currentMessageId = detachedMessageId
        }
        loadAvatar()
        audioPlayback.addListener(playbackListener)
    }

    /**
     * Both listeners are removed and the id is cleared, so late playback or download callbacks no
     * longer match this row; the id is parked in detachedMessageId for onAttached.
     */
    public override fun onDetached() {
        super.onDetached()
        audioPlayback.removeChunkListener(speechListener)
        audioPlayback.removeListener(playbackListener)
        detachedMessageId = currentMessageId
        currentMessageId = ""
    }

    /**
     * isSameMessage must be computed before currentMessageId is overwritten; it lets a rebind of
     * the same message skip reloading the thumbnail and avatar. Any other item type fails the
     * require with IllegalArgumentException.
     */
    override fun bind(item: MessageItem.ContentItem, position: Int) {
        super.bind(item, position)

        require(item is MessageItem.ContentItem.AudioMessageItem)

        val audioUri = item.audioUri
        val isSameMessage = item.messageId == currentMessageId

        currentMessageId = item.messageId

        val layout = contentLayout

        // Only a null bubble background is applied here; a non-null one is left to other code.
        if (item.bubbleBackground == null) {
            layout.background = null
        }

        loadThumbnail(
            layout,
            item.thumbnailUri,
            isSameMessage
        )

        // The loader is cast to the concrete stickers-and-avatars signature before being stored
        // weakly for loadAvatar.
        dataLoaderRef = WeakReference(item.dataLoader as (suspend () -> Pair<StickerBundle, List<AvatarBundle>>)?)

        // Available messages get playback controls; the avatar is loaded only when the thumbnail
        // is not already showing and the row now holds a different message.
        if (item.isAvailable) {

            // load if another message that bound
            if (layout
                    .findViewById<MagicDraweeView>(ViewIds.audioMessageThumbnail)
                    .visibility != View.VISIBLE && !isSameMessage
            ) {
                loadAvatar()
            }

            // When this message is the controller's source, the row mirrors its state: the bar is
            // hidden only when STOPPED and the pause icon appears only while PLAYING, so PAUSED
            // shows the bar with the resume icon.
            val isCurrentSource = audioPlayback.source.messageId == item.messageId

            if (isCurrentSource) {
                layout.findViewById<CircularProgressBar>(ViewIds.audioMessageProgress)
                    .apply {
                        visibility = if (
                            audioPlayback.state == SpeechPlaybackController.PlaybackState.STOPPED
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }

                layout.findViewById<ImageView>(ViewIds.audioMessageAction).apply {
                    setImageResource(
                        if (audioPlayback.state == SpeechPlaybackController.PlaybackState.PLAYING) {
                            R.drawable.ic_pause
                        } else {
                            R.drawable.ic_resume
                        }
                    )
                }
            } else {
                // Any other message starts from a clean state: zero progress, hidden bar and the
                // resume icon.
                layout.findViewById<CircularProgressBar>(ViewIds.audioMessageProgress).apply {
                    setProgress(0f)
                    visibility = View.GONE
                }
                layout.findViewById<ImageView>(ViewIds.audioMessageAction).apply {
                    setImageResource(
                        R.drawable.ic_resume
                    )
                }
            }

            // Clicking hands this message's audio to the shared controller; how a repeat click on
            // the current source behaves is up to the controller.
            layout.setOnClickListener {
                audioPlayback.play(SpeechPlaybackController.AudioSource(audioUri, item.messageId))
            }
        } else {
            // Unavailable messages switch the row into download mode for the id just bound.
            setupDownloadView(layout, currentMessageId, item.downloadId)
        }
    }

    /**
     * Must run before onAfterMessageClick: it saves whether the thumbnail was visible and forces
     * it visible for the duration of the click handling.
     */
    override fun onBeforeMessageClick() {
        super.onBeforeMessageClick()
        thumbnailVisible = contentLayout.findViewById<MagicDraweeView>(
            ViewIds.audioMessageThumbnail
        ).isVisible
        contentLayout.findViewById<MagicDraweeView>(ViewIds.audioMessageThumbnail).visibility = View.VISIBLE
    }

    /**
     * Restores the thumbnail visibility saved by onBeforeMessageClick.
     */
    override fun onAfterMessageClick() {
        super.onAfterMessageClick()
        contentLayout.findViewById<MagicDraweeView>(ViewIds.audioMessageThumbnail).run {
            if (thumbnailVisible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Looks the thumbnail up null-safely and hides it once the sticker player has its avatars.
     */
    private fun hideThumbnailView() {
        contentLayout.findViewById<MagicDraweeView>(R.id.audio_message_thumbnail)?.let {
            it.isVisible = false
        }
    }

    /**
     * Shows the thumbnail as a placeholder, then runs the data loader on a fresh background scope
     * per call. The scope is cancelled if contentLayout detaches from its window, and the attach
     * listener is removed once the work ends either way.
     */
    private fun loadAvatar() {
        val thumbnailView = contentLayout.findViewById<MagicDraweeView>(
            ViewIds.audioMessageThumbnail
        )

        thumbnailView.visibility = View.VISIBLE

        val view = contentLayout

        val poolScope = CoroutineScope(Dispatchers.Default + exceptionHandler())
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View?) {
                poolScope.cancel()
                view.removeOnAttachStateChangeListener(this)
            }
        }
        view.addOnAttachStateChangeListener(listener)
        poolScope.launch {
            // Cancellation and loader failures both yield null, so a failed load simply leaves the
            // thumbnail showing; other failures are also logged.
            val data: Pair<StickerBundle, List<AvatarBundle>>? = try {
                dataLoaderRef?.get()?.invoke()
            } catch (e: CancellationException) {
                null
            } catch (e: Exception) {
                Log.w("happy", "doAsync $view exception on backgroundTask $e")
                e.printStackTrace()
                null
            }
            // Skips delivery if the scope was cancelled by a detach while the loader ran.
            if (isActive) {
                try {
                    withContext(Dispatchers.Main) {
                        // Only the avatar list is used; the sticker bundle in the first slot is
                        // ignored here.
                        data?.apply {
                            loadStickers(second)
                        }
                    }
                } catch (e: CancellationException) {
                    // cancelled while delivering the result: nothing to report
                } catch (e: Exception) {
                    Log.w("happy", "doAsync $view exception onResult $e")
                    e.printStackTrace()
                }
            }
            // Removal is posted to the view's thread so it happens there rather than on the
            // background dispatcher.
            view.post { view.removeOnAttachStateChangeListener(listener) }
        }
    }

    /**
     * When the player is attached, two events are queued on it: first setAvatars, then one that
     * posts back to subscribe to speech chunks and hide the thumbnail. Being queued after
     * setAvatars, the thumbnail is hidden only after the avatars are handed over.
     */
    private fun loadStickers(stickers: List<AvatarBundle>) {
        val audio = contentLayout.findViewById<StickerPlayerView>(R.id.audio_message_player)
        if (ViewCompat.isAttachedToWindow(audio)) {
            audio.queueEvent {
                audio.setAvatars(
                    stickers
                        .map { Triple(it.baseBundle, it.attributesBundle, it.colorsBundle) }
                )
            }

            audio.queueEvent {
                audio.post {
                    audioPlayback.addChunkListener(speechListener)
                    hideThumbnailView()
                }
            }
        } else {
            // An unattached player gets a one-shot attach listener that removes itself and then
            // queues the same two events.
            audio.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        audio.removeOnAttachStateChangeListener(this)
                        audio.queueEvent {
                            audio.setAvatars(
                                stickers
                                    .map { Triple(it.baseBundle, it.attributesBundle, it.colorsBundle) }
                            )
                        }

                        audio.queueEvent {
                            view.post {
                                audioPlayback.addChunkListener(speechListener)
                                hideThumbnailView()
                            }
                        }
                    }

                    override fun onViewDetachedFromWindow(view: View) {
                    }
                })
        }
    }

    /**
     * Applies a controller state change to the icon and bar inside a post, and only while the row
     * is attached; it uses the same STOPPED/PLAYING rules as bind.
     */
    private fun updatePlayState(state: SpeechPlaybackController.PlaybackState) {
        if (itemView.isAttachedToWindow) {
            itemView.post {
                itemView
                    .findViewById<CircularProgressBar>(ViewIds.audioMessageProgress)
                    ?.apply {
                        visibility = if (state == SpeechPlaybackController.PlaybackState.STOPPED) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                itemView
                    .findViewById<ImageView>(ViewIds.audioMessageAction)
                    ?.run {
                        setImageResource(
                            if (state == SpeechPlaybackController.PlaybackState.PLAYING) {
                                R.drawable.ic_pause
                            } else {
                                R.drawable.ic_resume
                            }
                        )
                    }
            }
        }
    }

    /**
     * Download mode as a small state machine over downloadStarted: download icon first, then close
     * icon and a cancel click once progress arrives, and back on cancel or failure. downloadId
     * must be non-null, otherwise the !! throws NullPointerException.
     */
    private fun setupDownloadView(view: View, messageId: String, downloadId: String?) {

        view.findViewById<ImageView>(ViewIds.audioMessageAction).setImageResource(
            R.drawable.ic_download
        )

        var downloadStarted = false

        // Declared as a nullable var so the cancel listener can restore it even though it is only
        // assigned further down.
        var onDownloadClick: View.OnClickListener? = null

        val onDownloadCancelClick = View.OnClickListener {
            view.findViewById<ImageView>(ViewIds.audioMessageAction).setImageResource(
                R.drawable.ic_download
            )
            view.setOnClickListener(onDownloadClick)
            listenerRef.get()?.onDownloadCancelled(messageId)
            downloadStarted = false
            ProgressQueue.setDownloadCallback(downloadId!!, null)
        }

        // Progress callbacks are handled on the main thread and dropped when the row now shows
        // another message, since a recycled row would otherwise show a foreign download.
        val downloadCallback: suspend (Float, Long, Long, ProgressQueue.ProgressStatus) -> Unit =
            { progress, downloaded, total, status ->
                @Suppress("BlockingMethodInNonBlockingContext")
                withContext(Dispatchers.Main) {
                    if (messageId != currentMessageId) return@withContext
                    // The first callback of a download turns the action into a cancel button and
                    // shows the progress bar, exactly once until a cancel resets the flag.
                    if (!downloadStarted) {
                        view.findViewById<ImageView>(ViewIds.audioMessageAction)?.setImageResource(
                            R.drawable.ic_close
                        )
                        view.setOnClickListener(onDownloadCancelClick)
                        view.findViewById<CircularProgressBar>(
                            ViewIds.audioMessageProgress
                        )?.let { it.isVisible = true }
                        downloadStarted = true
                    }
                    when (status) {
                        ProgressQueue.ProgressStatus.IN_PROGRESS -> {
                            val messageProgress = view.findViewById<CircularProgressBar>(
                                ViewIds.audioMessageProgress
                            )
                            // A complete download (progress exactly 1f) hides the bar; any other
                            // value, for example 0.4f, is drawn as partial progress.
                            if (progress == 1f) {
                                messageProgress?.let { it.isVisible = false }
                            } else {
                                messageProgress?.setProgress(progress)
                            }

                        }
                        // A failure takes the same path as a user cancel: download icon, download
                        // click restored, listener notified and the progress callback cleared.
                        ProgressQueue.ProgressStatus.FAILED -> {
                            onDownloadCancelClick.onClick(contentLayout)
                        }
                        else -> { /*not required*/
                        }
                    }
                }
            }
        // Registered straight away so a download already running for this id updates the row
        // before any click.
        ProgressQueue.setDownloadCallback(downloadId!!, downloadCallback)
        // A click disables further clicks until the first progress callback installs the cancel
        // click, asks the listener to start the download and re-registers the callback that a
        // cancel cleared.
        onDownloadClick = View.OnClickListener {
            view.setOnClickListener(null)
            listenerRef.get()?.onDownloadRequested(messageId)
            ProgressQueue.setDownloadCallback(downloadId!!, downloadCallback)
        }
        view.setOnClickListener(onDownloadClick)
    }

    /**
     * Uri.EMPTY means the message has no thumbnail, and a rebind of the same message skips the
     * reload. Otherwise the image is loaded progressively with the resize limit and bubble corner
     * radius and marked visible.
     */
    private fun loadThumbnail(view: View, thumbnail: Uri, isSameMessage: Boolean) {
        if (thumbnail != Uri.EMPTY) {
            if (!isSameMessage) {
                view.findViewById<MagicDraweeView>(ViewIds.audioMessageThumbnail).loadImage(
                    ImageRequestBuilder.newBuilderWithSource(thumbnail).apply {
                        setProgressiveRenderingEnabled(true)
                        setResizeOptions(imageResizeOptions)
                    }.build(),
                    bubbleCornerRadius
                )
                thumbnailVisible = true
                view.findViewById<MagicDraweeView>(ViewIds.audioMessageThumbnail).visibility = View.VISIBLE
            }
        }
    }

    companion object
}
