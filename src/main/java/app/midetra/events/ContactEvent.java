/*
 * Describes changes to the contact list as value events: Added and Updated carry ContactData
 * lists, and Removed carries a list of id strings. Each subclass keeps the list reference it is
 * given and derives equals, hashCode and toString from it, so two events are equal when their
 * lists are equal.
 */
package app.midetra.events;

import app.midetra.data.model.ContactData;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContactEvent {
    private ContactEvent() {
    }

    public ContactEvent(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Added extends ContactEvent {
        /**
         * Kept as passed in; if the caller changes the list afterwards, this event's equality and
         * hash change with it.
         */
        private final List<ContactData> contacts;

        public Added(List<ContactData> contacts) {
            super((DefaultConstructorMarker) null);
            this.contacts = contacts;
        }

        public final List<ContactData> getContacts() {
            return this.contacts;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Added) {
                    Added other = (Added) o;
                    // List equality is order-sensitive, so the same contacts in another order make
                    // a different event.
                    if (Intrinsics.areEqual(this.contacts, other.contacts)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            List<ContactData> value = this.contacts;
            // A null list hashes to 0; otherwise the list's own element-based hash is used.
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Added(contacts=" + this.contacts + ")";
        }
    }

    public static final class Removed extends ContactEvent {
        /**
         * Holds ids only, not ContactData, so a removal event carries no contact details.
         */
        private final List<String> idList;

        public Removed(List<String> idList) {
            super((DefaultConstructorMarker) null);
            this.idList = idList;
        }

        public final List<String> getIdList() {
            return this.idList;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Removed) {
                    Removed other = (Removed) o;
                    if (Intrinsics.areEqual(this.idList, other.idList)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            List<String> value = this.idList;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Removed(idList=" + this.idList + ")";
        }
    }

    /**
     * Updated has the same shape as Added; the two differ only by type, since equals checks the
     * subclass before the list.
     */
    public static final class Updated extends ContactEvent {
        private final List<ContactData> contacts;

        public Updated(List<ContactData> contacts) {
            super((DefaultConstructorMarker) null);
            this.contacts = contacts;
        }

        public final List<ContactData> getContacts() {
            return this.contacts;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Updated) {
                    Updated other = (Updated) o;
                    if (Intrinsics.areEqual(this.contacts, other.contacts)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            List<ContactData> value = this.contacts;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Updated(contacts=" + this.contacts + ")";
        }
    }
}
