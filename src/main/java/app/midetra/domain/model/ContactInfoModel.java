/*
 * Immutable link between a user id and a contact id with a trusted flag; equality and hashing use
 * all three values, while only the contact id and the flag have getters.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public final class ContactInfoModel extends DomainModel {

    private final long userId;
    private final String contactId;
    private final boolean isTrusted;

    public ContactInfoModel(long userId, String contactId, boolean isTrusted) {
        super();
        this.userId = userId;
        this.contactId = contactId;
        this.isTrusted = isTrusted;
    }

    public final String getContactId() {
        return this.contactId;
    }

    public final boolean isTrusted() {
        return this.isTrusted;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ContactInfoModel) {
                ContactInfoModel that = (ContactInfoModel) other;
                // userId and isTrusted are compared as primitives; only contactId needs the
                // null-tolerant areEqual.
                return this.userId == that.userId && Intrinsics.areEqual(this.contactId, that.contactId) && this.isTrusted == that.isTrusted;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Each step adds the next field's hash and then multiplies by 31. For userId 1, a null
        // contactId and isTrusted true: 1*31 = 31, (31+0)*31 = 961, 961+1 = 962.
        int result = Long.hashCode(this.userId) * 31;
        String contact = this.contactId;

        result = (result + (contact != null ? contact.hashCode() : 0)) * 31;
        int trusted = this.isTrusted ? 1 : 0;

        result += trusted;
        return result;
    }

    @Override
    public String toString() {
        return "ContactInfoModel(userId=" +
                this.userId +
                ", contactId=" +
                this.contactId +
                ", isTrusted=" +
                this.isTrusted +
                ")";
    }
}
