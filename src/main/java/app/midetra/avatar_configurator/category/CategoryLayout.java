/*
 * An image view sized for a LinearLayout parent: a fixed 56 dp wide, filling the parent's height,
 * with 12 dp padding on every side.
 */
package app.midetra.avatar_configurator.category;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import io.magic.common.util.DimensionUtilsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class CategoryLayout extends AppCompatImageView {

    public static final Companion Companion = new Companion(null);

    public CategoryLayout(Context ctx) {
        super(ctx);

        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // The dp value is converted to pixels for the current screen density; for example, 56 dp
        // becomes 168 px at a density of 3.
        int width = DimensionUtilsKt.dipIntToPx(context, 56);
        // -1 is LayoutParams.MATCH_PARENT, so the view takes the parent's full height; these
        // params only apply inside a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, -1);
        params.gravity = Gravity.START;
        setLayoutParams(params);

        context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // The padding on both sides leaves 56 - 24 = 32 dp of width for the icon.
        int padding = DimensionUtilsKt.dipIntToPx(context, 12);
        setPadding(padding, padding, padding, padding);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
