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

        // Starts from the layout's current constraints, so only the anchors changed below differ
        // from it.
        g(viewRoot);

        // Old anchors are cleared before the new ones are set, so no stale constraint from the
        // layout fights the new ones.
        e(R.id.country_search, 3);
        e(R.id.country_search, 7);
        e(R.id.country_search, 6);
        // The cancel button's top sits on the cutout guideline's bottom, and the search field
        // copies its top and bottom, so both share one row.
        i(R.id.country_search_cancel, 3, R.id.country_cutout_guideline, 4);
        i(R.id.country_search, 3, R.id.country_search_cancel, 3);
        i(R.id.country_search, 4, R.id.country_search_cancel, 4);
        // The search field's end is pinned to the cancel button's start with the same horizontal
        // margin used on its start side.
        j(R.id.country_search, 7, R.id.country_search_cancel, 6, DimensionUtilsKt.getDimenPixelSize(context, R.dimen.search_horizontal_margin));
        j(R.id.country_search, 6, R.id.country_root, 6, DimensionUtilsKt.getDimenPixelSize(context, R.dimen.search_horizontal_margin));
        e(R.id.country_search_cancel, 6);
        i(R.id.country_search_cancel, 7, R.id.country_root, 7);
        e(R.id.country_header, 4);
        e(R.id.country_header, 3);
        // The header's bottom is tied to the root's top with a 16 dp margin, which moves it up out
        // of view.
        j(R.id.country_header, 4, R.id.country_root, 3, DimensionUtilsKt.dipIntToPx(context, 16));
        e(R.id.country_back_button, 4);
        e(R.id.country_back_button, 3);
        // The back button's bottom is tied to the root's top, which moves it up out of view.
        i(R.id.country_back_button, 4, R.id.country_root, 3);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
