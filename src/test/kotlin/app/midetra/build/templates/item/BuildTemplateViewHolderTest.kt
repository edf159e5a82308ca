/*
 * Drives a BuildTemplateViewHolder under Robolectric with synthetic touches on its thumbnail and
 * records what its listener receives. A down and an up 10 ms apart must reach onTemplateClick with
 * the item's id and the Uri given as its fourth argument. A down held past the long-press timeout,
 * with the main looper advanced by hand, must reach onItemLongClick with the id and the whole item
 * view.
 */
package app.midetra.build.templates.item

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import app.midetra.R
import com.facebook.drawee.backends.pipeline.Fresco
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A build template tile in the collection: a tap opens the template, a held press offers its menu. */
@RunWith(RobolectricTestRunner::class)
class BuildTemplateViewHolderTest {
    @Test
    fun aTapOpensTheTemplateAndAHeldPressAsksForItsMenu() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Fresco.initialize(activity)
        val parent = FrameLayout(activity).also(activity::setContentView)
        // Both callbacks append their arguments in order, so one list shows which callback fired
        // and with what.
        val seen = mutableListOf<Any>()
        val holder = BuildTemplateViewHolder(parent, object : BuildTemplateViewHolder.EventListener {
            override fun onTemplateClick(id: String, uri: Uri) { seen.addAll(listOf(id, uri)) }
            override fun onItemLongClick(id: String, view: View) { seen.addAll(listOf(id, view)) }
        }, false)
        // Attached to the activity's window, so the view's delayed long-press check runs on the
        // main looper that the test advances.
        parent.addView(holder.itemView)
        holder.bindOrDefer(BuildTemplateItem("t1", "Tower", Uri.EMPTY, Uri.parse("file:///t1.bin"), byteArrayOf()), 0)
        val thumbnail = holder.itemView.findViewById<View>(R.id.item_build_template_thumbnail)

        val down = SystemClock.uptimeMillis()
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Ten ms after the down, far short of the long-press timeout, so the gesture ends as a
        // tap.
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(listOf<Any>("t1", Uri.parse("file:///t1.bin")), seen)

        seen.clear()
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // No up follows, and the extra 10 ms past the timeout lets the pending long-press check
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout().toLong() + 10, TimeUnit.MILLISECONDS)
        assertEquals(listOf<Any>("t1", holder.itemView), seen)
        assertEquals("Tower", holder.itemView.findViewById<android.widget.TextView>(R.id.item_build_template_name).text)
    }
}
