/*
 * Builds a chat input bar from an inflated layout: a text field, a send button, three action icons
 * with a back icon, a press-and-hold mic for recording, and a quote preview. Text changes drive
 * the layout. The first character slides the icons off to the left, narrows the field's start
 * margin and springs the send button in, and clearing the text reverses this. The mic's touch
 * listener runs two animators in turn: recordAnimator on press swaps the icons for the timer
 * views, and recordEndAnimator on release swaps them back, after a horizontal swipe has scrubbed
 * it. Callers receive sends, text changes and record actions through listener setters, and icon
 * clicks through Flows.
 */
package app.midetra.view.chat

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.os.SystemClock
import android.text.Editable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat

import app.midetra.R
import app.midetra.ViewIds
import app.midetra.domain.model.MessageQuoteModel
import app.midetra.util.TextWatcherAdapter
import app.midetra.util.WindowInsetsWatcher

import androidx.core.view.isVisible
import androidx.dynamicanimation.animation.SpringAnimation

import io.magic.common.RoundingHelper
import io.magic.common.SpringAnimations
import io.magic.common.TimeFormatter.ShortDurationFormatter
import io.magic.common.util.KeyboardUtils
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import io.magic.common.util.throttleFirst
import io.magic.views.MagicEditText
import io.magic.views.RecordIndicator
import io.magic.views.curved.MagicCurveView

import kotlinx.coroutines.flow.Flow

import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Implements the keyboard callback so that hiding the soft keyboard restores the icons; the
 * watcher that reports it is started and stopped with window attachment.
 */
@SuppressLint("ClickableViewAccessibility")
class MagicChatBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WindowInsetsWatcher.KeyboardCallback {

    /**
     * Called by the text watcher and the send touch listener; null means nobody is told.
     */
    private var onTextChangedListener: ((String) -> Unit)? = null
    private var onSendListener: ((String) -> Unit)? = null
    /**
     * Mirrors whether the field holds any text, changes only when emptiness flips, and decides the
     * send button's state.
     */
    private var hasTypedSmth = false

    /**
     * Reports the flag kept by setStickerKeyboardShown; nothing else in the bar sets it.
     */
    fun isStickerKeyboardShown() = isStickerKeyboardShown
    private var isStickerKeyboardShown = false
    /**
     * Springs the send button's X/Y scale, with alpha following the same value; created in
     * setUpAnimators.
     */
    private lateinit var sendSpring: SpringAnimation

    /**
     * These lateinit animators are assigned in setUpAnimators during init, so the lazy animator
     * sets below must not be read before that.
     */
    private lateinit var chatEnterAnimator: ValueAnimator
    private lateinit var backIconAnimator: ValueAnimator
    private lateinit var stickerIconAnimator: ValueAnimator
    private lateinit var photoIconAnimator: ValueAnimator
    private lateinit var galleryIconAnimator: ValueAnimator
    private val overshootInterpolator = OvershootInterpolator(1.25f)
    private val accelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
    /**
     * Moves the three action icons together; each icon's own startDelay staggers them, and
     * hideIcons and showIcons swap this set's interpolator before starting.
     */
    private val iconsAnimatorSet by lazy {
        AnimatorSet().apply {
            play(stickerIconAnimator).with(photoIconAnimator).with(galleryIconAnimator)
        }
    }
    /**
     * Used by showIcons: the back icon leaves at the same time as the icons return. The icon set
     * is a child here and in the out set, so the other set is cancelled before either starts.
     */
    private val iconsInAnimatorSet by lazy {
        AnimatorSet().apply {
            play(backIconAnimator).with(iconsAnimatorSet)
        }
    }
    /**
     * Used by hideIcons: the icons slide out first, and only then does the back icon slide in.
     */
    private val iconsOutAnimatorSet: AnimatorSet by lazy {
        AnimatorSet().apply {
            play(iconsAnimatorSet).before(backIconAnimator)
        }
    }
    /**
     * True while the action icons are in place: showIcons sets it, hideIcons clears it, and each
     * returns early when it already has its value. It starts true to match layoutChatBarIcons,
     * which puts the icons at their in positions.
     */
    private var iconsHidden = true

    /**
     * Field start margin with all three icons showing. Example with 24 px icons, 8 px icon padding
     * and a 12 px bar margin: 3*24 + 6*8 + 2*12 = 144.
     */
    private val chatEnterMessageBigMargin by lazy { calcIconsWidth(3) }
    /**
     * Screen width left after the three-icon margin and one bar margin, for example 1080 - 144 -
     * 12 = 924.
     */
    val chatBubblePopupMaxWidth: Int by lazy {
        context.resources.displayMetrics.widthPixels - chatEnterMessageBigMargin -
                context.getDimenPixelSize(R.dimen.chat_bar_horizontal_margin)
    }

