/*
 * Value object for one user list row: user id, display name, nickname, image URI and an owner
 * flag. equals compares all five fields and hashCode mixes the same five, so equal contents always
 * share a hash; UserItem's equals and hashCode delegate here.
 */
package app.midetra.userlist;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class UserContent {
    private final long userId;
    private final String name;
    private final String nickname;
    private final Uri imageUri;
    private final boolean owner;

    /**
     * name, nickname and imageUri must not be null; a null throws at once, which is why
     * UserItemFactory substitutes Uri.EMPTY for a missing photo.
     */
    public UserContent(long userId, String name, String nickname, Uri imageUri, boolean owner) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(imageUri, "imageUri");
        this.userId = userId;
        this.name = name;
        this.nickname = nickname;
        this.imageUri = imageUri;
        this.owner = owner;
    }

    public final Uri getImageUri() {
        return this.imageUri;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final long getUserId() {
        return this.userId;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UserContent) {
                UserContent other = (UserContent)o;
                if (this.userId == other.userId && Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.nickname, other.nickname) && Intrinsics.areEqual(this.imageUri, other.imageUri) && this.owner == other.owner) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Each field is folded in as result = (result + fieldHash) * 31, starting from the id's
        // hash, and owner adds 1 or 0 at the end. With userId 1 the start is 1 * 31 = 31, and two
        // contents differing only in owner get hashes one apart.
        int result = Long.hashCode(this.userId) * 31;
        String text = this.name;
        int hash;
        if (text != null) {
            hash = text.hashCode();
        } else {
            hash = 0;
        }

        result = (result + hash) * 31;
        text = this.nickname;
        if (text != null) {
            hash = text.hashCode();
        } else {
            hash = 0;
        }

        result = (result + hash) * 31;
        Uri uri = this.imageUri;
        if (uri != null) {
            hash = uri.hashCode();
        } else {
            hash = 0;
        }

        result = (result + hash) * 31;
        return result + (this.owner ? 1 : 0);
    }

    public String toString() {
        return "BaseUserContent(userId=" + this.userId + ", name=" + this.name + ", nickname=" + this.nickname + ", imageUri=" + this.imageUri + ", isOwner=" + this.owner + ")";
    }
}
