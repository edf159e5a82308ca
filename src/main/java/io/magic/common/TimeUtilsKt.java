/*
 * Provides the current time as a Joda DateTime in the UTC zone. Each getUtcNow call builds a new
 * instance from the system clock through createUtcNow.
 */
package io.magic.common;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import kotlin.jvm.internal.Intrinsics;

public final class TimeUtilsKt {
    public static final DateTime getUtcNow() {
        return TimeUtilsKt.createUtcNow();
    }

    private static final DateTime createUtcNow() {
        DateTime withZone = new org.joda.time.DateTime().withZone(org.joda.time.DateTimeZone.UTC);
        Intrinsics.checkNotNullExpressionValue(withZone, "DateTime().withZone(DateTimeZone.UTC)");
        return withZone;
    }
}
