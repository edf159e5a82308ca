/*
 * Immutable record of a build template: ids, title, thumbnail and data URIs, owner, load flag,
 * creation time and a hash kept as raw bytes. Equality, hashing and the text form cover all eight
 * fields, and the byte array is handled by content through java.util.Arrays rather than by
 * reference. ownerId and isLoaded have no getters, so outside this class they show up only through
 * equals, hashCode and toString.
 */
package app.midetra.domain.model;

import android.net.Uri;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class BuildTemplateModel extends DomainModel {

    private final String id;
    private final String title;
    private final Uri thumbnailUri;
    private final long ownerId;
    private final boolean isLoaded;
    private final Uri dataUri;
    private final long createdTimeStamp;
    /**
     * Arrays use identity equality, so every method below that touches this field goes through
     * Arrays helpers; two distinct arrays with the same bytes therefore count as equal.
     */
    private final byte[] buildingHash;

    public BuildTemplateModel(String id, String title, Uri thumbnailUri, long ownerId, boolean isLoaded, Uri dataUri, long createdTimeStamp, byte[] buildingHash) {
        this.id = id;
        this.title = title;
        this.thumbnailUri = thumbnailUri;
        this.ownerId = ownerId;
        this.isLoaded = isLoaded;
        this.dataUri = dataUri;
        this.createdTimeStamp = createdTimeStamp;
        this.buildingHash = buildingHash;
    }

    /**
     * Returns the stored array itself; the constructor also keeps the caller's array as given,
     * without copying it.
     */
    public final byte[] getBuildingHash() {
        return this.buildingHash;
    }

    public final long getCreatedTimeStamp() {
        return this.createdTimeStamp;
    }

    public final Uri getDataUri() {
        return this.dataUri;
    }

    public final String getId() {
        return this.id;
    }

    public final Uri getThumbnailUri() {
        return this.thumbnailUri;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BuildTemplateModel) {
                BuildTemplateModel that = (BuildTemplateModel) other;
                // Checks run left to right and stop at the first mismatch; Arrays.equals counts
                // two null arrays as equal and a null array against a non-null one as unequal.
                return Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.thumbnailUri, that.thumbnailUri) && this.ownerId == that.ownerId && this.isLoaded == that.isLoaded && Intrinsics.areEqual(this.dataUri, that.dataUri) && this.createdTimeStamp == that.createdTimeStamp && Arrays.equals(this.buildingHash, that.buildingHash);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.id != null ? this.id.hashCode() : 0;
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        result = result * 31 + (this.thumbnailUri != null ? this.thumbnailUri.hashCode() : 0);
        // Long.hashCode folds the two 32-bit halves with XOR, so an ownerId of 1 contributes
        // exactly 1 here.
        result = result * 31 + Long.hashCode(this.ownerId);
        result = result * 31 + (this.isLoaded ? 1 : 0);
        result = result * 31 + (this.dataUri != null ? this.dataUri.hashCode() : 0);
        result = result * 31 + Long.hashCode(this.createdTimeStamp);
        // A null array contributes 0, like the other null fields; otherwise the hash depends only
        // on the bytes, which keeps it consistent with Arrays.equals in equals.
        result = result * 31 + (this.buildingHash != null ? Arrays.hashCode(this.buildingHash) : 0);
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the bytes as a bracketed list such as [1, 2]; plain concatenation
        // would print only the array's type and identity hash.
        return "BuildTemplateModel(id=" +
                this.id +
                ", title=" +
                this.title +
                ", thumbnailUri=" +
                this.thumbnailUri +
                ", ownerId=" +
                this.ownerId +
                ", isLoaded=" +
                this.isLoaded +
                ", dataUri=" +
                this.dataUri +
                ", createdTimeStamp=" +
                this.createdTimeStamp +
                ", buildingHash=" +
                Arrays.toString(this.buildingHash) +
                ")";
    }
}
