/*
 * Represents profile changes as a closed pair of immutable events: an update carrying the full
 * profile data and a removal carrying only a numeric profile id. Both define content-based equals,
 * hashCode and toString, and the private base constructor keeps other classes from adding cases.
 */
package app.midetra.events;

import app.midetra.data.model.ProfileData;
import kotlin.jvm.internal.Intrinsics;

public abstract class ProfileEvent {
    private ProfileEvent() {
    }

    /**
     * Equality and hashing delegate to ProfileData; a null payload hashes to 0 and equals another
     * null payload.
     */
    public static final class ProfileUpdated extends ProfileEvent {
        private final ProfileData profileData;

        public ProfileUpdated(final ProfileData profileData) {
            super();
            this.profileData = profileData;
        }

        public final ProfileData getProfileData() {
            return this.profileData;
        }

        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof ProfileEvent.ProfileUpdated) {
                    ProfileEvent.ProfileUpdated that = (ProfileEvent.ProfileUpdated) other;
                    if (Intrinsics.areEqual(this.profileData, that.profileData)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            ProfileData data = this.profileData;
            return data != null ? data.hashCode() : 0;
        }

        public String toString() {
            return "Updated(profileData=" + this.profileData + ")";
        }
    }

    /**
     * Holds only the id, so removal events for the same profile are equal however many are
     * created.
     */
    public static final class ProfileRemoved extends ProfileEvent {
        private final long profileId;

        public ProfileRemoved(final long profileId) {
            super();
            this.profileId = profileId;
        }

        public final long getProfileId() {
            return this.profileId;
        }

        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof ProfileEvent.ProfileRemoved) {
                    ProfileEvent.ProfileRemoved that = (ProfileEvent.ProfileRemoved) other;
                    if (this.profileId == that.profileId) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            // Long.hashCode XORs the high and low 32 bits; an id of 42 hashes to 42.
            return Long.hashCode(this.profileId);
        }

        public String toString() {
            return "Removed(profileId=" + this.profileId + ")";
        }
    }
}
