package io.magic.common.util

import android.net.Uri

/** The value of the path segment "name=value" of this link, or null when it has none. */
fun Uri.getSegmentParameter(name: String): String? =
    pathSegments.firstOrNull { it.startsWith("$name=") }?.substring(name.length + 1)

/** This link parsed, or Uri.EMPTY for a null or empty string. */
fun String?.toUriOrEmpty(): Uri = if (isNullOrEmpty()) Uri.EMPTY else Uri.parse(this)

/** True for a file: link to an existing file. */
val Uri.isFile: Boolean
    get() = scheme == "file" && path?.let { java.io.File(it).isFile } == true
