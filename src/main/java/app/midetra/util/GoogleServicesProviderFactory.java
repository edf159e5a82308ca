/*
 * Chooses between Google Play services and on-device fallbacks. The constructor records whether
 * Google Play services are available as an analytics user property. createProvider repeats the
 * check on each call and returns a Google-backed media source or a DeviceInfo fallback.
 */
package app.midetra.util;

import android.content.Context;
import android.util.Log;

import app.midetra.device.DeviceInfo;
import app.midetra.util.providers.AnalyticsFactory;
import app.analytics.EventTracker2;
import app.analytics.UserProperty;
import core.services.google.media.GoogleMediaSource;
import io.magic.common.MediaSource;

public final class GoogleServicesProviderFactory implements AnalyticsFactory {
   private final Context appContext;

   public GoogleServicesProviderFactory(Context context) {
      this.appContext = context;
      // A Boolean is used so a thrown exception can be told apart; null is then reported as false.
      Boolean success;

      try {
         // 0 соответствует ConnectionResult.SUCCESS
         success = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
      } catch (Exception e) {
         Log.e("happy", "safe call caught exception");
         e.printStackTrace();
         success = null;
      }

      EventTracker2.setPropertySafely(new UserProperty.GoogleServices(success != null ? success : false));
   }

   /**
    * Any exception, including the one thrown on purpose when services are unavailable and any
    * failure while building GoogleMediaSource, falls back to DeviceInfo. A fallback result only
    * has its stack trace printed.
    */
   public MediaSource createProvider() {
      MediaSource source;
      try {
         if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.appContext) != 0) {
            throw new IllegalStateException("Google services isn't supported!");
         }

         source = new GoogleMediaSource(this.appContext);
      } catch (Exception e) {
         e.printStackTrace();
         source = new DeviceInfo(this.appContext);
      }

      return source;
   }
}
