/*
 * Shows a watermarked world screenshot with close, share and "set as thumbnail" actions, backed by
 * WorldThumbnailViewModel. The view model is built from the bundle's image file and world id.
 * onViewReady turns taps into dismissal or view-model calls. observeDefaultEvents redraws the
 * progress indicator and the image from each state emission. The set button is shown only when the
 * bundle's flag allows it.
 */
package app.midetra.world.thumbnail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.midetra.R
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.getDimen
import app.midetra.screens.base.viewModel
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.drawee.generic.RoundingParams
import io.magic.common.MagicDraweeView
import io.magic.common.util.debounce
import io.magic.common.util.onClicked
import java.io.File
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.core.parameter.parametersOf

class WorldThumbnailController(bundle: Bundle) :
    BaseController(R.layout.controller_world_thumbnail, "WorldThumbnailController", bundle) {

    /**
     * The bundle must hold a File under raw_image_key or the cast throws, while a missing world id
     * becomes an empty string.
     */
    private val thumbnailViewModel: WorldThumbnailViewModel by viewModel {
        parametersOf(
            args.getSerializable("raw_image_key") as File,
            args.getString("world_id_key").orEmpty(),
        )
    }

    /**
     * Read from the bundle on each access, and a missing key yields false.
     */
    private val canSetThumbnail: Boolean
        get() = args.getBoolean("can_set_thumbnail_key")

    /**
     * Hands the thumbnail view model to the base class as this screen's view model.
     */
    override val viewModel: BaseViewModel get() = thumbnailViewModel

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        // A tap on the close icon or anywhere on the root dismisses the screen. take(1) stops the
        // flow after the first tap, so a burst of taps pops at most once. The backstack check
        // skips popping when nothing is there.
        merge(
            view.findViewById<ImageView>(R.id.world_thumbnail_close).onClicked(),
            view.findViewById<ConstraintLayout>(R.id.world_thumbnail_root).onClicked(),
        )
            .take(1)
            .onEach { if (router.backstack.isNotEmpty()) router.popCurrentController() }
            .launchIn(this)

        view.findViewById<TextView>(R.id.world_thumbnail_share).onClicked().debounce()
            .onEach { thumbnailViewModel.onShareClick() }
            .launchIn(this)

        // The click flow is collected in the controller's scope, not the TextView's, because
        // `this` inside apply refers to the view.
        view.findViewById<TextView>(R.id.world_thumbnail_set).apply {
            onClicked().debounce()
                .onEach { thumbnailViewModel.onSetThumbnailClick() }
                .launchIn(this@WorldThumbnailController)
            // GONE, not INVISIBLE, so the hidden button takes no layout space.
            visibility = if (canSetThumbnail) View.VISIBLE else View.GONE
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()

        thumbnailViewModel.thumbnailLiveData.observe(this) {
            // A null state is ignored, and every non-null one reloads the image.
            if (it != null) {
                if (it.isLoading) showProgress() else hideProgress()

                // Only the top corners are rounded; Fresco's radii order is top-left, top-right,
                // bottom-right, bottom-left.
                val screenshotCornerRadius = getDimen(R.dimen.world_screenshot_corner_radius).toFloat()
                // containerView is force-unwrapped, so this assumes state only arrives while the
                // view exists.
                containerView!!.findViewById<MagicDraweeView>(R.id.world_thumbnail_image).loadImage(
                    ImageRequestBuilder
                        .newBuilderWithSource(it.thumbnail)
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setRotationOptions(null)
                        .build(),
                    RoundingParams.fromCornersRadii(
                        screenshotCornerRadius,
                        screenshotCornerRadius,
                        0f,
                        0f,
                    ),
                )
            }
        }
    }

    // This screen ignores controller changes.
    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
    }

    companion object
}
