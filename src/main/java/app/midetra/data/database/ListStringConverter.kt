/*
 * Converts a list of strings to a JSON array string for ObjectBox storage and back, using the
 * shared JsonProvider.json instance in both directions.
 */
package app.midetra.data.database

import io.magic.common.JsonProvider
import io.objectbox.converter.PropertyConverter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class ListStringConverter : PropertyConverter<List<String>, String> {

    override fun convertToDatabaseValue(list: List<String>?): String {
        // A null list is stored as the empty JSON array, so it reads back as an empty list rather
        // than null.
        return if (list != null) {
            JsonProvider.json.encodeToString(ListSerializer(String.serializer()), list)
        } else {
            "[]"
        }
    }

    override fun convertToEntityProperty(s: String?): List<String> {
        // Null becomes empty text and is trimmed. Only text that BracketCheckKt.isBracketed
        // accepts is decoded; anything else gives an empty list.
        return (s ?: "")
            .trim()
            .let { value ->
                value.takeIf { BracketCheckKt.isBracketed(value) }
            }
            ?.let {
                JsonProvider.json.decodeFromString(
                    ListSerializer(String.serializer()),
                    it,
                )
            }
            ?: emptyList()
    }
}
