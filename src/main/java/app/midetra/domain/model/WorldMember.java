/*
 * Immutable member entry holding a numeric id, a nickname and a photo URL string, compared and
 * hashed on all three; it does not extend DomainModel.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public final class WorldMember {

    private final long id;
    private final String nickName;
    private final String photoUrl;

    public WorldMember(long id, String nickName, String photoUrl) {
        this.id = id;
        this.nickName = nickName;
        this.photoUrl = photoUrl;
    }

    public final long getId() {
        return this.id;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final String getPhotoUrl() {
        return this.photoUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WorldMember) {
                WorldMember that = (WorldMember) other;
                // The id is compared first as a primitive; the two strings use areEqual, so null
                // matches only null.
                return this.id == that.id && Intrinsics.areEqual(this.nickName, that.nickName) && Intrinsics.areEqual(this.photoUrl, that.photoUrl);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds id, nickname and photo URL with multiplier 31. For id 2 and both strings null:
        // 2*31 = 62, (62+0)*31 = 1922, 1922+0 = 1922.
        int result = Long.hashCode(this.id) * 31;
        String value = this.nickName;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.photoUrl;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "WorldMember(id=" + this.id + ", nickName=" + this.nickName + ", photoUrl=" + this.photoUrl + ")";
    }
}
