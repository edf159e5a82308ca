/*
 * Immutable value holding a dialog id, the timestamp of its first unread message and its unread
 * count, filled from a DialogInfo or given directly, and compared by all three fields.
 */
package app.midetra.data.model;

import app.dialog.proto.DialogInfo;

import kotlin.jvm.internal.Intrinsics;

public final class DialogMeta {
    private final String dialogId;
    private final long firstUnreadTimestamp;
    private final int unreadCount;

    public DialogMeta(DialogInfo dialogInfo) {
        // Copies the three DialogInfo getters; a null dialogInfo throws NullPointerException.
        this(dialogInfo.getDialogId(), dialogInfo.getFirstUnreadTimestamp(), dialogInfo.getUnreadCount());
    }

    public final String getDialogId() {
        return this.dialogId;
    }

    public DialogMeta(String dialogId, long firstUnreadTimestamp, int unreadCount) {
        this.dialogId = dialogId;
        this.firstUnreadTimestamp = firstUnreadTimestamp;
        this.unreadCount = unreadCount;
    }

    @Override
    public String toString() {
        return "DialogMeta(dialogId=" + this.dialogId + ", firstUnreadTimestamp=" + this.firstUnreadTimestamp + ", unreadCount=" + this.unreadCount + ")";
    }

    @Override
    public int hashCode() {
        String str = this.dialogId;
        // Combines the fields as ((idHash*31)+Long.hashCode(timestamp))*31+count with a null id as
        // 0: id null, timestamp 0, count 1 gives 1.
        return ((((str != null ? str.hashCode() : 0) * 31) + Long.hashCode(this.firstUnreadTimestamp)) * 31) + Integer.hashCode(this.unreadCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DialogMeta) {
                DialogMeta dialogMeta = (DialogMeta) obj;
                // Any differing field makes the objects unequal; the id uses null-safe comparison,
                // matching hashCode.
                if (!Intrinsics.areEqual(this.dialogId, dialogMeta.dialogId) || this.firstUnreadTimestamp != dialogMeta.firstUnreadTimestamp || this.unreadCount != dialogMeta.unreadCount) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
