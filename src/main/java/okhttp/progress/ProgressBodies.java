package okhttp.progress;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Factories that wrap OkHttp bodies so transfer progress reaches a ProgressListener.
 */
public class ProgressBodies {

    /**
     * @param requestBody      request body which will upload progress to
     * @param progressListener progress listener to receive updates
     * @return Wrapped request body
     */
    public static RequestBody wrapRequest(RequestBody requestBody, ProgressListener progressListener) {
        // Nulls are rejected here, so bodies built by these factories always have a listener and
        // never take their listener-null branch.
        if (requestBody == null) {
            throw new IllegalArgumentException("requestBody == null");
        }
        if (progressListener == null) {
            throw new IllegalArgumentException("progressListener == null");
        }
        return new ProgressRequestBody(requestBody, progressListener);
    }

    /**
     * @param responseBody     response body which will report download progress
     * @param progressListener progress listener to receive updates
     * @return wrapped response body
     */
    public static ResponseBody wrapResponse(ResponseBody responseBody, ProgressListener progressListener) {
        if (responseBody == null) {
            throw new IllegalArgumentException("responseBody == null");
        }
        if (progressListener == null) {
            throw new IllegalArgumentException("progressListener == null");
        }
        return new ProgressResponseBody(responseBody, progressListener);
    }
}
