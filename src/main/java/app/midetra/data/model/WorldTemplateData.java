/*
 * Holds one world template's properties as an ObjectBox entity with no relations of its own;
 * WorldData points at it through a to-one relation. The constructor derives a provisional
 * internalId from the id, and WorldTemplateDataCursor.put replaces it with the stored id.
 * Equality, hashing and text cover the seven constructor properties but not internalId.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.objectbox.annotation.Entity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Entity model
 */
@Entity
public final class WorldTemplateData implements DatabaseMarker {

    private long internalId;

    private final String id;
    private final String thumbUrl;
    private final String name;
    private final String type;
    private final String asset;
    /**
     * Both flags may be null, in which case the cursor omits them from the stored record.
     */
    private final Boolean isDeprecated;
    private final Boolean isLocked;

    public WorldTemplateData(
        String id,
        String thumbUrl,
        String name,
        String type,
        String asset,
        Boolean isDeprecated,
        Boolean isLocked
    ) {
        // id must be non-null, since its hashCode is taken below; for example, id "a" gives
        // internalId 97.
        this.id = id;
        this.thumbUrl = thumbUrl;
        this.name = name;
        this.type = type;
        this.asset = asset;
        this.isDeprecated = isDeprecated;
        this.isLocked = isLocked;
        // The local database id is derived from the id's hash.
        internalId = id.hashCode();
    }

    public String getAsset() {
        return asset;
    }

    public String getId() {
        return id;
    }

    public long getInternalId() {
        return internalId;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getType() {
        return type;
    }

    public Boolean getIsDeprecated() {
        return isDeprecated;
    }

    public Boolean getIsLocked() {
        return isLocked;
    }

    public void setInternalId(long internalId) {
        this.internalId = internalId;
    }

    /**
     * Fills every property with a fixed default: empty strings, deprecated true and locked false.
     */
    public WorldTemplateData() {
        this("", "", "", "", "", true, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof also rejects null; Intrinsics.areEqual treats two nulls as equal, so two
        // templates match when all seven properties match.
        if (!(obj instanceof WorldTemplateData)) return false;

        WorldTemplateData worldTemplateData = (WorldTemplateData) obj;
        return Intrinsics.areEqual(this.id, worldTemplateData.id) &&
                Intrinsics.areEqual(this.thumbUrl, worldTemplateData.thumbUrl) &&
                Intrinsics.areEqual(this.name, worldTemplateData.name) &&
                Intrinsics.areEqual(this.type, worldTemplateData.type) &&
                Intrinsics.areEqual(this.asset, worldTemplateData.asset) &&
                Intrinsics.areEqual(this.isDeprecated, worldTemplateData.isDeprecated) &&
                Intrinsics.areEqual(this.isLocked, worldTemplateData.isLocked);
    }

    @Override
    public int hashCode() {
        // Folds the same seven fields that equals compares with multiplier 31, with null counting
        // as 0, so equal templates hash alike.
        int result = (this.id == null ? 0 : this.id.hashCode()) * 31 + (this.thumbUrl == null ? 0 : this.thumbUrl.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (type == null ? 0 : type.hashCode());
        result = 31 * result + (asset == null ? 0 : asset.hashCode());
        result = 31 * result + (isDeprecated == null ? 0 : isDeprecated.hashCode());
        result = 31 * result + (isLocked == null ? 0 : isLocked.hashCode());
        return result;
    }

    public String toString() {
        return "WorldTemplateData(id=" + this.id
                + ", thumbUrl=" + this.thumbUrl
                + ", name=" + this.name
                + ", type=" + this.type
                + ", asset=" + this.asset
                + ", isDeprecated=" + this.isDeprecated
                + ", isLocked=" + this.isLocked + ")";
    }

}
