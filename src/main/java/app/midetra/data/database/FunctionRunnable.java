/*
 * Adapts a Kotlin no-argument function to a Runnable, so each run invokes the wrapped function
 * once and discards its result.
 */
package app.midetra.data.database;

import kotlin.jvm.functions.Function0;

/**
 * Runnable that invokes the wrapped function.
 */
final class FunctionRunnable implements Runnable {
    private final Function0<?> function;

    FunctionRunnable(Function0<?> function) {
        this.function = function;
    }

    @Override
    public final void run() {
        function.invoke();
    }
}
