/*
 * Immutable wrapper around one world address URI, with equality, hashing and the text form all
 * taken from that URI alone.
 */
package app.midetra.domain.model;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class WorldGateway extends DomainModel {

    private final Uri worldAddress;

    public WorldGateway(Uri worldAddress) {
        super();
        this.worldAddress = worldAddress;
    }

    public final Uri getWorldAddress() {
        return this.worldAddress;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WorldGateway) {
                WorldGateway that = (WorldGateway) other;
                return Intrinsics.areEqual(this.worldAddress, that.worldAddress);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Uri address = this.worldAddress;
        // Uses the URI's own hash directly, with no 31-fold because there is only one field; a
        // null address hashes to 0 and equals only another null address.
        return address != null ? address.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "WorldGateway(worldAddress=" + this.worldAddress + ")";
    }
}
