package io.magic.common.util

import android.content.ContentResolver
import android.net.Uri

/** The value of the path segment "name=value" of this link, or null when it has none. */
fun Uri.getSegmentParameter(name: String): String? =
    pathSegments.firstOrNull { it.startsWith("$name=") }?.substring(name.length + 1)

/** True when the link names a local file, so that toFile() can open it. */
val Uri.isFile: Boolean
    get() = scheme == ContentResolver.SCHEME_FILE

/** The link of this text, or Uri.EMPTY for a null or empty one. */
fun String?.toUriOrEmpty(): Uri = if (isNullOrEmpty()) Uri.EMPTY else Uri.parse(this)
