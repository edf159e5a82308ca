/*
 * Plays a muted, looping video sticker on a TextureView over a thumbnail, borrowing players from
 * PlayerPool. The holder tracks three things: the URI it shows (videoUri), the pool key it holds
 * (mediaSource) and a pending readiness listener (readyListener). startPlayback and onDetached
 * both drop the listener and release the key before anything else, so a held player is given back
 * before another is taken. bind loads and sizes the thumbnail and player views, then starts
 * playback only if the content is attached; otherwise onAttached starts it. The thumbnail stays
 * visible and the player view transparent until the player is found playing or reports it is
 * ready.
 */
package app.midetra.chat.recycler

import android.net.Uri
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.util.PlayerPool
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.PlaybackParameters
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.ResizeOptions
import io.magic.common.MagicDraweeView
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize

class VideoStickerViewHolder(
    parent: ViewGroup,
    messageTouchListener: MessageViewHolder.MessageActionListener
) : MessageViewHolder(parent, R.layout.item_video_sticker_message, messageTouchListener) {

    private val whiteColor = ContextCompat.getColor(itemView.context, R.color.white)

    /**
     * Both sizes come from the screen width: on a 1080 px wide screen, maxWidth is 896 and
     * videoHeight is 587.
     */
    private val maxWidth: Int = (itemView.context.resources.displayMetrics.widthPixels * 0.83f).toInt()
    private val videoHeight: Int = (itemView.context.resources.displayMetrics.widthPixels * 0.544f).toInt()
    /**
     * Thumbnails are decoded at no more than a maxWidth square.
     */
    private val resizeOptions = ResizeOptions.forSquareSize(maxWidth)

    private val cornerRadius: RoundingParams = RoundingParams.fromCornersRadius(parent.context.getDimenPixelSize(R.dimen.chat_bubble_radius).toFloat())

    /**
     * The URI to play, or null when the item has no video; startPlayback reads it.
     */
    private var videoUri: Uri? = null

    /**
     * The pool key of the player this holder currently holds. Null means none is held, which bind
     * treats as a fresh binding.
     */
    private var mediaSource: PlayerPool.PlayerKey? = null

    /**
     * Kept so the listener can later be removed from the same player it was added to.
     */
    private var readyListener: Pair<Player, Player.EventListener>? = null

    override val defaultTextColor: Int
        get() = whiteColor

    init {
        // requireNotNull throws if the drawable cannot be loaded.
        itemView.findViewById<LinearLayout>(ViewIds.messageTimeAndStatusGroup).background =
            requireNotNull(ContextCompat.getDrawable(itemView.context, R.drawable.bg_dark30_round_corners))
        val timeStatusLayout = itemView.findViewById<LinearLayout>(ViewIds.messageTimeAndStatusGroup)
        val lp = timeStatusLayout.layoutParams as FrameLayout.LayoutParams
        // Places the time/status group 10 dp from the right edge and 8 dp from the bottom.
        lp.setMargins(
            0,
            0,
            itemView.context.dipIntToPx(10),
            itemView.context.dipIntToPx(8)
        )
        timeStatusLayout.layoutParams = lp
        // Adds 4 dp of horizontal padding while keeping the group's existing top and bottom
        // padding.
        itemView.findViewById<LinearLayout>(ViewIds.messageTimeAndStatusGroup).setPadding(
            itemView.context.dipIntToPx(4),
            itemView.findViewById<LinearLayout>(ViewIds.messageTimeAndStatusGroup).paddingTop,
            itemView.context.dipIntToPx(4),
            itemView.findViewById<LinearLayout>(ViewIds.messageTimeAndStatusGroup).paddingBottom
        )

    }

    override fun bind(data: MessageItem.ContentItem, preferredContentWidth: Int) {
        super.bind(data, preferredContentWidth)
        require(data is MessageItem.ContentItem.VideoStickerMessageItem)
        // Without a quote, the bubble background is removed.
        if (data.quote == null) contentLayout.background = null
        // Rebinding the same URI while a player is held skips all of this, so a running video is
        // not restarted.
        if (data.videoUri != videoUri || mediaSource == null) { // change video or fresh binding
            bindThumbnail(contentLayout, data.thumbnailUri, data.widthRatio)
            // Items without video keep only the thumbnail; startPlayback then releases any old
            // player and shows the image.
            videoUri = if (data.hasVideo) data.videoUri else null
            if (contentLayout.isAttachedToWindow) startPlayback()
        }
    }

    override fun onAttached() {
        startPlayback()
    }

    private fun startPlayback() {
        // Clears any listener and pooled player left from an earlier start before acquiring a new
        // one; without this, a rebinding would hold two pool entries.
        readyListener?.let { (p, l) -> p.removeListener(l) }
        readyListener = null
        mediaSource?.let {
            PlayerPool.releasePlayer(it)
            mediaSource = null
        }
        videoUri?.let { videoUri ->
            val key = PlayerPool.PlayerKey(videoUri)
            val player = PlayerPool.acquirePlayer(key)
            player.setVideoTextureView(contentLayout.findViewById<TextureView>(ViewIds.videoStickerMessagePlayer))
            // The thumbnail is shown first, because the player's state is not yet known.
            contentLayout.findViewById<MagicDraweeView>(ViewIds.videoStickerMessageImage).visibility =
                View.VISIBLE

            // A player that is already playing may not report a new transition to ready, so the
            // thumbnail is hidden and the video revealed right away.
            if (player.isPlaying) { // quick path for already playing players
                contentLayout.findViewById<MagicDraweeView>(ViewIds.videoStickerMessageImage).visibility =
                    View.GONE
                contentLayout.findViewById<TextureView>(ViewIds.videoStickerMessagePlayer).alpha =
                    1f
            } else { // unknown about current video player state. It may be already playing
                player.addListener(
                    object : Player.EventListener {
                        override fun onTimelineChanged(
                            timeline: Timeline,
                            reason: Int
                        ) = Unit // unused callback

                        override fun onTracksChanged(
                            trackGroups: TrackGroupArray,
                            trackSelections: TrackSelectionArray
                        ) = Unit

                        override fun onPlayerStateChanged(
                            playWhenReady: Boolean,
                            playbackState: Int
                        ) {
                            // 3 is the ready playback state
                            if (playWhenReady && playbackState == 3) {
                                contentLayout.findViewById<MagicDraweeView>(ViewIds.videoStickerMessageImage).visibility =
                                    View.GONE
                                contentLayout.findViewById<TextureView>(ViewIds.videoStickerMessagePlayer).alpha =
                                    1f
                                player.removeListener(this)
                            }
                        }

                        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit

                        override fun onLoadingChanged(value: Boolean) = Unit

                        override fun onRepeatModeChanged(value: Int) = Unit

                        override fun onPlayerError(error: ExoPlaybackException) = Unit

                        override fun onPositionDiscontinuity(value: Int) = Unit

                        override fun onSeekProcessed() = Unit

                        override fun onShuffleModeEnabledChanged(value: Boolean) = Unit
                    }.also { readyListener = player to it }
                )
            }
            // Applied in both branches. The key is stored so that the next startPlayback or
            // onDetached releases this player.
            player.volume = 0f
            player.playWhenReady = true
            player.repeatMode = 1 // repeat mode: one
            mediaSource = key
        } ?: run {
            // With no video, only the thumbnail is shown.
            contentLayout.findViewById<MagicDraweeView>(ViewIds.videoStickerMessageImage).visibility =
                View.VISIBLE
        }
    }

    override fun onDetached() {
        // Makes the video surface transparent until the next start reveals it again.
        contentLayout.findViewById<TextureView>(ViewIds.videoStickerMessagePlayer).alpha = 0f
        readyListener?.let { (p, l) -> p.removeListener(l) }
        readyListener = null
        // Releasing on detach stops an off-screen holder from keeping a pooled player; onAttached
        // acquires one again.
        mediaSource?.let {
            PlayerPool.releasePlayer(it)
            mediaSource = null
        }
    }

    private fun bindThumbnail(container: View, thumbnailUri: Uri, imageAspectRatio: Float) {
        // The thumbnail is hidden only while a player is already held.
        container.findViewById<MagicDraweeView>(ViewIds.videoStickerMessageImage).visibility =
            if (mediaSource != null) View.GONE else View.VISIBLE
        container.findViewById<MagicDraweeView>(ViewIds.videoStickerMessageImage)
            .loadImage(
                ImageRequestBuilder.newBuilderWithSource(thumbnailUri)
                    .apply { setLocalThumbnailPreviewsEnabled(true); setResizeOptions(this@VideoStickerViewHolder.resizeOptions) }
                    .build(),
                cornerRadius
            )

        val imageLayoutParams =
            container.findViewById<MagicDraweeView>(ViewIds.videoStickerMessageImage).layoutParams as FrameLayout.LayoutParams
        // The width is videoHeight times the aspect ratio, capped at maxWidth. With videoHeight
        // 587, a ratio of 1.0 gives 587 and a ratio of 2.0 gives 1174, which is capped to 896.
        imageLayoutParams.width =
            (videoHeight * imageAspectRatio).toInt().coerceAtMost(maxWidth)
        imageLayoutParams.height = videoHeight
        container.findViewById<MagicDraweeView>(ViewIds.videoStickerMessageImage).layoutParams =
            imageLayoutParams

        val playerLayoutParams =
            container.findViewById<TextureView>(ViewIds.videoStickerMessagePlayer).layoutParams as FrameLayout.LayoutParams
        // The player view gets the same size as the thumbnail.
        playerLayoutParams.width =
            (videoHeight * imageAspectRatio).toInt().coerceAtMost(maxWidth)
        playerLayoutParams.height = videoHeight
        container.findViewById<TextureView>(ViewIds.videoStickerMessagePlayer).layoutParams =
            playerLayoutParams
        // The video stays invisible after a rebinding until startPlayback or the ready listener
        // sets alpha back to 1.
        contentLayout.findViewById<TextureView>(ViewIds.videoStickerMessagePlayer).alpha = 0f
    }

    companion object
}
