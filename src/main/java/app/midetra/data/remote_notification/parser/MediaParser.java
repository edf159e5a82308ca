/*
 * Turns one media JSON object from a push into a RemoteNotification.Message.Media value by reading
 * its "type" key and choosing the matching variant. For audio, photo and video the text is decoded
 * twice: first as a string map just to read the type, then again with the variant's own
 * serializer. All other supported types return shared singleton instances and ignore the remaining
 * keys.
 */
package app.midetra.data.remote_notification.parser;

import app.midetra.data.remote_notification.RemoteNotification;

import io.magic.common.JsonProvider;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

public final class MediaParser {

    public static final MediaParser INSTANCE = new MediaParser();

    private MediaParser() {
    }

    public final RemoteNotification.Message.Media parse(String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        Map jsonObject = (Map) JsonProvider.getJson().decodeFromString(BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), BuiltinSerializersKt.getNullable(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE))), data);
        String str = (String) jsonObject.get("type");
        // A missing or JSON-null type is rejected here, so the switch below never receives null.
        if (str == null) {
            throw new IllegalArgumentException(("Invalid json for RemoteNotification.Message.Media: " + data).toString());
        }
        switch (str) {
            case "audio":
                return (RemoteNotification.Message.Media) JsonProvider.getJson().decodeFromString(RemoteNotification.Message.Media.Audio.Companion.serializer(), data);
            case "file":
                return RemoteNotification.Message.Media.File.INSTANCE;
            case "forward":
                return RemoteNotification.Message.Media.Forward.INSTANCE;
            case "imote":
            case "video.chumoji":
                return RemoteNotification.Message.Media.Imote.INSTANCE;
            case "ogp":
                return RemoteNotification.Message.Media.OgpLink.INSTANCE;
            case "photo":
            case "photo.chumoji":
                return (RemoteNotification.Message.Media) JsonProvider.getJson().decodeFromString(RemoteNotification.Message.Media.Image.Companion.serializer(), data);
            case "reply":
                return RemoteNotification.Message.Media.Reply.INSTANCE;
            case "video":
                return (RemoteNotification.Message.Media) JsonProvider.getJson().decodeFromString(RemoteNotification.Message.Media.Video.Companion.serializer(), data);
            // Any other type string throws. RemoteNotificationParser.parseMediaList sends every
            // entry through this method, so a single unknown entry makes the whole message push
            // fail.
            default:
                throw new IllegalArgumentException("Not supported media type in push " + str);
        }
    }
}
