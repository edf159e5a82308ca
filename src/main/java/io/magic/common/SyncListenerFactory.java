/*
 * A zero-argument Kotlin function whose invoke builds a new ClockSyncLogger. NetworkTime wraps
 * INSTANCE in a lazy, so the logger is built at most once, when first requested.
 */
package io.magic.common;

final class SyncListenerFactory extends kotlin.jvm.internal.Lambda<ClockSyncLogger> implements kotlin.jvm.functions.Function0<ClockSyncLogger> {
    final public static io.magic.common.SyncListenerFactory INSTANCE;
    
    static {
        INSTANCE = new io.magic.common.SyncListenerFactory();
    }
    
    SyncListenerFactory() {
        super(0);
    }
    
    final public ClockSyncLogger invoke() {
        return new io.magic.common.ClockSyncLogger();
    }
}
