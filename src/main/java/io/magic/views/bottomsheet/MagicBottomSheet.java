/*
 * A LinearLayout whose addView(View) and addView(View, int) throw IllegalArgumentException before
 * calling super for any child that does not implement BottomSheetChild, so a rejected view is
 * never attached.
 */
package io.magic.views.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Accepts only children that implement {@link BottomSheetChild}.
 */
public final class MagicBottomSheet extends LinearLayout {

    public MagicBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        if (!(child instanceof BottomSheetChild)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (!(child instanceof BottomSheetChild)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        super.addView(child, index);
    }

    /**
     * Marker interface with no methods; implementing it is the only thing the addView overrides
     * check.
     */
    public interface BottomSheetChild {
    }
}
