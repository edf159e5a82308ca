/*
 * An AppCompatEditText that routes both the insertion-handle and the text-selection action modes
 * to one SelectionActionCallback. That callback does not start the standard action mode; it shows
 * a bubble through the hosting PopupController when there is one.
 */
package io.magic.views;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;

public final class MagicEditText extends androidx.appcompat.widget.AppCompatEditText {
    private final SelectionActionCallback callback;

    // Kotlin default-argument constructor: mask bits 2 and 4 select the defaults for attrs and defStyleAttr.
    public MagicEditText(Context context, AttributeSet attrs, int defStyleAttr, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? OverlayAttrs.overlayLayoutAttr : defStyleAttr);
    }

    public MagicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // The callback is built once before both setters, so the two modes share one instance and
        // the context it holds.
        this.callback = new SelectionActionCallback(this, context);
        this.setCustomInsertionActionModeCallback(this.callback);
        this.setCustomSelectionActionModeCallback(this.callback);
    }

    public MagicEditText(Context context, AttributeSet attrs) {
        this(context, attrs, OverlayAttrs.overlayLayoutAttr);
    }
}
