/*
 * Sets a WorldControlsLayout as the content of a Robolectric activity and checks which control
 * groups are visible after each setControlsMode call. Each call passes the new mode and the
 * previous one. The sequence runs from building default, through plain and template selection,
 * back to Active. setControlsLayout is called once before any mode change.
 */
package app.zaltavan.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.midetra.ViewIds
import app.zaltavan.mode.WorldMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorldControlsLayoutTest {
    @Test
    fun eachModeShowsItsControls() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controls = WorldControlsLayout(activity).also(activity::setContentView)
        controls.setControlsLayout(false, WorldControlsLayout.ControlsStateInfo())
        // Only VISIBLE counts as shown, so GONE and INVISIBLE both read as hidden.
        fun shown(id: Int) = controls.findViewById<View>(id).visibility == View.VISIBLE

        controls.setControlsMode(WorldMode.Building.Default(false), WorldMode.Active(false))
        assertEquals(listOf(true, true, false), listOf(shown(ViewIds.world_building_mode_group), shown(ViewIds.world_template_library), shown(ViewIds.world_game_mode_group)))

        // Selecting a plain building shows the save button and hides the name label.
        controls.setControlsMode(WorldMode.Building.Selected.Plain(false), WorldMode.Building.Default(false))
        assertEquals(listOf(true, false), listOf(shown(ViewIds.world_save_template_to_library), shown(ViewIds.world_template_name)))

        // A template selection swaps the save button for the name label and writes the template's
        // title into that label.
        controls.setControlsMode(WorldMode.Building.Selected.Template("house", false), WorldMode.Building.Selected.Plain(false))
        assertEquals(listOf(false, true), listOf(shown(ViewIds.world_save_template_to_library), shown(ViewIds.world_template_name)))
        assertEquals("house", controls.findViewById<TextView>(ViewIds.world_template_name).text.toString())

        // Going back to Active shows the game group and hides the whole building group.
        controls.setControlsMode(WorldMode.Active(false), WorldMode.Building.Selected.Template("house", false))
        assertEquals(listOf(true, false), listOf(shown(ViewIds.world_game_mode_group), shown(ViewIds.world_building_mode_group)))
    }
}
