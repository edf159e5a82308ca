/*
 * Maps a File property to its absolute path string for storage, and back to a File built from that
 * stored path when loading.
 */
package app.midetra.data.database;

import io.objectbox.converter.PropertyConverter;

import java.io.File;

public final class FileConverter implements PropertyConverter<File, String> {

    @Override
    public String convertToDatabaseValue(File entityProperty) {
        return entityProperty.getAbsolutePath();
    }

    @Override
    public File convertToEntityProperty(String databaseValue) {
        return new File(databaseValue);
    }
}
