/*
 * Builds a ConstraintSet for search mode from the current constraints of the country screen's root
 * layout. The cancel button is anchored below the cutout guideline at the root's end edge. The
 * search field is aligned to the cancel button's top and bottom and spans from the root's start
 * edge to the cancel button, with margins. The header's and back button's bottom edges are tied to
 * the root's top edge, which places both views above it.
 */
package app.midetra.onboarding.country;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.midetra.R;

import io.magic.common.util.DimensionUtilsKt;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Constraint set that places the country search field next to its cancel button.
 */
public final class CountrySelectConstraints extends ConstraintSet {
    public static final CountrySelectConstraints.Companion Companion = new CountrySelectConstraints.Companion(null);

    public CountrySelectConstraints(
            @NotNull final Context context,
            @NotNull final ConstraintLayout viewRoot
    ) {
        super();

        // Must run first: clone copies every constraint from viewRoot, and the calls after it only
        // edit that copy. Cloning later would overwrite these edits.
        clone(viewRoot);

        // Sides use ConstraintSet constants: 3 is top, 4 bottom, 6 start, 7 end. Old anchors are
        // cleared before the new ones are connected.
        clear(R.id.country_search, 3);
        clear(R.id.country_search, 7);
        clear(R.id.country_search, 6);
        connect(R.id.country_search_cancel, 3, R.id.country_cutout_guideline, 4);
        connect(R.id.country_search, 3, R.id.country_search_cancel, 3);
        connect(R.id.country_search, 4, R.id.country_search_cancel, 4);
        connect(R.id.country_search, 7, R.id.country_search_cancel, 6, DimensionUtilsKt.getDimenPixelSize(context, R.dimen.search_horizontal_margin));
        connect(R.id.country_search, 6, R.id.country_root, 6, DimensionUtilsKt.getDimenPixelSize(context, R.dimen.search_horizontal_margin));
        // With its start cleared, the cancel button is held horizontally only by its end edge.
        clear(R.id.country_search_cancel, 6);
        connect(R.id.country_search_cancel, 7, R.id.country_root, 7);
        clear(R.id.country_header, 4);
        clear(R.id.country_header, 3);
        // The header's bottom sits 16dp above the root's top edge.
        connect(R.id.country_header, 4, R.id.country_root, 3, DimensionUtilsKt.dipIntToPx(context, 16));
        clear(R.id.country_back_button, 4);
        clear(R.id.country_back_button, 3);
        connect(R.id.country_back_button, 4, R.id.country_root, 3);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
