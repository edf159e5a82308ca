/*
 * Runs a sticker keyboard screen: a grid of stickers with category sort buttons, a long-press
 * preview over a blurred backdrop, and an arc of share and send buttons that the finger slides
 * onto before lifting. The view model's LiveData feeds the adapter, the preview surface and a
 * ViewState that drives the progress indicator, the sort buttons and their red indicators. Adapter
 * callbacks (press, long press, release, click) drive the preview and arc menu, while a wrapping
 * FrameLayout passes every touch to onTouchDown so the nearest arc button is picked as the finger
 * moves. Callers learn how the screen closed through getResult and can collect scroll distances
 * through getScrollFlow. The adapter needs the recycler's padding, so it is first built in
 * onViewReady, after the view exists.
 */
package app.midetra.keyboard

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.doOnPreDraw as doOnFirstDraw
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.events2.AlertContent
import app.midetra.events2.DialogEvent
import app.midetra.keyboard.StickerBoardViewModel.CategoryFilter
import app.midetra.keyboard.StickerBoardViewModel.ViewState
import app.midetra.keyboard.board.StickerBoardAdapter
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.getColor
import app.midetra.screens.base.viewModel
import app.midetra.util.doOnFirstItemDraw
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import io.magic.common.util.dipIntToPx
import io.magic.common.util.scrollChanges
import io.magic.views.popup.PopupBubble
import io.magic.views.recycler.FlexGridLayoutManager
import io.magic.views.BlurDrawer
import kotlinx.android.synthetic.main.controller_sticker_board.*
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Implements the adapter's TouchListener so the grid's press, long-press, release and click
 * callbacks arrive here; the arguments below are read once, at construction.
 */
