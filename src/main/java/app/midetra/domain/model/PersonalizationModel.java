/*
 * Immutable record of one personalization: a text id, an image Uri, a second Uri named pcaFile,
 * and a numeric unique id. It offers a full constructor, a masked constructor that substitutes
 * defaults bit by bit, and a no-argument constructor that sets every bit; copy$default builds
 * variants from an existing instance. equals, hashCode and toString cover all four fields.
 */
package app.midetra.domain.model;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PersonalizationModel extends DomainModel {
    private final String id;
    private final Uri image;
    private final Uri pcaFile;
    private final long uniqueId;

    public PersonalizationModel(
            String id,
            Uri image,
            Uri pcaFile,
            long uniqueId) {
        this.id = id;
        this.image = image;
        this.pcaFile = pcaFile;
        this.uniqueId = uniqueId;
    }

    // Each set bit in mask replaces the matching argument with its default value
    public PersonalizationModel(String id, Uri image, Uri pcaFile, long uniqueId, int mask, DefaultConstructorMarker marker) {
        // Bit 1 selects id "", bit 2 image Uri.EMPTY, bit 4 pcaFile Uri.EMPTY and bit 8 uniqueId
        // 0. With mask 9, id and uniqueId take defaults while both Uris come from the arguments.
        this((mask & 1) != 0 ? "" : id,
                (mask & 2) != 0 ? Uri.EMPTY : image,
                (mask & 4) != 0 ? Uri.EMPTY : pcaFile,
                (mask & 8) != 0 ? 0L : uniqueId);
    }

    public PersonalizationModel() {
        // 15 sets all four bits, so the nulls passed here never reach the fields and the model
        // holds "", two Uri.EMPTY values and 0.
        this((String) null, (Uri) null, (Uri) null, 0L, 15, (DefaultConstructorMarker) null);
    }

    public String getId() {
        return this.id;
    }

    public Uri getImage() {
        return this.image;
    }

    public Uri getPcaFile() {
        return this.pcaFile;
    }

    public long getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PersonalizationModel)) return false;
        return Intrinsics.areEqual(this.id, ((PersonalizationModel) other).id) && Intrinsics.areEqual(this.image, ((PersonalizationModel) other).image) && Intrinsics.areEqual(this.pcaFile, ((PersonalizationModel) other).pcaFile) && this.uniqueId == ((PersonalizationModel) other).uniqueId;
    }

    @Override
    public int hashCode() {
        // Combines the four fields in equals order with the factor 31, counting null references as
        // 0.
        var result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.image != null ? this.image.hashCode() : 0);
        result = 31 * result + (this.pcaFile != null ? this.pcaFile.hashCode() : 0);
        result = 31 * result + Long.hashCode(this.uniqueId);
        return result;
    }

    public PersonalizationModel copy(
            String id,
            Uri image,
            Uri pcaFile,
            long uniqueId) {
        return new PersonalizationModel(id, image, pcaFile, uniqueId);
    }

    // Each set bit in mask takes the matching value from the given model instead of the argument
    public static PersonalizationModel copy$default(PersonalizationModel model,
                                                    String id,
                                                    Uri image,
                                                    Uri pcaFile,
                                                    long uniqueId,
                                                    int mask,
                                                    Object marker) {
        // Same bit positions as the masked constructor, but a set bit takes model's field instead
        // of a default; mask 15 yields a copy equal to model.
        if ((mask & 1) != 0) {
            id = model.id;
        }

        if ((mask & 2) != 0) {
            image = model.image;
        }

        if ((mask & 4) != 0) {
            pcaFile = model.pcaFile;
        }

        if ((mask & 8) != 0) {
            uniqueId = model.uniqueId;
        }

        return model.copy(id, image, pcaFile, uniqueId);
    }

    @Override
    public String toString() {
        return "PersonalizationModel(id=" + this.id
                + ", image=" + this.image
                + ", pcaFile=" + this.pcaFile
                + ", uniqueId=" + this.uniqueId
                + ")";
    }
}
