/*
 * Tracks the current WorldMode, moves it through a fixed set of guarded transitions and reports
 * each change to onModeChange as (new, old). Entering Reset through reset() keeps the mode it left
 * in previousMode. restoreMode and updateMode read that remembered mode, so a later call returns
 * to the same kind of mode with a fresh quick flag.
 */
package app.zaltavan.mode

import app.zaltavan.mode.WorldMode.Building
import app.zaltavan.mode.WorldMode.Idle.INSTANCE as Default
import app.zaltavan.mode.WorldMode.Active as Placing
import app.zaltavan.mode.WorldMode.Standby as Reset
import app.zaltavan.mode.WorldMode.Standby.INSTANCE as Reset

class ModeController(private val onModeChange: (WorldMode, WorldMode) -> Unit) {
    var mode: WorldMode = Default
        private set
    /**
     * Holds the last mode other than Reset, which restoreMode and updateMode rebuild from.
     */
    private var previousMode: WorldMode = Default

    private fun changeMode(newMode: WorldMode) {
        val oldMode = mode
        // When leaving Reset, previousMode is not touched, so the mode from before reset()
        // survives rather than being overwritten with Reset.
        if (oldMode != Reset) {
            previousMode = oldMode
        }
        mode = newMode
        // The callback runs after mode is assigned, so reading mode inside it already gives
        // newMode.
        onModeChange(newMode, oldMode)
    }


    fun reset() = changeMode(Reset)

    fun restoreMode(quick: Boolean) {
        if (mode == Reset) {
            // Each branch rebuilds the same kind of mode with the new quick value, and Template
            // keeps its title. A remembered Default leaves the controller in Reset.
            when (previousMode) {
                is Placing -> changeMode(Placing(quick))
                is Building.Default -> changeMode(Building.Default(quick))
                is Building.Selected.Plain -> changeMode(Building.Selected.Plain(quick))
                is Building.Selected.Template -> changeMode(
                        Building.Selected.Template((previousMode as Building.Selected.Template).title, quick)
                )
                Reset -> {
                }
                Default -> {
                }
            }
        }
    }

    fun updateMode(quick: Boolean) {
        // Example: in Reset with previousMode Placing(false), updateMode(true) stores
        // Placing(true) in previousMode and fires no callback. Outside Reset, Placing(false)
        // becomes Placing(true) through changeMode. A Default mode maps to null and nothing
        // changes.
        var newMode = when (val lastMode = if (mode is Reset) previousMode else mode) {
            is Building.Default -> Building.Default(quick)
            is Building.Selected.Template -> Building.Selected.Template(lastMode.title, quick)
            is Building.Selected.Plain -> Building.Selected.Plain(quick)
            is Placing -> Placing(quick)
            else -> null
        }
        if (newMode != null) {
            // while reset, only the mode to restore later is updated
            if (mode == Reset) {
                previousMode = newMode
            } else {
                changeMode(newMode)
            }
        }
    }

    fun setActive(quick: Boolean) {
        changeMode(Placing(quick))
    }

    /**
     * Highlight building.
     */
    fun setHighlight(quick: Boolean) {
        if (mode is Placing) {
            changeMode(Building.Default(quick))
        }
    }

    /**
     * Select building. Building type is [Building.Selected.Plain].
     */
    fun setSelected(quick: Boolean) {
        if (mode is Building.Default) {
            changeMode(Building.Selected.Plain(quick))
        }
    }

    fun setUnselected(quick: Boolean) {
        if (mode is Building.Selected) {
            changeMode(Building.Default(quick))
        }
    }

    fun selectTemplate(title: String, quick: Boolean) {
        // Only Building.Default or Plain can switch to a template; any other mode ignores the
        // call.
        when (mode) {
            is Building.Default,
            is Building.Selected.Plain -> {
                changeMode(Building.Selected.Template(title, quick))
            }
        }
    }

    fun setPlacing(quick: Boolean) {
        if (mode is Building) {
            changeMode(Placing(quick))
        }
    }

    companion object ModeTransitions {
        /**
         * Returns true when leaving Default or when the class differs. For example,
         * Building.Default(true) to Building.Default(false) counts as no change, while Placing to
         * Building.Default does.
         */
        fun isModeChange(mode: WorldMode, prevMode: WorldMode) =
                prevMode == Default || mode.javaClass != prevMode.javaClass
    }
}
