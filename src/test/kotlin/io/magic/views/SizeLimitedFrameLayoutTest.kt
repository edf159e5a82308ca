/*
 * Builds a SizeLimitedFrameLayout from an attribute set and checks that its styleable maximum
 * width caps measurement.
 */
package io.magic.views

import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SizeLimitedFrameLayoutTest {

    @Test
    fun styleableLimitCapsTheMeasuredWidth() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.sizeLimitedFrameLayoutMaxWidth, "100px")
            .build()
        val layout = SizeLimitedFrameLayout(RuntimeEnvironment.getApplication(), attrs)
        // The exact 500 px width spec is cut to the 100 px limit, while the exact 50 px height
        // passes through unchanged.
        layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY))
        assertEquals(100, layout.maxWidth)
        assertEquals(100, layout.measuredWidth)
        assertEquals(50, layout.measuredHeight)
    }
}
