/*
 * Creates threads named after a fixed base name plus a per-factory counter, so a factory named
 * "io" yields "io-1", "io-2" and so on. The atomic counter keeps the numbers distinct across
 * concurrent callers.
 */
package io.magic.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger counter;
    private final String name;

    public NamedThreadFactory(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.counter = new AtomicInteger();
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + counter.incrementAndGet());
    }
}
