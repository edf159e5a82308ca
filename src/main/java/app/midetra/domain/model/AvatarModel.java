/*
 * Value holder for one avatar: id, sort order, image Uri, active, custom and ready flags, a
 * nullable purchase flag, a last-updated value, and ids linking it to a personalization and an
 * asset. A masked constructor fills in defaults per bit, the no-argument constructor sets all ten
 * bits, and copy$default derives a new model by taking chosen fields from an existing one. equals,
 * hashCode and toString all cover the same ten fields in the same order.
 */
package app.midetra.domain.model;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AvatarModel extends DomainModel {
    private final String id;
    private final int order;
    private final Uri image;
    /**
     * Not declared final, yet among the members shown only the constructor assigns it.
     */
    private boolean isActive;
    private final boolean isCustom;
    /**
     * Boxed so it can be null as well as true or false; the primary constructor stores null as
     * given, while the masked constructor's default is Boolean.FALSE.
     */
    private final Boolean isItemBought;
    private final long lastUpdated;
    private final boolean isReady;
    private final String personalizationId;
    private final String assetId;

    public AvatarModel(String id,
                       int order,
                       Uri image,
                       boolean isActive,
                       boolean isCustom,
                       Boolean isItemBought,
                       long lastUpdated,
                       boolean isReady,
                       String personalizationId,
                       String assetId) {
        this.id = id;
        this.order = order;
        this.image = image;
        this.isActive = isActive;
        this.isCustom = isCustom;
        this.isItemBought = isItemBought;
        this.lastUpdated = lastUpdated;
        this.isReady = isReady;
        this.personalizationId = personalizationId;
        this.assetId = assetId;
    }

    // Each set bit in mask replaces the matching argument with its default value
    public AvatarModel(String id, int order, Uri image, boolean isActive, boolean isCustom, Boolean isItemBought, long lastUpdated, boolean isReady, String personalizationId, String assetId, int mask, DefaultConstructorMarker marker) {
        // Bits follow the parameter order: 1 id, 2 order, 4 image, 8 isActive, 16 isCustom, 32
        // isItemBought, 64 lastUpdated, 128 isReady, 256 personalizationId, 512 assetId. Mask 768
        // (256 plus 512), for example, keeps the first eight arguments and sets both linking ids
        // to null.
        this((mask & 1) != 0 ? "" : id,
                (mask & 2) != 0 ? -1 : order,
                (mask & 4) != 0 ? Uri.EMPTY : image,
                (mask & 8) != 0 ? false : isActive,
                (mask & 16) != 0 ? false : isCustom,
                (mask & 32) != 0 ? Boolean.FALSE : isItemBought,
                (mask & 64) != 0 ? 0L : lastUpdated,
                (mask & 128) != 0 ? false : isReady,
                (mask & 256) != 0 ? null : personalizationId,
                (mask & 512) != 0 ? null : assetId);
    }

    public AvatarModel() {
        // 1023 has all ten bits set, so every argument here is replaced: id "", order -1, image
        // Uri.EMPTY, all three flags false, isItemBought Boolean.FALSE, lastUpdated 0 and both ids
        // null.
        this((String) null, 0, (Uri) null, false, false, (Boolean) null, 0L, false, (String) null, (String) null, 1023, (DefaultConstructorMarker) null);
    }

    public String getId() {
        return this.id;
    }

    public int getOrder() {
        return this.order;
    }

    public Uri getImage() {
        return this.image;
    }

    public boolean isActive() {
        return this.isActive;
    }

    public boolean isCustom() {
        return this.isCustom;
    }

    /**
     * May return null when the model came from the primary constructor; auto-unboxing that result
     * in Java throws NullPointerException.
     */
    public Boolean isItemBought() {
        return this.isItemBought;
    }

    public long getLastUpdated() {
        return this.lastUpdated;
    }

    public boolean isReady() {
        return this.isReady;
    }

    public String getPersonalizationId() {
        return this.personalizationId;
    }

    public String getAssetId() {
        return this.assetId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AvatarModel)) return false;
        // Intrinsics.areEqual keeps this null-safe, so a null id, image, isItemBought or linking
        // id equals only another null; isItemBought null and Boolean.FALSE are unequal.
        return Intrinsics.areEqual(this.id, ((AvatarModel) other).id) && this.order == ((AvatarModel) other).order && Intrinsics.areEqual(this.image, ((AvatarModel) other).image) && this.isActive == ((AvatarModel) other).isActive && this.isCustom == ((AvatarModel) other).isCustom && Intrinsics.areEqual(this.isItemBought, ((AvatarModel) other).isItemBought) && this.lastUpdated == ((AvatarModel) other).lastUpdated && this.isReady == ((AvatarModel) other).isReady && Intrinsics.areEqual(this.personalizationId, ((AvatarModel) other).personalizationId) && Intrinsics.areEqual(this.assetId, ((AvatarModel) other).assetId);
    }

    @Override
    public int hashCode() {
        // Hashes the ten fields in equals order with the factor 31; null references add 0 and each
        // primitive flag adds 1 or 0, keeping hashes consistent with equals.
        var result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + Integer.hashCode(this.order);
        result = 31 * result + (this.image != null ? this.image.hashCode() : 0);
        result = 31 * result + (this.isActive ? 1 : 0);
        result = 31 * result + (this.isCustom ? 1 : 0);
        result = 31 * result + (this.isItemBought == null ? 0 : this.isItemBought.hashCode());
        result = 31 * result + Long.hashCode(this.lastUpdated);
        result = 31 * result + (this.isReady ? 1 : 0);
        result = 31 * result + (this.personalizationId == null ? 0 : this.personalizationId.hashCode());
        result = 31 * result + (this.assetId == null ? 0 : this.assetId.hashCode());
        return result;
    }

    public AvatarModel copy(String id, int order, Uri image, boolean isActive, boolean isCustom, Boolean isItemBought, long lastUpdated, boolean isReady, String personalizationId, String assetId) {
        return new AvatarModel(id, order, image, isActive, isCustom, isItemBought, lastUpdated, isReady, personalizationId, assetId);
    }

    // Each set bit in mask takes the matching value from the given model instead of the argument
    public static AvatarModel copy$default(AvatarModel model, String id, int order, Uri image, boolean isActive, boolean isCustom, Boolean isItemBought, long lastUpdated, boolean isReady, String personalizationId, String assetId, int mask, Object marker) {
        // Uses the masked constructor's bit order, but a set bit copies model's own value instead
        // of a fixed default. Mask 1023 returns a copy equal to model; mask 0 uses only the
        // arguments.
        if ((mask & 1) != 0) {
            id = model.id;
        }

        if ((mask & 2) != 0) {
            order = model.order;
        }

        if ((mask & 4) != 0) {
            image = model.image;
        }

        if ((mask & 8) != 0) {
            isActive = model.isActive;
        }

        if ((mask & 16) != 0) {
            isCustom = model.isCustom;
        }

        if ((mask & 32) != 0) {
            isItemBought = model.isItemBought;
        }

        if ((mask & 64) != 0) {
            lastUpdated = model.lastUpdated;
        }

        if ((mask & 128) != 0) {
            isReady = model.isReady;
        }

        if ((mask & 256) != 0) {
            personalizationId = model.personalizationId;
        }

        if ((mask & 512) != 0) {
            assetId = model.assetId;
        }

        return model.copy(id, order, image, isActive, isCustom, isItemBought, lastUpdated, isReady, personalizationId, assetId);
    }

    @Override
    public String toString() {
        return "AvatarModel(id=" + this.id
                + ", order=" + this.order
                + ", image=" + this.image
                + ", isActive=" + this.isActive
                + ", isCustom=" + this.isCustom
                + ", isItemBought=" + this.isItemBought
                + ", lastUpdated=" + this.lastUpdated
                + ", isReady=" + this.isReady
                + ", personalizationId=" + this.personalizationId
                + ", assetId=" + this.assetId
                + ")";
    }
}
