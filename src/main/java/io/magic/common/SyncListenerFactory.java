package io.magic.common;

final class SyncListenerFactory extends kotlin.b0.d.t<ClockSyncLogger> implements kotlin.b0.c.a_2<ClockSyncLogger> {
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
