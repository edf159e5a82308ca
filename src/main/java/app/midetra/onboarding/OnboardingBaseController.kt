/*
 * Base for onboarding screens that share a header title, an optional input field with validation,
 * a back button and a tappable avatar surface. onViewReady runs setup in order: it builds the
 * field binder, wires the back button, places the input field under the header, then re-anchors
 * the header, sets its text and positions and tilts the avatar. Subclasses provide the anchor
 * views, title resource and view model. observeDefaultEvents subscribes to the view model's state.
 * It rebinds the avatar on each emission, waiting for the surface to be attached, then fades it
 * in.
 */
package app.midetra.onboarding

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2
import app.midetra.ViewIds
import app.midetra.avatars.MagicTextureView
import app.midetra.onboarding.corner_avatar.OnboardingAvatarSurface
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.onboarding2.AvatarViewState as OnboardingState
import app.midetra.screens.base.BaseController
import io.magic.common.util.KeyboardUtils
import io.magic.views.MagicEditText
import kotlin.random.Random

 abstract class OnboardingBaseController(
    @LayoutRes layoutRes: Int,
    tag: String,
    args: Bundle? = null
) : BaseController(layoutRes, tag, args) {

    /**
     * Returns null before the view exists or when the id is absent; subclasses may override the
     * lookup.
     */
    open fun findChildView(id: Int): View? = view?.findViewById(id)

    /**
     * Stays null when the layout lacks the input field or info view; assigned in onViewReady.
     */
    protected var fields: ValidationFieldBinder? = null

    protected abstract val baseOnboardingViewModel: BaseOnboardingViewModel

    /**
     * The header label's start is aligned to this view, and the avatar surface's bottom sits on
     * top of avatarAnchorView.
     */
    protected abstract val headerAnchorView: View
    protected abstract val avatarAnchorView: View

    protected abstract val titleResId: Int

    /**
     * A press shrinks the avatar to 0.8 and tilts it by a random angle between -10 and 10 degrees,
     * and a release springs it back with overshoot. On every frame, a MagicTextureView is asked to
     * render again.
     */
    private val avatarTouchListener = object : View.OnTouchListener {
        private val pressInterpolator = LinearInterpolator()
        private val releaseInterpolator = OvershootInterpolator()

        override fun onTouch(avatarView: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    avatarView.animate()
                        .setInterpolator(pressInterpolator)
                        .scaleX(0.8f)
                        .scaleY(0.8f)
                        .rotation(Random.nextDouble(-10.0, 10.0).toFloat())
                        .setUpdateListener {
                            (avatarView as? MagicTextureView<*>)?.requestRender()
                        }
                        .start()
                }
                MotionEvent.ACTION_UP -> {
                    // Dims to 0.8 at once; the animation then restores alpha and scale from 0.8 to
                    // 1, while the tilt from the press is kept.
                    avatarView.alpha = 0.8f
                    avatarView.animate()
                       .withStartAction {
                            (avatarView as? OnboardingAvatarSurface)?.pauseRendering()
                            avatarView.scaleX = 0.8f
                            avatarView.scaleY = 0.8f
                        }
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .alpha(1.0f)
                        .setInterpolator(releaseInterpolator)
                        .setUpdateListener {
                            (avatarView as? MagicTextureView<*>)?.requestRender()
                        }
                        .start()
                    // onTouch consumes the gesture, so the click is fired here for click
                    // listeners; the analytics event is logged on every release.
                    avatarView.performClick()
                    EventTracker2.track(AnalyticsEvent.OnboardingEvent.OnboardingAvatarClick.instance)
                }
                // A cancelled gesture only restores scale, with no click or analytics.
                MotionEvent.ACTION_CANCEL -> {
                    avatarView.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setInterpolator(releaseInterpolator)
                        .setUpdateListener {
                            (avatarView as? MagicTextureView<*>)?.requestRender()
                        }
                        .start()
                }
            }
            // Consumes every event; ACTION_MOVE changes nothing here and ACTION_CANCEL restores
            // the size.
            return true
        }
    }

    /**
     * The back button is cast as non-null, so a layout without it throws here.
     */
    open fun setupBackButton() {
        (findChildView(ViewIds.backButton) as ImageView).setOnClickListener { popCurrentIfNotEmpty() }
    }

    /**
     * Skipped when there is no input field, but the header label must exist when there is one.
     */
    protected open fun bindRegistrationHeader() {
        (findChildView(ViewIds.inputField) as MagicEditText?)?.apply {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToBottom = (findChildView(ViewIds.registrationHeaderLabel) as TextView).id
            setLayoutParams(layoutParams)
        }
    }

    override val guideline: Guideline? get() = findChildView(ViewIds.guideline) as Guideline?

    override fun onAttach(view: View) {
        super.onAttach(view)
        (findChildView(ViewIds.inputField) as MagicEditText?)?.let {
            // The keyboard opens on each attach for screens with an input field, and the avatar is
            // asked to redraw.
            KeyboardUtils.showKeyboard(it)
        }
        (findChildView(ViewIds.avatarSurface) as OnboardingAvatarSurface?)?.requestRender()
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        // Must come before anything reads fields or fieldsValue.
        fields = createFields()
        setupBackButton()
        bindRegistrationHeader()

        val titleView = findChildView(ViewIds.registrationHeaderLabel) as TextView

        // Anchor the header to the start view and, when there is an input field, above it.
        (titleView.layoutParams as ConstraintLayout.LayoutParams).apply {
            startToStart = headerAnchorView.id
            startToEnd = ConstraintLayout.LayoutParams.UNSET
            marginStart = marginStart
            (findChildView(ViewIds.inputField) as MagicEditText?)?.let { inputField ->
                topToTop = ConstraintLayout.LayoutParams.UNSET
                topToBottom = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                bottomToTop = inputField.id
            }
        }.run { titleView.layoutParams = this }

        val context = conductorActivity
        val titleRes = titleResId
        // Any failure loading the title, such as an invalid resource id, is logged and leaves the
        // header empty.
        val title = try {
            context.resources.getString(titleRes)
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
        }
        titleView.text = title ?: ""

        // Non-null cast: every layout using this base must contain the avatar surface.
        val avatarSurface = findChildView(ViewIds.avatarSurface) as OnboardingAvatarSurface

        (avatarSurface.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomToTop = avatarAnchorView.id
        }.run { avatarSurface.layoutParams = this }

        avatarSurface.rotation = Random.nextDouble(-10.0, 10.0).toFloat()
        avatarSurface.setOnTouchListener(avatarTouchListener)
    }

    private fun createFields(): ValidationFieldBinder? {
        // Both views are required; if either is missing there is no binder.
        val editText = findChildView(ViewIds.inputField) as MagicEditText? ?: return null
        val infoView = findChildView(ViewIds.infoView) as TextView? ?: return null
        return ValidationFieldBinder(editText, infoView)
    }

    protected val fieldsValue: ValidationFieldBinder?
        get() = fields

    private fun bindAvatarWhenAttached(state: OnboardingState) {
        val avatarView = findChildView(ViewIds.avatarSurface) as OnboardingAvatarSurface? ?: return
        // Applies the bundles and resumes rendering in queued work. A second queued step then
        // posts to the UI thread to request a frame and fade the surface in.
        val bindAction = { view: View ->
            val surface = view as OnboardingAvatarSurface
            surface.queueEvent {
                val avatarBundle = state.avatarBundle
                surface.setBundles(
                    avatarBundle.baseBundle,
                    avatarBundle.attributesBundle,
                    avatarBundle.colorsBundle
                )
                surface.setAttributeBundle(state.haircutBundle)
                surface.setAttributeColorBundle(state.haircutColorBundle)
                surface.resumeRendering()
                surface.queueEvent {
                    surface.post {
                        surface.requestRender()
                        (findChildView(ViewIds.avatarSurface) as OnboardingAvatarSurface?)?.let {
                            // An invisible surface at alpha 1 drops to 0 first, so it fades 0 to
                            // 1; one already at 0.8 fades from 0.8; a fully shown one does not
                            // change.
                            if (it.alpha < 1.0f || it.visibility != View.VISIBLE) {
                                if (it.alpha == 1.0f) {
                                    it.alpha = 0f
                                }
                                it.visibility = View.VISIBLE
                            }
                            it.animate()
                                .alpha(1.0f)
                                .apply { start() }
                                ?.setUpdateListener {
                                    surface.requestRender()
                                }
                        }
                    }
                }
            }
        }
        // If not yet attached, binding waits for the first attach, and the listener removes itself
        // so it runs once.
        if (ViewCompat.isAttachedToWindow(avatarView)) {
            bindAction(avatarView)
        } else {
            avatarView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    avatarView.removeOnAttachStateChangeListener(this)
                    bindAction(v)
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // The controller is the lifecycle owner; states that are not an OnboardingState are
        // ignored, and each one that is rebinds the avatar.
        baseOnboardingViewModel.getState().observe(this@OnboardingBaseController) { state ->
            (state as? OnboardingState)?.let {
                bindAvatarWhenAttached(it)
            }
        }
    }

    companion object
}
