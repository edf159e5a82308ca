package app.midetra.onboarding.corner_avatar

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import app.midetra.avatars.presentation.AvatarView
import app.midetra.avatars.render.AvatarRenderer2
import io.magic.common.BinaryProvider

/**
 * The user's avatar in the corner of the onboarding screens. Bundles go to the renderer as they
 * are set (callers queue them on the render thread); frames follow requests while paused.
 */
class OnboardingAvatarSurface @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AvatarView<AvatarRenderer2>(context, attrs, defStyleAttr) {

    init {
        setRenderer(AvatarRenderer2())
        isOpaque = false
        setContinuousRendering(false)
    }

    fun setBundles(
        base: ArrayMap<String, BinaryProvider>,
        attributes: List<ArrayMap<String, BinaryProvider>>,
        colors: List<ArrayMap<String, BinaryProvider>>
    ) {
        renderer.setBundle(base)
        attributes.forEach(renderer::setBundle)
        colors.forEach(renderer::setBundle)
    }

    fun setAttributeBundle(bundle: ArrayMap<String, BinaryProvider>) = renderer.setBundle(bundle)

    fun setAttributeColorBundle(bundles: List<ArrayMap<String, BinaryProvider>>) = bundles.forEach(renderer::setBundle)

    fun pauseRendering() = setContinuousRendering(false)

    fun resumeRendering() = setContinuousRendering(true)
}