    /**
     * Field start margin with only the back icon showing; with the same sizes 24 + 16 + 24 = 64.
     */
    private val chatEnterMessageSmallMargin by lazy { calcIconsWidth(1) }
    /**
     * Back icon X when shown: bar margin plus one icon padding, for example 12 + 8 = 20.
     */
    private val backIconsInX by lazy {
        (context.getDimenPixelSize(R.dimen.chat_bar_horizontal_margin) +
                context.getDimenPixelSize(R.dimen.chat_bar_icon_horizontal_padding)).toFloat()
    }
    /**
     * The hidden back icon sits one small margin further left, for example 20 - 64 = -44. Its in
     * and out positions are therefore exactly chatEnterMessageSmallMargin apart, which is the
     * speed setUpIconAnimator uses for it.
     */
    private val backIconsOutX by lazy { backIconsInX - chatEnterMessageSmallMargin }
    /**
     * Index 1 (gallery) is leftmost, and each later index adds one padded icon slot, giving X 12,
     * 52 and 92 for gallery, photo and sticker. Each out position is one big margin further left,
     * for example 12 - 144 = -132, which puts all three before the bar's start.
     */
    private val galleryIconsInX by lazy { calcIconsStartOffset(1).toFloat() }
    private val galleryIconsOutX by lazy { galleryIconsInX - chatEnterMessageBigMargin }
    private val photoIconsInX by lazy { calcIconsStartOffset(2).toFloat() }
    private val photoIconsOutX by lazy { photoIconsInX - chatEnterMessageBigMargin }
    private val stickerIconsInX by lazy { calcIconsStartOffset(3).toFloat() }
    private val stickerIconsOutX by lazy { stickerIconsInX - chatEnterMessageBigMargin }

    /**
     * recordAnimator plays the record start. recordEndAnimator plays the record end and is rebuilt
     * by setUpRecordEndAnimator from wherever the start stopped.
     */
    private val recordAnimator: ValueAnimator
    private val recordEndAnimator: ValueAnimator
    /**
     * Pixel distances the record label and record icon slide in from, set in init from 20 dp and
     * 30 dp.
     */
    private var recordTextSlide = 0
    private var recordIconSlide = 0

    /**
     * Created on first attach. The cast requires the view's context to be an Activity and throws
     * ClassCastException otherwise.
     */
    private val keyboardVisibilityListener by lazy {
        WindowInsetsWatcher(this, (context as Activity).window)
    }
    /**
     * Registered only while the view is attached to a window; see onAttachedToWindow.
     */
    private val textWatcher = object : TextWatcherAdapter() {
        // Emptiness at the previous change, so setHasTypedSmth runs only when the field goes from
        // empty to non-empty or back, not on every keystroke.
        private var hadText = false

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Every change calls show or hide, but both return early when iconsHidden already
            // matches, so only the first character and the final deletion animate.
            when {
                s.isEmpty() -> showIcons()
                s.isNotEmpty() -> hideIcons()
            }
            val hasText = s.isNotEmpty()
            if (hadText != hasText) {
                setHasTypedSmth(hasText)
            }
            hadText = hasText
            onTextChangedListener?.invoke(s.toString())
        }

