/*
 * Retrofit suspend endpoint that GETs a world's connection info, keyed by world id, as a string.
 */
package app.midetra.data.rest;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiClient {
   @GET("world/connection/info/{worldId}")
   Object getWorldConnectionInfo(@Path("worldId") String worldId, Continuation<? super String> continuation);
}
