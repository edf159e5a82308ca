/*
 * Holds one message draft per dialog as an ObjectBox entity. The key internalId comes from the
 * dialog id's hash, so saving a new draft for the same dialog writes over the earlier row. equals
 * and hashCode cover the three text fields but not the key.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Черновики сообщений
 */
@Entity
public final class DraftMessageData implements DatabaseMarker {

    /**
     * ID диалога черновика
     */
    private final String dialogId;

    /**
     * Текст сообщения
     */
    private final String body;

    /**
     * UUID сообщения, на которое дан ответ
     */
    private final String replyingUuid;

    /**
     * ID для ObjectBox
     */
    @Id(assignable = true)
    private long internalId;

    public DraftMessageData(
            String dialogId,
            String body,
            String replyingUuid
    ) {
        this.dialogId = dialogId;
        this.body = body;
        this.replyingUuid = replyingUuid;
        // A null dialogId throws here; for example dialog id "ab" gives key 97 * 31 + 98 = 3105,
        // and dialog ids with equal hashes share a key.
        this.internalId = dialogId.hashCode();
    }

    public DraftMessageData() {
        this("", "", "");
    }

    public String getBody() {
        return body;
    }

    public String getDialogId() {
        return dialogId;
    }

    public long getInternalId() {
        return internalId;
    }

    public String getReplyingUuid() {
        return replyingUuid;
    }

    public void setInternalId(long id) {
        this.internalId = id;
    }

    /**
     * Each set bit of mask swaps one parameter for an empty string: bit 1 for dialogId, bit 2 for
     * body and bit 4 for replyingUuid. For example, mask 6 keeps only the given dialogId. The
     * marker is never read.
     */
    public DraftMessageData(String dialogId, String body, String replyingUuid, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : dialogId, (mask & 2) != 0 ? "" : body, (mask & 4) != 0 ? "" : replyingUuid);
    }

    public String toString() {
        return "DraftMessageData(dialogId=" + dialogId + ", body=" + body + ", replyingUuid=" + replyingUuid + ')';
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof DraftMessageData) {
                DraftMessageData other = (DraftMessageData) o;
                if (!Intrinsics.areEqual(dialogId, other.dialogId)) {
                    return false;
                }
                if (!Intrinsics.areEqual(body, other.body)) {
                    return false;
                }

                // Reached only when dialogId and body already match, so the result rests on
                // replyingUuid alone, with two nulls counting as equal.
                return Intrinsics.areEqual(replyingUuid, other.replyingUuid);
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Combines the three fields with the multiplier 31, null counting as 0, over the same fields
     * that equals compares.
     */
    public int hashCode() {
        int result = dialogId != null ? dialogId.hashCode() : 0;
        result = result * 31 + (body != null ? body.hashCode() : 0);
        return result * 31 + (replyingUuid != null ? replyingUuid.hashCode() : 0);
    }
}
