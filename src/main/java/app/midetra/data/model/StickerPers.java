/*
 * Immutable value holder for a user id, a pcaUri string and an avatar id, with equality, hashing
 * and printing over all three fields.
 */
package app.midetra.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class StickerPers {
    private final long userId;
    private final String pcaUri;
    private final String avatarId;

    public final String getAvatarId() {
        return avatarId;
    }

    public final String getPcaUri() {
        return pcaUri;
    }

    public final long getUserId() {
        return userId;
    }

    public StickerPers(long userId, String pcaUri, String avatarId) {
        this.userId = userId;
        this.pcaUri = pcaUri;
        this.avatarId = avatarId;
    }

    @Override
    public String toString() {
        return "StickerPers(userId=" + userId +
                ", pcaUri=" + pcaUri +
                ", avatarId=" + avatarId + ")";
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the upper and lower 32 bits of userId, then the two strings are
        // joined in with factor 31, a null counting as 0. For example, userId 5 with both strings
        // null gives 5*31*31 = 4805.
        return ((Long.hashCode(userId) * 31 +
                (pcaUri != null ? (int) pcaUri.hashCode() : 0)) * 31 +
                (avatarId != null ? (int) avatarId.hashCode() : 0));
    }

    @Override
    public boolean equals(Object other) {
        // Equal for the same instance, or for another StickerPers with the same userId and equal
        // strings; Intrinsics.areEqual treats two nulls as equal.
        if (this != other) {
            if (other instanceof StickerPers) {
                StickerPers it = (StickerPers) other;
                if (this.userId == it.userId && Intrinsics.areEqual(pcaUri, it.pcaUri) && Intrinsics.areEqual(avatarId, it.avatarId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
