/*
 * Stores a media type as its MIME type string, and writes an empty string when the type or its
 * MIME type is null. Reading passes the string, with null treated as empty, to
 * MediaType2.Companion.fromMimeType.
 */
package app.midetra.data.database;

import io.magic.common.MediaType2;
import io.objectbox.converter.PropertyConverter;

public final class MimeTypeConverter implements PropertyConverter<MediaType2, String> {

    @Override
    public String convertToDatabaseValue(MediaType2 entityProperty) {
        String mimeType = entityProperty != null ? entityProperty.getMimeType() : null;
        return mimeType == null ? "" : mimeType;
    }

    @Override
    public MediaType2 convertToEntityProperty(String databaseValue) {
        return MediaType2.Companion.fromMimeType(databaseValue == null ? "" : databaseValue);
    }
}
