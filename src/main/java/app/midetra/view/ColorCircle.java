/*
 * Image view that swaps between a standard and a picked color drawable as its checked flag
 * changes, with its background removed.
 */
package app.midetra.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import app.midetra.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ColorCircle extends AppCompatImageView {
    public static final Companion Companion = new Companion(null);
    private boolean checked;

    public ColorCircle(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setImageResource(R.drawable.ic_color_standard);
        setBackground(null);
    }

    /**
     * Reloads the drawable only on a real change. The flag starts false, which matches the
     * standard image set in the constructor.
     */
    public final void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            setImageResource(checked ? R.drawable.ic_color_picked : R.drawable.ic_color_standard);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
