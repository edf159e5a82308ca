/*
 * Holds a push registration id with a timestamp; the stored timestamp is taken from the
 * currentTime argument, and neither value changes afterwards.
 */
package app.midetra.domain.model;

public final class PushRegistrationModel extends DomainModel {
    private final long timestamp;
    private final String registrationId;

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getRegistrationId() {
        return this.registrationId;
    }

    public PushRegistrationModel(String registrationId, @SuppressWarnings("unused") long timestamp ,long currentTime) {
        this.registrationId = registrationId;
        this.timestamp = currentTime;
    }
}
