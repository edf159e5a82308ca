/*
 * Binds a chat message that shows a sticker: a still thumbnail loaded through Fresco is shown
 * first, and a StickerPlayerView of the same size plays the animated sticker over it. Both views
 * are sized from the screen width and the message aspect ratio. bind loads the thumbnail, stores
 * the sticker loader and prepares a lazy load job without starting it. The job starts only when
 * the player's surface texture becomes available: it calls the loader, queues reset, avatar and
 * track setup on the player, then posts a callback that hides the thumbnail. Destroying the
 * surface cancels the job and shows the thumbnail again, and loadedKey lets a restart with the
 * same bundle skip replaying it.
 */
package app.midetra.chat.recycler

import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.midetra.R
import app.midetra.chat.recycler.MessageItem.ContentItem
import app.midetra.avatars.presentation.StickerPlayerView
import app.midetra.data.model.AvatarBundle
import app.midetra.data.model.StickerBundle
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.MagicDraweeView
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Uses the item_sticker_message layout; contentLayout, quoteView, quoteOffset, isQuoteShown and
 * containerView are not declared here and come from MessageViewHolder.
 */
class StickerMessageViewHolder(
    parent: ViewGroup,
    messageTouchListener: MessageActionListener
) : MessageViewHolder(parent, R.layout.item_sticker_message, messageTouchListener) {
    override val defaultTextColor get() = whiteTint
    /**
     * The Secondary and Tertiary fields load the same color resources as their base fields, so the
     * tint getters below differ only in which field they read.
     */
    private val whiteTint = ContextCompat.getColor(itemView.context, R.color.white)
    private val dark10Tint = ContextCompat.getColor(itemView.context, R.color.dark10wa)
    private val dark10TintSecondary = ContextCompat.getColor(itemView.context, R.color.dark10wa)
    private val dark10TintTertiary = ContextCompat.getColor(itemView.context, R.color.dark10wa)
    private val whiteTintSecondary = ContextCompat.getColor(itemView.context, R.color.white)

    /**
     * Both limits come from the screen width: on a 1080 px wide screen the sticker is at most 896
     * px wide (1080 × 0.83 = 896.4, truncated) and always 587 px high (1080 × 0.544 = 587.52,
     * truncated).
     */
    private val maxStickerWidth =
        (itemView.context.resources.displayMetrics.widthPixels * 0.83f).toInt()
    private val maxStickerHeight =
        (itemView.context.resources.displayMetrics.widthPixels * 0.544f).toInt()

    /**
     * Square decode bound equal to the screen height in pixels, passed as the thumbnail request's
     * resize options so Fresco downsamples larger sources.
     */
    private val decodeSize =
        ResizeOptions.forSquareSize(itemView.context.resources.displayMetrics.heightPixels)

    /**
     * Corner rounding for the thumbnail, built from the chat bubble radius dimension.
     */
    private val cornerRadius =
        RoundingParams.fromCornersRadius(
            parent.context.getDimenPixelSize(R.dimen.chat_bubble_radius).toFloat()
        )

    /**
     * Used as the content's top padding when fullPaddingAction runs; the horizontal value below
     * becomes the quote's left and right padding.
     */
    private val verticalPadding =
        parent.context.getDimenPixelSize(R.dimen.chat_bubble_vertical_padding)
    private val horizontalPadding =
        parent.context.getDimenPixelSize(R.dimen.chat_bubble_horizontal_padding)

    override val receivedTintColor get() = dark10TintSecondary

    override val readTintColor get() = whiteTintSecondary

    override val progressTintColor get() = dark10TintTertiary

    override val sentTintColor get() = dark10Tint

    // Sticker message related
    private var loadedKey = ""
    /**
     * Id of the last bound message; bind compares against it to detect a rebind of the same
     * message, and onDetached clears it so the next bind reloads the thumbnail.
     */
    private var messageId = ""
    /**
     * Lazily created map from view id to view, filled by findCachedView.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Held weakly, so this holder does not keep the loader alive; once the reference is cleared,
     * setupStickerLoadJob cancels the job instead of creating one.
     */
    private var stickerLoader: WeakReference<suspend () -> Pair<StickerBundle, List<AvatarBundle>>>? =
        null
    /**
     * Lazy job created by setupStickerLoadJob and started by restartLoad or by the empty-avatar
     * retry in playSticker; it stays active until its posted callback has run.
     */
    private var loadJob: Deferred<Unit>? = null
    /**
     * Runnable that records loadedKey and hides the thumbnail; it is posted to the player and
     * removed before a new job replaces it, so an older load cannot hide the thumbnail later.
     */
    private var pendingCallback: Runnable? = null

    /**
     * Returned as bindCallback: gives the quote horizontal padding and the content top padding,
     * and shifts the player and thumbnail down by quoteOffset through their top margins.
     */
    private val fullPaddingAction: () -> Unit = {
        quoteView.setPadding(
            horizontalPadding,
            quoteView.paddingTop,
            horizontalPadding,
            quoteView.paddingBottom
        )
        contentLayout.setPadding(
            contentLayout.paddingLeft,
            verticalPadding,
            contentLayout.paddingRight,
            contentLayout.paddingBottom
        )
        contentLayout.findViewById<StickerPlayerView>(R.id.sticker_message_player)
            .apply {
                // Only the top margin changes; the cast requires both views to sit directly in a
                // FrameLayout.
                val params = layoutParams as FrameLayout.LayoutParams
                params.setMargins(
                    params.leftMargin,
                    quoteOffset,
                    params.rightMargin,
                    params.bottomMargin
                )
                layoutParams = params
            }
        contentLayout.findViewById<MagicDraweeView>(R.id.sticker_message_thumbnail)
            .apply {
                val params = layoutParams as FrameLayout.LayoutParams
                params.setMargins(
                    params.leftMargin,
                    quoteOffset,
                    params.rightMargin,
                    params.bottomMargin
                )
                layoutParams = params
            }
    }
    /**
     * Returned as unbindCallback: undoes the top padding and top margins set by fullPaddingAction,
     * but leaves the quote's horizontal padding unchanged.
     */
    private val resetPaddingAction: () -> Unit = {
        contentLayout.setPadding(
            contentLayout.paddingLeft,
            0,
            contentLayout.paddingRight,
            contentLayout.paddingBottom
        )
        contentLayout.findViewById<StickerPlayerView>(R.id.sticker_message_player)
            .apply {
                val params = layoutParams as FrameLayout.LayoutParams
                params.setMargins(
                    params.leftMargin,
                    0,
                    params.rightMargin,
                    params.bottomMargin
                )
                layoutParams = params
            }
        contentLayout.findViewById<MagicDraweeView>(R.id.sticker_message_thumbnail)
            .apply {
                val params = layoutParams as FrameLayout.LayoutParams
                params.setMargins(
                    params.leftMargin,
                    0,
                    params.rightMargin,
                    params.bottomMargin
                )
                layoutParams = params
            }
    }

    override val bindCallback get() = fullPaddingAction
    override val unbindCallback get() = resetPaddingAction

    /**
     * Ties loading to the player's surface: a new surface restarts the load and a destroyed one
     * resets state. Returning false from the destroyed callback means TextureView leaves releasing
     * the SurfaceTexture to its user.
     */
    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            restartLoad()
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            resetState()
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
    }

    /**
     * Restyles the time and status group for this layout: a dark rounded background, a 10 dp right
     * and 8 dp bottom margin, and 4 dp horizontal padding that keeps the existing vertical
     * padding.
     */
    init {
        // Adjust paddings
        itemView.findViewById<LinearLayout>(R.id.message_time_and_status_group)
            .background =
            requireNotNull(
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_dark30_round_corners)
            )
        itemView.findViewById<LinearLayout>(R.id.message_time_and_status_group).apply {
            val params = layoutParams as FrameLayout.LayoutParams
            params.setMargins(
                0,
                0,
                itemView.context.dipIntToPx(10),
                itemView.context.dipIntToPx(8)
            )
            layoutParams = params
        }

        itemView.findViewById<LinearLayout>(R.id.message_time_and_status_group)
            .setPadding(
                itemView.context.dipIntToPx(4),
                itemView.findViewById<LinearLayout>(R.id.message_time_and_status_group).paddingTop,
                itemView.context.dipIntToPx(4),
                itemView.findViewById<LinearLayout>(R.id.message_time_and_status_group).paddingBottom
            )
        loadedKey = ""
        messageId = ""

        // Prepare listeners
        val player = findCachedView(R.id.sticker_message_player) as StickerPlayerView
        // The listener is set once here, so every surface the player gets, for any message later
        // bound, goes through restartLoad and resetState.
        player.surfaceTextureListener = surfaceListener
    }

    /**
     * Clearing messageId makes the next bind treat the message as new and load its thumbnail
     * again.
     */
    override fun onDetached() {
        super.onDetached()
        messageId = ""
    }

    override fun bind(content: ContentItem, position: Int) {
        super.bind(content, position)
        require(content is ContentItem.StickerMessageItem)
        // True when the same message is bound again; bindThumbnail then keeps the current image
        // instead of requesting it anew.
        val withoutOffset = content.id == messageId
        with(contentLayout) {
            // Without a quote the content loses its bubble background; with a quote the background
            // is left as it is.
            if (content.quote == null) background = null
            bindThumbnail(this, content.thumbnailUri, content.aspectRatio, withoutOffset)
            messageId = content.id
            // The loader is only stored and a lazy job prepared here; playback begins when the
            // player's surface becomes available.
            bindSticker(this, content.stickerLoader as (suspend () -> Pair<StickerBundle, List<AvatarBundle>>)?, content.aspectRatio)
        }
    }

    /**
     * Records whether the thumbnail was visible before forcing it visible, so onAfterMessageClick
     * can restore that state; the recording must come first or it would always read visible.
     */
    override fun onBeforeMessageClick() {
        super.onBeforeMessageClick()
        with(contentLayout.findViewById(R.id.sticker_message_thumbnail) as View) {
            thumbnailLoaded = visibility == View.VISIBLE
        }
        contentLayout
            .findViewById<View>(R.id.sticker_message_thumbnail)
            .visibility = View.VISIBLE
    }

    /**
     * Restores the visibility recorded in onBeforeMessageClick; without that hook, the last value
     * set by bindThumbnail or hideThumbnail is used.
     */
    override fun onAfterMessageClick() {
        super.onAfterMessageClick()
        contentLayout
            .findViewById<View>(R.id.sticker_message_thumbnail)
            .visibility = if (thumbnailLoaded) View.VISIBLE else View.GONE
    }

    /**
     * Set by bindThumbnail when an image is requested, cleared by hideThumbnail, and overwritten
     * by onBeforeMessageClick.
     */
    private var thumbnailLoaded = false

    //Sticker message related methods
    private fun bindSticker(
        parent: View,
        stickerLoader: (suspend () -> Pair<StickerBundle, List<AvatarBundle>>)?,
        bundleRatio: Float
    ) {
        this.stickerLoader = stickerLoader?.let { WeakReference(it) }

        // Adjust the holder size
        with(parent.findViewById(R.id.sticker_message_player) as StickerPlayerView) {
            val params = layoutParams as FrameLayout.LayoutParams
            // Width follows the aspect ratio at full height and is capped: with maxStickerHeight
            // 587, a ratio of 2.0 gives 1174, which becomes maxStickerWidth; a ratio of 1.0 gives
            // 587.
            params.width = (maxStickerHeight * bundleRatio).toInt().coerceAtMost(maxStickerWidth)
            params.height = maxStickerHeight
            layoutParams = params
        }

        // With a null key the job plays the sticker for any bundle whose id is not null; the lazy
        // job is not started here.
        setupStickerLoadJob(null)
    }

    /**
     * Drops any posted callback and the old job, builds a new one keyed by the last shown bundle
     * id so that same bundle is not replayed, and starts it.
     */
    private fun restartLoad() {
        pendingCallback?.let {
            contentLayout.findViewById<View>(R.id.sticker_message_player).removeCallbacks(it)
        }
        pendingCallback = null
        loadJob?.cancel() // Cancel pending load job
        // Cancelling first makes canStartLoad true, since a cancelled job is no longer active, so
        // this call builds a fresh job.
        setupStickerLoadJob(loadedKey) // Repeat load job initialization
        // loadedKey stays empty until the new job's callback runs and sets it again.
        loadedKey = ""
        loadJob?.start() // Start the job
    }

    /**
     * Called when the surface is destroyed: cancels the job, shows the thumbnail again and removes
     * any posted callback so that callback cannot hide it afterwards.
     */
    private fun resetState() {
        loadedKey = ""
        loadJob?.cancel() // Cancel pending load job
        loadJob = null
        (contentLayout
            .findViewById<View>(
                R.id.sticker_message_thumbnail
            ) as MagicDraweeView).visibility = View.VISIBLE
        pendingCallback?.let {
            (contentLayout
                .findViewById<View>(
                    R.id.sticker_message_player
                ) as StickerPlayerView).removeCallbacks(it)
        }
    }

    /**
     * Builds a lazy job for the current loader, or cancels the existing job when the loader is
     * gone. currentKey is the bundle id already on the player; if the loaded bundle has that id,
     * the job skips playSticker and posts the callback directly.
     */
    private fun setupStickerLoadJob(currentKey: String?) {
        if (stickerLoader?.get() != null) {
            val loader = requireNotNull(stickerLoader?.get())
            // Returns without a new job while the existing one is started and still running; an
            // unstarted, cancelled or completed job is replaced.
            if (!canStartLoad()) return
            pendingCallback?.let {
                (contentLayout
                    .findViewById<View>(
                        R.id.sticker_message_player
                    ) as StickerPlayerView).removeCallbacks(it)
                pendingCallback = null
            }
            // The job runs in GlobalScope, so no view lifecycle cancels it; restartLoad,
            // resetState and a missing loader cancel it through loadJob.
            loadJob = GlobalScope.async(start = CoroutineStart.LAZY) {
                // This code will be done in lazy mode
                val bundles = loader()
                // The job stays active until the callback has run on the UI thread, so
                // canStartLoad refuses a new job until the thumbnail has been hidden.
                val finished = CompletableDeferred<Unit>()
                pendingCallback = Runnable {
                    loadedKey = bundles.first.bundleId
                    hideThumbnail()
                    pendingCallback = null
                    finished.complete(Unit)
                }
                // A different id means the player must load the new bundle first; the same id
                // means the player already holds it, so only the thumbnail is hidden.
                if (currentKey != bundles.first.bundleId)
                    playSticker(bundles.first, bundles.second, currentKey)
                else {
                    // Run on the UI thread
                    pendingCallback?.also {
                        contentLayout.findViewById<View>(R.id.sticker_message_player).post(it)
                    }
                }
                // Awaiting for the view to get rendered
                finished.await()
            }
        } else {
            loadJob?.cancel()
        }
    }

    /**
     * Feeds the bundle to the player through four queued events run in order: reset, set avatars,
     * load tracks and scenes, then post the callback or retry. isEmpty is shared between the
     * events: setAvatars returning false marks the avatars empty and skips track loading.
     */
    private fun playSticker(bundle: StickerBundle, avatars: List<AvatarBundle>, currentKey: String?) {
        val player = contentLayout
            .findViewById<View>(
                R.id.sticker_message_player
            ) as StickerPlayerView
        player.apply {
            if (ViewCompat.isAttachedToWindow(contentLayout)) {
                var isEmpty = false
                queueEvent {
                    reset() // To reset tracks
                }
                queueEvent {
                    isEmpty = setAvatars(
                        avatars.map { Triple(it.baseBundle, it.attributesBundle, it.colorsBundle) }
                    ).not()
                }
                queueEvent {
                    if (!isEmpty) {
                        loadTracksAndScenes(
                            bundle.tracks,
                            bundle.scenes,
                            skipReset = false,
                            skipVisibility = true
                        )
                    }
                }
                // On empty avatars the load is rebuilt with the same currentKey and started again,
                // which calls the loader once more.
                queueEvent {
                    if (!isEmpty) {
                        // Run on the UI thread
                        pendingCallback?.also(::post)
                    } else {
                        loadJob?.cancel() // Cancel pending load job
                        setupStickerLoadJob(currentKey)
                        loadJob?.start() // Start the job
                    }
                }
            } else {
                // Player is detached from window, so we should wait until it would be reattached
                contentLayout.apply {
                    // The listener removes itself on the first attach, so its queued setup runs
                    // once; each call made while detached adds its own listener.
                    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(view: View) {
                            removeOnAttachStateChangeListener(this) // Remove listener

                            var isEmpty = false

                            queueEvent {
                                reset() // To reset tracks
                            }

                            queueEvent {
                                isEmpty = setAvatars(
                                    avatars.map {
                                        Triple(
                                            it.baseBundle,
                                            it.attributesBundle,
                                            it.colorsBundle
                                        )
                                    }
                                ).not()
                            }

                            queueEvent {
                                if (!isEmpty) {
                                    loadTracksAndScenes(
                                        bundle.tracks,
                                        bundle.scenes,
                                        skipReset = false,
                                        skipVisibility = true
                                    )
                                }
                            }

                            // player::post is named explicitly because contentLayout is the nearer
                            // receiver inside this listener.
                            queueEvent {
                                if (!isEmpty) {
                                    // Run on the UI thread
                                    pendingCallback?.also(player::post)
                                } else {
                                    loadJob?.cancel() // Cancel pending load job
                                    setupStickerLoadJob(currentKey)
                                    loadJob?.start() // Start the job
                                }
                            }
                        }

                        override fun onViewDetachedFromWindow(view: View) = Unit
                    })
                }
            }
        }
    }

    /**
     * Runs from the posted callback once the player holds the bundle; the ?. leaves things
     * unchanged when no thumbnail view is found.
     */
    private fun hideThumbnail() {
        thumbnailLoaded = false
        contentLayout
            .findViewById<MagicDraweeView>(
                R.id.sticker_message_thumbnail
            )?.isVisible = false
    }

    /**
     * True when there is no job, or the job is unstarted, cancelled or completed; false only while
     * a started job is still running.
     */
    private fun canStartLoad() =
        loadJob?.let { it.isActive && !it.isCompleted } != true

    /**
     * Sizes the thumbnail exactly like the player and, when a quote is shown, limits the quote to
     * the same width.
     */
    private fun bindThumbnail(parent: View, uri: Uri, bundleRatio: Float, withoutOffset: Boolean) {
        // Adjust the view size
        with(parent.findViewById(R.id.sticker_message_thumbnail) as MagicDraweeView) {
            val params = layoutParams as FrameLayout.LayoutParams
            params.width = (maxStickerHeight * bundleRatio).toInt().coerceAtMost(maxStickerWidth)
            params.height = maxStickerHeight
            if (isQuoteShown) quoteView.setWidthLimit(params.width)
            layoutParams = params
        }

        // Skips loading for an empty uri and when the same message is rebound, so an image already
        // shown is not requested again.
        if (uri != Uri.EMPTY && !withoutOffset) {
            val thumbnailRequest =
                ImageRequestBuilder.newBuilderWithSource(uri)
                    .apply {
                        // Lets Fresco show a local thumbnail preview first and decode within the
                        // screen-height square.
                        setLocalThumbnailPreviewsEnabled(true)
                        setResizeOptions(decodeSize)
                    }
                    .build()

            (parent.findViewById(
                R.id.sticker_message_thumbnail
            ) as MagicDraweeView).loadImage(thumbnailRequest, cornerRadius)

            thumbnailLoaded = true
            (parent.findViewById(
                R.id.sticker_message_thumbnail
            ) as MagicDraweeView).visibility = View.VISIBLE
        }
    }

    /**
     * Returns null when containerView is null or has no view with this id; misses are not cached,
     * so they are looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            cachedView = containerView?.findViewById(id) ?: return null
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    companion object
}
