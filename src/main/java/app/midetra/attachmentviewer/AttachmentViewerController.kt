/*
 * Shows a swipeable pager of media items (images and videos) with share, back and delete controls,
 * on top of a shared media viewer base class. The view model gets optional message and item ids
 * from the arguments. Page selections report positions to it, and each state it emits is rendered:
 * the adapter list is replaced when its size changes, the position label is updated, the player is
 * bound and a video thumbnail is loaded. Screen changes swap visibility between the pager and a
 * separate transition thumbnail view. renderState reads the lateinit adapter, so it relies on
 * setupPager having run first.
 */
package app.midetra.attachmentviewer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.facebook.imagepipeline.request.ImageRequestBuilder

import app.midetra.R
import app.midetra.preview.items.MediaAdapter
import app.midetra.preview.items.MediaItem
import app.midetra.media_preview.BaseMediaViewerController
import app.midetra.media_preview.scale.DismissGestureHandler
import app.midetra.util.PlayerPool.PlayerKey as PlayerMedia
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.viewModel

import io.magic.common.util.clicks
import io.magic.common.util.throttleFirst
import io.magic.views.AvatarEditContent
import io.magic.views.AvatarEditEvent

import kotlinx.android.synthetic.main.controller_attachment_viewer.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

import org.koin.core.parameter.parametersOf

