package io.magic.common.network

import android.net.Uri

/** A download of [uri] that failed. */
open class DownloadException(val uri: Uri, message: String) : Exception(message)

/** The link gives no content size, so it cannot be fetched in ranges. */
class InvalidContentUrl(uri: Uri) : DownloadException(uri, "No content length for $uri")

/** The local part is already longer than the remote content. */
class InvalidOffsetException(uri: Uri, val offset: Long, val length: Long) :
    DownloadException(uri, "Offset $offset is past the length $length of $uri")

class ConnectionException(uri: Uri, message: String) : DownloadException(uri, message)
