/*
 * Immutable snapshot of a conversation participant: user id, photo, name parts, nickname,
 * last-seen time, role and two flags. It implements ConversationMemberInfo, and hands the unseen
 * and system checks to ConversationMemberInfo.MemberChecks with this instance, so the rules for
 * those checks live there. Equality, hashing and the text form read every field through the
 * getters and cover all nine values.
 */
package app.midetra.domain.model;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ConversationMember extends DomainModel implements ConversationMemberInfo {

    private final long userId;

    private final Uri photoUri;
    private final String name;
    private final String lastName;
    private final String nickname;
    private final long lastSeen;

    private final boolean isMidetraUser;
    /**
     * Role is compared with areEqual, so a null role is allowed and matches only another null
     * role.
     */
    private final MemberRole role;
    private final boolean isBlocked;

    public ConversationMember(long userId, Uri photoUri, String name, String lastName, String nickname, long lastSeen, boolean isMidetraUser, MemberRole role, boolean isBlocked) {
        super();
        this.userId = userId;
        this.photoUri = photoUri;
        this.name = name;
        this.lastName = lastName;
        this.nickname = nickname;
        this.lastSeen = lastSeen;
        this.isMidetraUser = isMidetraUser;
        this.role = role;
        this.isBlocked = isBlocked;
    }

    @Override
    public String getNickname() {
        return this.nickname;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public MemberRole getRole() {
        return this.role;
    }

    @Override
    public long getLastSeen() {
        return this.lastSeen;
    }

    @Override
    public String getLastName() {
        return this.lastName;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConversationMember) {
                ConversationMember that = (ConversationMember) other;
                // Reads values through the getters rather than the fields, so the comparison
                // follows whatever the getters return; it stops at the first differing value.
                return this.getUserId() == that.getUserId() && Intrinsics.areEqual(this.getPhotoUri(), that.getPhotoUri()) && Intrinsics.areEqual(this.getName(), that.getName()) && Intrinsics.areEqual(this.getLastName(), that.getLastName()) && Intrinsics.areEqual(this.getNickname(), that.getNickname()) && this.getLastSeen() == that.getLastSeen() && this.isMidetraUser() == that.isMidetraUser() && Intrinsics.areEqual(this.getRole(), that.getRole()) && this.isBlocked() == that.isBlocked();
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Same 31-multiplier fold as the other models, with the multiply written after each
        // addition. A null URI, name part, nickname or role contributes 0, and each boolean
        // contributes 1 or 0.
        int result = Long.hashCode(this.getUserId()) * 31;
        Uri uri = this.getPhotoUri();

        result = (result + (uri != null ? uri.hashCode() : 0)) * 31;
        String text = this.getName();

        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.getLastName();

        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.getNickname();

        // Two steps on one line: it adds the nickname hash and multiplies by 31, then adds
        // Long.hashCode of lastSeen and multiplies by 31 again before the isMidetraUser flag is
        // added.
        result = ((result + (text != null ? text.hashCode() : 0)) * 31 + Long.hashCode(this.getLastSeen())) * 31;

        result = (result + (this.isMidetraUser() ? 1 : 0)) * 31;
        MemberRole memberRole = this.getRole();

        result = (result + (memberRole != null ? memberRole.hashCode() : 0)) * 31;

        result += this.isBlocked() ? 1 : 0;
        return result;
    }

    @Override
    public boolean isUnseen() {
        // Delegates to the shared check with this member, so the result depends entirely on that
        // helper.
        return ConversationMemberInfo.MemberChecks.isUnseen(this);
    }

    public Uri getPhotoUri() {
        return this.photoUri;
    }

    public long getUserId() {
        return this.userId;
    }

    public boolean isBlocked() {
        return this.isBlocked;
    }

    public boolean isMidetraUser() {
        return this.isMidetraUser;
    }

    /**
     * Same delegation pattern as isUnseen, using the shared system check.
     */
    public boolean isSystem() {
        return ConversationMemberInfo.MemberChecks.isSystem(this);
    }

    @Override
    public String toString() {
        return "ConversationMember(userId=" + this.getUserId() + ", photoUri=" + this.getPhotoUri() + ", name=" + this.getName() + ", lastName=" + this.getLastName() + ", nickname=" + this.getNickname() + ", lastSeen=" + this.getLastSeen() + ", isMidetraUser=" + this.isMidetraUser() + ", role=" + this.getRole() + ", isBlocked=" + this.isBlocked() + ")";
    }
}
