/*
 * Builds the analytics backends as a fixed-size list: an Amplitude tracker and a Firebase tracker.
 * Both are new instances on each call.
 */
package app.midetra.util;

import java.util.Arrays;
import java.util.List;

import app.midetra.util.providers.AppSettingsBinding;
import app.analytics.AmplitudeTracker;
import app.analytics.EventTracker;
import app.analytics.firebase.FirebaseAnalyticsTracker;

public final class TrackerProvider implements AppSettingsBinding {
   public List<EventTracker.Service> getTrackers() {
      return Arrays.asList(new EventTracker.Service[]{new AmplitudeTracker("YOUR_ANALYTICS_API_KEY",
              kotlin.text.StringsKt.equals("prodGoogle", "dev", true)),
              new FirebaseAnalyticsTracker()});
   }
}
