/*
 * Checks the loading row for a creator's other worlds. When built, its shimmer image is as wide as
 * a rectangular image card from ImageItemViewHolder.computeSize. A Loading state shows the loading
 * group. An Error state hides the loading group, shows the error group, and its retry button calls
 * the lambda passed to the constructor.
 */
package app.midetra.creatorworld

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.paging.LoadState
import app.midetra.R
import app.midetra.listadapters.ImageItemViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The creator's other worlds row while it loads: a card-sized shimmer, then a retry on failure. */
@RunWith(RobolectricTestRunner::class)
class CreatorOtherWorldLoadingViewHolderTest {
    @Test
    fun loadingShowsACardSizedShimmerAndAFailureOffersARetry() {
        // A created, started and resumed Activity gives the holder's views a themed context, and
        // gives computeSize its context.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var retries = 0
        // The lambda counts the retries requested through the button.
        val holder = CreatorOtherWorldLoadingViewHolder(FrameLayout(activity)) { retries++ }
        val shimmer = holder.itemView.findViewById<View>(R.id.creator_other_world_shimmer_image)
        // The shimmer's width must equal the rectangular card size computed for the same activity.
        assertEquals(ImageItemViewHolder.computeSize(activity, ImageItemViewHolder.CardShape.RECTANGULAR), shimmer.layoutParams.width)

        holder.showLoadState(LoadState.Loading)
        assertEquals(View.VISIBLE, holder.getLoadingGroup().visibility)
        holder.showLoadState(LoadState.Error(Exception("offline")))
        assertEquals(View.GONE, holder.getLoadingGroup().visibility)
        // The error group and retry button getters can return null, so the asserts force them.
        assertEquals(View.VISIBLE, holder.getErrorGroup()!!.visibility)
        holder.getRetryButton()!!.performClick()
        assertEquals(1, retries)
    }
}
