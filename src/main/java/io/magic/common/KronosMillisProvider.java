/*
 * Feeds Joda-Time its current millis from NetworkTime.getCurrentTime, so after NetworkTime.init
 * installs INSTANCE, Joda reads follow NTP time with the system-clock fallback.
 */
package io.magic.common;

import org.joda.time.DateTimeUtils;

final class KronosMillisProvider implements DateTimeUtils.MillisProvider {
    final public static io.magic.common.KronosMillisProvider INSTANCE;
    
    static {
        INSTANCE = new io.magic.common.KronosMillisProvider();
    }
    
    KronosMillisProvider() {
    }
    
    final public long getMillis() {
        return NetworkTime.INSTANCE.getCurrentTime();
    }
}
