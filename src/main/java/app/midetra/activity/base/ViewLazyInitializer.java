/*
 * Kotlin zero-argument function used as BaseActivity's lazy initializer, creating a
 * ViewHighlighter bound to the given activity when invoked.
 */
package app.midetra.activity.base;

import app.midetra.view.ViewHighlighter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ViewLazyInitializer extends Lambda<ViewHighlighter> implements Function0<ViewHighlighter> {
    final BaseActivity activity;

    ViewLazyInitializer(BaseActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewHighlighter invoke() {
        return new ViewHighlighter(activity);
    }
}
