/*
 * Keeps named values in a mutable map, a concurrent one by default, written by index.
 */
package di.properties

import java.util.concurrent.ConcurrentHashMap

data class Properties(
    private val data: MutableMap<String, Any> = ConcurrentHashMap(),
) {

    operator fun <T> set(key: String, value: T) {
        data[key] = value as Any
    }
}
