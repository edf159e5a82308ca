/*
 * Holds an immutable snapshot of a user profile. Instances come from the public constructor, which
 * stores every argument as given, or from Companion.fromProfile, which reads a Profile and
 * replaces missing optional values with defaults. A single EMPTY instance, built from a default
 * Profile, is shared through getEmpty. equals and hashCode cover all 21 fields, with moodData
 * compared by content, so instances can serve as map keys as long as that byte array is not
 * modified.
 */
package app.midetra.data.model;

import app.profile.Profile;
import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.Objects;

public final class ProfileData {
    private final long userId;
    private final long msisdn;
    private final String firstName;
    private final String lastName;
    private final String nickname;
    private final String description;
    private final String photoUrl;
    private final Personalization avatar;
    private final long updatedTimestamp;
    /**
     * Milliseconds when built from a Profile with a positive value; 0 and negative values are
     * carried over unchanged.
     */
    private final long lastOnlineTime;
    private final String avatarId;
    private final boolean isRegistered;
    private final boolean isRescanRequired;
    private final String currentCustomSkin;
    private final boolean isSystem;

    /**
     * Compared by content in both equals and hashCode, so two instances with equal bytes in
     * separate arrays are equal and hash alike.
     */
    private final byte[] moodData;
    private final boolean isBlocked;
    private final long blockedStateTimestamp;

    private final String avatarStateId;
    private final boolean isFakeMsisdn;
    /**
     * Filled from Profile.getAllWorldsVisitsCount when built from a Profile; it takes part in
     * equals and hashCode but toString does not print it.
     */
    private final int version;

