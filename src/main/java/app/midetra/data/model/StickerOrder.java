/*
 * ObjectBox entity holding, per dialog id, an ordered list of string ids and a timestamp;
 * StickerOrderCursor writes it to the store. The internal id starts as the dialog id's hash and is
 * replaced with the id returned by each put.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.objectbox.annotation.Entity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class StickerOrder implements DatabaseMarker {

    private final String dialogId;
    private final List<String> orderedIds;
    private final long timestamp;
    private long internalId;

    public StickerOrder(String dialogId, List<String> orderedIds, long timestamp) {
        Intrinsics.checkNotNullParameter(dialogId, "dialogId");
        Intrinsics.checkNotNullParameter(orderedIds, "orderedIds");
        this.dialogId = dialogId;
        this.orderedIds = orderedIds;
        this.timestamp = timestamp;
        // Widening the int hash keeps its sign, so the starting id lies in the int range and may
        // be negative. Equal dialog ids always start with equal internal ids.
        this.internalId = (long) dialogId.hashCode();
    }

    public final String getDialogId() {
        return this.dialogId;
    }

    public final long getInternalId() {
        return this.internalId;
    }

    public final List<String> getOrderedIds() {
        return this.orderedIds;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setInternalId(long internalId) {
        this.internalId = internalId;
    }

    /**
     * Kotlin default-arguments bridge. Bits 1, 2 and 4 of mask replace dialogId with an empty
     * string, orderedIds with an empty list and timestamp with -1.
     */
    public StickerOrder(String dialogId, List orderedIds, long timestamp, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : dialogId, (mask & 2) != 0 ? kotlin.collections.CollectionsKt.emptyList() : orderedIds, (mask & 4) != 0 ? -1L : timestamp);
    }

    /**
     * Mask 7 sets all three bits, so every default applies.
     */
    public StickerOrder() {
        this(null, null, 0L, 7, null);
    }

    /**
     * internalId is left out of equals and hashCode, so an order compares the same before and
     * after put assigns it an id.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StickerOrder)) {
            return false;
        }
        StickerOrder stickerOrder = (StickerOrder) obj;
        return Intrinsics.areEqual(this.dialogId, stickerOrder.dialogId) && Intrinsics.areEqual(this.orderedIds, stickerOrder.orderedIds) && this.timestamp == stickerOrder.timestamp;
    }

    public int hashCode() {
        String dialogId = this.dialogId;
        int idsHash = 0;
        int hashCode = (dialogId != null ? dialogId.hashCode() : 0) * 31;
        List<String> orderedIds = this.orderedIds;
        if (orderedIds != null) {
            idsHash = orderedIds.hashCode();
        }
        return ((hashCode + idsHash) * 31) + Long.hashCode(this.timestamp);
    }

    public String toString() {
        return "StickerOrder(dialogId=" + this.dialogId + ", orderedIds=" + this.orderedIds + ", timestamp=" + this.timestamp + ")";
    }
}
