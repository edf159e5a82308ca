/*
 * Checks ModeController's transition rules through the callback given at construction, which
 * records each new mode. Highlighting is ignored until setActive has been called. reset parks the
 * controller in Standby, and later layout changes only update the mode that restoreMode brings
 * back.
 */
package app.zaltavan.mode

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ModeControllerTest {
    @Test
    fun buildingModesFollowTheAllowedTransitions() {
        val changes = mutableListOf<WorldMode>()
        val controller = ModeController { newMode, _ -> changes += newMode }

        // highlighting is reachable only while walking
        controller.setHighlight(false)
        assertTrue(changes.isEmpty())

        controller.setActive(false)
        controller.setHighlight(false)
        controller.selectTemplate("house", false)
        assertEquals("house", (controller.mode as WorldMode.Building.Selected.Template).title)

        // while reset (a screen over the world), a layout change only rebuilds the mode to come back to
        controller.reset()
        // Called with true while reset; the controller stays in Standby, yet the restored template
        // afterwards has isEnabled true.
        controller.updateMode(true)
        assertSame(WorldMode.Standby.INSTANCE, controller.mode)
        controller.restoreMode(true)
        val restored = controller.mode as WorldMode.Building.Selected.Template
        assertEquals("house", restored.title)
        assertTrue(restored.isEnabled)

        // Two Active modes that differ only in their flag are not a mode change, while moving to a
        // different mode type is.
        assertFalse(ModeController.isModeChange(WorldMode.Active(true), WorldMode.Active(false)))
        assertTrue(ModeController.isModeChange(WorldMode.Active(false), WorldMode.Idle.INSTANCE))
    }
}
