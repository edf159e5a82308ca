/*
 * Adapts a Kotlin no-argument function to Runnable: run() invokes it and drops its result.
 */
package app.midetra.avatars;

import kotlin.jvm.functions.Function0;

public final class BlockRunnable implements Runnable {
    final Function0 block;

    @Override
    public final void run() {
        this.block.invoke();
    }

    public BlockRunnable(Function0 block) {
        this.block = block;
    }
}
