/*
 * Shows an album's media as a three-column grid and turns user input into view-model calls and
 * navigation. The view model is created lazily and receives the album title from the controller's
 * arguments. Once the view is ready, the grid and title are set up, and each items-state update
 * replaces the adapter's list. Item taps, pick toggles and the albums button are forwarded to the
 * view model, and navigateTo chooses a route from the type of controller it receives.
 */
package app.midetra.gallery

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.midetra.R
import app.midetra.domain.model.Album
import app.midetra.media.picker.albums.AlbumsController
import app.midetra.media.picker.bottombar.BaseMediaPickerController
import app.midetra.gallery.grid.GalleryAdapter
import app.midetra.gallery.state.MediaViewerController
import app.midetra.media_preview.MediaSharedElementTransitionChangeHandler
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.replaceCurrent
import app.midetra.screens.base.routeViaRootTo
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import kotlinx.android.synthetic.main.controller_gallery.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

class GalleryController(bundle: Bundle?) : BaseMediaPickerController<GalleryViewModel>(
    R.layout.controller_gallery,
    "GalleryController",
    bundle = bundle
),
    GalleryAdapter.GalleryListener{

    //==================
    //# Parameters
    //==================
    private val albumTitle: String = args.getString("album_title", "")

    /**
     * The view model is scoped to this controller's viewModelStore and gets albumTitle as its
     * parameter; with LazyThreadSafetyMode.NONE the first access is unsynchronized, so it should
     * happen on the main thread.
     */
    override val viewModel: GalleryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        GlobalContext.get().getViewModel(
            owner = { ViewModelOwner.from(viewModelStore) },
            clazz = GalleryViewModel::class,
            parameters = { parametersOf(albumTitle) }
        )
    }

    private val adapter: GalleryAdapter by lazy { GalleryAdapter(this) }

    override fun getTypedViewModel(): GalleryViewModel = viewModel

    override fun findView(id: Int): View = requireNotNull(view).findViewById(id)

    //==================
    //# Observers
    //==================
    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // Any value that is not a GalleryState is ignored by returning from the observer.
        viewModel.itemsState.observe(this) { state ->
            submitItems(state as? GalleryState ?: return@observe)
        }
    }
    //==================
    //# Navigation
    //==================
    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        when (controller) {
            is AlbumsController -> if (router.getControllerWithTag(controller.tag) == null) {
                router.replaceCurrent(controller, ScreenTransitions.fade())
            } else router.popToTag(controller.tag)
            is MediaViewerController -> {
                // The push handler gets the current selection, which is the tapped file's URI
                // string or an empty list; the pop handler gets an empty list and calls
                // onBeforeNavigateBack.
                routeViaRootTo(
                    controller = controller,
                    push = MediaSharedElementTransitionChangeHandler(
                        viewModel.selection
                    ),
                    pop = MediaSharedElementTransitionChangeHandler(
                        emptyList(), { conductorActivity.onBeforeNavigateBack() },
                    )
                )
            }
            else -> {
                routeViaRootTo(controller)
            }
        }
    }
    //==================
    //# Functions
    //==================
    override fun onPickToggled(file: Album.MediaFile) {
        viewModel.pickFile(file)
    }
    //==================
    //# Listeners
    //==================
    override fun onItemClicked(file: Album.MediaFile) {
        viewModel.selectFile(file)
    }
    //==================
    //# Rendering
    //==================
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        setupRecyclerView()
        // Because of take(1), only the first click calls goBack, so repeated taps cannot enqueue
        // more back events while this view lives.
        gallery_albums_button.clicks()
            .take(1)
            .onEach { viewModel.goBack() }
            .launchIn(this)
        gallery_title.text = albumTitle
    }

    private fun setupRecyclerView() {
        gallery_recycler.apply {
            layoutManager = GridLayoutManager(conductorActivity, 3, GridLayoutManager.VERTICAL, false)
            // With no item animator, list updates such as selection changes apply without
            // animation.
            itemAnimator = null
            setHasFixedSize(true)
            adapter = this@GalleryController.adapter
        }
    }

    private fun submitItems(state: GalleryState) {
        adapter.submitList(state.galleryItems)
    }

    companion object
}
