/*
 * Holds one stored notification, with its id, group, event time and serialized text, as an
 * ObjectBox entity. The notification id doubles as the store key. equals, hashCode and toString
 * use only the four data fields.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.objectbox.annotation.Entity;

import java.util.Objects;

@Entity
public final class NotificationData implements DatabaseMarker {
    /**
     * Store key, starting out equal to id. NotificationDataCursor.put passes it as the key and
     * stores the key it gets back here.
     */
    private long internalId;

    /**
     * ID of notification instance.
     */
    private final long id;

    /**
     * Groups several notifications
     */
    private final long groupId;

    /**
     * Event timestamp
     */
    private final long timestamp;

    /**
     * String transfer form of notification
     */
    private final String serialized;

    /**
     * Default constructor.
     */
    public NotificationData() {
        // All zeros and an empty string, so internalId is 0 as well, which ObjectBox treats as a
        // new object still to be given a key.
        this(0, 0, 0, "");
    }

    /**
     * Constructor with values.
     *
     * @param id           ID of notification instance.
     * @param groupId      Groups several notifications
     * @param timestamp    Event timestamp
     * @param serialized   String transfer form of notification
     */
    public NotificationData(
            final long id,
            final long groupId,
            final long timestamp,
            final String serialized
    ) {
        this.id = id;
        this.groupId = groupId;
        this.timestamp = timestamp;
        this.serialized = serialized;
        // Reusing the notification id as the key means that putting two objects with the same id
        // writes to the same row.
        this.internalId = id;
    }

    /**
     * Getters and setters
     */
    public final long getInternalId() {
        return internalId;
    }

    public final long getId() {
        return id;
    }

    public final long getGroupId() {
        return groupId;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getSerialized() {
        return serialized;
    }

    public final void setInternalId(long l) {
        internalId = l;
    }

    /**
     * Chains id, groupId, timestamp and serialized with a factor of 31, leaving out internalId.
     * Example: id 1, groupId 0, timestamp 0 and serialized null give 1, then (1·31 + 0)·31 = 961,
     * then (961 + 0)·31 = 29791, plus 0 for null = 29791.
     */
    public final int hashCode() {
        long l = id;
        int result = Long.hashCode(l);
        l= this.groupId;
        result = (result * 31 + Long.hashCode(l)) * 31;
        l = this.timestamp;
        int hashCode = (result + Long.hashCode(l)) * 31;
        String str = this.serialized;
        return hashCode + (str != null ? str.hashCode() : 0);
    }

    /**
     * Uses the same fields as hashCode, so two instances that differ only in internalId are equal.
     */
    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof NotificationData) {
                NotificationData data = (NotificationData) object;
                if (this.id == data.id && this.groupId == data.groupId && this.timestamp == data.timestamp && Objects.equals(this.serialized, data.serialized)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public String toString() {
        return "NotificationData(id=" + this.id + ", groupId=" + this.groupId + ", timestamp=" + this.timestamp + ", serialized=" + this.serialized + ")";
    }


}
