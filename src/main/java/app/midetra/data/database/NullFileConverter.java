/*
 * Converts a file in both directions like the plain file converter: it is stored as its absolute
 * path and rebuilt from that path. Null passes through unchanged both ways.
 */
package app.midetra.data.database;

import io.objectbox.converter.PropertyConverter;

import java.io.File;

public final class NullFileConverter implements PropertyConverter<File, String> {

    @Override
    public String convertToDatabaseValue(File entityProperty) {
        return entityProperty != null ? entityProperty.getAbsolutePath() : null;
    }

    @Override
    public File convertToEntityProperty(String databaseValue) {
        return databaseValue != null ? new File(databaseValue) : null;
    }
}
