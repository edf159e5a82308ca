package app.midetra.protocol.utils

import app.proto.wrapper.BoolValue
import app.proto.wrapper.BytesValue
import app.proto.wrapper.Int64Value
import app.proto.wrapper.StringValue

// The wrappers of ValueFactoriesKt as Kotlin callers write them: as plain calls and as extensions.

fun ofString(value: String): StringValue = ValueFactoriesKt.ofString(value)

fun ofBytes(src: ByteArray): BytesValue = ValueFactoriesKt.ofBytes(src)

@JvmName("stringValueOf")
fun String.ofString(): StringValue = ValueFactoriesKt.ofString(this)

@JvmName("bytesValueOf")
fun ByteArray.ofBytes(): BytesValue = ValueFactoriesKt.ofBytes(this)

fun Boolean.ofBoolean(): BoolValue = ValueFactoriesKt.ofBoolean(this)

fun Long.ofLong(): Int64Value = ValueFactoriesKt.ofLong(this)