        // Any change that arrives while the field lacks focus is wiped. Clearing the editable
        // fires this watcher again with empty text, which then shows the icons. For the same
        // reason, setText requests focus before it writes.
        override fun afterTextChanged(editable: Editable?) {
            val input = findViewById<MagicEditText>(ViewIds.chatEnterMessage)
            if (!input.hasFocus() && editable != null) {
                editable.clear()
            }
        }
    }

    init {
        // Record start runs 0 to 1 over 400 ms. The updater shrinks the icons as the record views
        // grow, and the start listener makes the record views visible. Both the end and the cancel
        // listener rebuild recordEndAnimator from the icons' scale at that moment.
        recordAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = (400L * (1 - (findViewById<ImageView>(ViewIds.chatStickers)?.scaleX ?: 1f))).roundToLong()
            addUpdateListener(
                BarAnimationUpdater(
                    this@MagicChatBar
                )
            )
            addListener(
                BarShowListener(
                    this@MagicChatBar
                )
            )
            addListener(
                BarEndListener(
                    this@MagicChatBar
                )
            )
            addListener(
                BarCancelListener(
                    this@MagicChatBar
                )
            )
            duration = 400
        }
        // Only the end listener is fixed here; setUpRecordEndAnimator fills in the update listener
        // and duration.
        recordEndAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                // Android also calls this after a started run is cancelled, so cancelling hides
                // the record views too. The mic, disabled on release, is re-enabled 400 ms later,
                // which blocks a new press until then.
                override fun onAnimationEnd(animator: Animator) {
                    findViewById<TextView>(ViewIds.chatRecordTimer)?.let { it.isVisible = false }
                    findViewById<TextView>(ViewIds.chatRecordLabel)?.let { it.isVisible = false }
                    findViewById<ImageView>(ViewIds.chatRecordIconView)?.let { it.isVisible = false }
                    findViewById<RecordIndicator>(ViewIds.chatRecordIndicator)?.let { it.isVisible = false }
                    postDelayed({
                        findViewById<ImageView>(ViewIds.chatRecordMic)?.isEnabled = true
                    }, 400L)
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
        }
        recordTextSlide = context.dipIntToPx(20)
        recordIconSlide = context.dipIntToPx(30)

        // Inflation must come before everything below, which looks up views in the inflated
        // layout.
        inflate(context, R.layout.item_magic_chat_bar, this)
        setUpAnimators()
        layoutChatBarIcons()
        // Matches hasTypedSmth being false at start.
        findViewById<ImageView>(ViewIds.chatSendMessage).isEnabled = false
        findViewById<QuoteView>(ViewIds.quote).setCloseVisible(true)
        findViewById<QuoteView>(ViewIds.quote).body.maxLines = 1
        // Tapping back restores the icons even while text is present; the mic stays hidden then
        // because showIcons checks the text.
        findViewById<ImageView>(ViewIds.chatBackIcon).setOnClickListener {
            showIcons()
        }
        // Before the first layout, showIcons waits for one layout pass. The listener removes
        // itself so it runs only once.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            this.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    showIcons()
                }
            })
        } else {
            showIcons()
        }
    }

    /**
     * Empty string when the field is missing or its text is null.
     */
    val text: String
        get() = findViewById<MagicEditText>(ViewIds.chatEnterMessage)?.text?.toString().orEmpty()

    /**
     * Order matters here. Cancelling recordEndAnimator first lets its end listener hide the record
     * views before recordAnimator's start listener shows them again. The timer text is reset to
     * zero before the new run.
     */
    private fun resetRecordTimer() {
        recordAnimator.cancel()
        recordEndAnimator.cancel()
        findViewById<TextView>(ViewIds.chatRecordTimer).text = ShortDurationFormatter.format(0)
        recordAnimator.start()
    }

    /**
     * Enabled state, visibility and spring target all follow hasTypedSmth. With text, the button
     * is visible and springs to scale 1; without text, it is gone and springs to 0.
     */
    private fun updateSendButton() {
        findViewById<ImageView>(ViewIds.chatSendMessage).isEnabled = hasTypedSmth
        findViewById<ImageView>(ViewIds.chatSendMessage).visibility = if (hasTypedSmth) View.VISIBLE else View.GONE
        sendSpring.animateToFinalPosition(if (hasTypedSmth) 1f else 0f)
    }

    private fun layoutChatBarIcons() {
        // sendSize is half the send button's side: the button is a 2*sendSize square, and its
        // curved background uses sendSize as the corner radius.
        val sendSize = RoundingHelper.Dimensions.INSTANCE.contentHeight
        val sendViewSize = (2 * sendSize).toInt()
        findViewById<MagicCurveView>(ViewIds.chatSendBackground).updateCornerRadius(sendSize)
        findViewById<ImageView>(ViewIds.chatSendMessage).layoutParams.apply {
            height = sendViewSize
            width = sendViewSize
        }
        val chatEnterMessage = findViewById<MagicEditText>(ViewIds.chatEnterMessage)
        // End padding as wide as the send button keeps typed text from running under it.
        chatEnterMessage.setPaddingRelative(
            chatEnterMessage.paddingStart, chatEnterMessage.paddingTop, sendViewSize,
            chatEnterMessage.paddingBottom
        )
        (chatEnterMessage.layoutParams as MarginLayoutParams).apply {
            marginStart = chatEnterMessageBigMargin
            chatEnterMessage.layoutParams = this
        }
        // Vertical padding per side that makes each icon as tall as the send button plus both
        // vertical margins, since 2*(sendSize - image/2) + image = 2*sendSize. Example: sendSize
        // 20, image 24 and vertical margin 8 give 20 - 12 + 8 = 16 px, so the icon is 24 + 32 = 56
        // px tall.
        val centerSize = sendSize - context.getDimenPixelSize(R.dimen.chat_bar_image_size) / 2
        val vSize = (centerSize + context.getDimenPixelSize(R.dimen.chat_bar_margin_vertical)).toInt()
        findViewById<ImageView>(ViewIds.chatStickers).apply {
            setPadding(paddingLeft, vSize, paddingRight, vSize)
        }
        findViewById<ImageView>(ViewIds.chatMakePhoto).apply {
            setPadding(paddingLeft, vSize, paddingRight, vSize)
        }
        findViewById<ImageView>(ViewIds.chatShareMedia).apply {
            setPadding(paddingLeft, vSize, paddingRight, vSize)
        }
        // Initial state matches iconsHidden = true: icons at their in positions, back icon at its
        // out X, and the field margin set to the big margin.
        findViewById<ImageView>(ViewIds.chatStickers).x = stickerIconsInX
        findViewById<ImageView>(ViewIds.chatMakePhoto).x = photoIconsInX
        findViewById<ImageView>(ViewIds.chatShareMedia).x = galleryIconsInX
        findViewById<ImageView>(ViewIds.chatBackIcon).apply {
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                bottomMargin = vSize
            }
            x = backIconsOutX
        }
        // The quote preview is indented only by the back icon's width.
        findViewById<QuoteView>(ViewIds.quote).apply {
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                marginStart = chatEnterMessageSmallMargin
            }
        }
    }

    /**
     * Total width of n icons, each padded on both sides, plus one bar margin on each side.
     */
    private fun calcIconsWidth(imagesCount: Int): Int {
        var width = imagesCount * context.getDimenPixelSize(R.dimen.chat_bar_image_size)
        width += (2 * imagesCount) * context.getDimenPixelSize(R.dimen.chat_bar_icon_horizontal_padding)
        width += 2 * context.getDimenPixelSize(R.dimen.chat_bar_horizontal_margin)
        return width
    }

    /**
     * X where the icon at a 1-based index starts: one bar margin, then one padded icon slot for
     * each icon before it.
     */
    private fun calcIconsStartOffset(iconIndex: Int): Int {
        var width = context.getDimenPixelSize(R.dimen.chat_bar_horizontal_margin)
        width += (iconIndex - 1) * (context.getDimenPixelSize(R.dimen.chat_bar_icon_horizontal_padding) * 2
                + context.getDimenPixelSize(R.dimen.chat_bar_image_size))
        return width
    }

    /**
     * Out targets are set before the running in-set is cancelled. Durations come from each icon's
     * current X, so an interrupted show is reversed from where it stopped.
     */
    private fun hideIcons() {
        if (!iconsHidden) return
        iconsHidden = false
        setUpIconsOutAnimators()
        iconsInAnimatorSet.cancel()
        iconsAnimatorSet.interpolator = accelerateDecelerateInterpolator
        animateChatEnterMargin(chatEnterMessageSmallMargin)
        iconsOutAnimatorSet.start()
        // The mic stays hidden while text is present.
        findViewById<ImageView>(ViewIds.chatRecordMic).visibility = View.GONE
    }

    private fun setUpAnimators() {
        // Animates the field's start margin; reassigning layoutParams is what makes the new margin
        // take effect in layout. animateChatEnterMargin sets the values and duration before each
        // use.
        chatEnterAnimator = ValueAnimator.ofInt().apply {
            addUpdateListener { animation: ValueAnimator ->
                val input = findViewById<MagicEditText>(ViewIds.chatEnterMessage)
                (input.layoutParams as MarginLayoutParams).apply {
                    marginStart = animation.animatedValue as Int
                    input.layoutParams = this
                }
            }
            duration = 300
            interpolator = overshootInterpolator
        }
        // setUpIconAnimator replaces the 0f end values, together with the durations, before every
        // run.
        backIconAnimator = ObjectAnimator.ofFloat(
                findViewById<ImageView>(ViewIds.chatBackIcon), View.X, 0f
        ).apply {
            interpolator = overshootInterpolator
        }
        galleryIconAnimator = ObjectAnimator.ofFloat(
                findViewById<ImageView>(ViewIds.chatShareMedia), View.X, 0f
        ).apply {
            // Stagger: gallery starts 60 ms and photo 30 ms after the sticker icon, which has no
            // delay.
            startDelay = 2 * 30L
        }
        photoIconAnimator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(ViewIds.chatMakePhoto), View.X, 0f
        ).apply {
            startDelay = 30
        }
        stickerIconAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(ViewIds.chatStickers), View.X, 0f)
        val sendView = findViewById<ImageView>(ViewIds.chatSendMessage)
        val springConfig = SpringAnimations.SpringConfig.BouncySpringConfig()
        // The third argument is the spring's final position, 0, so the button stays hidden until
        // updateSendButton springs it to 1.
        sendSpring = SpringAnimation(sendView, SpringAnimations.scaleXYProperty, 0f).apply {
            // Alpha tracks scale, so the button fades as it shrinks.
            addUpdateListener { _, value, _ ->
                sendView.alpha = value
            }
            addEndListener { _, _, _, _ -> }
            spring.apply {
                dampingRatio = springConfig.dampingRatio
                stiffness = springConfig.stiffness
            }
            // A small threshold lets the spring settle precisely on a 0 to 1 scale.
            minimumVisibleChange = 1 / 500f
            setMinValue(0f)
        }
    }

    private fun applyInterpolator(interpolator: TimeInterpolator, x: Float): Float {
        return interpolator.getInterpolation(x)
    }

    /**
     * Rebuilds the end animation from the sticker icon's scale s when recordAnimator stops. s is 0
     * after a full start, giving 400 ms, and 0.5 after a release halfway through, giving 200 ms.
     * Cancelling first stops any run that used the old values.
     */
    private fun setUpRecordEndAnimator() {
        recordEndAnimator.cancel()
        val recordIcons = listOf<View>(
                findViewById<ImageView>(ViewIds.chatStickers),
                findViewById<ImageView>(ViewIds.chatMakePhoto),
                findViewById<ImageView>(ViewIds.chatShareMedia),
                findViewById<MagicCurveView>(ViewIds.chatSendBackground)
        )
        val indicatorScale = findViewById<RecordIndicator>(ViewIds.chatRecordIndicator).scaleX
        val recIconsScale = recordIcons.firstOrNull()?.scaleX ?: 1f
        recordEndAnimator.duration = ((1f - recIconsScale) * 400L).roundToLong()
        recordEndAnimator.removeAllUpdateListeners()
        recordEndAnimator.addUpdateListener { animation: ValueAnimator ->
            // icons grow back only during the last 60% of the animation
            val progressIn = recIconsScale + (1f - recIconsScale) *
                    (animation.animatedFraction - 0.4f).coerceAtLeast(0f) / 0.6f
            // Example with s = 0: at fraction 0.7 the icons are at scale (0.7 - 0.4) / 0.6 = 0.5.
            recordIcons.forEach {
                it.scaleX = progressIn; it.scaleY = progressIn
                it.alpha = progressIn
            }
            // The record views resume from where the start animator left them. At fraction 0,
            // tSize = s, so their alpha 1 - s equals the start's f. With s = 0.5, alpha begins at
            // 0.5 and reaches 0 at fraction 0.5.
            val tSize = (animation.animatedFraction + recIconsScale).coerceAtMost(1f)
            findViewById<TextView>(ViewIds.chatRecordTimer)?.apply {
                alpha = 1 - tSize
                scaleX = 1 - tSize
                scaleY = 1 - tSize
            }
            findViewById<TextView>(ViewIds.chatRecordLabel)?.apply {
                alpha = 1 - tSize
                translationX = -recordTextSlide * tSize
            }
            findViewById<ImageView>(ViewIds.chatRecordIconView)?.apply {
                alpha = 1 - tSize
                translationX = -recordIconSlide * tSize
            }
            findViewById<RecordIndicator>(ViewIds.chatRecordIndicator)?.apply {
                // Amplitude falls 5 units per full fraction from the indicator's scaleX captured
                // at setup.
                setAmplitude(indicatorScale - animation.animatedFraction * 5f)
            }
        }
    }

    /**
     * Hide targets: back icon in, action icons one big margin to the left.
     */
    private fun setUpIconsOutAnimators() {
        setUpBackIconAnimator(backIconsInX)
        setUpGalleryIconAnimator(galleryIconsOutX)
        setUpPhotoIconAnimator(photoIconsOutX)
        setUpStickerIconAnimator(stickerIconsOutX)
    }

    private fun setUpIconsInAnimators() {
        setUpBackIconAnimator(backIconsOutX)
        setUpGalleryIconAnimator(galleryIconsInX)
        setUpPhotoIconAnimator(photoIconsInX)
        setUpStickerIconAnimator(stickerIconsInX)
    }

    // duration is proportional to the distance the icon still has to travel
    private fun setUpIconAnimator(
            iconAnimator: ValueAnimator,
            icon: View,
            endValue: Float,
            speed: Int
    ) {
        // speed is that icon's full travel distance, so a complete trip takes 300 ms and a partial
        // one its share. Example: gallery at -60 moving to 12 with a 144 px margin takes 72 / 144
        // * 300 = 150 ms.
        iconAnimator.setFloatValues(endValue)
        val x = icon.x
        val distance = abs(endValue - x)
        val duration = distance / speed * 300
        iconAnimator.duration = duration.toLong()
    }

    /**
     * Mirrors hideIcons with the overshoot interpolator; the mic comes back only when the field is
     * empty.
     */
    private fun showIcons() {
        if (iconsHidden) return
        iconsHidden = true
        setUpIconsInAnimators()
        iconsOutAnimatorSet.cancel()
        iconsAnimatorSet.interpolator = overshootInterpolator
        animateChatEnterMargin(chatEnterMessageBigMargin)
        iconsInAnimatorSet.start()
        findViewById<ImageView>(ViewIds.chatRecordMic).visibility = if (text.isNotEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Starts from the current margin, so an interrupted run carries on smoothly. Duration scales
     * the 300 ms full run by the share of the big-to-small gap still to cover: going from 100 to
     * 64 with a gap of 144 - 64 = 80 takes 36 / 80 * 300 = 135 ms.
     */
    private fun animateChatEnterMargin(endValue: Int) {
        chatEnterAnimator.cancel()
        val input = findViewById<MagicEditText>(ViewIds.chatEnterMessage)
        val inputMarginStart = (input.layoutParams as MarginLayoutParams).marginStart
        chatEnterAnimator.setIntValues(inputMarginStart, endValue)
        val marginChangePerPixel = chatEnterMessageBigMargin - chatEnterMessageSmallMargin
        val marginChange = abs(inputMarginStart - endValue)
        val duration = marginChange.toFloat() / marginChangePerPixel * 300
        chatEnterAnimator.duration = duration.toLong()
        chatEnterAnimator.start()
    }

    private fun setHasTypedSmth(hasTypedSmth: Boolean) {
        this.hasTypedSmth = hasTypedSmth
        updateSendButton()
    }

    /**
     * The back icon's full trip is the small margin; the three action icons travel the big margin.
     */
    private fun setUpBackIconAnimator(end: Float) {
        setUpIconAnimator(backIconAnimator, findViewById<ImageView>(ViewIds.chatBackIcon), end, chatEnterMessageSmallMargin)
    }

    private fun setUpGalleryIconAnimator(end: Float) {
        setUpIconAnimator(galleryIconAnimator, findViewById<ImageView>(ViewIds.chatShareMedia), end, chatEnterMessageBigMargin)
    }

    private fun setUpPhotoIconAnimator(end: Float) {
        setUpIconAnimator(photoIconAnimator, findViewById<ImageView>(ViewIds.chatMakePhoto), end, chatEnterMessageBigMargin)
    }

    private fun setUpStickerIconAnimator(end: Float) {
        setUpIconAnimator(stickerIconAnimator, findViewById<ImageView>(ViewIds.chatStickers), end, chatEnterMessageBigMargin)
    }

    /**
     * Restores the icons and drops focus, after which the watcher clears any text change until
     * focus returns.
     */
    override fun onKeyboardHidden() {
        showIcons()
        findViewById<MagicEditText>(ViewIds.chatEnterMessage).clearFocus()
    }

    override fun onKeyboardShown(height: Int) {
    }

    override fun onKeyboardHeightChanged(height: Int) {
    }

    /**
     * Sends a synthetic ACTION_CANCEL through the mic's touch listener, so recording ends on the
     * same path as a lifted finger. The listener picks CANCEL or STOP from the horizontal distance
     * between this event and the down point.
     */
    fun cancelRecording() {
        val now = SystemClock.uptimeMillis()
        val cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
        findViewById<ImageView>(ViewIds.chatRecordMic)?.dispatchTouchEvent(cancel)
    }

    /**
     * Clearing the body means a hidden quote keeps no old text.
     */
    fun hideQuote() {
        val quote = findViewById<QuoteView>(ViewIds.quote)
        quote.visibility = View.GONE
        quote.body.text = ""
    }

    fun shareMediaClicks(): Flow<Unit> = findViewById<ImageView>(ViewIds.chatShareMedia).clicks().debounce()

    fun makePhotoClicks(): Flow<Unit> = findViewById<ImageView>(ViewIds.chatMakePhoto).clicks().debounce()

    fun closeClicks(): Flow<Unit> = findViewById<QuoteView>(ViewIds.quote).closeClicks()

    /**
     * Passed to the record listener: START on press, CANCEL on a release more than 40 dp sideways
     * from the press, and STOP otherwise.
     */
    enum class TouchAction { START, CANCEL, STOP }

    @SuppressLint("ClickableViewAccessibility")
    fun setRecordListener(listener: ((TouchAction) -> Unit)?) {
        if (listener != null) {
            findViewById<ImageView>(ViewIds.chatRecordMic).setOnTouchListener(object : OnTouchListener {
                // Kept across one press: the field's focus and input type from before recording,
                // and the press point in screen coordinates.
                private var hadFocus = false
                private var inputType = 0
                private val downPoint = PointF(-1f, -1f)

                private fun saveInputState() {
                    val chatEnterMessage = findViewById<MagicEditText>(ViewIds.chatEnterMessage)
                    hadFocus = chatEnterMessage.isFocused
                    inputType = chatEnterMessage.inputType
                    // The field stays unfocused while recording, so the watcher clears any change
                    // made to it meanwhile.
                    chatEnterMessage.clearFocus()
                }

                private fun restoreInputState() {
                    val chatEnterMessage = findViewById<MagicEditText>(ViewIds.chatEnterMessage)
                    chatEnterMessage.inputType = inputType
                    chatEnterMessage.isFocusableInTouchMode = true
                    if (hadFocus) {
                        chatEnterMessage.requestFocus()
                    }
                }

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Indexed assignment calls PointF.set(x, y), storing the raw screen
                            // position.
                            downPoint[event.rawX] = event.rawY
                            saveInputState()
                            resetRecordTimer()
                            listener(TouchAction.START)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val currentPoint = PointF(event.rawX, event.rawY)
                            currentPoint.offset(-downPoint.x, -downPoint.y)
                            val absX = abs(currentPoint.x)
                            // A horizontal swipe scrubs the end animation. Example: 270 px on a
                            // 1080 px screen sets fraction 0.25, fading the record views by that
                            // much.
                            recordEndAnimator.setCurrentFraction(
                                absX / context.resources.displayMetrics.widthPixels
                            )
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            // Only horizontal distance counts, so a purely vertical slide ends as
                            // STOP.
                            val distance = abs(event.rawX - downPoint.x)
                            if (distance > context.dipIntToPx(40)) {
                                listener(TouchAction.CANCEL)
                            } else {
                                listener(TouchAction.STOP)
                            }
                            restoreInputState()
                            // Order matters. The mic is disabled until 400 ms after the end
                            // animation. Cancelling recordAnimator makes its cancel listener
                            // rebuild recordEndAnimator from the icons' current scale, and only
                            // then does the end animation start.
                            findViewById<ImageView>(ViewIds.chatRecordMic).isEnabled = false
                            recordAnimator.cancel()
                            recordEndAnimator.start()
                            v.performClick()
                        }
                    }
                    // Consuming every event keeps moves and the release coming to this listener;
                    // that is why performClick is called by hand above.
                    return true
                }
            })
        } else {
            findViewById<ImageView>(ViewIds.chatRecordMic).setOnTouchListener(null)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setSendListener(listener: ((String) -> Unit)?) {
        // Stored as a field and read at release time.
        onSendListener = listener
        if (listener != null) {
            findViewById<ImageView>(ViewIds.chatSendMessage).setOnTouchListener(object : OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        // A press springs the button up to 1.4 times its size.
                        MotionEvent.ACTION_DOWN -> sendSpring.animateToFinalPosition(1.4f)
                        MotionEvent.ACTION_UP -> {
                            val rect = Rect()
                            // getDrawingRect gives the view's bounds in its own coordinates, which
                            // match event.x and event.y, so this tests whether the finger lifted
                            // over the button.
                            findViewById<ImageView>(ViewIds.chatSendMessage).getDrawingRect(rect)
                            if (rect.contains(event.x.toInt(), event.y.toInt())) {
                                val text = findViewById<MagicEditText>(ViewIds.chatEnterMessage).text
                                // Blank text is not sent, but the field is cleared either way.
                                // Clearing fires the watcher, which hides the send button and
                                // restores the icons.
                                if (text != null && !text.isBlank()) {
                                    onSendListener?.invoke(text.toString())
                                    v.performClick()
                                }
                                findViewById<MagicEditText>(ViewIds.chatEnterMessage).setText("")
                            } else {
                                // Lifting outside the button sends nothing and springs it back to
                                // normal size.
                                sendSpring.animateToFinalPosition(1f)
                            }
                        }
                    }
                    return true
                }
            })
        } else {
            findViewById<ImageView>(ViewIds.chatSendMessage).setOnTouchListener(null)
        }
    }

    /**
     * Lets the first click in each 500 ms window through and drops the later ones in that window.
     */
    fun stickerClicks(): Flow<Unit> =
            findViewById<ImageView>(ViewIds.chatStickers).clicks().throttleFirst(500L)

    fun setTextChangedListener(listener: ((String) -> Unit)?) {
        onTextChangedListener = listener
    }

    fun clickStickers() = findViewById<ImageView>(ViewIds.chatStickers).performClick()

    /**
     * Acts only on a change of state. The new icon fades from 0 to the alpha the icon had before,
     * over 150 ms, so a dimmed icon stays dimmed.
     */
    fun setStickerKeyboardShown(shown: Boolean) {
        if (shown != isStickerKeyboardShown) {
            isStickerKeyboardShown = shown
            val icon = findViewById<ImageView>(ViewIds.chatStickers)
            val iconId = if (shown) R.drawable.ic_keyboard else R.drawable.ic_sticker
            val alpha = findViewById<ImageView>(ViewIds.chatStickers).alpha
            icon.alpha = 0.0f
            icon.setImageResource(iconId)
            icon.animate().alpha(alpha).setDuration(150).start()
        }
    }

    /**
     * Called from outside during recording; the bar has no clock of its own for the timer.
     */
    fun updateRecordTimer(millis: Long, amplitude: Float) {
        findViewById<TextView>(ViewIds.chatRecordTimer).text = ShortDurationFormatter.format(millis)
        findViewById<RecordIndicator>(ViewIds.chatRecordIndicator).setAmplitude(amplitude)
    }

    /**
     * Both watchers are added here and removed in onDetachedFromWindow, so reattaching never
     * registers the text watcher twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<MagicEditText>(ViewIds.chatEnterMessage).addTextChangedListener(textWatcher)
        keyboardVisibilityListener.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<MagicEditText>(ViewIds.chatEnterMessage).removeTextChangedListener(textWatcher)
        keyboardVisibilityListener.stop()
    }

    fun setMessageQuote(data: MessageQuoteModel) {
        findViewById<QuoteView>(ViewIds.quote).setMessageQuote(data)
        findViewById<QuoteView>(ViewIds.quote).visibility = View.VISIBLE
    }

    /**
     * Focus is requested before writing because the watcher clears any text set while the field is
     * unfocused; the cursor then goes to the end.
     */
    fun setText(value: String) {
        findViewById<MagicEditText>(ViewIds.chatEnterMessage)?.apply {
            requestFocus()
            setText(value)
            setSelection(value.length)
        }
    }

    /** Record start: the bar icons shrink away while the timer, label and mic icon come in. */
    private class BarAnimationUpdater(private val bar: MagicChatBar) : ValueAnimator.AnimatorUpdateListener {
        /**
         * Progress f shrinks the four icon views to 1 - f and grows the timer to f. The label and
         * record icon slide in from recordTextSlide and recordIconSlide pixels to the left.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) = with(bar) {
            val f = animation.animatedFraction
            listOf<View>(findViewById<ImageView>(ViewIds.chatStickers), findViewById<ImageView>(ViewIds.chatMakePhoto),
                findViewById<ImageView>(ViewIds.chatShareMedia), findViewById<MagicCurveView>(ViewIds.chatSendBackground)
            ).forEach { it.scaleX = 1 - f; it.scaleY = 1 - f; it.alpha = 1 - f }
            findViewById<TextView>(ViewIds.chatRecordTimer)?.apply { alpha = f; scaleX = f; scaleY = f }
            findViewById<TextView>(ViewIds.chatRecordLabel)?.apply { alpha = f; translationX = -recordTextSlide * (1 - f) }
            findViewById<ImageView>(ViewIds.chatRecordIconView)?.apply { alpha = f; translationX = -recordIconSlide * (1 - f) }
            // with returns its last expression, and the override must return Unit.
            Unit
        }
    }

    /** Shows the record views that recordEndAnimator hides when it ends. */
    private class BarShowListener(private val bar: MagicChatBar) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) = with(bar) {
            listOf(ViewIds.chatRecordTimer, ViewIds.chatRecordLabel, ViewIds.chatRecordIconView, ViewIds.chatRecordIndicator)
                .forEach { findViewById<View>(it)?.isVisible = true }
        }
    }

    /** Once the record start ends, the end animation is set up from the icons' scale, for sliding and release. */
    private class BarEndListener(private val bar: MagicChatBar) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) = bar.setUpRecordEndAnimator()
    }

    /** A release before the record start ends sets the end animation up from where the icons stopped. */
    private class BarCancelListener(private val bar: MagicChatBar) : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) = bar.setUpRecordEndAnimator()
    }

    companion object

}
