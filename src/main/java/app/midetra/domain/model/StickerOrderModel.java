/*
 * Immutable record of a dialog id, an ordered list of string ids and a timestamp. A
 * default-filling constructor takes a bit mask that chooses which arguments are replaced by
 * defaults, and the no-argument constructor calls it with every bit set. Equality and hashing
 * cover all three fields.
 */
package app.midetra.domain.model;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StickerOrderModel {

    private final String dialogId;
    private final List<String> orderedIds;
    private final long timestamp;

    public StickerOrderModel(String dialogId, List<String> orderedIds, long timestamp) {
        this.dialogId = dialogId;
        this.orderedIds = orderedIds;
        this.timestamp = timestamp;
    }

    public final List<String> getOrderedIds() {
        return this.orderedIds;
    }

    // Each set bit of mask replaces the matching argument with its default value
    public StickerOrderModel(String dialogId, List orderedIds, long timestamp, int mask, DefaultConstructorMarker marker) {
        // For example, mask 5 sets bits 1 and 4, so the dialog id becomes empty and the timestamp
        // -1 while the given orderedIds list is kept; mask 0 keeps all three arguments.
        this((mask & 1) != 0 ? "" : dialogId,
                (mask & 2) != 0 ? CollectionsKt.emptyList() : orderedIds,
                (mask & 4) != 0 ? -1L : timestamp);
    }

    public StickerOrderModel() {
        // Mask 7 sets all three bits, so the null and zero passed here are never used; the result
        // has an empty dialog id, an empty list and timestamp -1.
        this((String) null, (List) null, 0L, 7, (DefaultConstructorMarker) null);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof StickerOrderModel) {
                StickerOrderModel that = (StickerOrderModel) other;
                return Intrinsics.areEqual(this.dialogId, that.dialogId) && Intrinsics.areEqual(this.orderedIds, that.orderedIds) && this.timestamp == that.timestamp;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.dialogId != null ? this.dialogId.hashCode() : 0;
        result = result * 31 + (this.orderedIds != null ? this.orderedIds.hashCode() : 0);
        result = result * 31 + Long.hashCode(this.timestamp);
        return result;
    }

    @Override
    public String toString() {
        return "StickerOrderModel(dialogId=" +
                this.dialogId +
                ", orderedIds=" +
                this.orderedIds +
                ", timestamp=" +
                this.timestamp +
                ")";
    }
}
