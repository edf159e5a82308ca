/*
 * Stores a sticker type as its numeric value widened to long, and stores null as 0.
 */
package app.midetra.data.database;

import app.midetra.data.model.Sticker;

import io.objectbox.converter.PropertyConverter;

public final class StickerTypeConverter implements PropertyConverter<Sticker.StickerType, Long> {

    @Override
    public Long convertToDatabaseValue(Sticker.StickerType entityProperty) {
        return entityProperty != null ? (long) entityProperty.getValue() : 0L;
    }

    @Override
    public Sticker.StickerType convertToEntityProperty(Long databaseValue) {
        // Only a stored 2 loads as DOUBLE. Null and every other value, including 0, load as
        // SINGLE.
        return databaseValue == null || databaseValue.longValue() != 2L
                ? Sticker.StickerType.SINGLE
                : Sticker.StickerType.DOUBLE;
    }
}
