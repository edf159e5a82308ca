/*
 * Stores a ProtocolStatus as its numeric code, and maps a stored code back to the matching status
 * singleton.
 */
package app.midetra.data.database;

import app.midetra.protocol.result.ProtocolStatus;

import io.objectbox.converter.PropertyConverter;

public final class StatusConverter implements PropertyConverter<ProtocolStatus, Long> {

    @Override
    public Long convertToDatabaseValue(ProtocolStatus entityProperty) {
        return entityProperty.getCode();
    }

    @Override
    public ProtocolStatus convertToEntityProperty(Long databaseValue) {
        // The stored value must not be null, because unboxing null throws a NullPointerException.
        long code = databaseValue;
        if (code == ProtocolStatus.Remote.Sent.INSTANCE.getCode()) {
            return ProtocolStatus.Remote.Sent.INSTANCE;
        }
        if (code == ProtocolStatus.Remote.Delivered.INSTANCE.getCode()) {
            return ProtocolStatus.Remote.Delivered.INSTANCE;
        }
        if (code == ProtocolStatus.Remote.Seen.INSTANCE.getCode()) {
            return ProtocolStatus.Remote.Seen.INSTANCE;
        }
        if (code == ProtocolStatus.Failed.INSTANCE.getCode()) {
            return ProtocolStatus.Failed.INSTANCE;
        }
        if (code == ProtocolStatus.Pending.INSTANCE.getCode()) {
            return ProtocolStatus.Pending.INSTANCE;
        }
        // Any code that matches none of the five statuses above loads as Remote.Seen. Unknown
        // stored codes therefore load as seen instead of failing. The checks run in order, so the
        // first status whose code matches wins.
        return ProtocolStatus.Remote.Seen.INSTANCE;
    }
}
