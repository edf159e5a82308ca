package app.midetra.settings2

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import app.midetra.R
import io.magic.views.MagicSwitch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.coroutines.CoroutineContext

/** The settings toggle asks its listener and falls back to the saved value when the change is refused. */
@RunWith(RobolectricTestRunner::class)
class SettingsSwitchTest {
    private val asked = mutableListOf<Boolean>()
    private val listener = object : SettingsViewHolder.SwitchViewHolder.SwitchListener {
        override val coroutineContext: CoroutineContext = Job()
        // Turning the setting on is refused; going back to the saved value would be accepted.
        override suspend fun onCheckedChange(isChecked: Boolean): Boolean {
            synchronized(asked) { asked.add(isChecked) }
            return !isChecked
        }
    }

    private fun settle() {
        repeat(20) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }
    }

    @Test
    fun refusedToggleReturnsToTheSavedValue() {
        val holder = SettingsViewHolder.SwitchViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), listener)
        holder.bindOrDefer(SettingsItem.ShowInPeopleItem(R.string.show_in_people, false), 0)
        settle()
        val switch = holder.itemView.findViewById<MagicSwitch>(R.id.item_settings_switch)
        assertFalse(switch.isChecked())

        holder.itemView.performClick()
        settle()
        // The switch goes back without asking again: no second request for the saved value.
        assertEquals(listOf(true), synchronized(asked) { asked.toList() })
        assertFalse(switch.isChecked())
        assertTrue(switch.isEnabled)
    }

    @Test
    fun aTouchTakenOverByAScrollLeavesTheSettingAlone() {
        val holder = SettingsViewHolder.SwitchViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), listener)
        holder.bindOrDefer(SettingsItem.ShowInPeopleItem(R.string.show_in_people, false), 0)
        settle()
        val switch = holder.itemView.findViewById<MagicSwitch>(R.id.item_settings_switch)

        // the list takes the gesture for a scroll: the switch gets its down, then a cancel
        val now = SystemClock.uptimeMillis()
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5f, 5f, 0))
        settle()
        assertEquals(emptyList<Boolean>(), synchronized(asked) { asked.toList() })
        assertFalse(switch.isChecked())
    }
}
