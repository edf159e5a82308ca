/*
 * A stateless two-argument Kotlin function, shared through INSTANCE, that HomeAdapter passes to
 * the most visited shimmer adapter; each call applies the LoadingItemHolder shimmer layout to the
 * view.
 */
package app.midetra.home;

import android.view.View;

import app.midetra.worlds.paging.item.LoadingItemHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ImpressionTracker extends Lambda implements Function2 {
    public static final ImpressionTracker INSTANCE = new ImpressionTracker();

    public final void trackImpression(View view, int position) {
        LoadingItemHolder.Companion.applyShimmerLayout(view);
    }

    @Override
    public Object invoke(Object view, Object position) {
        trackImpression((View) view, ((Number) position).intValue());
        return Unit.INSTANCE;
    }

    ImpressionTracker() {
        // Arity two matches Function2.
        super(2);
    }
}
