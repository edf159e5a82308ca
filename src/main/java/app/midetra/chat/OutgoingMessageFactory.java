/*
 * Builds the quote model for editing, forwarding or replying to a message. Each public create
 * method checks its arguments and passes a fixed action to buildMessage. buildMessage derives the
 * preview text, a preview URI and a media type from the message and its optional attachment. A
 * null attachment, or one with empty content, makes the quote plain text: it uses the message text
 * and has no URI. The context is used only to build the resource URI for the audio icon.
 */
package app.midetra.chat;

import android.content.Context;
import android.net.Uri;

import app.midetra.R;
import app.midetra.domain.model.AttachmentModel;
import app.midetra.domain.model.MessageContent;
import app.midetra.domain.model.MessageModel;
import app.midetra.domain.model.MessageQuoteModel;
import app.midetra.domain.model.UserModel;
import app.midetra.mapper.AttachmentMapper;
import app.midetra.formatting.CompanionTextFormatterKt;

import io.magic.common.MediaType2;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class OutgoingMessageFactory {
    private final Context context;

    public OutgoingMessageFactory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * The forward flag in the result is true only for FORWARD. EDIT and REPLY differ only where
     * resolveAttachmentUri checks for REPLY.
     */
    private final MessageQuoteModel buildMessage(UserModel user, MessageAction action, MessageModel message, AttachmentModel attachment) {
        String previewText = resolvePreviewText(message, attachment);
        Uri attachmentUri = resolveAttachmentUri(action, attachment);
        // Example: three attachment ids give MULTIPART whatever attachment is passed. One id with
        // a null attachment gives TEXT.
        MediaType2 mediaType = message.getAttachmentsId().size() > 1 ? MediaType2.MULTIPART : attachment != null ? AttachmentMapper.Companion.toAttachmentType(attachment.getMeta()) : MediaType2.TEXT;
        return new MessageQuoteModel(
                0L,
                CompanionTextFormatterKt.getDisplayName(user),
                user.getUserId(),
                previewText,
                attachmentUri,
                message.getUpdatedTimestamp(),
                mediaType.getMimeType(),
                false,
                action == MessageAction.FORWARD,
                message.getId());
    }

    private final Uri resolveAttachmentUri(MessageAction action, AttachmentModel attachment) {
        if (isPlainText(attachment)) {
            return null;
        }
        // Only replies to stickers prefer the thumbnail. Edited or forwarded stickers fall through
        // to the general file-or-download branch below.
        if (action == MessageAction.REPLY && ((attachment != null ? attachment.getMeta() : null) instanceof MessageContent.StickerContent)) {
            Uri thumbnailUri = attachment.getThumbnailUri();
            // Uri.EMPTY counts as no thumbnail, so the code falls back to the local file and then
            // to the download URI.
            Uri uri = !Intrinsics.areEqual(thumbnailUri, Uri.EMPTY) ? thumbnailUri : null;
            if (uri == null) {
                File file = attachment.getFile();
                // A zero-length file is treated as unavailable. File.length also returns 0 for a
                // file that does not exist.
                File nonEmptyFile = !(file.length() == 0) ? file : null;
                if (nonEmptyFile != null) {
                    Uri fromFile = Uri.fromFile(nonEmptyFile);
                    Intrinsics.checkNotNull(fromFile, "Uri.fromFile(this)");
                    uri = fromFile;
                } else {
                    uri = null;
                }
                if (uri == null) {
                    return attachment.getDownloadUri();
                }
            }
            return uri;
        } else if ((attachment != null ? attachment.getMeta() : null) instanceof MessageContent.AudioContent) {
            // Builds an android.resource URI from the package, type and entry names of ic_audio,
            // so an audio quote shows a fixed icon instead of file content.
            Uri audioIconUri = Uri.parse("android.resource://" + this.context.getResources().getResourcePackageName(R.drawable.ic_audio) + '/' + this.context.getResources().getResourceTypeName(R.drawable.ic_audio) + '/' + this.context.getResources().getResourceEntryName(R.drawable.ic_audio));
            Intrinsics.checkNotNullExpressionValue(audioIconUri, "Uri.parse(\n    ContentRe…ResourceEntryName(this)\n)");
            return audioIconUri;
        } else {
            File localFile = attachment != null ? attachment.getFile() : null;
            // Same zero-length rule as for stickers: an empty or missing local file leads to the
            // download URI instead.
            if (localFile != null && localFile.length() == 0) {
                localFile = null;
            }
            if (localFile != null) {
                Uri fromFile2 = Uri.fromFile(localFile);
                Intrinsics.checkNotNull(fromFile2, "Uri.fromFile(this)");
                return fromFile2;
            } else if (attachment != null) {
                return attachment.getDownloadUri();
            } else {
                return null;
            }
        }
    }

    /**
     * The plain-text check runs first, so a message with several attachment ids but no attachment
     * still previews its text. Otherwise a message with more than one id shows the count as a
     * string, for example "3" for three ids, and a single non-text attachment shows an empty
     * string.
     */
    private final String resolvePreviewText(MessageModel message, AttachmentModel attachment) {
        if (isPlainText(attachment)) {
            return message.getText();
        }
        if (message.getAttachmentsId().size() > 1) {
            return String.valueOf(message.getAttachmentsId().size());
        }
        return "";
    }

    private final boolean isPlainText(AttachmentModel attachment) {
        // A null attachment and EmptyContent meta both count as a text-only message.
        return attachment == null || (attachment.getMeta() instanceof MessageContent.EmptyContent);
    }

    public final MessageQuoteModel createEdit(UserModel user, MessageModel message, AttachmentModel attachment) {
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(message, "message");
        return buildMessage(user, MessageAction.EDIT, message, attachment);
    }

    public final MessageQuoteModel createForward(UserModel user, MessageModel message, AttachmentModel attachment) {
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(message, "message");
        return buildMessage(user, MessageAction.FORWARD, message, attachment);
    }

    public final MessageQuoteModel createReply(UserModel user, MessageModel message, AttachmentModel attachment) {
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(message, "message");
        return buildMessage(user, MessageAction.REPLY, message, attachment);
    }

    private enum MessageAction {
        FORWARD,
        EDIT,
        REPLY
    }
}
