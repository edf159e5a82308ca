/*
 * Immutable value pairing a contact id with its ProfileData, built from a Contact through the
 * companion and compared by both fields. The static fromContact only forwards to the single
 * Companion object, so both entry points give the same result.
 */
package app.midetra.data.model;

import app.contacts.Contact;

import app.profile.Profile;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContactData {
    public static final Companion Companion = new Companion(null);
    private final String contactId;
    private final ProfileData profileData;

    public ContactData(String id, ProfileData profileData) {
        this.contactId = id;
        this.profileData = profileData;
    }

    public final String getContactId() {
        return this.contactId;
    }

    public final ProfileData getProfileData() {
        return this.profileData;
    }

    @Override
    public String toString() {
        return "ContactData(id=" + this.contactId + ", profileData=" + this.profileData + ")";
    }

    @Override
    public int hashCode() {
        String str = this.contactId;
        // Null fields count as 0, so the hash is 31 times the id's hash plus the profile's hash;
        // with both fields null it is 0.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        ProfileData profileData = this.profileData;
        return hashCode + (profileData != null ? profileData.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ContactData) {
                ContactData contactData = (ContactData) obj;
                // Intrinsics.areEqual is a null-safe equals, so two instances with null ids and
                // equal profiles are equal, in step with hashCode.
                if (!Intrinsics.areEqual(this.contactId, contactData.contactId) || !Intrinsics.areEqual(this.profileData, contactData.profileData)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /** The companion's fromContact, as Kotlin callers reach it. */
    public static ContactData fromContact(Contact contact) {
        return Companion.fromContact(contact);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Calls contact.getId and getProfile directly, so a null contact throws
         * NullPointerException; the id is passed through unchanged, even if it is null.
         */
        public final ContactData fromContact(Contact contact) {
            String id = contact.getId();
            Profile profile = contact.getProfile();
            ProfileData profileData;
            // Falls back to empty profile data when the contact has no usable profile.
            if (profile == null || (profileData = ProfileData.Companion.fromProfile(profile)) == null) {
                profileData = ProfileData.Companion.getEmpty();
            }
            return new ContactData(id, profileData);
        }

        /**
         * Public constructor taking an ignored marker; the Companion field uses it with null
         * because the no-argument constructor is private.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
