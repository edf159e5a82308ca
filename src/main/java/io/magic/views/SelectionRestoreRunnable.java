package io.magic.views;

import android.text.Selection;
import android.view.View;

public final class SelectionRestoreRunnable implements Runnable {
    final View view;
    final SelectionActionCallback callback;
    final kotlin.m selection;

    /**
     * Puts back the selection bounds captured in SelectionActionCallback.onCreateActionMode.
     * `view` is stored but not read here.
     */
    @Override
    public final void run() {
        Selection.setSelection(this.callback.editText.getEditableText(), 
                ((Number)this.selection.c()).intValue(), ((Number)this.selection.d()).intValue());
    }

    public SelectionRestoreRunnable(View view, SelectionActionCallback callback, kotlin.m selection) {
        this.view = view;
        this.callback = callback;
        this.selection = selection;
    }
}
