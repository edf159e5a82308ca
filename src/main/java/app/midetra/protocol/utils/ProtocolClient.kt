/*
 * Sends the HTTP requests for block-based blob uploads and for file downloads, suspending rather
 * than blocking. Each public method builds an OkHttp request and awaits it through the private
 * executeAwait extension. That extension enqueues the call with CallbackContinuation as its
 * callback and registers CallCanceller. Cancelling the coroutine therefore cancels the call.
 * putBlock sends one block under its id, and putBlockList commits the given ids. An optional
 * ProgressQueue.ProgressHandler wraps the upload request body or the download response body.
 */
package app.midetra.protocol.utils

import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class NetworkClient(private val client: OkHttpClient) {

    /**
     * The offset and count send the whole array, so the body length is content.size; an
     * unrecognised mimeType gives a null media type rather than an exception.
     */
    fun createRequestBody(content: ByteArray, mimeType: String): RequestBody {
        return content.toRequestBody(mimeType.toMediaTypeOrNull(), 0, content.size)
    }

    private suspend fun Call.executeAwait(): Response {
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation(CallCanceller(this))
            enqueue(CallbackContinuation(continuation))
        }
    }

    suspend fun putBlock(
        url: String,
        blockId: String,
        requestBody: RequestBody,
        transferListener: ProgressQueue.ProgressHandler?
    ): Response {
        val call = client.newCall(
            Request.Builder()
                .url(url + "&comp=block&blockid=" + blockId)
                .put(
                    transferListener?.wrapRequestBody(requestBody) ?: requestBody
                )
                .build()
        )
        return call.executeAwait()
    }

    suspend fun putBlockList(
        url: String,
        blockIds: List<String>,
        contentType: String?
    ): Response {
        val blockListStringBuilder = StringBuilder()
        // Example: ids [a, b] give <BlockList><Latest>a</Latest><Latest>b</Latest></BlockList>, so
        // the list order sets the block order; an empty list gives an empty BlockList.
        for (id in blockIds) {
            blockListStringBuilder.append("<Latest>").append(id).append("</Latest>")
        }
        val bodyString = "<?xml version=\"1.0\" encoding=\"utf-8\"?><BlockList>" +
                blockListStringBuilder.toString() +
                "</BlockList>"
        val requestBuilder = Request.Builder()
            .url("$url&comp=blocklist")
            .put(bodyString.toRequestBody("application/xml".toMediaTypeOrNull()))
        // Only a non-null contentType sets the committed blob's content type.
        if (contentType != null) {
            requestBuilder.header("x-ms-blob-content-type", contentType)
        }

        val call = client.newCall(requestBuilder.build())
        return call.executeAwait()
    }

    suspend fun downloadFile(
        url: String,
        listener: ProgressQueue.ProgressHandler?
    ): InputStream {
        val call = client.newCall(
            Request.Builder()
                .url(url)
                .build()
        )
        val response = call.executeAwait()
        // An error status throws, so its body is never taken for the file; an absent body throws
        // IllegalArgumentException.
        if (!response.isSuccessful) {
            // The body is never read on this path, so closing here releases the connection before
            // throwing.
            response.close()
            throw IOException("HTTP ${response.code} for $url")
        }
        val responseBody = requireNotNull(response.body)
        listener?.call = call
        // Without a listener the raw stream is returned; the response stays open until the caller
        // closes this stream.
        return listener?.wrapResponseBody(responseBody)?.byteStream() ?: responseBody.byteStream()
    }

    companion object
}
