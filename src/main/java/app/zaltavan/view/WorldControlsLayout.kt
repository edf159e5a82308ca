/*
 * Hosts the in-world on-screen controls: it swaps in a landscape or portrait layout, shows and
 * hides control groups for the current WorldMode, and turns presses into ControlsEventListener
 * callbacks or into key events sent to the touch-handler view. setControlsLayout must run first,
 * because every lookup goes through findViewById on the child it adds. bindControls supplies the
 * listener that press handlers call, and setControlsMode then switches visibility, sending one
 * mode key when the mode class changes. The stored mode is read by updateJoystickOffset and
 * updateTemplateButtonPositions to shift views by one button size plus margin.
 */
package app.zaltavan.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.dynamicanimation.animation.SpringAnimation
import app.midetra.R
import app.midetra.ViewIds
import app.zaltavan.mode.WorldMode
import io.magic.common.SpringAnimations
import io.magic.common.util.AppDispatchers
import io.magic.common.util.KeyboardUtils
import io.magic.common.util.clicks
import io.magic.common.util.getDimenPixelSize
import io.magic.common.util.throttle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * FrameLayout that holds at most one controls child, replaced by setControlsLayout; the
 * JvmOverloads constructor lets it be inflated from XML as well as built in code.
 */
class WorldControlsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Snapshot passed to setControlsLayout and bindControls; updateControlsState copies its mute
     * and hide-nick flags into those buttons' activated state.
     */
    data class ControlsStateInfo(
        val isMuteButtonActivated: Boolean = false,
        val isNickShowStateButtonActivated: Boolean = false,
        val isEnabled: Boolean = true,
        val isConnected: Boolean = false,
        val mode: WorldMode = WorldMode.Idle.INSTANCE,
    )

    /**
     * Game-mode callbacks, each wired to a spring-press button in setupBuildingButtons;
     * onJumpPressed is wired only when the layout has a jump button.
     */
    interface GameControlsListener {
        fun onMenuPressed()
        fun onMuteToggled(isMuted: Boolean)
        fun onBuildPressed()
        fun onJumpPressed()
        fun onNickVisibilityToggled(isVisible: Boolean)
        fun onChatPressed()
        fun onInventoryPressed()
        fun onCameraPressed()
    }

    /**
     * Template callbacks: library opened and saved come from collected click flows, while delete
     * and the two rotations come from spring-press buttons.
     */
    interface BuildingControlsListener {
        fun onTemplateLibraryOpened()
        fun onTemplateSaved()
        fun onTemplateDeleted()
        fun onTemplateRotateLeft()
        fun onTemplateRotateRight()
    }

    /**
     * Full listener stored by bindControls; onControlsReset fires on clicks of the online-count
     * text.
     */
    interface ControlsEventListener : GameControlsListener, BuildingControlsListener {
        fun onControlsReset()
    }

    /**
     * Last mode given to setControlsMode, starting as Idle; the offset helpers read it to decide
     * whether to lift the joystick and template buttons by one row.
     */
    private var mode: WorldMode = WorldMode.Idle.INSTANCE
    /**
     * Pixel size from a dimension resource, read once on first use; added to buttonMargin it gives
     * the one-row shift used by the offset helpers.
     */
    private val buttonSize: Int by lazy {
        this.context.getDimenPixelSize(R.dimen.world_button_size)
    }
    private val buttonMargin: Int by lazy {
        this.context.getDimenPixelSize(R.dimen.world_button_margin)
    }
    /**
     * Set by bindControls; every press handler and click collector calls it, so none of them may
     * fire before bindControls has run.
     */
    private lateinit var eventListener: ControlsEventListener

    /**
     * Each layout is inflated lazily without attaching, then cached, so switching orientation back
     * reuses the same view hierarchy instead of inflating again.
     */
    private val landscapeControlsView: View by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_world_controls_land, this, false)
    }
    private val portraitControlsView: View by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_world_controls_portrait, this, false)
    }

    /**
     * Looked up on each access; it is the same view that sendKeyCode dispatches key events to.
     */
    val touchHandler: View
        get() = findViewById(ViewIds.world_touch_handler)

    /**
     * Passes through to the joystick of the current child, so a listener set before a layout
     * switch stays on the other layout's joystick.
     */
    var joystickMoveListener: JoystickView.MoveListener?
        get() = findViewById<JoystickView>(ViewIds.world_joystick).getMoveListener()
        set(listener) {
            findViewById<JoystickView>(ViewIds.world_joystick).setMoveListener(listener)
        }

    /** The build button works only while building is open to the user and they walk. */
    fun setControlsEnabled(enabled: Boolean) {
        // A disabled view does not pass touches to its OnTouchListener, so this also stops the
        // spring-press action on the build button.
        buildCubeView.isEnabled = enabled
    }

    /**
     * GONE rather than INVISIBLE, so the hidden inventory button takes no space in the layout.
     */
    fun setBuildingModeVisible(visible: Boolean) {
        findViewById<ImageView>(ViewIds.world_building_mode)
            .setVisibility(if (visible) VISIBLE else GONE)
    }

    val buildingSelectionTooltipAnchor: View
        get() = findViewById(ViewIds.world_template_library)

    val buildCubeView: ImageView
        get() = findViewById(ViewIds.world_build_cube)

    val microphoneTooltipAnchor: View
        get() = findViewById(ViewIds.world_mute)

    /**
     * Reads the flag set by updateControlsState; pressing the button does not change it in this
     * class.
     */
    fun isMuteActivated(): Boolean {
        return findViewById<ImageView>(ViewIds.world_mute).isActivated
    }

    /**
     * True when the hide-nick button is activated, mirroring isNickShowStateButtonActivated from
     * the last state applied.
     */
    fun isNickHidden(): Boolean {
        return findViewById<ImageView>(ViewIds.world_hide_nick).isActivated
    }

    /**
     * The mode key is sent only when the concrete class changes: going from Building.Default to
     * Building.Selected.Plain sends KEYCODE_E again, while moving between two Active values of the
     * same class sends nothing. Idle changes no views, so whatever the previous mode showed stays.
     */
    fun setControlsMode(newMode: WorldMode, previousMode: WorldMode) {
        // Must be assigned before updateJoystickOffset, which reads it.
        mode = newMode
        KeyboardUtils.hideKeyboard(this)
        updateJoystickOffset()

        when (newMode) {
            is WorldMode.Active -> {
                if (newMode::class != previousMode::class)
                    sendKeyCode(KeyEvent.KEYCODE_G)

                findViewById<JoystickView>(ViewIds.world_joystick)
                    .setMode(JoystickView.Mode.GAME)
                findViewById<TextView>(ViewIds.world_online_count)
                    .setVisibility(VISIBLE)
                findViewById<WorldEventNotifierView>(ViewIds.world_event_notifier)
                    .setVisibility(VISIBLE)
                findViewById<JoystickView>(ViewIds.world_joystick)
                    .setVisibility(VISIBLE)
                findViewById<Group>(ViewIds.world_game_mode_group)
                    .setVisibility(VISIBLE)
                findViewById<Group>(ViewIds.world_building_mode_group)
                    .setVisibility(GONE)
                // Hiding the selected-template group here keeps its buttons off screen after
                // leaving Building.Selected.
                findViewById<Group>(ViewIds.world_building_mode_template_selected_group)
                    .setVisibility(GONE)
                findViewById<TextView>(ViewIds.world_template_library)
                    .setVisibility(GONE)
            }
            is WorldMode.Building -> {
                if (newMode::class != previousMode::class)
                    sendKeyCode(KeyEvent.KEYCODE_E)

                findViewById<JoystickView>(ViewIds.world_joystick)
                    .setMode(JoystickView.Mode.BUILDING)
                findViewById<TextView>(ViewIds.world_online_count)
                    .setVisibility(VISIBLE)
                findViewById<WorldEventNotifierView>(ViewIds.world_event_notifier)
                    .setVisibility(VISIBLE)
                findViewById<JoystickView>(ViewIds.world_joystick)
                    .setVisibility(VISIBLE)
                findViewById<Group>(ViewIds.world_building_mode_group)
                    .setVisibility(VISIBLE)
                findViewById<Group>(ViewIds.world_game_mode_group)
                    .setVisibility(GONE)
                // Library entry only in Building.Default; the selected group only in Selected,
                // with the save button for Selected.Plain and the name label for
                // Selected.Template.
                findViewById<TextView>(ViewIds.world_template_library)
                    .setVisibility(if (newMode is WorldMode.Building.Default) VISIBLE else GONE)
                findViewById<Group>(ViewIds.world_building_mode_template_selected_group)
                    .setVisibility(if (newMode is WorldMode.Building.Selected) VISIBLE else GONE)
                findViewById<TextView>(ViewIds.world_save_template_to_library)
                    .setVisibility(if (newMode is WorldMode.Building.Selected.Plain) VISIBLE else GONE)
                findViewById<TextView>(ViewIds.world_template_name)
                    .setVisibility(if (newMode is WorldMode.Building.Selected.Template) VISIBLE else GONE)
                (newMode as? WorldMode.Building.Selected.Template)?.let { template ->
                    findViewById<TextView>(ViewIds.world_template_name).text = template.title
                }
            }
            // Matched by equality with the INSTANCE object, unlike the is-checks above; Standby
            // hides every control, including the joystick.
            WorldMode.Standby.INSTANCE -> {
                if (newMode::class != previousMode::class)
                    sendKeyCode(KeyEvent.KEYCODE_Y)

                findViewById<JoystickView>(ViewIds.world_joystick)
                    .setVisibility(GONE)
                findViewById<TextView>(ViewIds.world_online_count)
                    .setVisibility(GONE)
                findViewById<WorldEventNotifierView>(ViewIds.world_event_notifier)
                    .setVisibility(GONE)
                findViewById<Group>(ViewIds.world_game_mode_group)
                    .setVisibility(GONE)
                findViewById<Group>(ViewIds.world_building_mode_group)
                    .setVisibility(GONE)
                findViewById<Group>(ViewIds.world_building_mode_template_selected_group)
                    .setVisibility(GONE)
                findViewById<TextView>(ViewIds.world_template_library)
                    .setVisibility(GONE)
            }
            WorldMode.Idle.INSTANCE -> { /* No action needed */ }
        }
    }

    /**
     * Swaps the single child and re-runs setupViews, which registers new click collectors and
     * touch listeners on the chosen layout. Example: rotating to landscape removes the portrait
     * view, adds the cached landscape one and applies the state's mute and hide-nick flags to it.
     */
    fun setControlsLayout(isLandscape: Boolean, state: ControlsStateInfo) {
        removeAllViews()
        addView(if (isLandscape) landscapeControlsView else portraitControlsView)
        // Runs after addView, since findViewById finds the buttons only once the child is attached
        // to this layout.
        updateControlsState(state)
        setupViews()
    }

    /**
     * Needs setControlsLayout to have added a layout, because updateControlsState looks the
     * buttons up with findViewById.
     */
    fun bindControls(listener: ControlsEventListener, state: ControlsStateInfo) {
        eventListener = listener
        updateControlsState(state)
    }

    private fun updateControlsState(state: ControlsStateInfo) {
        findViewById<ImageView>(ViewIds.world_mute)
            .isActivated = state.isMuteButtonActivated
        findViewById<ImageView>(ViewIds.world_hide_nick)
            .isActivated = state.isNickShowStateButtonActivated
    }

    /**
     * Creates a Default-dispatcher scope for the online-count click flow and registers an
     * attach-state listener holding it; the other setup helpers run inside apply but do not use
     * the scope.
     */
    private fun setupViews() {
        val onlineCountClicks = findViewById<TextView>(ViewIds.world_online_count)
            .clicks()
            .throttle()
        CoroutineScope(Dispatchers.Default + AppDispatchers.exceptionHandler())
            .apply {
                val cancelListener = ScopeCancelListenerB(this)
                addOnAttachStateChangeListener(cancelListener)

                launch {
                    // The collect block runs in this scope's Default context, so onControlsReset
                    // is called there rather than on the main thread.
                    onlineCountClicks.collect { eventListener.onControlsReset() }
                }

                // Applies the current mode's joystick offset to the layout just added.
                updateJoystickOffset()
                setupBuildingButtons()
                setupTemplateButtons()
                setupActionButtons()
            }
    }

    /**
     * Lifts the joystick one row only in a disabled Building.Selected mode. Example: buttonSize 48
     * and buttonMargin 8 give translationY -56; any other mode resets it to 0.
     */
    private fun updateJoystickOffset() {
        findViewById<JoystickView>(ViewIds.world_joystick)
            .translationY = if (!mode.isEnabled && mode is WorldMode.Building.Selected)
            (buttonSize + buttonMargin) * -1.0f
        else 0f
    }

    private fun setupBuildingButtons() {
        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_menu)) {
            eventListener.onMenuPressed()
        }

        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_camera)) {
            eventListener.onCameraPressed()
        }

        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_build_cube)) {
            eventListener.onBuildPressed()
        }

        // Sends the requested new state: when the button is activated, onMuteToggled(false) is
        // called.
        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_mute)) {
            eventListener.onMuteToggled(!isMuteActivated())
        }

        // Passes the current activated value as is: when nicks are hidden,
        // onNickVisibilityToggled(true) is called.
        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_hide_nick)) {
            eventListener.onNickVisibilityToggled(isNickHidden())
        }

        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_chat)) {
            eventListener.onChatPressed()
        }

        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_building_mode)) {
            eventListener.onInventoryPressed()
        }

        // Not every layout variant contains this button
        findViewById<ImageView?>(ViewIds.world_jump)?.let { jumpView ->
            setSpringTouchListener(jumpView) {
                eventListener.onJumpPressed()
            }
        }
    }

    private fun setupTemplateButtons() {
        // Back and exit are sent as key events to the touch handler instead of listener calls.
        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_template_library_back)) {
            sendKeyCode(KeyEvent.KEYCODE_BACK)
        }

        val libraryClicks = findViewById<TextView>(ViewIds.world_template_library)
            .clicks()
            .throttle()
        // Each setControlsLayout call creates another such scope with its own attach-state
        // listener.
        CoroutineScope(Dispatchers.Default + AppDispatchers.exceptionHandler())
            .apply {
                val cancelListener = ScopeCancelListener(this)
                addOnAttachStateChangeListener(cancelListener)

                launch {
                    libraryClicks.collect { eventListener.onTemplateLibraryOpened() }
                }
            }

        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_building_mode_exit)) {
            sendKeyCode(KeyEvent.KEYCODE_ESCAPE)
        }
    }

    private fun setupActionButtons() {
        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_template_delete)) {
            eventListener.onTemplateDeleted()
        }

        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_template_place)) {
            // Placing a template is a KEYCODE_ENTER key event, not a listener callback.
            sendKeyCode(KeyEvent.KEYCODE_ENTER)
        }

        val saveTemplateClicks = findViewById<TextView>(ViewIds.world_save_template_to_library)
            .clicks()
            .throttle()
        CoroutineScope(Dispatchers.Default + AppDispatchers.exceptionHandler())
            .apply {
                val cancelListener = ScopeCancelListenerC(this)
                addOnAttachStateChangeListener(cancelListener)

                launch {
                    saveTemplateClicks.collect { eventListener.onTemplateSaved() }
                }

                // Called here, so the template buttons take their offset from the mode at layout
                // setup.
                updateTemplateButtonPositions()
            }
    }

    /**
     * Offsets are relative to each button's laid-out position, pushed up one row when the mode is
     * disabled. Example with buttonSize 48, buttonMargin 8 and a disabled mode: offset 56, so
     * move-up goes to (-48, -152), move-down to (-48, -56), rotate-left to (-96, -104) and
     * rotate-right to (unchanged, -104). Only setupActionButtons calls it, so a mode change alone
     * does not move these buttons.
     */
    private fun updateTemplateButtonPositions() {
        val offset = if (mode.isEnabled) 0 else buttonSize + buttonMargin

        findViewById<View>(ViewIds.world_template_move_up)
            .apply {
                translationY = (-2 * buttonSize - offset).toFloat()
                translationX = (-1 * buttonSize).toFloat()
            }

        findViewById<View>(ViewIds.world_template_move_down)
            .apply {
                translationX = (-1 * buttonSize).toFloat()
                translationY = (-offset).toFloat()
            }

        findViewById<View>(ViewIds.world_template_rotate_left)
            .apply {
                translationY = (-1 * buttonSize - offset).toFloat()
                translationX = (-2 * buttonSize).toFloat()
            }

        // No translationX is set for rotate-right, so only its height changes.
        findViewById<View>(ViewIds.world_template_rotate_right)
            .apply {
                translationY = (-1 * buttonSize - offset).toFloat()
            }

        // Moving a template goes out as DPAD key events, while rotation goes through the listener.
        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_template_move_up)) {
            sendKeyCode(KeyEvent.KEYCODE_DPAD_UP)
        }

        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_template_move_down)) {
            sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN)
        }

        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_template_rotate_left)) {
            eventListener.onTemplateRotateLeft()
        }

        setSpringTouchListener(findViewById<ImageView>(ViewIds.world_template_rotate_right)) {
            eventListener.onTemplateRotateRight()
        }
    }

    // Shrinks the button with a spring while it is pressed and runs the action on release
    private fun setSpringTouchListener(view: View, onClick: () -> Unit) {
        // Damping and stiffness come from the bouncy preset and are copied onto the animation's
        // spring below.
        val config = SpringAnimations.SpringConfig.BouncySpringConfig()
        // Animates scaleX and scaleY together, with full scale 1 as the resting value.
        val animation = SpringAnimation(view, SpringAnimations.scaleXYProperty, 1f)
        animation.addUpdateListener { _, _, _ -> }
        animation.addEndListener { _, _, _, _ -> }
        animation.spring.also {
            it.setDampingRatio(config.dampingRatio)
            it.setStiffness(config.stiffness)
        }
        animation.setMinimumVisibleChange(0.002f)
        // Returning true consumes the whole gesture, so this listener alone decides when the
        // action runs.
        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                // Pressing animates towards 85% scale from wherever the spring currently is.
                MotionEvent.ACTION_DOWN -> animation.animateToFinalPosition(0.85f)
                MotionEvent.ACTION_UP -> {
                    animation.animateToFinalPosition(1f)
                    onClick()
                }
                // Cancel restores the scale without running the action.
                MotionEvent.ACTION_CANCEL -> animation.animateToFinalPosition(1f)
            }
            true
        }
    }

    // Forwards a key press to the touch handler view
    fun sendKeyCode(keyCode: Int) {
        // Only an ACTION_DOWN event is dispatched; no matching ACTION_UP follows.
        findViewById<View>(ViewIds.world_touch_handler)
            .dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
    }
}
