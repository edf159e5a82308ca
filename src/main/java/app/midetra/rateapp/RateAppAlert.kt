/*
 * Shows a three-step rate-the-app alert: a star rating, a free-text proposal, and a thank-you
 * screen with a store button. The step field records which body is visible, and both close
 * requests and the body the base hides follow it. As a result, each dismissal reaches the listener
 * callback for the current step. Choosing a rating only reports it; the caller moves on with
 * showProposalStep or showThanksStep. A keyboard watcher runs between attach and detach, and the
 * first keyboard show caps the proposal field's lines so the text fits beside the keyboard.
 */
package app.midetra.rateapp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.util.TextWatcherAdapter
import app.midetra.util.WindowInsetsWatcher
import app.midetra.view.BaseAlertView
import io.magic.common.RoundingHelper
import io.magic.common.util.KeyboardUtils
import io.magic.views.MagicEditText
import io.magic.views.MagicRatingBar
import kotlin.math.floor

@SuppressLint("ViewConstructor")
class RateAppAlert(
    context: Context,
    private val eventListener: RateAppListener
) : BaseAlertView(context, R.layout.alert_rate_app),
    WindowInsetsWatcher.KeyboardCallback {

    private enum class RateStep {
        RATING,
        PROPOSAL,
        THANKS
    }

    interface RateAppListener {
        fun onRatingSelected(rating: Int)
        fun onProposalSubmitted(text: String?)
        fun onRatingDismissed()
        fun onThanksDismissed()
        fun onProposalDismissed()
        fun onStoreRequested()
    }

    /**
     * Starts at RATING, matching getAlertBodyForShow; only showProposalStep and showThanksStep
     * change it.
     */
    private var step: RateStep = RateStep.RATING

    /**
     * Maps a generic close to the dismissal callback of whichever step is showing, after the base
     * handles the close.
     */
    override fun onCloseRequested() {
        super.onCloseRequested()
        when (step) {
            RateStep.RATING -> eventListener.onRatingDismissed()
            RateStep.PROPOSAL -> eventListener.onProposalDismissed()
            RateStep.THANKS -> eventListener.onThanksDismissed()
        }
    }

    /**
     * Built on first access, which happens in onAttachedToWindow. The cast requires the view's
     * context to be an Activity and throws otherwise.
     */
    private val keyboardVisibilityLazy = lazy {
        val window = (context as Activity).window
        WindowInsetsWatcher(this, window)
    }
    private val keyboardVisibilityListener: WindowInsetsWatcher
        get() = keyboardVisibilityLazy.value

    /**
     * All three bodies are wired here, so their listeners and margins are set whenever the base
     * runs bindCloseClick.
     */
    override fun bindCloseClick() {
        super.bindCloseClick()
        setupRatingStep()
        setupProposalStep()
        setupThanksStep()
    }

    /**
     * Layout params are read, changed and set back so the new bottom margin, half the status bar
     * height, takes effect. For example, a 48 px status bar gives a 24 px margin.
     */
    private fun setupRatingStep() {
        val layoutParams = findViewById<View>(ViewIds.alert_rate_app_rating)
            .layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = RoundingHelper.Dimensions.INSTANCE.statusBarHeight / 2
        findViewById<View>(ViewIds.alert_rate_app_rating).layoutParams = layoutParams
        // Only reports the rating; the alert stays on this step until one of the show methods is
        // called.
        findViewById<MagicRatingBar>(ViewIds.rate_app_rating_bar)
            .setRateListener { rating ->
                eventListener.onRatingSelected(rating)
            }
    }

    private fun setupProposalStep() {
        val layoutParams = findViewById<View>(ViewIds.alert_rate_app_proposal)
            .layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = RoundingHelper.Dimensions.INSTANCE.statusBarHeight / 2
        findViewById<View>(ViewIds.alert_rate_app_proposal).layoutParams = layoutParams
        // Keeps the send button enabled only while the text has a non-blank character; whitespace
        // alone leaves it disabled.
        findViewById<MagicEditText>(ViewIds.rate_app_proposal_text).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ViewIds.rate_app_proposal_send).isEnabled =
                    !s.isNullOrBlank()
            }
        })
        findViewById<TextView>(ViewIds.rate_app_proposal_send)
            .setOnClickListener {
                // The text is passed untrimmed and may be null if the field has no text object.
                eventListener.onProposalSubmitted(
                    findViewById<MagicEditText>(ViewIds.rate_app_proposal_text).text?.toString()
                )
                dismiss()
            }
        // The rating body's close button is wired here too, and it reports a rating dismissal
        // rather than a proposal one.
        findViewById<TextView>(ViewIds.rate_app_rating_close)
            .setOnClickListener {
                eventListener.onRatingDismissed()
                dismiss()
            }
        findViewById<TextView>(ViewIds.rate_app_proposal_close)
            .setOnClickListener {
                eventListener.onProposalDismissed()
                dismiss()
            }
    }

    private fun setupThanksStep() {
        val layoutParams = findViewById<View>(ViewIds.alert_rate_app_thanks)
            .layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = RoundingHelper.Dimensions.INSTANCE.statusBarHeight / 2
        findViewById<View>(ViewIds.alert_rate_app_thanks).layoutParams = layoutParams
        findViewById<TextView>(ViewIds.rate_app_thanks_close)
            .setOnClickListener {
                eventListener.onThanksDismissed()
                dismiss()
            }
        findViewById<TextView>(ViewIds.rate_app_thanks_store)
            .setOnClickListener {
                eventListener.onStoreRequested()
                dismiss()
            }
    }

    // Number of text lines that fit on screen beside the keyboard and the proposal body
    private fun computeMaxLines(keyboardHeight: Int): Int {
        // Reserves the proposal body height, the keyboard and two status bar heights, then divides
        // the rest by the field's line height. The result is rounded down, clamped at zero and
        // incremented by one. For example, screen 2000, body 600, keyboard 800 and status bar 50
        // reserve 1500; 500 / 40 = 12.5, floor 12, result 13. If the reserved height exceeds the
        // screen, the result is 1.
        val screenHeight = context.resources.displayMetrics.heightPixels
        val alertBodyHeight = findViewById<View>(ViewIds.alert_rate_app_proposal).height
        val reservedHeight = alertBodyHeight +
                keyboardHeight +
                RoundingHelper.Dimensions.INSTANCE.statusBarHeight * 2
        return floor((screenHeight - reservedHeight).toFloat() /
                findViewById<MagicEditText>(ViewIds.rate_app_proposal_text).lineHeight)
            .toInt()
            .coerceAtLeast(0) + 1
    }

    /**
     * Hiding goes through the override below, which also closes the keyboard. onAlertBodyShown
     * opens the keyboard once the base reports the proposal body shown.
     */
    fun showProposalStep() {
        step = RateStep.PROPOSAL
        hideAlertBody(findViewById<View>(ViewIds.alert_rate_app_rating))
        showAlertBody(findViewById<View>(ViewIds.alert_rate_app_proposal))
    }

    fun showThanksStep() {
        step = RateStep.THANKS
        hideAlertBody(findViewById<View>(ViewIds.alert_rate_app_rating))
        showAlertBody(findViewById(ViewIds.alert_rate_app_thanks))
    }

    override fun onKeyboardShown(keyboardHeight: Int) {
        // Int.MAX_VALUE marks a field whose line cap has not been set yet. The cap is therefore
        // computed once, from the first keyboard height seen, and kept for later shows.
        if (findViewById<MagicEditText>(ViewIds.rate_app_proposal_text).maxLines == Int.MAX_VALUE)
            findViewById<MagicEditText>(ViewIds.rate_app_proposal_text).maxLines = computeMaxLines(keyboardHeight)
    }

    override fun onKeyboardHidden() {}

    override fun onKeyboardHeightChanged(height: Int) {}

    override fun getAlertBodyForShow(): View =
        findViewById(ViewIds.alert_rate_app_rating)

    /**
     * Returns whichever body the current step shows, so a close from any step targets the visible
     * body.
     */
    override fun getAlertBodyForHide(): View =
        when (step) {
            RateStep.RATING -> findViewById(ViewIds.alert_rate_app_rating)
            RateStep.PROPOSAL -> findViewById(ViewIds.alert_rate_app_proposal)
            RateStep.THANKS -> findViewById(ViewIds.alert_rate_app_thanks)
        }

    /**
     * The keyboard is dismissed before any body hides, because the proposal field can hold focus.
     * The let block runs only when the lookup returns a view.
     */
    override fun hideAlertBody(alertBody: View) {
        findViewById<MagicEditText>(ViewIds.rate_app_proposal_text)
            ?.let { KeyboardUtils.hideKeyboard(it) }
        super.hideAlertBody(alertBody)
    }

    override fun onAlertBodyShown(alertBody: View) {
        // when compares by equality, so only the proposal body matches and brings up the keyboard
        // on its field; the rating and thanks bodies do nothing here.
        when (alertBody) {
            findViewById<View>(ViewIds.alert_rate_app_proposal) -> {
                findViewById<MagicEditText>(ViewIds.rate_app_proposal_text)
                    ?.let { KeyboardUtils.showKeyboard(it) }
            }
        }
    }

    /**
     * Starting here is also the first access of the lazy watcher, so it is created with the window
     * of the attached Activity.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        keyboardVisibilityListener.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the watcher on detach so it no longer calls back into a view that has left the
        // window.
        keyboardVisibilityListener.stop()
    }
}
