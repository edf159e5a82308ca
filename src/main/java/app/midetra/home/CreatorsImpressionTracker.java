/*
 * A stateless two-argument Kotlin function, shared through INSTANCE, that HomeAdapter passes to
 * the creators shimmer adapter; each call applies CreatorsLoadingViewHolder margins to the view it
 * is given.
 */
package app.midetra.home;

import android.view.View;

import app.midetra.ui.loading.CreatorsLoadingViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class CreatorsImpressionTracker extends Lambda implements Function2 {
    public static final CreatorsImpressionTracker INSTANCE = new CreatorsImpressionTracker();

    public final void trackImpression(View view, int position) {
        CreatorsLoadingViewHolder.Companion.applyMargins(view);
    }

    @Override
    public Object invoke(Object view, Object position) {
        // Casts the view, unboxes the position from any Number, and returns Unit because Function2
        // must return an Object.
        trackImpression((View) view, ((Number) position).intValue());
        return Unit.INSTANCE;
    }

    CreatorsImpressionTracker() {
        super(2);
    }
}
