/*
 * An immutable row model for one destination in the new-message list. It carries a thumbnail URI,
 * a title, a companion id, a dialog id, and verified and online flags. Equality and hashing cover
 * those six fields. The view type is fixed at -1 and plays no part in either.
 */
package app.midetra.newmessage.item;

import android.net.Uri;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public final class NewMessageDestinationItem extends DiffableItem {
    private final long companionId;
    private final String dialogId;
    private final boolean isOnline;
    private final boolean isVerified;
    private final Uri thumbnail;
    private final String title;
    /**
     * Set to -1 in the constructor. It is returned by getViewType but left out of equals and
     * hashCode.
     */
    private final int type;

    public final long getCompanionId() {
        return this.companionId;
    }

    public final String getDialogId() {
        return this.dialogId;
    }

    public final Uri getThumbnail() {
        return this.thumbnail;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isOnline() {
        return this.isOnline;
    }

    public final boolean isVerified() {
        return this.isVerified;
    }

    /**
     * The thumbnail, title and dialogId must be non-null. The id and flags are primitives and have
     * no null case.
     */
    public NewMessageDestinationItem(Uri thumbnail, String title, long companionId, String dialogId, boolean isVerified, boolean isOnline) {
        Intrinsics.checkNotNullParameter(thumbnail, "thumbnail");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(dialogId, "dialogId");
        this.thumbnail = thumbnail;
        this.title = title;
        this.companionId = companionId;
        this.dialogId = dialogId;
        this.isVerified = isVerified;
        this.isOnline = isOnline;
        this.type = -1;
    }

    @Override
    public int getViewType() {
        return this.type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Two items are equal only when all six fields match. A change to any flag, such as
            // isOnline, makes the items unequal.
            if ((obj instanceof NewMessageDestinationItem) && Intrinsics.areEqual(this.thumbnail, ((NewMessageDestinationItem) obj).thumbnail) && Intrinsics.areEqual(this.title, ((NewMessageDestinationItem) obj).title) && this.companionId == ((NewMessageDestinationItem) obj).companionId && Intrinsics.areEqual(this.dialogId, ((NewMessageDestinationItem) obj).dialogId) && this.isVerified == ((NewMessageDestinationItem) obj).isVerified && this.isOnline == ((NewMessageDestinationItem) obj).isOnline) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Uri uri = this.thumbnail;
        int hashCode = (uri != null ? uri.hashCode() : 0) * 31;
        String title = this.title;
        // Long.hashCode folds the 64-bit id as (int)(v ^ (v >>> 32)), so a companionId of 1
        // contributes 1.
        int hashCode2 = ((hashCode + (title != null ? title.hashCode() : 0)) * 31 + Long.hashCode(this.companionId)) * 31;
        String dialogId = this.dialogId;
        int hashCode3 = (hashCode2 + (dialogId != null ? dialogId.hashCode() : 0)) * 31;
        // Each boolean adds 1 when true and 0 when false, before the next multiply by 31.
        int hashCode4 = (hashCode3 + (this.isVerified ? 1 : 0)) * 31;
        return hashCode4 + (this.isOnline ? 1 : 0);
    }

    @Override
    public String toString() {
        return "NewMessageDestinationItem(thumbnail=" + this.thumbnail + ", title=" + this.title + ", companionId=" + this.companionId + ", dialogId=" + this.dialogId + ", isVerified=" + this.isVerified + ", isOnline=" + this.isOnline + ")";
    }
}
