/*
 * Adapts a Kotlin no-argument function returning Unit to Runnable, so it can be handed to APIs
 * that take a Runnable.
 */
package app.zaltavan;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class InvokeRunnable implements Runnable {
    private final Function0<Unit> callback;

    InvokeRunnable(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The result is checked to be non-null, so a null return throws instead of being
        // discarded.
        Intrinsics.checkNotNullExpressionValue(callback.invoke(), "invoke(...)");
    }
}
