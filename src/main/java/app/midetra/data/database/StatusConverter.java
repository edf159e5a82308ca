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
        long code = databaseValue;
        if (code == ProtocolStatus.Primary.ProtocolStatusFirst.INSTANCE.getCode()) {
            return ProtocolStatus.Primary.ProtocolStatusFirst.INSTANCE;
        }
        if (code == ProtocolStatus.Primary.ProtocolStatusSecond.INSTANCE.getCode()) {
            return ProtocolStatus.Primary.ProtocolStatusSecond.INSTANCE;
        }
        if (code == ProtocolStatus.Primary.ProtocolStatusThird.INSTANCE.getCode()) {
            return ProtocolStatus.Primary.ProtocolStatusThird.INSTANCE;
        }
        if (code == ProtocolStatus.ProtocolStatusSixth.INSTANCE.getCode()) {
            return ProtocolStatus.ProtocolStatusSixth.INSTANCE;
        }
        if (code == ProtocolStatus.ProtocolStatusSeventh.INSTANCE.getCode()) {
            return ProtocolStatus.ProtocolStatusSeventh.INSTANCE;
        }
        return ProtocolStatus.Primary.ProtocolStatusThird.INSTANCE;
    }
}
