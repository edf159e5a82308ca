/*
 * Immutable state for the home screen: the owner's avatar Uri and whether unread messages exist.
 * Changed values come from the copy methods, which always build a new instance. copyWithDefaults
 * keeps the source state's field wherever a mask bit is set. The no-argument constructor yields
 * Uri.EMPTY and false.
 */
package app.midetra.home2;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HomeViewState {

    private final Uri ownerAvatar;
    private final boolean hasUnreadMessages;

    public HomeViewState(Uri ownerAvatar, boolean hasUnreadMessages) {
        Intrinsics.checkNotNullParameter(ownerAvatar, "ownerAvatar");
        this.ownerAvatar = ownerAvatar;
        this.hasUnreadMessages = hasUnreadMessages;
    }

    // Bit 1 of the mask selects Uri.EMPTY, bit 2 selects false.
    public HomeViewState(Uri ownerAvatar, boolean hasUnreadMessages, int mask, DefaultConstructorMarker marker) {
        // For example, the no-argument constructor passes mask 3 and a null avatar.
        // avatarOrDefault swaps in Uri.EMPTY before the main constructor's null check runs.
        this(avatarOrDefault(ownerAvatar, mask), (mask & 2) != 0 ? false : hasUnreadMessages);
    }

    /**
     * With bit 1 clear, the given avatar passes through unchanged, even null, which the main
     * constructor then rejects.
     */
    private static Uri avatarOrDefault(Uri ownerAvatar, int mask) {
        if ((mask & 1) != 0) {
            ownerAvatar = Uri.EMPTY;
            Intrinsics.checkNotNullExpressionValue(ownerAvatar, "Uri.EMPTY");
        }
        return ownerAvatar;
    }

    public HomeViewState() {
        // Mask 3 sets both bits, so both fields take their defaults.
        this(null, false, 3, null);
    }

    public final boolean hasUnreadMessages() {
        return hasUnreadMessages;
    }

    public final Uri getOwnerAvatar() {
        return ownerAvatar;
    }

    /**
     * For example, mask 2 with a new avatar takes the new avatar and keeps the old unread flag.
     * The marker is never read.
     */
    public static HomeViewState copyWithDefaults(HomeViewState state, Uri ownerAvatar, boolean hasUnreadMessages, int mask, Object marker) {
        return state.copy((mask & 1) != 0 ? state.ownerAvatar : ownerAvatar, (mask & 2) != 0 ? state.hasUnreadMessages : hasUnreadMessages);
    }

    public final HomeViewState copy(Uri ownerAvatar, boolean hasUnreadMessages) {
        Intrinsics.checkNotNullParameter(ownerAvatar, "ownerAvatar");
        return new HomeViewState(ownerAvatar, hasUnreadMessages);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeViewState)) return false;
        HomeViewState that = (HomeViewState) o;
        return Intrinsics.areEqual(ownerAvatar, that.ownerAvatar)
                && hasUnreadMessages == that.hasUnreadMessages;
    }

    @Override
    public int hashCode() {
        // The avatar cannot be null after construction, so the zero branch is not taken.
        int result = ownerAvatar != null ? ownerAvatar.hashCode() : 0;
        result = 31 * result + (hasUnreadMessages ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HomeViewState(ownerAvatar=" + ownerAvatar + ", hasUnreadMessages=" + hasUnreadMessages + ")";
    }
}
