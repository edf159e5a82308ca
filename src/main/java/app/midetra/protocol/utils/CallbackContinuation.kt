/*
 * Bridges an OkHttp callback into a suspended coroutine: any HTTP response, error statuses
 * included, resumes it normally, while an I/O failure resumes it with a CancellationException
 * wrapping that error.
 */
package app.midetra.protocol.utils

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class CallbackContinuation(private val continuation: CancellableContinuation<Response>) :
    Callback {
    override fun onFailure(call: Call, e: IOException) {
        val exception = CancellationException(e.message, e)
        // Copying the stack trace makes the wrapper point to where the I/O error arose, not to
        // this callback.
        exception.stackTrace = e.stackTrace
        continuation.resumeWithException(exception)
    }

    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response)
    }
}
