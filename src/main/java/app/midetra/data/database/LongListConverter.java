/*
 * Stores a list of longs as a JSON array through the shared Json instance from JsonProvider, using
 * kotlinx.serialization's list serializer for Long. A null list is written as "[]", and reading
 * decodes only strings that pass the isBracketed check.
 */
package app.midetra.data.database;

import io.magic.common.JsonProvider;
import io.objectbox.converter.PropertyConverter;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.LongCompanionObject;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

public final class LongListConverter implements PropertyConverter<List<Long>, String> {

    @Override
    public String convertToDatabaseValue(List<Long> entityProperty) {
        if (entityProperty != null) {
            return JsonProvider.getJson().encodeToString(
                    BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(LongCompanionObject.INSTANCE)),
                    entityProperty
            );
        }
        return "[]";
    }

    @Override
    public List<Long> convertToEntityProperty(String databaseValue) {
        // Turns null into an empty string, so the check below always receives a non-null string.
        if (databaseValue == null) {
            databaseValue = "";
        }
        List<Long> list = null;
        if (BracketCheckKt.isBracketed(databaseValue)) {
            list = JsonProvider.getJson().decodeFromString(
                    BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(LongCompanionObject.INSTANCE)),
                    databaseValue
            );
        }
        // A value that fails the check, including null turned into empty, loads as an empty list
        // and is never parsed.
        return list == null ? CollectionsKt.<Long>emptyList() : list;
    }
}
