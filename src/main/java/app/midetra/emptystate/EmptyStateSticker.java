/*
 * Immutable value pairing an avatar bundle with a sticker bundle, used as the input for showing an
 * empty-state sticker. Both parts are required at construction, and equality, hashing and the
 * string form are all derived from the two fields together.
 */
package app.midetra.emptystate;

import app.midetra.data.model.AvatarBundle;
import app.midetra.data.model.StickerBundle;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyStateSticker {
    private final AvatarBundle avatarBundle;
    private final StickerBundle stickerBundle;

    /**
     * Both arguments are checked through Intrinsics, so a null bundle fails here instead of later
     * when the sticker is set up.
     */
    public EmptyStateSticker(AvatarBundle avatarBundle, StickerBundle stickerBundle) {
        Intrinsics.checkNotNullParameter(avatarBundle, "avatarBundle");
        Intrinsics.checkNotNullParameter(stickerBundle, "stickerBundle");
        this.avatarBundle = avatarBundle;
        this.stickerBundle = stickerBundle;
    }

    public final AvatarBundle getAvatarBundle() {
        return this.avatarBundle;
    }

    public final StickerBundle getStickerBundle() {
        return this.stickerBundle;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof EmptyStateSticker) {
                EmptyStateSticker other = (EmptyStateSticker) o;
                if (Intrinsics.areEqual(this.avatarBundle, other.avatarBundle) && Intrinsics.areEqual(this.stickerBundle, other.stickerBundle)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        AvatarBundle avatar = this.avatarBundle;
        // Combines the two field hashes as avatar*31 + sticker; for example, hashes 2 and 5 give
        // 67, so equal pairs hash alike as equals requires.
        int hash = (avatar != null ? avatar.hashCode() : 0) * 31;
        StickerBundle sticker = this.stickerBundle;
        return hash + (sticker != null ? sticker.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "EmptyStateSticker(avatarBundle=" + this.avatarBundle + ", stickerBundle=" + this.stickerBundle + ")";
    }
}
