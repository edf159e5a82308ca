/*
 * Swipe-to-refresh layout that keeps the spinner's start offset equal to minus its size, so the
 * spinner begins above the top edge. The default spinner uses 40 dp and the large one 56 dp. Each
 * size is converted to pixels once, on first use. setSize re-applies the offset that matches the
 * new size.
 */
package app.midetra.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.magic.common.util.DimensionUtilsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MagicSwipeRefreshLayout extends SwipeRefreshLayout {
    public static final Companion Companion = new Companion(null);
    /**
     * Lazy, so the dp to px conversion waits until the value is first read and then runs only
     * once.
     */
    private final Lazy defaultSizeLazy = LazyKt.lazy(new DefaultSizeInitializer());
    private final Lazy largeSizeLazy = LazyKt.lazy(new LargeSizeInitializer());

    public MagicSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // Applies the default offset at construction, before any setSize call.
        updateProgressOffset(getDefaultSize());
    }

    private final int getDefaultSize() {
        return ((Number) this.defaultSizeLazy.getValue()).intValue();
    }

    private final int getLargeSize() {
        return ((Number) this.largeSizeLazy.getValue()).intValue();
    }

    private final void updateProgressOffset(int size) {
        // Negates the size and keeps the current end offset: 40 dp at density 2 gives a start
        // offset of -80 px. Passing false turns scaling off.
        setProgressViewOffset(false, size * -1, getProgressViewEndOffset());
    }

    @Override // SwipeRefreshLayout
    public void setSize(int size) {
        super.setSize(size);
        // Any other size value still changes the size but leaves the offset as it was.
        if (size == LARGE) {
            updateProgressOffset(getLargeSize());
        } else if (size == DEFAULT) {
            updateProgressOffset(getDefaultSize());
        }
    }

    /**
     * Computes the value for defaultSizeLazy from the outer view's context.
     */
    private final class DefaultSizeInitializer extends Lambda<Integer> implements Function0<Integer> {
        DefaultSizeInitializer() {
            super(0);
        }

        @Override // Function0
        public Integer invoke() {
            return Integer.valueOf(computeSize());
        }

        public final int computeSize() {
            Context context = MagicSwipeRefreshLayout.this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            return DimensionUtilsKt.dipIntToPx(context, 40);
        }
    }

    private final class LargeSizeInitializer extends Lambda<Integer> implements Function0<Integer> {
        LargeSizeInitializer() {
            super(0);
        }

        @Override // Function0
        public Integer invoke() {
            return Integer.valueOf(computeSize());
        }

        public final int computeSize() {
            Context context = MagicSwipeRefreshLayout.this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            return DimensionUtilsKt.dipIntToPx(context, 56);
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
