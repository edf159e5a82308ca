/*
 * Stores a message quote type as its long value, and maps a stored value back to REPLY or FORWARD.
 */
package app.midetra.data.database;

import app.midetra.data.model.MessageQuote;

import io.objectbox.converter.PropertyConverter;

public final class TypeConverter implements PropertyConverter<MessageQuote.MessageQuoteType, Long> {

    @Override
    public Long convertToDatabaseValue(MessageQuote.MessageQuoteType entityProperty) {
        return entityProperty.getValue();
    }

    @Override
    public MessageQuote.MessageQuoteType convertToEntityProperty(Long databaseValue) {
        // The stored value must not be null, because unboxing null throws.
        long value = databaseValue;
        // REPLY is the default. It is returned when the value matches REPLY and also for any value
        // that matches neither type; FORWARD is chosen only on an exact match.
        MessageQuote.MessageQuoteType type = MessageQuote.MessageQuoteType.REPLY;
        if (value != type.getValue()) {
            MessageQuote.MessageQuoteType forward = MessageQuote.MessageQuoteType.FORWARD;
            if (value == forward.getValue()) {
                type = forward;
            }
        }
        return type;
    }
}
