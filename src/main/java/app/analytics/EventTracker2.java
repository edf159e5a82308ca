/*
 * Static wrappers hand events and user properties to EventTracker.INSTANCE and stop any Exception
 * from reaching the caller. Each one is logged and reported to CrashReporter instead, while Errors
 * still propagate.
 */
package app.analytics;

import android.util.Log;

import app.reporting.CrashReporter;

import kotlin.jvm.internal.Intrinsics;

public final class EventTracker2 {
   public static final void logEventSafely(AnalyticsEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");

      try {
         EventTracker.INSTANCE.track(event);
      } catch (Exception e) {
         Log.e("happy", "safe call caught exception");
         CrashReporter.INSTANCE.report(e);
      }

   }

   public static final void track(AnalyticsEvent event) {
      // Gives the same guarded path as logEventSafely under another name.
      logEventSafely(event);
   }

   public static final void setPropertySafely(UserProperty property) {
      Intrinsics.checkNotNullParameter(property, "property");

      try {
         EventTracker.INSTANCE.trackProperty(property);
      } catch (Exception e) {
         Log.e("happy", "safe call caught exception");
         CrashReporter.INSTANCE.report(e);
      }

   }
}
