package app.midetra.mapper;

import app.midetra.data.model.NotificationData;
import app.midetra.data.remote_notification.RemoteNotification;
import app.midetra.domain.model2.NotificationAction;
import app.midetra.domain.model2.NotificationModel;

import io.magic.common.JsonProvider;
import io.magic.common.NetworkTime;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.Json;

public final class NotificationMapper {

    private final Json json = JsonProvider.getJson();

    /**
     * The id, group id and timestamp always come from the stored row, while the title, body, image
     * and action come from the decoded payload. A string that does not decode as a remote
     * notification makes decodeFromString throw before any branch runs.
     */
    public final Object toDomain(NotificationData data, Continuation<? super NotificationModel> c) {
        NotificationModel result;
        RemoteNotification remote = json.decodeFromString(
                RemoteNotification.Companion.serializer(), data.getSerialized()
        );
        if (remote instanceof RemoteNotification.Message) {
            // Only the first media entry supplies the image, so an empty media list leaves the
            // image as an empty string.
            RemoteNotification.Message.Media media = kotlin.collections.CollectionsKt.firstOrNull(((RemoteNotification.Message) remote).getMedia());
            String imageUri = media != null ? media.getImageUri() : null;
            // A non-empty urlToOpen gives an OpenLink action, otherwise a ShowMessage action. Both
            // carry the sender id read with Long.parseLong, which throws NumberFormatException
            // unless the id is a decimal number. For example, sender "42" with an empty url gives
            // ShowMessage(42, messageId).
            result = new NotificationModel(
                    data.getId(),
                    data.getGroupId(),
                    ((RemoteNotification.Message) remote).getTitle(),
                    ((RemoteNotification.Message) remote).getBody(),
                    imageUri != null ? imageUri : "",
                    data.getTimestamp(),
                    ((RemoteNotification.Message) remote).getUrlToOpen().length() > 0 ?
                            new NotificationAction.OpenLink(
                                    ((RemoteNotification.Message) remote).getUrlToOpen(),
                                    Long.parseLong(((RemoteNotification.Message) remote).getSenderId()),
                                    ((RemoteNotification.Message) remote).getMessageId()
                            ) :
                            new NotificationAction.ShowMessage(
                                    Long.parseLong(((RemoteNotification.Message) remote).getSenderId()),
                                    ((RemoteNotification.Message) remote).getMessageId()
                            )
            );
        } else if (remote instanceof RemoteNotification.System) {
            // System notifications have optional extras, and without extras or a thumbnail the
            // image is an empty string.
            RemoteNotification.System.Extras extras = ((RemoteNotification.System) remote).getExtras();
            String thumbnailUri = extras != null ? extras.getThumbnailUri() : null;
            // System notifications carry no sender, so a link action gets sender id 0, and an
            // empty urlToOpen gives the Nothing action instead.
            result = new NotificationModel(
                    data.getId(),
                    data.getGroupId(),
                    ((RemoteNotification.System) remote).getTitle(),
                    ((RemoteNotification.System) remote).getBody(),
                    thumbnailUri != null ? thumbnailUri : "",
                    data.getTimestamp(),
                    ((RemoteNotification.System) remote).getUrlToOpen().length() > 0 ?
                            new NotificationAction.OpenLink(
                                    ((RemoteNotification.System) remote).getUrlToOpen(),
                                    0L,
                                    null,
                                    6,
                                    null
                            ) :
                            NotificationAction.Nothing.INSTANCE
            );
        } else if (remote instanceof RemoteNotification.UserJoined) {
            // Join notifications show no image, and their action holds only the parsed sender id.
            result = new NotificationModel(
                    data.getId(),
                    data.getGroupId(),
                    ((RemoteNotification.UserJoined) remote).getTitle(),
                    ((RemoteNotification.UserJoined) remote).getBody(),
                    "",
                    data.getTimestamp(),
                    new NotificationAction.UserJoined(
                            Long.parseLong(((RemoteNotification.UserJoined) remote).getSenderId())
                    )
            );
        } else if (remote instanceof RemoteNotification.RateAvatar) {
            // Avatar rating uses the changed photo both as the shown image and inside the
            // RateProfile action, together with the user id from the same change data.
            result = new NotificationModel(
                    data.getId(),
                    data.getGroupId(),
                    ((RemoteNotification.RateAvatar) remote).getTitle(),
                    ((RemoteNotification.RateAvatar) remote).getBody(),
                    ((RemoteNotification.RateAvatar) remote).getChangeData().getPhotoUri(),
                    data.getTimestamp(),
                    new NotificationAction.RateProfile(
                            ((RemoteNotification.RateAvatar) remote).getChangeData().getUserId(),
                            ((RemoteNotification.RateAvatar) remote).getChangeData().getPhotoUri()
                    )
            );
        } else if (Intrinsics.areEqual(remote, RemoteNotification.VoIp.INSTANCE)) {
            // VoIp payloads decode but cannot be turned into a model, so mapping one always ends
            // in UnsupportedOperationException.
            throw new UnsupportedOperationException("trying to access stub property in " + data.getClass());
        } else if (remote instanceof RemoteNotification.WorldFeatured) {
            // Featured-world notifications show no image and point their action at the world id.
            result = new NotificationModel(
                    data.getId(),
                    data.getGroupId(),
                    ((RemoteNotification.WorldFeatured) remote).getTitle(),
                    ((RemoteNotification.WorldFeatured) remote).getBody(),
                    "",
                    data.getTimestamp(),
                    new NotificationAction.WorldFeatured(
                            ((RemoteNotification.WorldFeatured) remote).getWorldId()
                    )
            );
        } else if (remote instanceof RemoteNotification.UserRequest) {
            // User requests follow the join case: no image, and an action built from the parsed
            // sender id.
            result = new NotificationModel(
                    data.getId(),
                    data.getGroupId(),
                    ((RemoteNotification.UserRequest) remote).getTitle(),
                    ((RemoteNotification.UserRequest) remote).getBody(),
                    "",
                    data.getTimestamp(),
                    new NotificationAction.UserRequest(
                            Long.parseLong(((RemoteNotification.UserRequest) remote).getSenderId())
                    )
            );
        } else {
            // Reached only when the decoded value is a variant that none of the branches above
            // handles.
            throw new NoWhenBranchMatchedException();
        }
        return result;
    }

    public final Object toData(RemoteNotification input, Continuation<? super NotificationData> c) {
        String serialized = json.encodeToString(RemoteNotification.Companion.serializer(), input);
        return new NotificationData(
                input.getId(),
                input.getGroupId(),
                NetworkTime.INSTANCE.getCurrentTime(),
                serialized
        );
    }
}
