/*
 * Converts stored message data into protocol-facing values: a delivery state into a protocol
 * status, and a message into the Uri of its preview image.
 */
package app.midetra.m.session;

import android.net.Uri;

import app.midetra.data.model.Message2;
import app.midetra.data.model.MessageData;
import app.midetra.protocol.result.ProtocolStatus;

import kotlin.NoWhenBranchMatchedException;

public final class StatusMapper {

    public static final ProtocolStatus toStatus(MessageData.MessageState state) {
        ProtocolStatus status;
        // UNDELIVERED maps to Sent, not Failed; only UNRECOGNIZED yields Failed, and any constant
        // without a case throws NoWhenBranchMatchedException.
        switch (state) {
            case UNDELIVERED:
                status = ProtocolStatus.Remote.Sent.INSTANCE;
                break;
            case DELIVERED:
                status = ProtocolStatus.Remote.Delivered.INSTANCE;
                break;
            case DISPLAYED:
                status = ProtocolStatus.Remote.Seen.INSTANCE;
                break;
            case UNRECOGNIZED:
                status = ProtocolStatus.Failed.INSTANCE;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return status;
    }

    public static final Uri iconUri(Message2 message) {
        Uri uri;
        // Photos use their own uri, while videos and stickers use their thumbnail; any other
        // message type returns null, so callers must handle a missing icon.
        if (message instanceof Message2.PhotoMessage) {
            uri = Uri.parse(((Message2.PhotoMessage) message).getUri());
        } else if (message instanceof Message2.VideoMessage) {
            uri = Uri.parse(((Message2.VideoMessage) message).getThumbnailUri());
        } else if (message instanceof Message2.ChumojiStickerMessage) {
            uri = Uri.parse(((Message2.ChumojiStickerMessage) message).getThumbnail());
        } else {
            uri = null;
        }
        return uri;
    }
}
