/*
 * Immutable value holder for one attachment: a numeric id with its decimal text, a name, a local
 * File, download and thumbnail Uris, an expiry value, the message content it belongs to, and an
 * in-progress flag. equals, hashCode and toString cover the same eight constructor values, so
 * instances built from equal arguments can stand in for each other as map keys. New variants come
 * from copy or copy$default, which choose per field between the caller's value and the current
 * one.
 */
package app.midetra.domain.model;

import android.net.Uri;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentModel extends DomainModel {
    public static final Companion Companion = new Companion(null);
    private final long id;
    /**
     * Decimal text of id, built once in the constructor; id 42 gives "42" and id -7 gives "-7". It
     * is left out of equals, hashCode and toString because it always follows from id.
     */
    private final String idText;
    private final String name;
    private final File file;
    private final Uri downloadUri;
    private final Uri thumbnailUri;
    private final boolean isInProgress;
    private final long expireDate;
    private final MessageContent meta;

    public AttachmentModel(long id,
                           String name,
                           File file,
                           Uri downloadUri,
                           Uri thumbnailUri,
                           long expireDate,
                           MessageContent meta,
                           boolean isInProgress
    ) {
        this.id = id;
        // Computed once here rather than on each getIdText call, so repeated reads return the same
        // String instance.
        this.idText = String.valueOf(id);

        this.name = name;
        this.file = file;
        this.downloadUri = downloadUri;
        this.thumbnailUri = thumbnailUri;
        this.expireDate = expireDate;
        this.meta = meta;
        this.isInProgress = isInProgress;
    }

    public long getId() {
        return id;
    }

    public String getIdText() {
        return idText;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public Uri getDownloadUri() {
        return downloadUri;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public MessageContent getMeta() {
        return meta;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AttachmentModel)) return false;
        // Object fields go through Intrinsics.areEqual, which treats two nulls as equal and
        // otherwise calls equals, so a null name, file, Uri or meta never throws here.
        return this.id == ((AttachmentModel) other).id
                && Intrinsics.areEqual(this.name, ((AttachmentModel) other).name)
                && Intrinsics.areEqual(this.file, ((AttachmentModel) other).file)
                && Intrinsics.areEqual(this.downloadUri, ((AttachmentModel) other).downloadUri)
                && Intrinsics.areEqual(this.thumbnailUri, ((AttachmentModel) other).thumbnailUri)
                && this.expireDate == ((AttachmentModel) other).expireDate
                && Intrinsics.areEqual(this.meta, ((AttachmentModel) other).meta)
                && this.isInProgress == ((AttachmentModel) other).isInProgress;
    }

    @Override
    public int hashCode() {
        // Folds the same eight fields as equals, in the same order, as result = 31 * result +
        // fieldHash, with 0 for null and 1 or 0 for the flag, so equal models hash alike. A field
        // added to equals must be added here too.
        var result = Long.hashCode(this.id);
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.file != null ? this.file.hashCode() : 0);
        result = 31 * result + (this.downloadUri != null ? this.downloadUri.hashCode() : 0);
        result = 31 * result + (this.thumbnailUri != null ? this.thumbnailUri.hashCode() : 0);
        result = 31 * result + Long.hashCode(this.expireDate);
        result = 31 * result + (this.meta != null ? this.meta.hashCode() : 0);
        result = 31 * result + (this.isInProgress ? 1 : 0);
        return result;
    }

    /**
     * The constructor recomputes idText from the new id, so the copy's text always matches its id.
     */
    public AttachmentModel copy(long id,
                                String name,
                                File file,
                                Uri downloadUri,
                                Uri thumbnailUri,
                                long expireDate,
                                MessageContent meta,
                                boolean isInProgress
    ) {
        return new AttachmentModel(id, name, file, downloadUri, thumbnailUri, expireDate, meta, isInProgress);
    }

    // Each set bit in mask takes the matching value from the given model instead of the argument
    public static AttachmentModel copy$default(AttachmentModel model, long id, String name, File file, Uri downloadUri, Uri thumbnailUri, long expireDate, MessageContent meta, boolean isInProgress, int mask, Object marker) {
        // Bits follow copy's parameter order: 1 id, 2 name, 4 file, 8 downloadUri, 16
        // thumbnailUri, 32 expireDate, 64 meta, 128 isInProgress. Mask 254 keeps only the passed
        // id and takes the other seven from model; mask 0 uses every argument as given.
        if ((mask & 1) != 0) id = model.id;
        if ((mask & 2) != 0) name = model.name;
        if ((mask & 4) != 0) file = model.file;
        if ((mask & 8) != 0) downloadUri = model.downloadUri;
        if ((mask & 16) != 0) thumbnailUri = model.thumbnailUri;
        if ((mask & 32) != 0) expireDate = model.expireDate;
        if ((mask & 64) != 0) meta = model.meta;
        if ((mask & 128) != 0) isInProgress = model.isInProgress;
        return model.copy(id, name, file, downloadUri, thumbnailUri, expireDate, meta, isInProgress);
    }

    @Override
    public String toString() {
        return "AttachmentModel(id=" + this.id
                + ", name=" + this.name
                + ", file=" + this.file
                + ", downloadUri=" + this.downloadUri
                + ", thumbnailUri=" + this.thumbnailUri
                + ", expireDate=" + this.expireDate
                + ", meta=" + this.meta
                + ", isInProgress=" + this.isInProgress
                + ")";
    }

    /**
     * Declares only constructors; the public one taking a DefaultConstructorMarker delegates to
     * the private one and never reads the marker.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
