/*
 * Forwards analytics events and user properties to the shared Amplitude client, keeping only the
 * API key and a session flag as its own state. attach must run before the other calls, because it
 * initializes the singleton that onEvent, getName and onProperty each fetch again through
 * Amplitude.getInstance(). Events become a name plus a JSON properties object. Properties become
 * one-entry user-property objects whose value is turned into a string.
 */
package app.analytics;

import android.app.Application;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AmplitudeTracker implements EventTracker.Service {
   private final String amplitudeId;
   private final boolean startNewSession;

   public AmplitudeTracker(String amplitudeId, boolean startNewSession) {
      Intrinsics.checkNotNullParameter(amplitudeId, "amplitudeId");
      this.amplitudeId = amplitudeId;
      this.startNewSession = startNewSession;
   }

   @Override
   public void attach(Application app) {
      Intrinsics.checkNotNullParameter(app, "app");
      AmplitudeClient amplitude = Amplitude.getInstance();
      // initialize binds the client to the app and key, and foreground tracking is then enabled on
      // every attach whatever the flag is.
      amplitude.initialize(app, this.amplitudeId);
      amplitude.enableForegroundTracking(app);
      // Only when the flag is set does the client also log session events and switch to verbose
      // logging.
      if (this.startNewSession) {
         amplitude.trackSessionEvents(true);
         amplitude.setLogLevel(Log.VERBOSE);
      }
   }

   @Override
   public void onEvent(AnalyticsEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      AmplitudeClient amplitude = Amplitude.getInstance();
      String eventName = event.getName();
      Map<String, Object> parameters = event.getParameters();
      JSONObject properties;
      // A null parameter map is passed on as null properties, not as an empty object.
      if (parameters != null) {
         properties = new JSONObject(parameters);
      } else {
         properties = null;
      }

      // The third argument is left null, and the event's own timestamp and non-interactive flag
      // are passed through as the last two.
      amplitude.logEvent(eventName, properties, null, event.getTimestamp(), event.isNonInteractive());
   }

   @Override
   public String getName() {
      AmplitudeClient amplitude = Amplitude.getInstance();
      Intrinsics.checkNotNullExpressionValue(amplitude, "Amplitude.getInstance()");
      // The service name reported here is the Amplitude client's device id.
      return amplitude.getDeviceId();
   }

   @Override
   public void onProperty(UserProperty property) {
      Intrinsics.checkNotNullParameter(property, "property");
      AmplitudeClient amplitude;
      // A user-id property also sets the client's user id, and then still falls through to be sent
      // as an ordinary user property below.
      if (property instanceof UserProperty.UserIdProperty) {
         amplitude = Amplitude.getInstance();
         Intrinsics.checkNotNullExpressionValue(amplitude, "Amplitude.getInstance()");
         amplitude.setUserId(property.getValue().toString());
      }

      amplitude = Amplitude.getInstance();
      JSONObject properties = new JSONObject();
      try {
         // The value is stored through toString, so a Long 5 is sent as "5". The checked
         // JSONException from put is rethrown unchecked through sneakyThrow, so this override
         // needs no throws clause.
         properties.put(property.getKey(), property.getValue().toString());
      } catch (JSONException e) {
         throw sneakyThrow(e);
      }
      amplitude.setUserProperties(properties);
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
