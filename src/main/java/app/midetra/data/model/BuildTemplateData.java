/*
 * Holds one building template as an ObjectBox entity with value semantics. The constructors derive
 * the stored key internalId from the string id, and the mask constructor and copy build new
 * instances from defaults or given values. equals, hashCode and toString work over the eight data
 * fields and leave internalId out. Every construction recomputes the key, so an id later assigned
 * through setInternalId stays on that one instance only.
 */
package app.midetra.data.model;

import android.net.Uri;

import app.midetra.data.database.DatabaseMarker;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Шаблон здания
 */
@Entity
public final class BuildTemplateData implements DatabaseMarker {

    /**
     * ID шаблона
     */
    private final String id;

    /**
     * Заголовок шаблона
     */
    private final String title;

    /**
     * URI миниатюры
     */
    private final Uri thumbnailUri;

    /**
     * ID владельца
     */
    private final long ownerId;

    /**
     * Загружен ли шаблон
     */
    private final boolean isLoaded;

    /**
     * URI данных здания
     */
    private final Uri dataUri;

    /**
     * Время создания
     */
    private final long creationTimeStamp;

    /**
     * Хеш здания
     */
    private final byte[] buildingHash;

    /**
     * ID для ObjectBox
     */
    @Id(assignable = true)
    private long internalId;

    public BuildTemplateData(
            String id,
            String title,
            Uri thumbnailUri,
            long ownerId,
            boolean isLoaded,
            Uri dataUri,
            long creationTimeStamp,
            byte[] buildingHash
    ) {
        this.id = id;
        this.title = title;
        this.thumbnailUri = thumbnailUri;
        this.ownerId = ownerId;
        this.isLoaded = isLoaded;
        this.dataUri = dataUri;
        this.creationTimeStamp = creationTimeStamp;
        this.buildingHash = buildingHash;
        // The key is the id's hashCode widened to long, so templates with the same id land on the
        // same row; for example id "ab" gives 97 * 31 + 98 = 3105. A null id throws here, and
        // distinct ids whose hashes match also share a row.
        this.internalId = id.hashCode();
    }

    public BuildTemplateData() {
        // Fills every field with an empty value: empty strings, Uri.EMPTY, zero, false and an
        // empty hash array. internalId then comes from the empty id through the same path as any
        // other.
        this("", "", Uri.EMPTY, 0, false, Uri.EMPTY, 0, new byte[0]);
    }

    public byte[] getBuildingHash() {
        return buildingHash;
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public Uri getDataUri() {
        return dataUri;
    }

    public String getId() {
        return id;
    }

    public long getInternalId() {
        return internalId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public String getTitle() {
        return title;
    }

    public void setInternalId(long id) {
        this.internalId = id;
    }

    public BuildTemplateData(String id,
                             String title,
                             Uri thumbnailUri,
                             long ownerId,
                             boolean isLoaded,
                             Uri dataUri,
                             long creationTimeStamp,
                             byte[] buildingHash,
                             int mask,
                             DefaultConstructorMarker marker) {
        // Each set bit of mask swaps one parameter for its default, in parameter order from bit 1
        // for id to bit 128 for buildingHash. For example, mask 5 (1 + 4) resets id to "" and
        // thumbnailUri to Uri.EMPTY and keeps the rest. isLoaded is kept only when bit 16 is
        // clear, since its default is false. The marker argument is never read.
        this((mask & 1) != 0 ? "" : id,
                (mask & 2) != 0 ? "" : title,
                (mask & 4) != 0 ? Uri.EMPTY : thumbnailUri,
                (mask & 8) != 0 ? 0L : ownerId, (mask & 16) == 0 && isLoaded,
                (mask & 32) != 0 ? Uri.EMPTY : dataUri,
                (mask & 64) != 0 ? 0L : creationTimeStamp,
                (mask & 128) != 0 ? new byte[0] : buildingHash);
    }

    public BuildTemplateData copy(String id,
                                  String title,
                                  Uri thumbnailUri,
                                  long ownerId,
                                  boolean isLoaded,
                                  Uri dataUri,
                                  long creationTimeStamp,
                                  byte[] buildingHash) {
        // Goes through the main constructor, so the copy gets a fresh internalId from the new id
        // rather than this instance's key. It shares the given buildingHash array instead of
        // cloning it.
        return new BuildTemplateData(id, title, thumbnailUri, ownerId, isLoaded, dataUri, creationTimeStamp, buildingHash);
    }

    public String toString() {
        // The hash array is printed by content through Arrays.toString, not by its array
        // reference.
        return "BuildTemplateData(id=" + id + ", title=" + title + ", thumbnailUri=" + thumbnailUri + ", ownerId=" + ownerId + ", isLoaded=" + isLoaded + ", dataUri=" + dataUri + ", creationTimeStamp=" + creationTimeStamp + ", buildingHash=" + Arrays.toString(this.buildingHash) + ')';
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof BuildTemplateData)) {
            return false;
        } else {
            BuildTemplateData other = (BuildTemplateData) obj;
            if (!Intrinsics.areEqual(this.id, other.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, other.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.thumbnailUri, other.thumbnailUri)) {
                return false;
            } else if (this.ownerId != other.ownerId) {
                return false;
            } else if (this.isLoaded != other.isLoaded) {
                return false;
            } else if (!Intrinsics.areEqual(this.dataUri, other.dataUri)) {
                return false;
            } else if (this.creationTimeStamp != other.creationTimeStamp) {
                return false;
            } else {
                // Arrays.equals compares the hashes byte by byte, so two instances with equal
                // content in different arrays are equal; internalId takes no part in the
                // comparison.
                return Arrays.equals(this.buildingHash, other.buildingHash);
            }
        }
    }

    public int hashCode() {
        int result = this.id != null ? this.id.hashCode() : 0;
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        result = result * 31 + (this.thumbnailUri != null ? this.thumbnailUri.hashCode() : 0);
        // Multiplies by 31 once more ahead of the isLoaded term, which then adds 1 for true and 0
        // for false.
        result = (result * 31 + Long.hashCode(this.ownerId)) * 31;
        boolean loaded = this.isLoaded;
        result = result + (loaded ? 1 : loaded ? 1 : 0);
        result = result * 31 + (this.dataUri != null ? this.dataUri.hashCode() : 0);
        // Same pattern: the trailing 31 makes room for the buildingHash term added next, which
        // uses Arrays.hashCode so it agrees with the content comparison in equals.
        result = (result * 31 + Long.hashCode(this.creationTimeStamp)) * 31;
        byte[] hash = this.buildingHash;
        result += hash != null ? Arrays.hashCode(hash) : 0;
        return result;
    }
}
