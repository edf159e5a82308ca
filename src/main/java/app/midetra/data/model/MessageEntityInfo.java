/*
 * Describes the Message entity to ObjectBox: its fourteen stored properties, which one is the id,
 * how to read the id from an object, the cursor factory, and three to-one relations to
 * AttachmentData, MessageQuote and Sticker. Static state is built in textual order: first the
 * factory, the id getter and INSTANCE, then the static block, which passes INSTANCE into every
 * Property and RelationInfo. The interface methods only hand back these shared constants, so every
 * caller sees the same descriptors.
 */
package app.midetra.data.model;

import app.midetra.data.database.LongListConverter;
import app.midetra.data.database.MimeTypeConverter;
import app.midetra.data.database.StatusConverter;
import app.midetra.protocol.result.ProtocolStatus;

import io.magic.common.MediaType2;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class MessageEntityInfo implements EntityInfo<Message> {
    public static final Class<Message> ENTITY_CLASS = Message.class;
    public static final CursorFactory<Message> CURSOR_FACTORY = new MessageCursor.Factory();
    static final MessageIdGetter ID_GETTER = new MessageIdGetter();
    /**
     * Must stay above the static block. Static initializers run top to bottom, and if INSTANCE
     * were assigned after the block, every Property would receive null as its entity.
     */
    public static final MessageEntityInfo INSTANCE = new MessageEntityInfo();
    public static final Property<Message> internalId;
    public static final Property<Message> uuid;
    public static final Property<Message> body;
    public static final Property<Message> dialogId;
    public static final Property<Message> createdTimestamp;
    public static final Property<Message> timestamp;
    public static final Property<Message> fromUser;
    public static final Property<Message> from;
    public static final Property<Message> status;
    public static final Property<Message> mimetype;
    public static final Property<Message> attachmentIds;
    public static final Property<Message> attachmentId;
    public static final Property<Message> quoteId;
    public static final Property<Message> stickerId;
    public static final Property<Message>[] ALL_PROPERTIES;
    public static final RelationInfo<Message, AttachmentData> attachment;
    public static final RelationInfo<Message, MessageQuote> quote;
    public static final RelationInfo<Message, Sticker> sticker;

    static {
        Class longValue = long.class;
        // The second argument is the position in ALL_PROPERTIES and the third is the model
        // property id. The true flag and the name mark internalId as the id property that
        // getIdProperty returns.
        internalId = new Property<>(INSTANCE, 0, 1, longValue, "internalId", true, "internalId");
        uuid = new Property<>(INSTANCE, 1, 3, String.class, "uuid");
        body = new Property<>(INSTANCE, 2, 4, String.class, "body");
        // Model ids need not follow positions: dialogId sits at position 3 with id 14, and
        // createdTimestamp at 4 with id 17.
        dialogId = new Property<>(INSTANCE, 3, 14, String.class, "dialogId");
        createdTimestamp = new Property<>(INSTANCE, 4, 17, longValue, "createdTimestamp");
        timestamp = new Property<>(INSTANCE, 5, 6, longValue, "timestamp");
        Class booleanValue = boolean.class;
        fromUser = new Property<>(INSTANCE, 6, 7, booleanValue, "fromUser");
        from = new Property<>(INSTANCE, 7, 8, longValue, "from");
        // Converter properties: status is stored as a long and turned into ProtocolStatus by
        // StatusConverter. mimetype and attachmentIds are stored as strings and read back as
        // MediaType2 and List through their converters.
        status = new Property<>(INSTANCE, 8, 11, longValue, "status", false, "status", StatusConverter.class, ProtocolStatus.class);
        mimetype = new Property<>(INSTANCE, 9, 15, String.class, "mimetype", false, "mimetype", MimeTypeConverter.class, MediaType2.class);
        attachmentIds = new Property<>(INSTANCE, 10, 19, String.class, "attachmentIds", false, "attachmentIds", LongListConverter.class, List.class);
        // These three long columns hold the target ids that the relations built below are keyed
        // on.
        attachmentId = new Property<>(INSTANCE, 11, 13, longValue, "attachmentId", true);
        quoteId = new Property<>(INSTANCE, 12, 16, longValue, "quoteId", true);
        stickerId = new Property<>(INSTANCE, 13, 18, longValue, "stickerId", true);
        // Array order must match each property's second constructor argument; for example, status
        // is at index 8.
        ALL_PROPERTIES = new Property[]{internalId, uuid, body, dialogId, createdTimestamp, timestamp, fromUser, from, status, mimetype, attachmentIds, attachmentId, quoteId, stickerId};

        AttachmentDataEntityInfo instance = AttachmentDataEntityInfo.INSTANCE;
        // Returns the entity's own ToOne field, so ObjectBox can read or set the linked
        // AttachmentData on that object. The other two getters do the same for quote and sticker.
        ToOneGetter getter1 = new ToOneGetter<Message>() {

            @Override
            public ToOne<AttachmentData> getToOne(Message message) {
                return message.attachment;
            }
        };
        // Ties Message to AttachmentData through the attachmentId column. The quote and sticker
        // relations below follow the same shape.
        attachment = new RelationInfo<>(INSTANCE, instance, attachmentId, getter1);

        MessageQuoteEntityInfo messageQuoteEntityInfo = MessageQuoteEntityInfo.INSTANCE;
        ToOneGetter getter2 = new ToOneGetter<Message>() {

            @Override
            public ToOne<MessageQuote> getToOne(Message message) {
                return message.quote;
            }
        };
        quote = new RelationInfo<>(INSTANCE, messageQuoteEntityInfo, quoteId, getter2);

        StickerEntityInfo stickerEntityInfo = StickerEntityInfo.INSTANCE;
        ToOneGetter getter3 = new ToOneGetter<Message>() {

            @Override
            public ToOne<Sticker> getToOne(Message message) {
                return message.sticker;
            }
        };
        sticker = new RelationInfo<>(INSTANCE, stickerEntityInfo, stickerId, getter3);
    }

    @Override
    public IdGetter<Message> getIdGetter() {
        return ID_GETTER;
    }

    @Override
    public Property<Message>[] getAllProperties() {
        return ALL_PROPERTIES;
    }


    @Override

    public Property<Message> getIdProperty() {

        // This is the same field that ID_GETTER reads through getInternalId, so the id property
        // and the id value stay in step.
        return internalId;

    }

    @Override
    public Class<Message> getEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CursorFactory<Message> getCursorFactory() {
        return CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "Message";
    }

    @Override
    public int getEntityId() {
        // Fixed entity id 1. MessageQuote returns 9 for its own.
        return 1;
    }

    @Override
    public String getEntityName() {
        return "Message";
    }

    static final class MessageIdGetter implements IdGetter<Message> {

        @Override
        public long getId(Message message) {
            return message.getInternalId();
        }
    }
}
