package io.magic.common.network

import android.net.Uri
import java.io.InputStream

/**
 * Fetches remote content. Opens made under a key report their progress, failure and end to the
 * [download] calls waiting on that key.
 */
interface ContentDownloader {
    /** The content from byte [offset] on; throws [DownloadException] for a link without a known size. */
    suspend fun openInputStream(uri: Uri, key: Any? = null, offset: Long = 0L): InputStream

    /** The content's size in bytes, or -1 when the server does not tell it. */
    suspend fun getContentLength(uri: Uri): Long

    /** Suspends until the open under [key] has ended, with success or an error. */
    suspend fun download(
        key: Any,
        onProgress: suspend (bytesRead: Long, totalBytes: Long, progress: Float) -> Unit,
        onErredOut: suspend (error: DownloadException) -> Unit,
        onDownloadFinished: suspend () -> Unit,
    )
}
