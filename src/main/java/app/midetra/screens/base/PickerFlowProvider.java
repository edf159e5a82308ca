/*
 * PopupController whose only working operation is observeSelection: it asks the supplied provider
 * for a Context on every call and returns the selection Flow that PopupHelper produces for the
 * given options and menu items. The remaining interface methods only null-check their arguments or
 * return a constant false, and no popup state is kept between calls.
 */
package app.midetra.screens.base;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import io.magic.views.popup.MenuView;
import io.magic.views.popup.PopupBubble;
import io.magic.views.popup.PopupController;
import io.magic.views.popup.PopupHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class PickerFlowProvider
implements PopupController {
    /**
     * Invoked lazily in observeSelection rather than at construction, so the context it yields may
     * be null or differ from call to call.
     */
    private final Function0<Context> contextProvider;

    public PickerFlowProvider(Function0<? extends Context> contextProvider) {
        Intrinsics.checkNotNullParameter(contextProvider, "contextProvider");
        this.contextProvider = (Function0<Context>) contextProvider;
    }

    @Override
    public void addViews(PopupBubble.BubbleOptions bubbleOptions, Iterable<? extends View> iterable) {
        Intrinsics.checkNotNullParameter((Object)bubbleOptions, (String)"options");
        Intrinsics.checkNotNullParameter((Object)iterable, (String)"objects");
    }

    @Override
    public void attachToInput(EditText editText, PopupBubble.BubbleOptions bubbleOptions) {
        Intrinsics.checkNotNullParameter((Object)editText, (String)"requestView");
        Intrinsics.checkNotNullParameter((Object)bubbleOptions, (String)"options");
    }

    @Override
    public boolean isDismissed() {
        // Constant: nothing in this class records whether a popup was shown or dismissed.
        return false;
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setAnchorOffset(PopupBubble.BubbleOptions bubbleOptions, int offset) {
        Intrinsics.checkNotNullParameter((Object)bubbleOptions, (String)"options");
    }

    @Override
    public Flow<Integer> observeSelection(PopupBubble.BubbleOptions options, Iterable<MenuView.MenuItem> items) {
        Intrinsics.checkNotNullParameter(options, "options");
        Intrinsics.checkNotNullParameter(items, "items");
        // A null context skips PopupHelper entirely and falls through to the empty flow below, as
        // does a null flow returned by show.
        Context context = this.contextProvider.invoke();
        Flow<Integer> flow;
        if (context != null) {
            flow = PopupHelper.instance.show(context, options, items);
            if (flow != null) {
                return flow;
            }
        }
        // No context available (or nothing to show): emit nothing
        return FlowKt.emptyFlow();
    }
}
