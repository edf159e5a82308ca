/*
 * Robolectric tests for the image helpers. The first resolves a pinned colour id, runs
 * configureAvatar, and then reads the avatar rounding and the content width. The second
 * initializes Fresco and then loads a placeholder resource into a MagicDraweeView.
 */
package io.magic.common

import android.net.Uri
import androidx.core.content.ContextCompat
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.request.ImageRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImagesTest {

    @Test
    fun pinnedIdsResolveThroughRoundingHelper() {
        val context = RuntimeEnvironment.getApplication()
        // The id is checked as a raw number before any lookup, so a change in resource numbering
        // fails here first.
        assertEquals(0x7f06004b, ColorIds.colorBorder)
        RoundingHelper.INSTANCE.configureAvatar(context)
        // the pinned ids keep their values and reach their resources
        assertEquals(0xFFDADCE0.toInt(), ContextCompat.getColor(context, ColorIds.colorBorder))
        assertTrue(RoundingHelper.RoundingParamsHolder.INSTANCE.avatarRoundingParams.roundAsCircle)
        val density = context.resources.displayMetrics.density
        // This subtracts 72 dp of fixed spacing, in pixels, from the screen width. At density 2
        // and 720 px wide that gives 720 - 144 = 576, checked to within 1 px.
        val expected = context.resources.displayMetrics.widthPixels - (16 + 24 + 16 + 16) * density
        assertEquals(expected, RoundingHelper.Dimensions.INSTANCE.contentWidth, 1f)
    }

    @Test
    fun magicDraweeViewLoadsThroughFresco() {
        val context = RuntimeEnvironment.getApplication()
        Fresco.initialize(context)
        val view = MagicDraweeView(context, null)
        view.loadImage(ImageRequest.fromUri(Uri.parse("res:///" + DrawableIds.drawablePlaceholder)), RoundingParams.asCircle())
        // The !! fails the test if loadImage left cornerParams null.
        assertTrue(view.cornerParams!!.roundAsCircle)
        assertNotNull(view.controller)
        assertEquals(0, view.fadeDuration)
    }
}
