/*
 * Stores an Android Uri as its string form and parses it back with Uri.parse. Null passes through
 * unchanged in both directions.
 */
package app.midetra.data.database;

import android.net.Uri;

import io.objectbox.converter.PropertyConverter;

public final class UriConverter implements PropertyConverter<Uri, String> {

    @Override
    public String convertToDatabaseValue(Uri entityProperty) {
        return entityProperty != null ? entityProperty.toString() : null;
    }

    @Override
    public Uri convertToEntityProperty(String databaseValue) {
        return databaseValue != null ? Uri.parse(databaseValue) : null;
    }
}
