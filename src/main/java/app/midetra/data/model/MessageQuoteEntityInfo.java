/*
 * Describes the MessageQuote entity to ObjectBox: nine properties with internalId as the id, a
 * cursor factory and an id getter. It follows the Message descriptor's pattern but has no
 * relations. INSTANCE is initialized before the static block that passes it into each Property,
 * and every interface method returns one of these shared constants.
 */
package app.midetra.data.model;

import android.net.Uri;

import app.midetra.data.database.TypeConverter;
import app.midetra.data.database.UriConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MessageQuoteEntityInfo implements EntityInfo<MessageQuote> {
    public static final Class<MessageQuote> ENTITY_CLASS = MessageQuote.class;
    public static final CursorFactory<MessageQuote> CURSOR_FACTORY = new MessageQuoteCursor.Factory();
    static final MessageQuoteIdGetter ID_GETTER = new MessageQuoteIdGetter();
    public static final MessageQuoteEntityInfo INSTANCE = new MessageQuoteEntityInfo();
    public static final Property<MessageQuote> internalId;
    public static final Property<MessageQuote> senderName;
    public static final Property<MessageQuote> senderId;
    public static final Property<MessageQuote> messageUuid;
    public static final Property<MessageQuote> messageTimestamp;
    public static final Property<MessageQuote> mime;
    public static final Property<MessageQuote> text;
    public static final Property<MessageQuote> icon;
    public static final Property<MessageQuote> type;
    public static final Property<MessageQuote>[] ALL_PROPERTIES;

    static {
        Class longValue = long.class;
        internalId = new Property<>(INSTANCE, 0, 1, longValue, "internalId", true, "internalId");
        senderName = new Property<>(INSTANCE, 1, 2, String.class, "senderName");
        // senderId sits at position 2 but has model id 10, so position and model id are set
        // independently of each other.
        senderId = new Property<>(INSTANCE, 2, 10, longValue, "senderId");
        messageUuid = new Property<>(INSTANCE, 3, 3, String.class, "messageUuid");
        messageTimestamp = new Property<>(INSTANCE, 4, 7, longValue, "messageTimestamp");
        mime = new Property<>(INSTANCE, 5, 9, String.class, "mime");
        text = new Property<>(INSTANCE, 6, 4, String.class, "text");
        // icon is a String column exposed as a Uri through UriConverter. type is a long column
        // exposed as MessageQuoteType through TypeConverter.
        icon = new Property<>(INSTANCE, 7, 5, String.class, "icon", false, "icon", UriConverter.class, Uri.class);
        type = new Property<>(INSTANCE, 8, 6, longValue, "type", false, "type", TypeConverter.class, MessageQuote.MessageQuoteType.class);
        // Order here must match each property's position argument, 0 through 8.
        ALL_PROPERTIES = new Property[]{internalId, senderName, senderId, messageUuid, messageTimestamp, mime, text, icon, type};
    }

    @Override
    public IdGetter<MessageQuote> getIdGetter() {
        return ID_GETTER;
    }

    @Override
    public Property<MessageQuote>[] getAllProperties() {
        return ALL_PROPERTIES;
    }


    @Override

    public Property<MessageQuote> getIdProperty() {

        return internalId;

    }

    @Override
    public Class<MessageQuote> getEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CursorFactory<MessageQuote> getCursorFactory() {
        return CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "MessageQuote";
    }

    @Override
    public int getEntityId() {
        // Fixed entity id 9, distinct from Message's 1.
        return 9;
    }

    @Override
    public String getEntityName() {
        return "MessageQuote";
    }

    static final class MessageQuoteIdGetter implements IdGetter<MessageQuote> {

        @Override
        public long getId(MessageQuote quote) {
            // Reads the same internalId field that getIdProperty names.
            return quote.getInternalId();
        }
    }
}
