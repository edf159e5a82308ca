/*
 * Returns a fresh FrameLayout around each inflation, so the caller receives the wrapper and the
 * inflated layout is its only child.
 */
package app.midetra.chat.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.magic.common.util.DimensionUtilsKt;

public final class ItemWrapper {

    // Wraps the inflated layout in a full-width container with 1dp vertical margins.
    public static FrameLayout wrapInflated(final ViewGroup parent, final int layoutResId) {
        FrameLayout wrapContainer = new FrameLayout(parent.getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DimensionUtilsKt.dipIntToPx(wrapContainer.getContext(), 1);
        params.bottomMargin = DimensionUtilsKt.dipIntToPx(wrapContainer.getContext(), 1);
        wrapContainer.setLayoutParams(params);

        // attachToRoot is false so parent only supplies layout params for the inflated root; if it
        // were also attached to parent it would already have a parent, and adding it to the
        // wrapper would throw.
        wrapContainer.addView(LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false));

        return wrapContainer;
    }

}