    /**
     * Stores every argument without checks or defaults; moodData keeps the caller's array itself,
     * so later writes to that array change this instance's equality and hash.
     */
    public ProfileData(
            long userId,
            long msisdn,
            String firstName,
            String lastName,
            String nickname,
            String description,
            String photoUrl,
            Personalization avatar,
            long updatedTimestamp,
            long lastOnlineTime,
            String avatarId,
            boolean isRegistered,
            boolean isRescanRequired,
            String currentCustomSkin,
            boolean isSystem,
            byte[] moodData,
            boolean isBlocked,
            long blockedStateTimestamp,
            String avatarStateId,
            boolean isFakeMsisdn,
            int version
    ) {
        this.userId = userId;
        this.msisdn = msisdn;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickname = nickname;
        this.description = description;
        this.photoUrl = photoUrl;
        this.avatar = avatar;
        this.updatedTimestamp = updatedTimestamp;
        this.lastOnlineTime = lastOnlineTime;
        this.avatarId = avatarId;
        this.isRegistered = isRegistered;
        this.isRescanRequired = isRescanRequired;
        this.currentCustomSkin = currentCustomSkin;
        this.isSystem = isSystem;
        this.moodData = moodData;
        this.isBlocked = isBlocked;
        this.blockedStateTimestamp = blockedStateTimestamp;
        this.avatarStateId = avatarStateId;
        this.isFakeMsisdn = isFakeMsisdn;
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public String getAvatarStateId() {
        return avatarStateId;
    }

    public long getBlockedStateTimestamp() {
        return blockedStateTimestamp;
    }

    public String getCurrentCustomSkin() {
        return currentCustomSkin;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    /**
     * Returns the stored array, not a copy; writing to it changes equals and hashCode for this
     * object, and for EMPTY it would change the instance every caller shares.
     */
    public byte[] getMoodData() {
        return moodData;
    }

    public long getMsisdn() {
        return msisdn;
    }

    public String getNickname() {
        return nickname;
    }

    public Personalization getAvatar() {
        return avatar;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isFakeMsisdn() {
        return isFakeMsisdn;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public boolean isSystem() {
        return isSystem;
    }

    /**
     * Returns the same EMPTY instance on every call.
     */
    public static final ProfileData getEmpty() {

        return EMPTY;
    }

    /**
     * Built once during class initialisation from a freshly constructed Profile, using the same
     * null-to-default mapping as fromProfile.
     */
    private static final ProfileData EMPTY = new ProfileData(
            new Profile());

    @Override
    public String toString() {
        // trimMargin with the bar strips each line's leading blanks through the bar, giving one
        // field per line; avatarId and isRegistered share a line, moodData prints in Java's
        // default array form rather than its bytes, and avatar and version are not shown.
        return StringsKt.trimMargin("ProfileData(\n"
                        + "            |userId=" + userId + ", \n"
                        + "            |msisdn=" + msisdn + ", \n"
                        + "            |firstName=" + firstName + ", \n"
                        + "            |lastName=" + lastName + ", \n"
                        + "            |nickname=" + nickname + ", \n"
                        + "            |description=" + description + ", \n"
                        + "            |photoUrl=" + photoUrl + ", \n"
                        + "            |updatedTimestamp=" + updatedTimestamp + ", \n"
                        + "            |lastOnlineTime=" + lastOnlineTime + ", \n"
                        + "            |avatarId=" + avatarId + ", "
                        + "isRegistered=" + isRegistered + ", \n"
                        + "            |isRescanRequired=" + isRescanRequired + ", \n"
                        + "            |currentCustomSkin=" + currentCustomSkin + ", \n"
                        + "            |isSystem=" + isSystem + ", \n"
                        + "            |moodData=" + moodData + ",\n"
                        + "            |isBlocked=" + isBlocked + ",\n"
                        + "            |blockedStateTimestamp=" + blockedStateTimestamp + ",\n"
                        + "            |avatarStateId=" + avatarStateId + ",\n"
                        + "            |isFakeMsisdn=" + isFakeMsisdn + "\n"
                        + "        |)",
                "|"
        );
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        // Any other type, including null, is unequal; the pattern binds other for the field
        // checks.
        if (!(obj instanceof ProfileData other)) return false;

        // Every field takes part; moodData goes through Arrays.equals so content, not reference,
        // decides, and two null arrays count as equal.
        return userId == other.userId
                && msisdn == other.msisdn
                && Objects.equals(firstName, other.firstName)
                && Objects.equals(lastName, other.lastName)
                && Objects.equals(nickname, other.nickname)
                && Objects.equals(description, other.description)
                && Objects.equals(photoUrl, other.photoUrl)
                && Objects.equals(avatar, other.avatar)
                && updatedTimestamp == other.updatedTimestamp
                && lastOnlineTime == other.lastOnlineTime
                && Objects.equals(avatarId, other.avatarId)
                && isRegistered == other.isRegistered
                && isRescanRequired == other.isRescanRequired
                && Objects.equals(currentCustomSkin, other.currentCustomSkin)
                && isSystem == other.isSystem
                && Arrays.equals(moodData, other.moodData)
                && isBlocked == other.isBlocked
                && blockedStateTimestamp == other.blockedStateTimestamp
                && Objects.equals(avatarStateId, other.avatarStateId)
                && isFakeMsisdn == other.isFakeMsisdn
                && version == other.version;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals in the same order with multiplier 31, so equal objects
        // hash alike; nulls and false add 0, true adds 1. Example: userId 5 gives 5, then msisdn 0
        // gives 31 * 5 + 0 = 155.
        int result = Long.hashCode(userId);
        result = 31 * result + Long.hashCode(msisdn);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (photoUrl != null ? photoUrl.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + Long.hashCode(updatedTimestamp);
        result = 31 * result + Long.hashCode(lastOnlineTime);
        result = 31 * result + (avatarId != null ? avatarId.hashCode() : 0);
        result = 31 * result + (isRegistered ? 1 : 0);
        result = 31 * result + (isRescanRequired ? 1 : 0);
        result = 31 * result + (currentCustomSkin != null ? currentCustomSkin.hashCode() : 0);
        result = 31 * result + (isSystem ? 1 : 0);
        // Content-based to match Arrays.equals; an empty array hashes to 1 and null to 0, and
        // equals also tells those two apart.
        result = 31 * result + (moodData != null ? Arrays.hashCode(moodData) : 0);
        result = 31 * result + (isBlocked ? 1 : 0);
        result = 31 * result + Long.hashCode(blockedStateTimestamp);
        result = 31 * result + (avatarStateId != null ? avatarStateId.hashCode() : 0);
        result = 31 * result + (isFakeMsisdn ? 1 : 0);
        result = 31 * result + Integer.hashCode(version);
        return result;
    }

    /**
     * Entry point for building from a Profile and for reaching the shared empty value.
     */
    public static final ProfileDataCompanion Companion = new ProfileDataCompanion();


    /**
     * Maps a Profile field by field: text wrappers that are missing or hold null become "", so
     * firstName, lastName, nickname, description, photoUrl and avatarStateId are never null on
     * this path, while avatarId and currentCustomSkin can be null.
     */
    private ProfileData(Profile profile) {
        long userId = profile.getUserId();
        long msisdn = profile.getMsisdn();
        String firstName = profile.getFirstName() != null && profile.getFirstName().getValue() != null ? profile.getFirstName().getValue() : "";
        String lastName = profile.getLastName() != null && profile.getLastName().getValue() != null ? profile.getLastName().getValue() : "";
        String nickname = profile.getNickname() != null && profile.getNickname().getValue() != null ? profile.getNickname().getValue() : "";
        String description = profile.getDescription() != null && profile.getDescription().getValue() != null ? profile.getDescription().getValue() : "";
        String photoUrl = profile.getPhotoUrl() != null && profile.getPhotoUrl().getValue() != null ? profile.getPhotoUrl().getValue() : "";
        // Left null unless the personalized data, its face-mesh wrapper and that wrapper's value
        // are all present; then it wraps that URL.
        Personalization avatar = null;
        if (
                profile.getPersonalizedData() != null
                        && profile.getPersonalizedData().getFaceMeshUrl() != null
                        && profile.getPersonalizedData().getFaceMeshUrl().getValue() != null
        ) {
            avatar = new Personalization(profile.getPersonalizedData().getFaceMeshUrl().getValue());
        }

        // Copied without any unit change, unlike lastOnlineTime just below.
        long updatedTimestamp = profile.getUpdatedTimestamp();
        // Seconds on the wire (-1 unknown, 0 online now); the store and the formatters take milliseconds.
        long lastOnlineTime = profile.getLastOnlineTime() > 0 ? profile.getLastOnlineTime() * 1000L : profile.getLastOnlineTime();
        String avatarId = profile.getAvatarId() != null ? profile.getAvatarId().getValue() : null;
        boolean isRegistered = profile.isRegistered();
        boolean isRescanRequired = profile.getNeedRescan();
        String currentCustomSkin = profile.getCurrentCustomSkin() != null ? profile.getCurrentCustomSkin().getValue() : null;
        boolean isSystem = profile.getSystem();
        // Falls back to a new empty array, so moodData is never null on this path, and a profile
        // without mood bytes equals another one without them.
        byte[] moodData = profile.getMoodData() != null && profile.getMoodData().getValue() != null && profile.getMoodData().getValue().toByteArray() != null ? profile.getMoodData().getValue().toByteArray() : new byte[0];
        boolean isBlocked = profile.getBlocked();
        // 0 when the profile carries no blocked-timestamp wrapper.
        long blockedStateTimestamp = profile.getBlockedTimestamp() != null ? profile.getBlockedTimestamp().getValue() : 0L;
        String avatarStateId = profile.getState() != null && profile.getState().getValue() != null ? profile.getState().getValue() : "";
        boolean isFakeMsisdn = profile.isFakeMsisdn();
        int version = profile.getAllWorldsVisitsCount();

        this.userId = userId;
        this.msisdn = msisdn;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickname = nickname;
        this.description = description;
        this.photoUrl = photoUrl;
        this.avatar = avatar;
        this.updatedTimestamp = updatedTimestamp;
        this.lastOnlineTime = lastOnlineTime;
        this.avatarId = avatarId;
        this.isRegistered = isRegistered;
        this.isRescanRequired = isRescanRequired;
        this.currentCustomSkin = currentCustomSkin;
        this.isSystem = isSystem;
        this.moodData = moodData;
        this.isBlocked = isBlocked;
        this.blockedStateTimestamp = blockedStateTimestamp;
        this.avatarStateId = avatarStateId;
        this.isFakeMsisdn = isFakeMsisdn;
        this.version = version;

    }

    public static final class ProfileDataCompanion {
        private ProfileDataCompanion() {
        }


        /**
         * Each call builds a new instance through the Profile mapping.
         */
        public final ProfileData fromProfile(Profile profile) {
            return new ProfileData(profile);
        }


        /**
         * Returns the same shared instance as the static getEmpty.
         */
        public final ProfileData getEmpty() {
            return ProfileData.getEmpty();
        }
    }
}
