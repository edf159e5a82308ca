/*
 * Covers changes to a conversation as value events. Accepted, Removed and Unmuted carry a dialog
 * id, Created carries the full Dialog2, and Muted carries the id plus the time the mute lasts
 * until. Every subclass passes a null marker to the public constructor and defines equals,
 * hashCode and toString from its own fields. Accepted, Created and Removed expose their payload
 * through getters; in Muted and Unmuted only equals, hashCode and toString read the fields.
 */
package app.midetra.events;

import app.midetra.data.model.Dialog2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DialogEvent {
    private DialogEvent() {
    }

    /**
     * The marker is unused; it only lets the nested classes reach the private constructor.
     */
    public DialogEvent(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Accepted extends DialogEvent {
        private final String dialogId;

        /**
         * The id is stored as given and may be null; equals and hashCode treat null as an ordinary
         * value.
         */
        public Accepted(String dialogId) {
            super((DefaultConstructorMarker) null);
            this.dialogId = dialogId;
        }

        public final String getDialogId() {
            return this.dialogId;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Accepted) {
                    Accepted other = (Accepted) o;
                    if (Intrinsics.areEqual(this.dialogId, other.dialogId)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            String value = this.dialogId;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Accepted(dialogId=" + this.dialogId + ")";
        }
    }

    public static final class Created extends DialogEvent {
        private final Dialog2 dialogData;

        public Created(Dialog2 dialogData) {
            super((DefaultConstructorMarker) null);
            this.dialogData = dialogData;
        }

        public final Dialog2 getDialogData() {
            return this.dialogData;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Created) {
                    Created other = (Created) o;
                    // Compares whole Dialog2 objects through their equals, so equality depends on
                    // how Dialog2 defines it.
                    if (Intrinsics.areEqual(this.dialogData, other.dialogData)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            Dialog2 value = this.dialogData;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Created(dialogData=" + this.dialogData + ")";
        }
    }

    public static final class Muted extends DialogEvent {
        private final String dialogId;
        /**
         * The time the mute lasts until; nothing here converts or checks it, so its unit is
         * whatever the caller passes.
         */
        private final long tillTimestamp;

        public Muted(String dialogId, long tillTimestamp) {
            super((DefaultConstructorMarker) null);
            this.dialogId = dialogId;
            this.tillTimestamp = tillTimestamp;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Muted) {
                    Muted other = (Muted) o;
                    // Both id and end time must match, so muting the same dialog until two
                    // different times gives two unequal events.
                    if (Intrinsics.areEqual(this.dialogId, other.dialogId) && this.tillTimestamp == other.tillTimestamp) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            String value = this.dialogId;
            // Multiplies the id hash by 31 and adds the timestamp hash; with a null id and
            // tillTimestamp 5 this is 0 * 31 + 5 = 5.
            return (value != null ? value.hashCode() : 0) * 31 + Long.hashCode(this.tillTimestamp);
        }

        public String toString() {
            return "Muted(dialogId=" + this.dialogId + ", tillTimestamp=" + this.tillTimestamp + ")";
        }
    }

    public static final class Removed extends DialogEvent {
        private final String dialogId;

        public Removed(String dialogId) {
            super((DefaultConstructorMarker) null);
            this.dialogId = dialogId;
        }

        public final String getDialogId() {
            return this.dialogId;
        }

        /**
         * An event of a different subclass with the same id, such as Accepted, is not equal,
         * because the instanceof check fails first.
         */
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Removed) {
                    Removed other = (Removed) o;
                    if (Intrinsics.areEqual(this.dialogId, other.dialogId)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            String value = this.dialogId;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Removed(dialogId=" + this.dialogId + ")";
        }
    }

    /**
     * Carries only the id; unlike Muted there is no end time, so equality rests on the id alone.
     */
    public static final class Unmuted extends DialogEvent {
        private final String dialogId;

        public Unmuted(String dialogId) {
            super((DefaultConstructorMarker) null);
            this.dialogId = dialogId;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Unmuted) {
                    Unmuted other = (Unmuted) o;
                    if (Intrinsics.areEqual(this.dialogId, other.dialogId)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            String value = this.dialogId;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Unmuted(dialogId=" + this.dialogId + ")";
        }
    }
}
