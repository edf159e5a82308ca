/*
 * Immutable value for a world template: id, thumbnail URL, asset string, and deprecated and locked
 * flags. Every field has a getter, and equals, hashCode and toString cover all five fields.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public final class WorldTemplateModel extends DomainModel {
    private final String id;
    private final String thumbUrl;
    private final String asset;
    private final boolean isDeprecated;
    private final boolean isLocked;

    /**
     * Stores the arguments without checks, and any of the three strings may be null.
     */
    public WorldTemplateModel(String id, String thumbUrl, String asset, boolean isDeprecated, boolean isLocked) {
        super();
        this.id = id;
        this.thumbUrl = thumbUrl;
        this.asset = asset;
        this.isDeprecated = isDeprecated;
        this.isLocked = isLocked;
    }

    public final String getAsset() {
        return this.asset;
    }

    public final String getId() {
        return this.id;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final boolean isDeprecated() {
        return this.isDeprecated;
    }

    public final boolean isLocked() {
        return this.isLocked;
    }

    /**
     * Strings are compared with Intrinsics.areEqual and the two flags with ==. The checks
     * short-circuit, so the first mismatch ends the comparison.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WorldTemplateModel) {
                WorldTemplateModel that = (WorldTemplateModel) other;
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.thumbUrl, that.thumbUrl) && Intrinsics.areEqual(this.asset, that.asset) && this.isDeprecated == that.isDeprecated && this.isLocked == that.isLocked) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds fields with multiplier 31, nulls adding 0 and booleans adding 1 or 0. For example,
     * three null strings with isDeprecated true and isLocked false give ((0 * 31 + 1) * 31 + 0) =
     * 31.
     */
    @Override
    public int hashCode() {
        int result = this.id != null ? this.id.hashCode() : 0;
        result = result * 31 + (this.thumbUrl != null ? this.thumbUrl.hashCode() : 0);
        result = result * 31 + (this.asset != null ? this.asset.hashCode() : 0);
        result = result * 31 + (this.isDeprecated ? 1 : 0);
        result = result * 31 + (this.isLocked ? 1 : 0);
        return result;
    }

    public String toString() {
        return "WorldTemplateModel(id=" + this.id + ", thumbUrl=" + this.thumbUrl + ", asset=" + this.asset + ", isDeprecated=" + this.isDeprecated + ", isLocked=" + this.isLocked + ")";
    }
}
