/*
 * Holds the blocked users for the black list screen as one list of BlockedUserItem. Equality, hash
 * code and text all come from that list, so two states compare equal exactly when their lists are
 * equal element by element.
 */
package app.midetra.blacklist;

import app.midetra.blacklist.ui.BlockedUserItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BlackListState {
    private final List<BlockedUserItem> blockedUsers;

    public BlackListState(List<BlockedUserItem> blockedUsers) {
        super();
        Intrinsics.checkNotNullParameter(blockedUsers, "blockedUsers");
        // The list reference is kept as given, not copied, so later changes made through the
        // caller's reference show up in this state.
        this.blockedUsers = blockedUsers;
    }
    public final List<BlockedUserItem> getBlockedUsers() {
        return this.blockedUsers;
    }
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof BlackListState) {
                BlackListState other = (BlackListState)o;
                if (Intrinsics.areEqual(this.blockedUsers, other.blockedUsers)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        List users = this.blockedUsers;
        return users != null ? users.hashCode() : 0;
    }

    public String toString() {
        return "BlackListState(blockedUsers=" + this.blockedUsers + ")";
    }
}
