/*
 * Reapplies a saved selection start and end to the callback's edit text when run;
 * SelectionActionCallback posts it through a one-shot pre-draw listener.
 */
package io.magic.views;

import android.text.Selection;
import android.view.View;

public final class SelectionRestoreRunnable implements Runnable {
    final View view;
    final SelectionActionCallback callback;
    final kotlin.Pair selection;

    @Override
    public final void run() {
        // The pair holds boxed integers, which are read back through Number.
        Selection.setSelection(this.callback.editText.getEditableText(), 
                ((Number)this.selection.getFirst()).intValue(), ((Number)this.selection.getSecond()).intValue());
    }

    public SelectionRestoreRunnable(View view, SelectionActionCallback callback, kotlin.Pair selection) {
        this.view = view;
        this.callback = callback;
        this.selection = selection;
    }
}
