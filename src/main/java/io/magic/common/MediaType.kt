package io.magic.common

/** The media types under the name Kotlin callers use. */
typealias MediaType = MediaType2
typealias MimeType = MediaType2
