/*
 * Immutable value holding a draft's dialog id, body text and optional replying uuid, with equals,
 * hashCode and toString covering each field.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public final class DraftMessageModel extends DomainModel {
    private final String dialogId;
    private final String body;
    private final String replyingUuid;

    /**
     * No checks are made. Any of the three strings may be null, and both equals and hashCode
     * handle null.
     */
    public DraftMessageModel(String dialogId, String body, String replyingUuid) {
        super();
        this.dialogId = dialogId;
        this.body = body;
        this.replyingUuid = replyingUuid;
    }

    public final String getBody() {
        return this.body;
    }

    public final String getDialogId() {
        return this.dialogId;
    }

    public final String getReplyingUuid() {
        return this.replyingUuid;
    }

    /**
     * Each field is compared with Intrinsics.areEqual, so null matches only null.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof DraftMessageModel)) return false;
            DraftMessageModel that = (DraftMessageModel) other;
            if (!Intrinsics.areEqual(this.dialogId, that.dialogId)) return false;
            if (!Intrinsics.areEqual(this.body, that.body)) return false;
            if (!Intrinsics.areEqual(this.replyingUuid, that.replyingUuid)) return false;
            return true;
        }
        return true;
    }

    /**
     * Computes (h(dialogId) * 31 + h(body)) * 31 + h(replyingUuid), with h(null) = 0. For example,
     * all three null gives 0.
     */
    @Override
    public int hashCode() {
        int n;
        String string = this.dialogId;
        int n2 = 0;
        int n3 = string != null ? string.hashCode() : 0;
        string = this.body;
        int n4 = n = (n3 * 31 + (string != null ? string.hashCode() : 0)) * 31;
        string = this.replyingUuid;
        if (string != null) {
            n2 = string.hashCode();
        }
        n = n4 + n2;
        return n;
    }

    public String toString() {
        return "DraftMessageModel(dialogId=" + this.dialogId + ", body=" + this.body + ", replyingUuid=" + this.replyingUuid + ")";
    }
}
