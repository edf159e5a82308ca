/*
 * Stores a list of strings by putting a semicolon before each element, so [a, b] becomes ";a;b".
 * Null or an empty list becomes an empty string.
 */
package app.midetra.data.database;

import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class StringListConverter implements PropertyConverter<List<String>, String> {

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return "";
        }
        String joined = "";
        for (String value : entityProperty) {
            joined = joined + ";" + value;
        }
        return joined;
    }

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue != null) {
            // Splitting ";a;;b" yields ["", "a", "", "b"], and the inner empty part stays as an
            // empty element. An empty stored string splits to [""], which loads as an empty list.
            List<String> parts = StringsKt.split(databaseValue, new String[]{";"}, false, 0);
            List<String> list = new ArrayList<>(parts.size());
            // Stored values start with the separator, so the first part is empty
            int start = !parts.isEmpty() && parts.get(0).isEmpty() ? 1 : 0;
            for (int i = start; i < parts.size(); i++) {
                list.add(parts.get(i));
            }
            return list;
        }
        return CollectionsKt.emptyList();
    }
}
