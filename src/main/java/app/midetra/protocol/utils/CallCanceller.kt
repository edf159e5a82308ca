/*
 * Cancels the wrapped OkHttp call whenever invoked, whatever the cause.
 */
package app.midetra.protocol.utils

import okhttp3.Call

internal class CallCanceller(private val call: Call) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
