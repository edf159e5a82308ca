/*
 * Supplies the rate-app configuration source, a new Firebase remote config instance on each call.
 */
package app.midetra.util;

import app.midetra.util.providers.NetworkStoreBinding;
import app.remoteconfig.RateAppRepository;
import remoteconfig.FirebaseRemoteConfig;

public final class ServiceFactory implements NetworkStoreBinding {
   public RateAppRepository createService() {
      return new FirebaseRemoteConfig();
   }
}
