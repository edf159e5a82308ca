/*
 * Retrofit suspend endpoints that POST form-encoded feedback: a starred rating sent with an
 * Authorization header, and onboarding feedback sent without one. The nested helper fills an
 * omitted os argument before forwarding to the interface call.
 */
package app.midetra.data.rest;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FeedbackApi {
   @FormUrlEncoded
   @POST("feedback")
   Object sendFeedback(@Header("Authorization") String authorization, @Field("text") String text, @Field("stars") int stars, Continuation<? super Unit> continuation);

   @FormUrlEncoded
   @POST("feedback/onboarding")
   Object sendOnboardingFeedback(@Field("email") String email, @Field("text") String text, @Field("statsId") String statsId, @Field("os") String os, Continuation<? super Unit> continuation);

   final class FeedbackApiDefaults {
      // Fills in the default arguments whose bits are set in mask.
      public static Object sendOnboardingFeedback(FeedbackApi api, String email, String text, String statsId, String os, Continuation continuation, int mask, Object superCall) {
         if (superCall == null) {
            // Bit 8 belongs to the fourth argument, os: when set, whatever os was passed is
            // replaced by "ANDROID"; no other bit has an effect here.
            if ((mask & 8) != 0) {
               os = "ANDROID";
            }

            return api.sendOnboardingFeedback(email, text, statsId, os, continuation);
         } else {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendOnboardingFeedback");
         }
      }
   }
}
