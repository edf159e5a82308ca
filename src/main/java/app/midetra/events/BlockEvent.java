/*
 * Represents block and unblock actions on a user as two value events, each holding the affected
 * user id and a timestamp. Both subclasses compare by both fields and share the same hash formula.
 */
package app.midetra.events;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BlockEvent {
    private BlockEvent() {
    }

    public BlockEvent(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Blocked extends BlockEvent {
        private final long timestamp;
        private final long userId;

        /**
         * Arguments come in userId, timestamp order, so swapping them makes a different event
         * without any error.
         */
        public Blocked(long userId, long timestamp) {
            super((DefaultConstructorMarker) null);
            this.userId = userId;
            this.timestamp = timestamp;
        }

        public final long getTimestamp() {
            return this.timestamp;
        }

        public final long getUserId() {
            return this.userId;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Blocked) {
                    Blocked other = (Blocked) o;
                    // Both fields must match, so the same user blocked at two different times
                    // gives two unequal events.
                    if (this.userId == other.userId && this.timestamp == other.timestamp) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            // Multiplies the userId hash by 31 and adds the timestamp hash; for userId 1 and
            // timestamp 2 that is 1 * 31 + 2 = 33.
            return Long.hashCode(this.userId) * 31 + Long.hashCode(this.timestamp);
        }

        public String toString() {
            return "Blocked(userId=" + this.userId + ", timestamp=" + this.timestamp + ")";
        }
    }

    public static final class Unblocked extends BlockEvent {
        private final long timestamp;
        private final long userId;

        public Unblocked(long userId, long timestamp) {
            super((DefaultConstructorMarker) null);
            this.userId = userId;
            this.timestamp = timestamp;
        }

        public final long getTimestamp() {
            return this.timestamp;
        }

        public final long getUserId() {
            return this.userId;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Unblocked) {
                    Unblocked other = (Unblocked) o;
                    if (this.userId == other.userId && this.timestamp == other.timestamp) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Same formula as Blocked, so Blocked(1, 2) and Unblocked(1, 2) both hash to 33 but stay
         * unequal, because equals checks the subclass.
         */
        public int hashCode() {
            return Long.hashCode(this.userId) * 31 + Long.hashCode(this.timestamp);
        }

        public String toString() {
            return "Unblocked(userId=" + this.userId + ", timestamp=" + this.timestamp + ")";
        }
    }
}
