/*
 * Immutable sticker entry: an id, an image URI, an actor count, an asset id string and a persesIds
 * list of longs. Equality and hashing cover all five fields, and the list is kept and returned as
 * the same instance the constructor received.
 */
package app.midetra.domain.model;

import android.net.Uri;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StickerModel extends DomainModel {

    private final String id;
    private final Uri image;

    private final int actorsAmount;

    private final String assetId;

    private final List<Long> persesIds;

    public StickerModel(String id, Uri image, int actorsAmount, String assetId, List<Long> persesIds) {
        this.id = id;
        this.image = image;
        this.actorsAmount = actorsAmount;
        this.assetId = assetId;
        this.persesIds = persesIds;
    }


    public final int getActorsAmount() {
        return this.actorsAmount;
    }

    public final String getAssetId() {
        return this.assetId;
    }

    public final String getId() {
        return this.id;
    }

    public final Uri getImage() {
        return this.image;
    }

    public final List<Long> getPersesIds() {
        return this.persesIds;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof StickerModel) {
                StickerModel that = (StickerModel) other;
                // Fields are compared in declaration order and the first mismatch ends the check;
                // persesIds uses List equality, so both element order and count matter.
                return Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.image, that.image) && this.actorsAmount == that.actorsAmount && Intrinsics.areEqual(this.assetId, that.assetId) && Intrinsics.areEqual(this.persesIds, that.persesIds);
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
        result = result * 31 + (this.image != null ? this.image.hashCode() : 0);
        // Integer.hashCode is the value itself, so an actorsAmount of 2 adds exactly 2 at this
        // step.
        result = result * 31 + Integer.hashCode(this.actorsAmount);
        result = result * 31 + (this.assetId != null ? this.assetId.hashCode() : 0);
        // List.hashCode starts at 1 and folds each element with 31, so an empty persesIds
        // contributes 1 while a null one contributes 0.
        result = result * 31 + (this.persesIds != null ? this.persesIds.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StickerModel(id=" +
                this.id +
                ", image=" +
                this.image +
                ", actorsAmount=" +
                this.actorsAmount +
                ", assetId=" +
                this.assetId +
                ", persesIds=" +
                this.persesIds +
                ")";
    }
}
