/*
 * A stateless two-argument Kotlin function, shared through INSTANCE, that HomeAdapter passes to
 * the top building worlds shimmer adapter; each call applies the TopBuildingLoadingViewHolder
 * shimmer layout to the view.
 */
package app.midetra.home;

import android.view.View;

import app.midetra.listadapters.TopBuildingLoadingViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SectionImpressionTracker extends Lambda implements Function2 {
    public static final SectionImpressionTracker INSTANCE = new SectionImpressionTracker();

    public final void trackImpression(View view, int position) {
        TopBuildingLoadingViewHolder.Companion.applyShimmerLayout(view);
    }

    @Override
    public Object invoke(Object view, Object position) {
        // Unboxes the position from any Number and returns Unit to meet Function2's Object result.
        trackImpression((View) view, ((Number) position).intValue());
        return Unit.INSTANCE;
    }

    SectionImpressionTracker() {
        super(2);
    }
}
