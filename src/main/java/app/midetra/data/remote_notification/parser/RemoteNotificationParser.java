/*
 * Converts an incoming push message's string map into one RemoteNotification subtype. parse()
 * reads push_type as an integer, matches it against the NotificationType codes and dispatches to
 * one private parser per type; message pushes are split further by is_request into user requests
 * and ordinary messages. Each parser reads its required keys from the same map and throws
 * IllegalArgumentException when one is missing. Several parsers round-trip the map through JSON
 * with the shared Json instance so a generated serializer can read it. Message pushes also parse
 * their media list through MediaParser and may replace the body with a localized media label taken
 * from the Context's resources.
 */
package app.midetra.data.remote_notification.parser;

import android.content.Context;
import android.util.Log;

import app.midetra.assembly.ResourceIds;
import app.midetra.data.remote_notification.RemoteNotification;

import io.magic.common.JsonProvider;
import io.magic.common.MediaType2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;

public final class RemoteNotificationParser {

    public static final RemoteNotificationParser INSTANCE = new RemoteNotificationParser();
    /**
     * Only these four media variants replace the message body with a label. mediaLabel has
     * branches for exactly these four, so adding a class here without a matching branch there
     * makes mediaLabel throw UnsupportedOperationException.
     */
    private static final List<KClass<? extends RemoteNotification.Message.Media>> SUPPORTED_MEDIA_CLASSES = CollectionsKt.listOf(new KClass[]{
            Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.Imote.class),
            Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.Audio.class),
            Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.Image.class),
            Reflection.getOrCreateKotlinClass(RemoteNotification.Message.Media.Video.class)});
    /**
     * All parsers here share this one Json instance from JsonProvider, so its configuration
     * governs every encode and decode in this class.
     */
    private static final Json json = JsonProvider.getJson();

    private RemoteNotificationParser() {
    }

    /**
     * Builds a rate-avatar notification from the nested avatar_changed_data JSON plus flat keys.
     * Required keys are checked in order, so the first missing one throws. A badge that is not a
     * decimal integer throws NumberFormatException from parseInt.
     */
    private final RemoteNotification.RateAvatar parseRateAvatar(String from, Map<String, String> data) {
        String changeDataJson = data.get("avatar_changed_data");
        if (changeDataJson == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        RemoteNotification.RateAvatar.ChangeData changeData = json.decodeFromString(RemoteNotification.RateAvatar.ChangeData.Companion.serializer(), changeDataJson);
        String messageId = data.get("message_id");
        if (messageId == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String body = data.get("body");
        if (body == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String badge = data.get("badge");
        if (badge == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        int badgeCount = Integer.parseInt(badge);
        String sound = data.get("sound");
        if (sound == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String title = data.get("title");
        if (title == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return new RemoteNotification.RateAvatar(changeData, messageId, body, badgeCount, sound, title, from);
    }

    private final RemoteNotification.Message parseMessage(Map<String, String> data, Context context) {
        String str;
        List list;
        String str2;
        // A missing medias value and an empty one both give an empty media list. In that case
        // hasSupportedMedia returns false and the body key becomes required.
        String media = (String) data.get("medias");
        if (media == null) {
            list = (List) CollectionsKt.emptyList();
        } else {
            String str3 = media;
            if (str3.length() <= 0) {
                str = null;
            } else {
                str = media;
            }
            if (str == null) {
                list = (List) CollectionsKt.emptyList();
            } else {
                list = INSTANCE.parseMediaList(str);
                if (list == null) {
                    list = (List) CollectionsKt.emptyList();
                }
            }
        }
        // Supported media are shown with a localized label instead of the body
        if (hasSupportedMedia(list)) {
            // Only the first media decides. For medias [{"type":"photo",...},{"type":"ogp"}] the
            // text becomes the image label and the body key is never read, so such a push parses
            // even without a body.
            str2 = mediaLabel(list, context);
        } else {
            str2 = (String) data.get("body");
            if (str2 == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
        }
        String messageId = (String) data.get("message_id");
        if (messageId == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String messageData = (String) data.get("message_data");
        if (messageData == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // message_data is itself a JSON string and is decoded separately. A malformed value throws
        // from the decoder rather than from the null check above.
        RemoteNotification.Message.MessageData parsedData = MessageDataParser.INSTANCE.parse(messageData);
        String sender = (String) data.get("sender");
        if (sender == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String senderId = (String) data.get("sender_id");
        if (senderId == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String badge = (String) data.get("badge");
        if (badge == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        int badgeCount = Integer.parseInt(badge);
        String sound = (String) data.get("sound");
        if (sound == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String title = (String) data.get("title");
        if (title == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String dialogId = (String) data.get("dialog_id");
        if (dialogId == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // url_to_open is the one optional key here; when missing it becomes an empty string
        // instead of throwing.
        String urlToOpen = (String) data.get("url_to_open");
        if (urlToOpen == null) {
            urlToOpen = "";
        }
        return new RemoteNotification.Message(
                messageId,
                parsedData,
                list,
                sender,
                str2,
                senderId,
                badgeCount,
                sound,
                title,
                dialogId,
                urlToOpen);
    }

    /**
     * Builds the text by formatting the userRequestFormat resource with the title as its only
     * argument. If the resource lookup throws, the exception is logged and an empty format is
     * used, which produces empty text.
     */
    private final RemoteNotification.UserRequest parseUserRequest(Map<String, String> data, Context context) {
        int userRequestFormat = ResourceIds.userRequestFormat;
        String string = null;
        try {
            string = context.getResources().getString(userRequestFormat);
        } catch (Exception ex) {
            Log.e("happy", "safe call caught exception");
            ex.printStackTrace();
        }

        if (string == null) {
            string = "";
        }
        String str1 = string;
        Object[] objArr = new Object[1];
        // The title is required here and checked again below, so a missing title throws at this
        // first lookup, before sender_id or dialog_id are checked.
        String str2 = (String) data.get("title");
        if (str2 == null) {
            throw new IllegalArgumentException("Required value was null.");
        }

        objArr[0] = str2;
        String format = String.format(str1, Arrays.copyOf(objArr, objArr.length));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(this, *args)");
        String senderId = (String) data.get("sender_id");
        if (senderId == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String dialogId = (String) data.get("dialog_id");
        if (dialogId == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String title = (String) data.get("title");
        if (title == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return new RemoteNotification.UserRequest(senderId, dialogId, title, format);
    }

    private final RemoteNotification.System parseSystem(Map<String, String> data) {
        String str = (String) data.get("sys_push_data");
        // The rest of the push is decoded as the notification, sys_push_data becomes its extras
        Map map = new LinkedHashMap();
        // Working on a copy means removing sys_push_data does not touch the caller's map, which
        // parse() passes unchanged to each parser.
        map.putAll(data);
        map.remove("sys_push_data");
        String jsonString = json.encodeToString((kotlinx.serialization.SerializationStrategy) BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE)), map);
        Json json2 = json;
        // The System value decoded from the remaining keys is copied with the Extras parsed from
        // sys_push_data as its extras argument, or with null when the push had no such key.
        return RemoteNotification.System.copy$default((RemoteNotification.System) json2.decodeFromString(RemoteNotification.System.Companion.serializer(), jsonString), null, null, 0, null, str != null ? (RemoteNotification.System.Extras) json2.decodeFromString(RemoteNotification.System.Extras.Companion.serializer(), str) : null, null, 47, null);
    }

    /**
     * Encodes the whole push map as a flat JSON object and decodes it with the UserJoined
     * serializer, so every value reaches that serializer as a JSON string.
     */
    private final RemoteNotification.UserJoined parseUserJoined(Map<String, String> data) {
        Json json2 = json;
        return (RemoteNotification.UserJoined) json2.decodeFromString(RemoteNotification.UserJoined.Companion.serializer(), json2.encodeToString(BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE)), data));
    }

    /**
     * featured_world_data must be a JSON object of string values that contains worldId. Only that
     * key is used from it; title and body come from the flat push map.
     */
    private final RemoteNotification parseWorldFeatured(Map<String, String> data) {
        Json json2 = json;
        KSerializer mapSerializer = BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
        String worldData = (String) data.get("featured_world_data");
        if (worldData == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        Object worldId = ((Map) json2.decodeFromString(mapSerializer, worldData)).get("worldId");
        if (worldId == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String title = (String) data.get("title");
        if (title == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String body = (String) data.get("body");
        if (body == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return new RemoteNotification.WorldFeatured((String) worldId, title, body);
    }

    /**
     * Decodes the medias JSON array as a list of string maps, re-encodes each element and hands it
     * to MediaParser, which decodes it again by type. The result keeps the array order, and an
     * empty array gives an empty list.
     */
    private final List<RemoteNotification.Message.Media> parseMediaList(String data) {
        KSerializer mapSerializer = BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), BuiltinSerializersKt.getNullable(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE)));
        Json json2 = json;
        List decodeFromString = (List) json2.decodeFromString(BuiltinSerializersKt.ListSerializer(mapSerializer), data);
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(decodeFromString, 10));
        Iterator it = decodeFromString.iterator();

        while (it.hasNext()) {
            destination.add(MediaParser.INSTANCE.parse(json2.encodeToString(mapSerializer, (Map) it.next())));
        }
        return (List)destination;
    }

    /**
     * Chooses a label resource from the first media's variant using MediaType2 label ids and
     * resolves it through the Context. A failed lookup is logged and replaced by an empty string.
     * It is called only after hasSupportedMedia has passed, so the first element exists here.
     */
    private final String mediaLabel(List<? extends RemoteNotification.Message.Media> medias, Context context) {
        RemoteNotification.Message.Media m = (RemoteNotification.Message.Media) CollectionsKt.firstOrNull(medias);
        int resId;
        if (m instanceof RemoteNotification.Message.Media.Imote) {
            resId = MediaType2.CHUMOJI_STICKER.getLabelRes();
        } else if (m instanceof RemoteNotification.Message.Media.Audio) {
            resId = MediaType2.AUDIO.getLabelRes();
        } else if (m instanceof RemoteNotification.Message.Media.Image) {
            resId = MediaType2.IMAGE_JPG.getLabelRes();
        } else {
            if (!(m instanceof RemoteNotification.Message.Media.Video)) {
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + RemoteNotificationParser.class);
            }
            resId = MediaType2.VIDEO.getLabelRes();
        }

        String string = null;
        try {
            string = context.getResources().getString(resId);
        } catch (Exception ex) {
            Log.e("happy", "safe call caught exception");
            ex.printStackTrace();
        }

        if (string == null) {
            string = "";
        }

        return string;
    }

    private final boolean hasSupportedMedia(List<? extends RemoteNotification.Message.Media> medias) {
        RemoteNotification.Message.Media m = (RemoteNotification.Message.Media) CollectionsKt.firstOrNull(medias);
        // Matches the first media's exact runtime class against the supported list. An empty list,
        // or an unsupported first entry such as OgpLink, returns false even when later entries are
        // supported.
        return m != null && SUPPORTED_MEDIA_CLASSES.contains(Reflection.getOrCreateKotlinClass(m.getClass()));
    }

    /**
     * The context is used only for message and user-request pushes, where it resolves the label
     * and format strings.
     */
    public final RemoteNotification parse(app.messaging.RemoteMessage remoteMessage, Context context) {
        Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
        Intrinsics.checkNotNullParameter(context, "context");
        RemoteNotification notification;

        String pushType = (String) remoteMessage.getData().get("push_type");
        if (pushType == null) {
            pushType = "";
        }

        // A missing push_type becomes an empty string, and parseInt then throws
        // NumberFormatException, as it does for any non-numeric value.
        int remoteMessageType = Integer.parseInt(pushType);
        if (remoteMessageType == RemoteNotificationParser.NotificationType.MESSAGE.getCode()) {
            String isRequest = (String) remoteMessage.getData().get("is_request");

            // Boolean.parseBoolean accepts "true" in any letter case. Any other value, such as "1"
            // or "yes", sends the push down the ordinary message path.
            if (isRequest != null && Boolean.parseBoolean(isRequest)) {
                notification = parseUserRequest(remoteMessage.getData(), context);
            } else {
                notification = parseMessage(remoteMessage.getData(), context);
            }
        } else if (remoteMessageType == RemoteNotificationParser.NotificationType.SYSTEM_BROADCAST.getCode()) {
            notification = parseSystem(remoteMessage.getData());
        } else if (remoteMessageType == RemoteNotificationParser.NotificationType.VOIP.getCode()) {
            notification = RemoteNotification.VoIp.INSTANCE;
        } else if (remoteMessageType == RemoteNotificationParser.NotificationType.USER_JOINED.getCode()) {
            notification = parseUserJoined(remoteMessage.getData());
        } else if (remoteMessageType == RemoteNotificationParser.NotificationType.RATE_AVATAR.getCode()) {
            // getFrom() is read and required only for this type.
            String from = remoteMessage.getFrom();

            if (from == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            notification = parseRateAvatar(from, remoteMessage.getData());
        } else if (remoteMessageType == RemoteNotificationParser.NotificationType.WORLD_FEATURE.getCode()) {
            notification = parseWorldFeatured(remoteMessage.getData());
        } else {
            // Codes without a branch end here, including 2, which NotificationType does not
            // define.
            throw new IllegalArgumentException();
        }
        return notification;
    }

    /**
     * Numeric push_type codes matched by parse(). They are compared through getCode() rather than
     * by ordinal, so the numbering can have gaps.
     */
    private enum NotificationType {
        MESSAGE(0),
        VOIP(1),
        SYSTEM_BROADCAST(3),
        USER_JOINED(4),
        RATE_AVATAR(5),
        WORLD_FEATURE(6);

        private final int code;

        private NotificationType(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }
}
