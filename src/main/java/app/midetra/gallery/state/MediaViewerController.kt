/*
 * A full-screen viewer that pages through an album's media. The album title, start position and
 * single-picker flag come from the bundle and are passed to the view model. onViewReady wires the
 * send and back buttons and builds the pager adapter through DismissGestureHandler. The view
 * model's viewerState drives title, date, checkbox, player and video thumbnail, and its countState
 * drives the picked count and send button. Page changes flow back through setCurrentPage, and all
 * child lookups go through a per-id view cache that clearCache empties.
 */
package app.midetra.gallery.state

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.gallery.grid.GalleryItem
import app.midetra.gallery.preview.PreviewAdapter
import app.midetra.gallery.preview.PreviewItem
import app.midetra.media_preview.BaseMediaViewerController
import app.midetra.media_preview.scale.DismissGestureHandler
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.viewModel
import app.midetra.util.PlayerPool
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.MagicDraweeView
import io.magic.common.TimeFormatter.FullDateFormatter
import io.magic.common.util.clicks
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.core.parameter.parametersOf

class MediaViewerController(bundle: Bundle?) :
    BaseMediaViewerController(R.layout.controller_media_viewer, "MediaViewerController", bundle) {
    companion object

    /**
     * Created on the first findChildView call. It only ever holds views that were actually found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * When a key is missing, the defaults are an empty title, position 0 and multi-pick mode.
     */
    private val albumTitle = args.getString("album_title", "")
    /**
     * InsertScrollObserver also reads this to jump to the starting page.
     */
    private val currentPosition = args.getInt("current_position", 0)
    private val singlePickerMode = args.getBoolean("is_single_picker_mode", false)

    private val mediaViewModel: MediaViewerViewModel by viewModel {
        parametersOf(albumTitle, currentPosition, singlePickerMode)
    }

    private lateinit var mediaViewerAdapter: PreviewAdapter

    override val viewModel: BaseViewModel
        get() = mediaViewModel

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        setupButtons()
        setupPager()
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()

        // Any state other than the expected subtype is ignored by both observers.
        mediaViewModel.viewerState.observe(this, Observer<Any> { state ->
            (state as? PickerState.Content)?.let { bindMediaItem(it) }
        })
        mediaViewModel.countState.observe(this, Observer<Any> { state ->
            (state as? PickerState.SendButtonState)?.let { updateSelectionCount(it) }
        })
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)

        // On exit, the pager is hidden but keeps its layout, and the transition thumbnail is shown
        // in its place.
        if (!changeType.isEnter) {
            (findChildView(ViewIds.media_viewer_view_pager) as ViewPager2?)?.run {
                isInvisible = true
            }

            findChildView(ViewIds.media_viewer_transition_video_thumb)?.run {
                isVisible = true
            }
        }
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)

        // Once the enter change finishes, both transition-only views are hidden, leaving the pager
        // as the visible content.
        if (changeType.isEnter) {
            findChildView(ViewIds.media_viewer_transition_video_thumb)?.run {
                isVisible = false
            }

            findChildView(ViewIds.media_viewer_transition_image)?.run {
                isVisible = false
            }
        }
    }

    override fun getViewerContainer(): View = findChildView(ViewIds.media_viewer_container) as ConstraintLayout

    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) = routeViaRootTo(controller)

    override fun getPlayerView(): View = findChildView(ViewIds.media_viewer_transition_video_thumb) as MagicDraweeView

    override fun initControls() {
        val topBarViews = listOf(
            findChildView(ViewIds.media_viewer_top_background),
            findChildView(ViewIds.media_viewer_date),
            findChildView(ViewIds.media_viewer_title),
            findChildView(ViewIds.media_viewer_check_box)
        )

        // filterNotNull drops any id the layout does not contain, so the bars hold only views that
        // exist.
        this.topBarViews = topBarViews.filterNotNull()

        val bottomBarViews = listOf(
            findChildView(ViewIds.media_viewer_bottom_background),
            findChildView(ViewIds.media_viewer_send_button),
            findChildView(ViewIds.media_viewer_picked_count),
            findChildView(ViewIds.media_viewer_back_button),
            findChildView(ViewIds.video_controls_container)
        )

        this.bottomBarViews = bottomBarViews.filterNotNull()
    }

    /**
     * The inset is added to whatever margin is already there, so each call shifts the buttons
     * again. For example, a 16 px margin with a 48 px inset becomes 64. Assigning layoutParams
     * back to itself makes the view apply the change.
     */
    override fun setBottomInset(bottomInset: Int) {
        val backIcon = findChildView(ViewIds.media_viewer_back_button) as ImageView
        (backIcon.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin += bottomInset
        backIcon.layoutParams = backIcon.layoutParams

        val sendIcon = findChildView(ViewIds.media_viewer_send_button) as ImageView
        (sendIcon.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin += bottomInset
        sendIcon.layoutParams = sendIcon.layoutParams
    }

    /**
     * The first lookup searches containerView and caches the hit. A missing view or null container
     * returns null uncached, so the lookup is retried next time. Cached views stay until
     * clearCache, so the cache must be cleared before a new view hierarchy is queried.
     */
    override fun findChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cloud = viewCache?.get(id)

        if (cloud == null) {
            cloud = containerView?.findViewById<View>(id) ?: return null
            viewCache?.put(id, cloud)
        }

        return cloud
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    private fun bindMediaItem(state: PickerState.Content): Unit = with(state) {
        // A position outside mediaItems gives null and leaves the screen unchanged.
        when (val currentItem = mediaItems.getOrNull(currentPosition)) {
            null -> return

            else -> {
                // Only the first Content state fills the pager; later states never resubmit the
                // list. That first insert is what triggers InsertScrollObserver.
                if (mediaViewerAdapter.itemCount == 0) mediaViewerAdapter.submitList(mediaItems)

                (findChildView(ViewIds.media_viewer_title) as TextView).run {
                    text = currentItem.mediaFile.title
                }

                (findChildView(ViewIds.media_viewer_date) as TextView).run {
                    text = FullDateFormatter.format(currentItem.mediaFile.lastModified)
                }

                // This flag chooses the bottom bar size, how the player is bound, and whether the
                // transition thumbnail keeps a name.
                val isVideo = currentItem is PreviewItem.VideoPreviewItem

                resizeBottomBar(isVideo)

                bindSelectionBox(currentItem, state)
                bindPlayer(
                    isVideo,
                    PlayerPool.PlayerKey(currentItem.mediaFile.contentUri, currentItem.mediaFile.contentUri.hashCode())
                )

                if (isVideo) {
                    (findChildView(ViewIds.media_viewer_transition_video_thumb) as MagicDraweeView).run {
                        val mediaItem = currentItem.mediaFile

                        // The thumbnail request is sent once per video; the flag and the transition
                        // name stop later state updates for the same video from reloading it.
                        if (playerReady.not() || transitionName != GalleryItem.Companion.toUriString(mediaItem)) {
                            val request = ImageRequestBuilder.newBuilderWithSource(mediaItem.contentUri)
                                .apply {
                                    setProgressiveRenderingEnabled(true)
                                    setResizeOptions(thumbnailSize)
                                }
                                .build()
                            loadImage(request)
                            playerReady = true
                        }

                        // The name is set on every video state, so it stays equal to the matching
                        // gallery cell's name.
                        transitionName = GalleryItem.Companion.toUriString(mediaItem)
                    }
                } else {
                    (findChildView(ViewIds.media_viewer_transition_video_thumb) as MagicDraweeView).run {
                        // A non-video item clears the name, so the unused thumbnail cannot pair
                        // with a gallery cell.
                        transitionName = ""
                    }
                }
            }
        }
    }

    private fun bindSelectionBox(currentItem: PreviewItem, state: PickerState.Content) =
        (findChildView(ViewIds.media_viewer_check_box) as CheckBox).run {
            // A user tap that changes the box away from currentItem.isChecked is reverted at once.
            // The real toggle goes through onPickClicked, and the next Content state carries the
            // new value. For example, on an unchecked item a tap sets true, the listener resets it
            // to false, and that second call matches and returns.
            setOnCheckedChangeListener { buttonView, isChecked ->
                when (isChecked) {
                    currentItem.isChecked -> return@setOnCheckedChangeListener
                    else -> buttonView.isChecked = currentItem.isChecked
                }
            }

            // Because the listener is already installed, this assignment always matches
            // currentItem and hits the early return.
            isChecked = currentItem.isChecked
            isEnabled = currentItem.isEnabled
            visibility = if (state.isSinglePickerMode) View.GONE else View.VISIBLE

            setOnClickListener { mediaViewModel.onPickClicked() }
        }

    private fun updateSelectionCount(state: PickerState.SendButtonState) {
        (findChildView(ViewIds.media_viewer_picked_count) as TextView).run {
            text = state.pickedCount.toString()
            // The label is hidden when the count is zero or below; for example, 3 shows "3" and 0
            // hides it.
            visibility = if (state.pickedCount <= 0) View.GONE else View.VISIBLE
        }

        (findChildView(ViewIds.media_viewer_send_button) as ImageView).run {
            isEnabled = state.isSendButtonEnabled
        }
    }

    /**
     * take(1) means each button acts on its first click only, and later taps are ignored. The
     * flows are collected in the controller's own scope.
     */
    private fun setupButtons() {
        (findChildView(ViewIds.media_viewer_send_button) as ImageView).clicks().take(1)
            .onEach { mediaViewModel.onSendClick() }.launchIn(this)

        (findChildView(ViewIds.media_viewer_back_button) as ImageView).clicks().take(1)
            .onEach { popCurrentIfNotEmpty() }.launchIn(this)
    }

    private fun setupPager() {
        (findChildView(ViewIds.media_viewer_view_pager) as ViewPager2).run {
            // The factory assigns the lateinit mediaViewerAdapter, so the observer registration
            // below depends on create having run it already.
            DismissGestureHandler.create(this, listener) { currentPageHandler ->
                mediaViewerAdapter = PreviewAdapter(currentPageHandler)
                return@create mediaViewerAdapter
            }

            mediaViewerAdapter.registerAdapterDataObserver(InsertScrollObserver(this, this@MediaViewerController))
            registerOnPageChangeCallback(pageListener)
        }
    }

    /**
     * Property initializers run during construction, so this exists before onViewReady calls
     * setupPager even though it is declared later.
     */
    private val pageListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(pageIdx: Int) {
            mediaViewModel.setCurrentPage(pageIdx)
        }
    }

    // Jumps to the initially requested page once the adapter receives items, then detaches itself.
    private class InsertScrollObserver(
        private val pager: ViewPager2,
        private val controller: MediaViewerController
    ) : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // Empty inserts are skipped. The first non-empty insert jumps to the start page
            // without animation, then unregisters so later inserts leave the pager where the user
            // put it.
            if (itemCount == 0) return

            pager.setCurrentItem(controller.currentPosition, false)
            controller.mediaViewerAdapter.unregisterAdapterDataObserver(this)
        }
    }
}
