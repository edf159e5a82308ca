/*
 * Holds an immutable snapshot of the invitation list screen: the paged worlds, an optional
 * empty-state sticker and a loading flag. New snapshots come from copy or copy$default rather than
 * by changing fields, and copy$default takes any field you leave unchanged from the receiver. The
 * mask constructor fills omitted arguments with defaults, so the no-argument form yields an empty
 * page stream, no sticker and a false loading flag. Equality and hashing cover all three fields,
 * so observers can tell whether a new state differs from the last one.
 */
package app.midetra.worlds.invitation;

import androidx.paging.PagingData;

import app.midetra.emptystate.EmptyStateSticker;
import app.midetra.worlds.list.item.WorldItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WorldsInvitationListViewState {
    private final EmptyStateSticker emptyStateSticker;
    private final boolean isLoading;
    private final PagingData<WorldItem> worlds;

    /**
     * worlds must be non-null and fails the check otherwise, while emptyStateSticker may be null.
     */
    public WorldsInvitationListViewState(PagingData<WorldItem> worlds, EmptyStateSticker emptyStateSticker, boolean isLoading) {
        Intrinsics.checkNotNullParameter(worlds, "worlds");
        this.worlds = worlds;
        this.emptyStateSticker = emptyStateSticker;
        this.isLoading = isLoading;
    }

    public final EmptyStateSticker getEmptyStateSticker() {
        return this.emptyStateSticker;
    }

    public final PagingData<WorldItem> getWorlds() {
        return this.worlds;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    /**
     * Each mask bit marks an omitted argument: bit 1 is worlds, bit 2 is the sticker and bit 4 is
     * the loading flag. For mask 5, worlds becomes PagingData empty and isLoading becomes false,
     * while the given sticker is kept.
     */
    public WorldsInvitationListViewState(PagingData worlds, EmptyStateSticker emptyStateSticker, boolean isLoading, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? PagingData.Companion.empty() : worlds, (mask & 2) != 0 ? null : emptyStateSticker, (mask & 4) != 0 ? false : isLoading);
    }

    public WorldsInvitationListViewState() {
        // Mask 7 sets all three bits, so every value passed here is ignored and all defaults
        // apply.
        this(null, null, false, 7, null);
    }

    /**
     * Here a set bit keeps the receiver's field instead of the argument. With mask 4, a passed
     * isLoading of true is still replaced by the old flag, so a caller must clear the bit for each
     * field it changes.
     */
    public static WorldsInvitationListViewState copy$default(WorldsInvitationListViewState worldsInvitationListViewState, PagingData worlds, EmptyStateSticker emptyStateSticker, boolean isLoading, int mask, Object ignored) {
        if ((mask & 1) != 0) {
            worlds = worldsInvitationListViewState.worlds;
        }
        if ((mask & 2) != 0) {
            emptyStateSticker = worldsInvitationListViewState.emptyStateSticker;
        }
        if ((mask & 4) != 0) {
            isLoading = worldsInvitationListViewState.isLoading;
        }
        return worldsInvitationListViewState.copy(worlds, emptyStateSticker, isLoading);
    }

    public final WorldsInvitationListViewState copy(PagingData<WorldItem> worlds, EmptyStateSticker emptyStateSticker, boolean isLoading) {
        Intrinsics.checkNotNullParameter(worlds, "worlds");
        return new WorldsInvitationListViewState(worlds, emptyStateSticker, isLoading);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WorldsInvitationListViewState) {
                WorldsInvitationListViewState worldsInvitationListViewState = (WorldsInvitationListViewState) other;
                if (Intrinsics.areEqual(this.worlds, worldsInvitationListViewState.worlds) && Intrinsics.areEqual(this.emptyStateSticker, worldsInvitationListViewState.emptyStateSticker) && this.isLoading == worldsInvitationListViewState.isLoading) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields as (h(worlds) * 31 + h(sticker)) * 31 + (isLoading ? 1 : 0), with null
        // counted as 0. For example, hashes 2 and 3 with loading true give (2*31+3)*31+1 = 2016.
        PagingData<WorldItem> worldsData = this.worlds;
        int worldsHash = (worldsData != null ? worldsData.hashCode() : 0) * 31;
        EmptyStateSticker emptyStateSticker = this.emptyStateSticker;
        int stickerHash = (worldsHash + (emptyStateSticker != null ? emptyStateSticker.hashCode() : 0)) * 31;
        boolean loading = this.isLoading;
        int loadingHash = loading ? 1 : 0;
        if (loadingHash != 0) {
            loadingHash = 1;
        }
        return stickerHash + loadingHash;
    }

    @Override
    public String toString() {
        return "WorldsInvitationListViewState(worlds=" + this.worlds + ", emptyStateSticker=" + this.emptyStateSticker + ", isLoading=" + this.isLoading + ")";
    }
}