class AttachmentViewerController(bundle: Bundle) : BaseMediaViewerController(
    R.layout.controller_attachment_viewer,
    "AttachmentViewerController",
    bundle,
) {
    /**
     * A missing key becomes null, so the view model always receives two parameters in the same
     * order: message id first, item id second.
     */
    override val viewModel: AttachmentViewerViewModel by viewModel {
        parametersOf(
            if (args.containsKey(ARG_MESSAGE_UUID)) args.getString(ARG_MESSAGE_UUID) else null,
            if (args.containsKey(ARG_ITEM_ID)) args.getString(ARG_ITEM_ID) else null,
        )
    }

    /**
     * Fires for swipes and for setCurrentItem calls alike, so the view model's currentPosition
     * follows whatever page is shown.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            viewModel.updatePosition(position)
        }
    }

    /**
     * Assigned inside the adapter factory in setupPager; reading it before then throws.
     */
    private lateinit var attachmentViewerAdapter: MediaAdapter

    override fun getViewerContainer(): View = attachment_viewer_container
    override fun getPlayerView(): View = attachment_transition_video_thumb
    override fun findChildView(id: Int): View? = view?.findViewById(id)

    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) = routeViaRootTo(controller)

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        setupButtons()
        setupPager()
    }

    override fun initControls() {
        // These lists give the base class the views it treats as the top and bottom bars.
        topBarViews = listOf(top_gradient, attachment_viewer_position, attachment_viewer_back_button)
        bottomBarViews = listOf(
            bottom_gradient,
            bottom_controls_container,
            attachment_viewer_delete_button,
            attachment_viewer_share_button,
        )
    }

    /**
     * The inset is added to the existing margin rather than replacing it: a margin of 16 with an
     * inset of 48 becomes 64.
     */
    override fun setBottomInset(inset: Int) {
        listOf(attachment_viewer_share_button, attachment_viewer_delete_button).forEach {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin += inset
            it.layoutParams = params
        }
    }

    private fun setupButtons() {
        // throttleFirst drops rapid repeat taps, so a burst of taps opens the file once.
        attachment_viewer_share_button.clicks()
            .throttleFirst()
            .onEach { viewModel.openFile() }
            .launchIn(this)

        // take(1) ends the flow after the first click, so the pop runs at most once.
        attachment_viewer_back_button.clicks()
            .take(1)
            .onEach { popCurrentIfNotEmpty() }
            .launchIn(this)

        attachment_viewer_delete_button.clicks()
            .throttleFirst()
            .onEach {
                // The state is read at tap time, so the item on screen at that moment is the one
                // deleted.
                val state = viewModel.state.value
                val currentItem = state.currentItem

                // Only items sent by the user get the popup, whose toggle chooses deleting for
                // everyone. Any other item is deleted with forAll = false straight away.
                if (currentItem != null && currentItem.isFromUser) {
                    conductorActivity.showTintedPopup(
                        R.layout.item_popup_delete_message,
                        AvatarEditContent.Empty.instance,
                    ) { popup, action ->
                        if (action is AvatarEditEvent.Toggled) {
                            // Any popup action dismisses it. Only a Toggled action deletes, using
                            // its enabled flag as forAll.
                            viewModel.onDeleteClick(forAll = action.enabled)
                        }

                        popup.dismiss()
                    }
                } else {
                    viewModel.onDeleteClick(forAll = false)
                }
            }
            .launchIn(this)
    }

    private fun setupPager() {
        attachment_viewer_viewpager.apply {
            // The factory lambda receives the handler's listener, builds the adapter with it and
            // also stores it in attachmentViewerAdapter.
            DismissGestureHandler.create(this, listener) { listener ->
                MediaAdapter(listener).also { attachmentViewerAdapter = it }
            }

            registerOnPageChangeCallback(pageChangeListener)
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // Emitted values that are not AttachmentViewerState are ignored.
        viewModel.state.observe(this, Observer<Any?> { value ->
            (value as? AttachmentViewerState)?.let { renderState(it) }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun renderState(viewState: AttachmentViewerState) {
        // An empty list or an out-of-range position renders nothing.
        val currentItem = viewState.items.getOrNull(viewState.currentPosition) ?: return

        // The list is resubmitted only when its size differs, for example 0 shown against 5 in
        // state. A change that keeps the same count is not resubmitted here.
        if (attachmentViewerAdapter.itemCount != viewState.items.size) {
            // Once the new items are in, jump to the current position and stop listening.
            attachmentViewerAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    // Empty insertions are skipped. On the first real insertion, the pager jumps
                    // without animation to the position in the latest state, then removes this
                    // observer so later insertions leave the page alone.
                    if (itemCount != 0) {
                        attachment_viewer_viewpager.setCurrentItem(viewModel.state.value.currentPosition, false)
                        attachmentViewerAdapter.unregisterAdapterDataObserver(this)
                    }
                }
            })

            attachmentViewerAdapter.submitList(viewState.items)
        }

        // The label is 1-based: position 0 of 5 items shows "1/5".
        attachment_viewer_position.text = "${viewState.currentPosition + 1}/${viewState.items.size}"

        val isVideo = currentItem is MediaItem.VideoItem
        resizeBottomBar(isVideo)

        // The player key pairs the file with its hash code.
        bindPlayer(isVideo, PlayerMedia(currentItem.file, currentItem.file.hashCode()))

        if (isVideo) {
            val thumbView = attachment_transition_video_thumb
            // The thumbnail loads once per video; the flag and the transition name stop later
            // state updates for the same video from reloading it.
            if (!playerReady || thumbView.transitionName != currentItem.key) {
                val request = ImageRequestBuilder
                    .newBuilderWithSource((currentItem as MediaItem.VideoItem).thumbUri)
                    .apply {
                        setLocalThumbnailPreviewsEnabled(true)
                        setResizeOptions(thumbnailSize)
                    }
                    .build()
                thumbView.loadImage(request)

                playerReady = true
            }

            // The transition name is set to the item key, which ties the thumbnail view to this
            // item for the screen transition.
            thumbView.transitionName = currentItem.key
        } else {
            // Non-video items clear the name, so the thumbnail is not linked to them.
            attachment_transition_video_thumb.transitionName = ""
        }
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        // Once the enter change finishes, the transition thumbnail and background are hidden,
        // leaving the pager visible.
        if (changeType.isEnter) {
            attachment_transition_video_thumb?.isVisible = false
            attachment_transition_background?.isVisible = false
        }
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // When an exit starts, the pager is hidden and the thumbnail is shown, so the exit
        // animates the thumbnail. Safe calls cover views that are already gone.
        if (!changeType.isEnter) {
            attachment_viewer_viewpager?.isInvisible = true
            attachment_transition_video_thumb?.isVisible = true
        }
    }

    companion object {
        const val ARG_MESSAGE_UUID = "message_uuid"
        const val ARG_ITEM_ID = "item_id"
    }
}
