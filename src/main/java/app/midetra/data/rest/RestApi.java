/*
 * Retrofit suspend endpoint that GETs content, passing app version, OS kind, user id and vendor as
 * query parameters. The nested helper substitutes a default for each argument whose mask bit is
 * set, then forwards the call.
 */
package app.midetra.data.rest;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RestApi {
   @GET("content/v2")
   Object getContent(@Query("appVersion") String appVersion, @Query("osKind") String osKind, @Query("userId") String userId, @Query("vendor") String vendor, Continuation<? super Contents> continuation);

   final class ContentApiDefaults {
      // Fills in the default arguments whose bits are set in mask.
      public static Object getContent(RestApi api, String appVersion, String osKind, String userId, String vendor, Continuation continuation, int mask, Object superCall) {
         if (superCall == null) {
            // Bits map to argument position: 1 appVersion, 2 osKind, 4 userId, 8 vendor. For
            // example, mask 12 keeps the given appVersion and osKind but sends empty userId and
            // vendor.
            if ((mask & 1) != 0) {
               appVersion = "2.15.3";
            }

            if ((mask & 2) != 0) {
               osKind = "ANDROID";
            }

            if ((mask & 4) != 0) {
               userId = "";
            }

            if ((mask & 8) != 0) {
               vendor = "";
            }

            return api.getContent(appVersion, osKind, userId, vendor, continuation);
         } else {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContent");
         }
      }
   }
}