class StickerBoardController(
    bundle: Bundle? = null
) : BaseController(R.layout.controller_sticker_board, "KeyboardController", bundle),
    StickerBoardAdapter.TouchListener {

    /**
     * When true the root touch listener returns false, so a touch reaching the controller's own
     * view is not consumed and no ByTouchOutside result is produced.
     */
    private val propagateTouch = args.getBoolean("propagate_touch", false)

    /**
     * When true the blurred backdrop fades in as soon as the enter transition ends; when false it
     * only fades in while a sticker is long-pressed.
     */
    private val withBackground = args.getBoolean("with_background", false)

    /**
     * Optional rectangle passed to BlurDrawer.draw; a parcelable that is not a Rect becomes null
     * through the safe cast.
     */
    private val highlightRect = args.getParcelable<Parcelable>("highlight_rect") as? Rect

    private val act get() = conductorActivity

    /**
     * Created on first use from the window's decor view, which is what it draws the backdrop from.
     */
    private val blurView by lazy {
        BlurDrawer(act.window.decorView)
    }

    companion object {}

    /**
     * The four arguments go to Koin in this order; a missing conversation id becomes the empty
     * string and a missing reply id becomes null.
     */
    override val viewModel: StickerBoardViewModel by viewModel {
        parametersOf(
            args.getLong("user_id"),
            args.getString("conversation_id", ""),
            withBackground,
            args.getString("reply_message_uuid")
        )
    }

    /**
     * Lazy because computeItemWidth reads keyboard_recycler's padding; its first access is in
     * createArcButtons from onViewReady, so the view exists by then.
     */
    private val adapter by lazy {
        StickerBoardAdapter(this, computeItemWidth())
    }

    /**
     * Keeps only the newest distance (replay 1, DROP_OLDEST), so tryEmit never fails and a late
     * collector immediately gets the last value.
     */
    private val scrollEvents = MutableSharedFlow<Int>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun getScrollFlow(): Flow<Int> = scrollEvents

    //<editor-fold desc="Touch interception">

    private val touchResult = CompletableDeferred<ControllerEvent>()

    /**
     * Completed at most once: whichever comes first of a back press (Dismiss) or an outside touch
     * (ByTouchOutside) wins, and later complete calls return false and change nothing.
     */
    fun getResult(): Deferred<ControllerEvent> = touchResult

    fun dismiss(): Boolean = close()

    /**
     * Returns the router's result of popping this controller.
     */
    private fun close(): Boolean = router.popController(this)

    /**
     * One oval red drawable shared by every new-category indicator created in createSortButton.
     */
    private val redDrawable by lazy {
        GradientDrawable().apply {
            setColor(getColor(R.color.red))
            shape = GradientDrawable.OVAL
        }
    }

    sealed class ControllerEvent {

        object Dismiss : ControllerEvent()

        /**
         * Carries a copy made with obtainNoHistory, because the framework reuses the original
         * MotionEvent after dispatch.
         */
        data class ByTouchOutside(val event: MotionEvent) : ControllerEvent()
    }

    /**
     * Identity mapping: radio ids and indicator tags are both the CategoryFilter ordinal, which is
     * how applyState finds an indicator again.
     */
    private fun tagOf(id: Int) = id


    //</editor-fold>

    //<editor-fold desc="Arc menu">

    private var touchX: Int = -1

    /**
     * Last touch position in the wrapper view's coordinates, updated on every dispatched event
     * rather than only on down; -1 until the first touch. layoutArcButtons centres the arc on this
     * point.
     */
    private var touchY: Int = -1

    /**
     * NONE is only the no-selection marker and never gets a view; SHARE and SEND each become one
     * arc button.
     */
    private enum class ArcButton(val iconRes: Int) {
        NONE(-1),
        SHARE(R.drawable.ic_share),
        SEND(R.drawable.ic_send)
    }

    private var arcButtons = listOf<ImageView>()

    /**
     * 120dp: the distance basis for placing buttons around the touch point, and half of it (60dp)
     * is the selection radius in onTouchDown.
     */
    private val buttonRadius: Int by lazy { dipIntToPx(act, 120) }

    private var selectedButton = ArcButton.NONE

    /**
     * Runs for every motion event. Example with buttonRadius 120px: a nearest centre 50px away
     * (squared 2500) is under 60, so that button is selected; at 70px every button is reset. With
     * no buttons the distance is huge, so it just resets.
     */
    private fun onTouchDown(event: MotionEvent) {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        val pair = findNearestButton(touchX, touchY)
        val distance = sqrt(pair.second)
        if (distance < buttonRadius / 2f) {
            pair.first?.let { selectArcButton(it) }
        } else {
            resetButtonScale()
        }
    }

    /**
     * Does nothing if this button is already selected, so haptic feedback fires once per entry
     * rather than on every move; otherwise the others are cleared first, leaving at most one
     * highlighted.
     */
    private fun selectArcButton(view: ImageView) {
        val tag = (view.tag as ArcButton)
        if (selectedButton != tag) {
            resetButtonScale()
            (view.background as GradientDrawable).setColor(getColor(R.color.yellow))
            view.run {
                scaleX = 1.33f
                scaleY = 1.33f
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
            selectedButton = (view.tag as ArcButton)
        }
    }

    /**
     * With the sizes from setupStickerSizes this is a 48dp white circle with a centred 24dp icon
     * (12dp padding on each side); the centre pivot makes the 1.33 scale in selectArcButton grow
     * it in place.
     */
    private fun createArcButton(size: Int, iconSize: Int, type: ArcButton): ImageView {
        return ImageView(act).also {
            it.tag = type
            it.layoutParams = ViewGroup.LayoutParams(size, size)
            val padding = (size - iconSize) / 2
            it.setPadding(padding, padding, padding, padding)
            it.pivotX = size / 2f
            it.pivotY = size / 2f
            it.background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(it.context, R.color.white))
                shape = GradientDrawable.OVAL
            }
            it.isFocusable = true
            it.setImageResource(type.iconRes)
            it.elevation = 40f
        }
    }

    /**
     * Rebuilds the buttons and adds them to the root view around the touch point, each centre
     * 120dp − 24dp = 96dp away and 45° apart. By default index 0 sits straight left and index 1
     * up-left; if that would cross the left edge (touchX − 120dp − 48dp < 0), gap becomes 0 and
     * direction −1, placing them straight right and up-right.
     */
    private fun layoutArcButtons() {
        setupStickerSizes()
        val size = buttonRadius
        val buttonSize = dipIntToPx(act, 48)
        val angle = Math.toRadians(45.0)

        var gap = Math.PI
        var direction = 1
        if (touchX - buttonRadius - buttonSize < 0) {
            gap = 0.0
            direction = -1
        }

        arcButtons.forEachIndexed { index, button ->
            val cx = touchX
            val cy = touchY
            val offset = size - buttonSize / 2f
            val x = cx + offset * cos(direction * index * angle - gap)
            val y = cy + offset * sin(direction * index * angle - gap)
            // x and y are the wanted centre; subtracting half the button size gives the top-left
            // position the view uses.
            button.x = x.toFloat() - buttonSize / 2f
            button.y = y.toFloat() - buttonSize / 2f

            (view as? ViewGroup)?.addView(button)
        }
    }

    private fun resetButtonScale() {
        arcButtons.forEach {
            (it.background as GradientDrawable).setColor(getColor(R.color.white))
            it.scaleX = 1f
            it.scaleY = 1f
        }
        selectedButton = ArcButton.NONE
    }

    /**
     * Returns the closest button and its squared distance from (x, y) to that button's centre; the
     * caller takes the square root. With no buttons it returns null and Float.MAX_VALUE.
     */
    private fun findNearestButton(x: Int, y: Int): Pair<ImageView?, Float> {
        var minDistance = Float.MAX_VALUE
        var closest: ImageView? = null
        arcButtons.forEach {
            val cx = it.x + it.width / 2f
            val cy = it.y + it.height / 2f
            val dx = cx - x
            val dy = cy - y
            val distance = dx * dx + dy * dy
            if (distance < minDistance) {
                minDistance = distance
                closest = it
            }
        }
        return Pair(closest, minDistance)
    }

    /**
     * Replaces arcButtons with fresh, unattached views for each ArcButton except NONE, so each
     * long press gets two new buttons.
     */
    private fun setupStickerSizes() {
        val size = dipIntToPx(act, 48)
        val iconSize = dipIntToPx(act, 24)
        arcButtons = ArcButton.values()
            .mapNotNull {
                when (it) {
                    ArcButton.NONE -> null
                    else -> createArcButton(size, iconSize, it)
                }
            }
    }

    /**
     * Wires the recycler: adapter, flex grid, no item animations, and a listener that shows the
     * sort group when scrolling up (dy < 0) and hides it when scrolling down. The returned Job
     * collects scroll changes in this controller's scope and emits the absolute bottom-minus-top
     * difference whenever it is non-zero.
     */
    private fun createArcButtons(): Job {
        keyboard_recycler.adapter = adapter
        keyboard_recycler.layoutManager = FlexGridLayoutManager()
        keyboard_recycler.itemAnimator = null
        keyboard_recycler.setHasFixedSize(true)
        keyboard_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy != 0) {
                    view?.findViewById<RadioGroup>(R.id.keyboard_sort)?.apply {
                        visibility = if (dy < 0) View.VISIBLE
                        else View.GONE
                    }
                }
            }
        })

        return keyboard_recycler.scrollChanges()
            .onEach {
                val diff = abs(it.bottom - it.top)
                if (diff > 0) {
                    scrollEvents.tryEmit(diff)
                }
            }
            .launchIn(this)
    }

    //</editor-fold>

    //<editor-fold desc="State reactions">

    private fun applyState(state: ViewState) {
        if (state.isLoading) showProgress() else hideProgress()
        if (!hasShownStickers && state.availableCategories.isNotEmpty()) {
            // setup categories list once we have them
            hasShownStickers = true
            keyboard_recycler.doOnFirstItemDraw { setupSortGroup(state.availableCategories) }
        }
        // Each filter's indicator is looked up by its ordinal tag; filters without a sort button
        // have no indicator, and the null-safe call skips them.
        CategoryFilter.values().forEach { filter ->
            view?.findViewWithTag<View>(tagOf(filter.ordinal))?.apply {
                isVisible = state.highlightedCategories.contains(filter)
            }
        }
    }

    /**
     * Ensures the sort buttons are added once per view; onDestroyView resets it so a recreated
     * view builds them again.
     */
    private var hasShownStickers = false

    /**
     * Radio ids equal CategoryFilter ordinals, so the listener turns checkedId back into a filter
     * by indexing values().
     */
    private fun setupSortGroup(categories: List<CategoryFilter>) {
        with(keyboard_sort) {
            visibility = if (categories.isEmpty()) View.GONE else View.VISIBLE
            if (visibility != View.VISIBLE) {
                setOnCheckedChangeListener(null)
                return
            }
            // Remembers the last filter sent, so checking the same id again does not call
            // updateCategoryHighlight a second time.
            var tmpChecked: CategoryFilter? = null
            setOnCheckedChangeListener { _, checkedId ->
                val new = CategoryFilter.values()[checkedId]
                var checked: CategoryFilter? =
                    if (new == tmpChecked) {
                        null
                    } else {
                        new
                    }
                checked?.run {
                    tmpChecked = this
                    viewModel.updateCategoryHighlight(this)
                }
            }

            // Only MOST_RECENT, ONLY_SINGLE and ONLY_DOUBLE get buttons; any other filter is
            // ignored here.
            categories.forEach { filter ->
                when (filter) {
                    CategoryFilter.MOST_RECENT -> createSortButton(
                        this,
                        R.drawable.ic_watch,
                        filter.ordinal
                    )
                    CategoryFilter.ONLY_SINGLE -> createSortButton(
                        this,
                        R.drawable.ic_mood,
                        filter.ordinal
                    )
                    CategoryFilter.ONLY_DOUBLE -> createSortButton(
                        this,
                        R.drawable.ic_double_sticker,
                        filter.ordinal
                    )
                    else -> Unit
                }
            }
            // Checking the last category fires the listener above, so the view model receives an
            // initial highlight.
            check(categories.last().ordinal)
        }
    }

    //</editor-fold>

    //<editor-fold desc="Sticker triggers">

    override fun navigateTo(
        controller: BaseController,
        handler: ControllerChangeHandler?
    ) {
        // nop
    }

    /**
     * Items go to the adapter, stickerList drives the preview surface, and state goes through
     * applyState; null values are ignored throughout.
     */
    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        viewModel.stickerItems.observe(this) {
            if (it != null) {
                adapter.submitList(it)
            }
        }
        viewModel.stickerList.observe(this) {
            if (it != null) {
                val stickerPreview = sticker_preview as? StickerPreviewSurface

                // The preview is made visible at alpha 0 and only revealed after its first
                // pre-draw, posted to the next frame, so the newly set data is what appears.
                // StickerData.empty() hides it instead.
                if (it != StickerData.empty()) {
                    stickerPreview?.apply {
                        alpha = 0f
                        visibility = View.VISIBLE
                        setStickerData(it)
                        doOnFirstDraw {
                            view?.post {
                                this@apply.findViewById<StickerPreviewSurface>(R.id.sticker_preview)?.alpha = 1f
                            }
                        }
                    }

                } else {
                    stickerPreview?.visibility = View.GONE
                }
            }
        }
        viewModel.state.observe(this) { state ->
            state?.let { applyState(it) }
        }
    }

    //</editor-fold>>

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        keyboard_guideline?.apply {

            val metrics = (act.window.decorView).context.resources.displayMetrics

            // The guideline starts stickerCount pixels above the bottom of the display, using the
            // full display height.
            val y = metrics.heightPixels - viewModel.stickerCount
            setGuidelineBegin(y)
        }
        createArcButtons()
        // Touches that reach the root view's own listener, because no child consumed them, count
        // as outside touches that complete the result and close the screen.
        view.setOnTouchListener { v, event ->
            if (propagateTouch) {
                false
            } else {
                touchResult.complete(ControllerEvent.ByTouchOutside(MotionEvent.obtainNoHistory(event)))
                close()
                true
            }
        }
    }

    /**
     * Dims the backdrop with a dark50 tint and starts the preview; without withBackground the
     * backdrop is hidden between previews, so it fades in here. The arc is laid out around the
     * last position recorded by onTouchDown.
     */
    override fun onItemLongPress(index: Int) {
        val background = keyboard_blur
        background.imageTintList = ColorStateList.valueOf(getColor(R.color.dark50))
        background.imageTintMode = PorterDuff.Mode.SRC_OVER

        viewModel.showStickerPreview(index)
        if (!withBackground) {
            background.animate().alpha(1f).start()
        }
        layoutArcButtons()
    }

    /**
     * Undoes the long-press state, then runs the action of whichever arc button the finger was
     * over when it lifted; NONE does nothing. The buttons are removed and the list emptied, so the
     * next long press starts fresh.
     */
    override fun onItemUp(index: Int) {
        val background = keyboard_blur
        background.imageTintList = null
        viewModel.hideStickerPreview()
        if (!withBackground) {
            background.animate().alpha(0f).start()
        }
        when (selectedButton) {
            ArcButton.SHARE -> {
                viewModel.shareSticker(index)
            }

            ArcButton.SEND -> {
                viewModel.sendSticker(index)
            }

            else -> Unit
        }
        selectedButton = ArcButton.NONE
        arcButtons.forEach { arcButton -> (view as? ViewGroup)?.removeView(arcButton) }
        arcButtons = listOf()
    }

    override fun onItemClick(index: Int) {
        viewModel.sendSticker(index)
    }

    /**
     * A new press removes any tooltip popup shown by showPreviewTooltip.
     */
    override fun onItemDown(index: Int) {
        progressView.dismissPopup()
    }

    override fun onDestroyView(view: View) {
        progressView.dismissPopup()
        hasShownStickers = false
        super.onDestroyView(view)
    }

    /**
     * While loading, back asks the view model to close and is consumed; otherwise the caller is
     * told Dismiss before the default back handling runs.
     */
    override fun handleBack(): Boolean {
        return if (viewModel.state.value!!.isLoading) {
            viewModel.closeView()
            true
        } else {
            touchResult.complete(ControllerEvent.Dismiss)
            super.handleBack()
        }
    }

    /**
     * Clears the remembered scroll distance so no collector receives a stale value after
     * destruction.
     */
    override fun onDestroy() {
        scrollEvents.resetReplayCache()
        super.onDestroy()
    }

    override fun handleEvent(event: AlertContent) {
        super.handleEvent(event)
        // Once a dialog is dismissed, the preview tooltip is shown.
        if (event is DialogEvent.Dismissed) {
            showPreviewTooltip()
        }
    }

    /**
     * Waits for the first grid item to draw, then anchors a bubble to it with Anchor.UP containing
     * the preview hint text.
     */
    private fun showPreviewTooltip() {
        val sticker = keyboard_recycler
        sticker?.doOnFirstItemDraw {
            progressView.addViews(
                PopupBubble.BubbleOptions(
                    it,
                    PopupBubble.Anchor.UP,
                    acceptSingle = true
                ),
                listOf(TextView(it.context).apply { setText(R.string.tooltip_preview) })
            )
        }
    }

    /**
     * Fits four items across the recycler's inner width; for example, 1080px wide with 16px
     * padding on each side gives 1048 / 4 = 262px.
     */
    private fun computeItemWidth(): Int {
        val screenWidth = act.resources.displayMetrics.widthPixels
        val screenContent = screenWidth - keyboard_recycler.paddingLeft - keyboard_recycler.paddingRight
        val itemsOnScreen = 4
        return (screenContent / itemsOnScreen.toFloat()).toInt()
    }

    @SuppressLint("InflateParams")
    private fun createSortButton(group: RadioGroup, iconName: Int, id: Int): View {
        val inflater = act.layoutInflater
        val button = inflater.inflate(
            R.layout.sticker_switch_button,
            null
        ).apply {
            group.addView(this)
        }

        ((button as FrameLayout).children.firstOrNull { it is RadioButton } as? RadioButton)?.apply {
            background = requireNotNull(ContextCompat.getDrawable(context, iconName))
            this.id = id
            isChecked = false
            alpha = 0.3f
            setOnCheckedChangeListener { buttonView, isChecked ->
                buttonView.alpha = if (isChecked) 1f else 0.3f
                if (isChecked) {
                    group.check(id)
                }
            }
        }
        button.findViewById<View>(R.id.new_indicator)
            .apply {
                tag = tagOf(id)
                background = redDrawable
            }
        return button
    }

    /**
     * Wraps the inflated layout in a FrameLayout that passes every touch to onTouchDown before
     * normal dispatch, so arc selection follows the finger even while the grid owns the gesture;
     * arc buttons are added to this wrapper, whose coordinates match those events.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        bundle: Bundle?
    ): View {
        return object : FrameLayout(container.context) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                onTouchDown(ev)
                return super.dispatchTouchEvent(ev)
            }
        }.apply {
            addView(super.onCreateView(inflater, container, bundle))
        }
    }

    /**
     * After the enter transition, draws the blurred backdrop down to the guideline's y once the
     * view has a valid layout.
     */
    override fun onChangeEnded(
        changeHandler: ControllerChangeHandler,
        changeType: ControllerChangeType
    ) {
        super.onChangeEnded(changeHandler, changeType)
        if (changeType.isEnter) {
            view?.run {
                // If layout is still pending, a one-shot listener waits for the next layout pass
                // so that keyboard_guideline.y is final before drawing.
                if (!isLaidOut || isLayoutRequested) {
                    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                            launch {
                                blurView.draw(keyboard_guideline.y.toInt(), highlightRect) {
                                    keyboard_blur?.run {
                                        // The bitmap is applied at alpha 0; it only fades in here
                                        // when withBackground is set, otherwise onItemLongPress
                                        // fades it in.
                                        alpha = 0f
                                        setImageBitmap(it)
                                        if (withBackground) {
                                            animate().alpha(1f).start()
                                        }
                                    }
                                }
                            }
                        }
                    })
                } else {
                    launch {
                        blurView.draw(keyboard_guideline.y.toInt(), highlightRect) {
                            keyboard_blur?.run {
                                alpha = 0f
                                setImageBitmap(it)
                                if (withBackground) {
                                    animate().alpha(1f).start()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
