/*
 * Immutable pair of a share link and a token. Both are compared and hashed, though only the link
 * has a getter.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public final class WorldShareModel extends DomainModel {
    private final String link;
    private final String token;

    public WorldShareModel(String link, String token) {
        super();
        this.link = link;
        this.token = token;
    }

    public final String getLink() {
        return this.link;
    }

    /**
     * Two values are equal only when link and token both match under Intrinsics.areEqual.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof WorldShareModel)) return false;
            WorldShareModel that = (WorldShareModel) other;
            if (!Intrinsics.areEqual(this.link, that.link)) return false;
            if (!Intrinsics.areEqual(this.token, that.token)) return false;
            return true;
        }
        return true;
    }

    /**
     * Returns h(link) * 31 + h(token), with h(null) = 0. For example, both null gives 0.
     */
    @Override
    public int hashCode() {
        String string = this.link;
        int n = 0;
        int n2 = string != null ? string.hashCode() : 0;
        string = this.token;
        if (string != null) {
            n = string.hashCode();
        }
        return n2 * 31 + n;
    }

    /**
     * The token is part of the output, so it appears wherever this value is printed or logged.
     */
    public String toString() {
        return "WorldShareModel(link=" + this.link + ", token=" + this.token + ")";
    }
}
