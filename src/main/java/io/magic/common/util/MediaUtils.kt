package io.magic.common.util

import android.net.Uri

/** The value of the path segment "name=value" of this link, or null when it has none. */
fun Uri.getSegmentParameter(name: String): String? =
    pathSegments.firstOrNull { it.startsWith("$name=") }?.substring(name.length + 1)
