/*
 * Supplies one lazily built Json that ignores unknown keys and accepts lenient syntax; getJson,
 * the top-level json property and JsonProvider all return it.
 */
package io.magic.common

import kotlinx.serialization.json.Json

private val lenientJsonHolder = lazy {
    Json {
        ignoreUnknownKeys = true
        isLenient = true
    }
}

private val prettyJsonHolder = lazy {
    Json {
        ignoreUnknownKeys = true
        isLenient = true
        prettyPrint = true
    }
}

fun getJson(): Json {
    return getLenientJson()
}

private fun getLenientJson(): Json {
    return lenientJsonHolder.value
}

val json: Json
    /**
     * Java callers see this getter as lenientJson().
     */
    @JvmName("lenientJson") get() = getJson()

/**
 * The same shared instance for callers that reach it through an object.
 */
object JsonProvider {
    @JvmStatic
    val json: Json
        get() = getJson()
}
