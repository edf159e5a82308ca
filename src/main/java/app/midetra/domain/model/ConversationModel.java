/*
 * Immutable value for one conversation: its id, member list, creation time, unread count, optional
 * last-message time and authorization state. equals, hashCode and toString cover all six fields,
 * so two instances built from the same data compare equal.
 */
package app.midetra.domain.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ConversationModel extends DomainModel {
    private final String id;
    private final List<ConversationMember> members;
    /**
     * Has no getter, so it is read only by equals, hashCode and toString.
     */
    private final long createTimeStamp;
    private final int unreadMessagesCount;
    /**
     * A boxed Long, so null is allowed. equals treats two null timestamps as equal, and hashCode
     * adds 0 for null.
     */
    private final Long lastMessageTimestamp;
    private final AuthorizeKind authorizeKind;

    /**
     * Stores the arguments as given, with no checks. The members list is kept by reference, so
     * later changes to the caller's list show through getMembers and change equals and hashCode.
     */
    public ConversationModel(String id, List<ConversationMember> members, long createTimeStamp, int unreadMessagesCount, Long lastMessageTimestamp, AuthorizeKind authorizeKind) {
        super();
        this.id = id;
        this.members = members;
        this.createTimeStamp = createTimeStamp;
        this.unreadMessagesCount = unreadMessagesCount;
        this.lastMessageTimestamp = lastMessageTimestamp;
        this.authorizeKind = authorizeKind;
    }

    public final AuthorizeKind getAuthorizeKind() {
        return this.authorizeKind;
    }

    public final String getId() {
        return this.id;
    }

    public final Long getLastMessageTimestamp() {
        return this.lastMessageTimestamp;
    }

    public final List<ConversationMember> getMembers() {
        return this.members;
    }

    public final int getUnreadMessagesCount() {
        return this.unreadMessagesCount;
    }

    /**
     * Members are compared with List.equals, which checks position by position and relies on
     * ConversationMember's equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConversationModel) {
                ConversationModel that = (ConversationModel) other;
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.members, that.members) && this.createTimeStamp == that.createTimeStamp && this.unreadMessagesCount == that.unreadMessagesCount && Intrinsics.areEqual(this.lastMessageTimestamp, that.lastMessageTimestamp) && Intrinsics.areEqual(this.authorizeKind, that.authorizeKind)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the fields in declaration order with multiplier 31, and null reference fields add 0.
     * Enum hashCode is identity-based, so the same data can hash differently between runs.
     */
    @Override
    public int hashCode() {
        int result = this.id != null ? this.id.hashCode() : 0;
        result = result * 31 + (this.members != null ? this.members.hashCode() : 0);
        result = result * 31 + Long.hashCode(this.createTimeStamp);
        result = result * 31 + Integer.hashCode(this.unreadMessagesCount);
        result = result * 31 + (this.lastMessageTimestamp != null ? this.lastMessageTimestamp.hashCode() : 0);
        result = result * 31 + (this.authorizeKind != null ? this.authorizeKind.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "ConversationModel(id=" + this.id + ", members=" + this.members + ", createTimeStamp=" + this.createTimeStamp + ", unreadMessagesCount=" + this.unreadMessagesCount + ", lastMessageTimestamp=" + this.lastMessageTimestamp + ", authorizeKind=" + this.authorizeKind + ")";
    }

    /**
     * Three authorization states. equals compares them through Intrinsics.areEqual, which for enum
     * constants amounts to identity.
     */
    public static enum AuthorizeKind {
        AUTHORIZED,
        INCOMING_REQUEST,
        OUTGOING_REQUEST;
        

        private AuthorizeKind() {
        }
    }
}
