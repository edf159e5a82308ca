/*
 * Stores a list of integers as one string and parses it back. Writing puts a semicolon before
 * every value, so [1, 2] becomes ";1;2", while null or an empty list becomes an empty string.
 */
package app.midetra.data.database;

import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class IntListConverter implements PropertyConverter<List<Integer>, String> {

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        if (entityProperty == null) {
            return "";
        }
        String joined = "";
        for (Integer value : entityProperty) {
            joined = joined + ";" + value.intValue();
        }
        return joined;
    }

    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        if (databaseValue != null) {
            List<Integer> list = new ArrayList<>();
            for (String intString : StringsKt.split(databaseValue, new String[]{";"}, false, 0)) {
                // Parts that are not integers are dropped, including the empty first part made by
                // the leading separator, so ";1;x;2" loads as [1, 2].
                Integer value = StringsKt.toIntOrNull(intString);
                if (value != null) {
                    list.add(value);
                }
            }
            return list;
        }
        // Only a null stored value reaches here, and it loads as an empty list.
        return CollectionsKt.emptyList();
    }
}
