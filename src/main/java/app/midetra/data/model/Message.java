/*
 * Describes one chat message as an ObjectBox entity: scalar fields plus three ToOne links to an
 * attachment, a quote and a sticker. The constructor derives the store key from the uuid and
 * dialog id. MessageCursor.put later writes the object, saves any new relation targets, replaces
 * internalId with the key the store returns and sets __boxStore. equals and hashCode cover the ten
 * scalar fields, while isSameContent is a looser comparison that checks whether the shown content
 * differs.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;
import app.midetra.protocol.result.ProtocolStatus;

import io.magic.common.MediaType2;
import io.magic.common.NetworkTime;
import io.magic.common.util.Equalable;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

@Entity
public final class Message implements Equalable<Message>, DatabaseMarker {
    /**
     * Store key, seeded from the uuid and dialog id hash in the constructor and overwritten
     * through setInternalId with whatever MessageCursor.put returns. It is left out of equals and
     * hashCode, so saving an object does not change whether it equals another.
     */
    private long internalId;

    private final String uuid;
    private final String body;
    private final String dialogId;
    private final long createdTimestamp;
    private long timestamp;
    private final boolean fromUser;
    private final long from;
    private ProtocolStatus status;
    private final MediaType2 mimetype;
    private final List<Long> attachmentIds;
    /**
     * Filled in by MessageCursor after each put so the ToOne fields on this object can reach the
     * store; transient keeps it out of Java serialization.
     */
    transient BoxStore __boxStore;
    public ToOne<AttachmentData> attachment;
    public ToOne<MessageQuote> quote;
    public ToOne<Sticker> sticker;

    public Message(
            String uuid,
            String body,
            String dialogId,
            long createdTimestamp,
            long timestamp,
            boolean fromUser,
            long from,
            ProtocolStatus status,
            MediaType2 mimetype,
            List<Long> attachmentIds
    ) {
        // Each ToOne is bound to this instance and its relation property before any scalar field
        // is set. MessageCursor.put calls getTargetId on all three fields directly, so they have
        // to stay non-null.
        sticker = new ToOne<>(this, MessageEntityInfo.sticker);
        quote = new ToOne<>(this, MessageEntityInfo.quote);
        attachment = new ToOne<>(this, MessageEntityInfo.attachment);
        this.uuid = uuid;
        this.body = body;
        this.dialogId = dialogId;
        this.createdTimestamp = createdTimestamp;
        this.timestamp = timestamp;
        this.fromUser = fromUser;
        this.from = from;
        this.status = status;
        this.mimetype = mimetype;
        this.attachmentIds = attachmentIds;
        // Hash of uuid concatenated with dialogId, made non-negative by Math.abs, so two messages
        // with the same uuid and dialog id get the same key. Math.abs returns Integer.MIN_VALUE
        // unchanged, so that one hash stays negative. The round trip through Long and intValue
        // gives back the same int, which then widens to long.
        this.internalId = Long.valueOf(Math.abs(
                (uuid + dialogId).hashCode()
                )
        ).intValue();
    }

    /**
     * Default constructor
     */
    public Message() {
        this(NetworkTime.getCurrentTime());
    }

    // Creation time and timestamp come from a single clock reading
    private Message(long now) {
        // Placeholder values: a fresh random uuid, empty body and dialog id, sender 0, not from
        // the user, status Remote.Sent, UNKNOWN media type and no attachment ids.
        this(
                UUID.randomUUID().toString(),
                "",
                "",
                now,
                now,
                false,
                0,
                ProtocolStatus.Remote.Sent.INSTANCE,
                MediaType2.UNKNOWN,
                CollectionsKt.emptyList()
        );
    }


    public final String getUuid() {
        return uuid;
    }

    public final String getBody() {
        return body;
    }

    public final long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public final long getFrom() {
        return from;
    }

    public final boolean isFromUser() {
        return fromUser;
    }

    public final ToOne<MessageQuote> getQuote() {
        return quote;
    }

    public final MediaType2 getMimetype() {
        return mimetype;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final ProtocolStatus getStatus() {
        return status;
    }

    public final List<Long> getAttachmentIds() {
        return attachmentIds;
    }

    public final String getDialogId() {
        return dialogId;
    }

    public final ToOne<Sticker> getSticker() {
        return sticker;
    }

    public final ToOne<AttachmentData> getAttachment() {
        return attachment;
    }

    /**
     * Looser than equals: it ignores uuid, createdTimestamp, fromUser, from, sticker and
     * attachment relation, and compares mimetype by reference. Quotes must both be absent, or this
     * quote must match the other's; a missing quote here against a present one on the other side
     * gives false. The attachment check runs one way only: ids [1, 2] here against [1] on the
     * other side is true, but [1] against [1, 2] is false.
     */
    public final boolean isSameContent(Message other) {
        return (Objects.equals(body,other.body)
                && timestamp == other.timestamp
                && mimetype == other.mimetype
                && Objects.equals(dialogId,other.dialogId)
                && Objects.equals(status,other.status)
                && (( this.quote.getTarget() == null && other.quote.getTarget() == null)
                    || (this.quote.getTarget() != null && this.quote.getTarget().matches(other.quote.getTarget())))
                && attachmentIds.containsAll(other.attachmentIds));
    }

    public final long getInternalId() {
        return internalId;
    }

    public final void setInternalId(long l) {
        this.internalId = l;
    }

    /**
     * Includes each relation's target object, not just its key.
     */
    public String toString() {
        return "Message(uuid='" + this.uuid + "', body='" + this.body + "', dialogId='" + this.dialogId + "', createdTimestamp=" + this.createdTimestamp + ", timestamp=" + this.timestamp + ", fromUser=" + this.fromUser + ", from=" + this.from + ", status=" + this.status + ", mimetype=" + this.mimetype + ", attachmentIds=" + this.attachmentIds + ", internalId=" + this.internalId + ", attachment=" + this.attachment.getTarget() + ", quote=" + this.quote.getTarget() + ", sticker=" + this.sticker.getTarget() + ")";
    }

    /**
     * Compares the same ten scalar fields that hashCode mixes. internalId and the three relations
     * are ignored, so a stored copy and a fresh copy with equal fields are equal.
     */
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof Message) {
                Message message = (Message) object;
                if (Objects.equals(this.uuid, message.uuid) && Objects.equals(this.body, message.body) && Objects.equals(this.dialogId, message.dialogId) && this.createdTimestamp == message.createdTimestamp && this.timestamp == message.timestamp && this.fromUser == message.fromUser && this.from == message.from && Objects.equals(this.status, message.status) && Objects.equals(this.mimetype, message.mimetype) && Objects.equals(this.attachmentIds, message.attachmentIds)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Multiply-by-31 chaining over the fields in the same order as equals, using 0 for null
     * references and 1 or 0 for fromUser. Keep it in step with equals whenever fields change.
     */
    public int hashCode() {
        String str = this.uuid;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.body;
        int hashCode2 = (((hashCode + (str2 != null ? str2.hashCode() : 0)) * 31) + (this.dialogId != null ? this.dialogId.hashCode() : 0)) * 31;
        int hashCode3 = (((hashCode2 + Long.hashCode(this.createdTimestamp)) * 31) + Long.hashCode(this.timestamp)) * 31;
        int hashCode4 = ((hashCode3 + (this.fromUser ? 1 : 0)) * 31 + Long.hashCode(this.from)) * 31;
        ProtocolStatus status = this.status;
        int hashCode5 = (hashCode4 + (status != null ? status.hashCode() : 0)) * 31;
        MediaType2 mimetype = this.mimetype;
        int hashCode6 = (hashCode5 + (mimetype != null ? mimetype.hashCode() : 0)) * 31;
        List<Long> attachmentIds = this.attachmentIds;
        return hashCode6 + (attachmentIds != null ? attachmentIds.hashCode() : 0);
    }


}
