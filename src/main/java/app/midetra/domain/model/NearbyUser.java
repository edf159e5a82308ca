/*
 * Holds a nearby user as an immutable value: names, a nickname, a numeric id, an online flag and
 * an image URL, all set once by the constructor. Getters expose the name, id, image URL and a
 * display handle derived from the nickname. equals, hashCode and toString cover all six fields.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public final class NearbyUser extends DomainModel {
    private final String name;
    private final String lastName;
    private final String nickName;
    private final long userId;
    private final boolean isOnline;
    private final String imageUrl;

    public final String getName() {
        return this.name;
    }

    public final String getNickHandle() {
        // Prefixes a non-empty nickname with @, so sam becomes @sam, and returns an empty string
        // for an empty nickname. A null nickname throws when length() is called.
        return this.nickName.length() > 0?"@" + this.nickName:"";
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final long getUserId() {
        return this.userId;
    }

    public NearbyUser(String name, String lastName, String nickName, long userId, String imageUrl, boolean isOnline) {
        this.name = name;
        this.lastName = lastName;
        this.nickName = nickName;
        this.userId = userId;
        this.imageUrl = imageUrl;
        this.isOnline = isOnline;
    }

    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof NearbyUser) {
                NearbyUser user = (NearbyUser)other;
                if(Intrinsics.areEqual(this.name, user.name) && Intrinsics.areEqual(this.lastName, user.lastName) && Intrinsics.areEqual(this.nickName, user.nickName) && this.userId == user.userId && Intrinsics.areEqual(this.imageUrl, user.imageUrl) && this.isOnline == user.isOnline) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the six fields in equals order with the multiply-by-31 step. The online flag adds 1 or
     * 0, so the same user online and offline hashes differently.
     */
    public int hashCode() {
        int hash = this.name != null?this.name.hashCode():0;
        hash = hash * 31 + (this.lastName != null?this.lastName.hashCode():0);
        hash = hash * 31 + (this.nickName != null?this.nickName.hashCode():0);
        hash = hash * 31 + Long.hashCode(this.userId);
        hash = hash * 31 + (this.imageUrl != null?this.imageUrl.hashCode():0);
        hash = hash * 31 + (this.isOnline?1:0);
        return hash;
    }

    public String toString() {
        return "NearbyUser(name=" + this.name + ", lastName=" + this.lastName + ", nickName=" + this.nickName + ", userId=" + this.userId + ", imageUrl=" + this.imageUrl + ", isOnline=" + this.isOnline + ")";
    }
}
