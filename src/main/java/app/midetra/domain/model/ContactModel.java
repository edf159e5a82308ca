/*
 * Immutable pairing of a contact id with a UserModel, compared and hashed on both; getUser and
 * getUserInfo return the same reference.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public final class ContactModel extends DomainModel {

    private final String contactId;
    private final UserModel user;

    public ContactModel(String contactId, UserModel user) {
        super();
        this.contactId = contactId;
        this.user = user;
    }

    public final UserModel getUser() {
        return this.user;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ContactModel) {
                ContactModel that = (ContactModel) other;
                // User equality is delegated to UserModel.equals, so two contacts match only as
                // deeply as that method compares.
                return Intrinsics.areEqual(this.contactId, that.contactId) && Intrinsics.areEqual(this.user, that.user);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int userHash = 0;
        String contact = this.contactId;
        // Result is the contact id hash times 31 plus the user hash. A null contactId with a null
        // user gives 0, and a null contactId alone leaves just the user hash.
        int result = (contact != null ? contact.hashCode() : 0) * 31;
        UserModel userModel = this.user;
        if (userModel != null) {
            userHash = userModel.hashCode();
        }

        return result + userHash;
    }

    public final String getContactId() {
        return this.contactId;
    }

    public final UserModel getUserInfo() {
        return this.user;
    }

    @Override
    public String toString() {
        return "ContactModel(contactId=" + this.contactId + ", user=" + this.user + ")";
    }
}
