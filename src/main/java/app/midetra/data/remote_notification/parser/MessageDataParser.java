/*
 * Decodes the message_data JSON string of a message push into MessageData with the shared Json
 * instance. Decoding errors are not caught here and propagate to the caller.
 */
package app.midetra.data.remote_notification.parser;

import app.midetra.data.remote_notification.RemoteNotification;

import io.magic.common.JsonProvider;

import kotlin.jvm.internal.Intrinsics;

public final class MessageDataParser {

    public static final MessageDataParser INSTANCE = new MessageDataParser();

    private MessageDataParser() {
    }

    public final RemoteNotification.Message.MessageData parse(String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        String str = data;
        return (RemoteNotification.Message.MessageData) JsonProvider.getJson().decodeFromString(RemoteNotification.Message.MessageData.Companion.serializer(), str);
    }
}
