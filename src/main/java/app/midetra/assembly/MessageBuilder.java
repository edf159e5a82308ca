/*
 * Turns a stored message and its attachment records into a protocol message. buildMessage creates
 * a PartsBuilder and adds a reply or forward part when the message quotes another. Unless the
 * message is a forward, it then maps each attachment's media type to one add method. build wraps
 * the collected parts with the message's uuid, timestamp, body and dialog id. The parts list is
 * the only state, and it keeps the order of the add calls; addOpenGraph is the one add method that
 * may append nothing.
 */
package app.midetra.assembly;

import android.util.Log;

import app.midetra.data.model.AttachmentData;
import app.midetra.data.model.Message;
import app.midetra.data.model.MessageQuote;
import app.midetra.data.model.StickerMeta;
import app.midetra.data.model.StickerPers;
import app.midetra.domain.model.OpenGraphObject;
import app.midetra.protocol.utils.ValueFactoriesKt;
import app.midetra.formatting.AvatarIds;
import app.chat.attachment.AudioAttachment;
import app.chat.attachment.AvatarRateAttachment;
import app.chat.attachment.ChumojiStickerAttachment;
import app.chat.attachment.MessageAttachment;
import app.chat.attachment.MessageForwardAttachment;
import app.chat.attachment.MessageOGPAttachment;
import app.chat.attachment.MessagePhotoAttachment;
import app.chat.attachment.MessageReplyAttachment;
import app.chat.attachment.MessageVideoAttachment;
import app.dialog.proto.DialogInfo;
import app.profile.UserPca;
import io.magic.common.JsonProvider;
import io.magic.common.MediaType2;
import okio.ByteString;
import app.reporting.CrashReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Builds a protocol message with its attachment parts from a stored message.
 */
public final class MessageBuilder {
    public static final Companion Companion = new Companion();

    /**
     * Collects the parts for one stored message. Every add method returns this, so calls can be
     * chained, and build may be called after any number of adds, including none.
     */
    private final static class PartsBuilder {
        private final Message message;
        /**
         * Holds the parts in the order the add methods were called; build hands this list to the
         * protocol message.
         */
        private final List<MessageAttachment> parts = new ArrayList<>();

        public PartsBuilder(Message message) {
            Intrinsics.checkNotNullParameter(message, "message");
            this.message = message;
        }

        public final PartsBuilder addAudio(AttachmentData attachmentData, MediaType2 mimeType) {
            Intrinsics.checkNotNullParameter(attachmentData, "attachmentData");
            Intrinsics.checkNotNullParameter(mimeType, "mimeType");

            // additionalInfo must hold JSON for a StickerMeta; a decoding failure is not caught
            // here and propagates out of buildMessage.
            StickerMeta stickerMeta = JsonProvider.getJson().decodeFromString(StickerMeta.Companion.serializer(),
                    attachmentData.getAdditionalInfo());

            // Zips user ids with pca URIs, then zips the pairs with avatar ids. zip stops at the
            // shortest list: 3 ids, 3 pcas and 2 avatars give only 2 entries.
            Iterable<Pair<Pair<Long, String>, String>> distinct = CollectionsKt.zip(
                    CollectionsKt.zip(stickerMeta.getUserIds(), stickerMeta.getUserPcas()),
                    stickerMeta.getUserAvatars());

            // The size is only a capacity hint: the zipped list's size, or 10 for an iterable that
            // is not a collection.
            ArrayList<StickerPers> stickerPersList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinct, 10));
            for (Pair<Pair<Long, String>, String> el : distinct) {
                stickerPersList.add(new StickerPers(el.getFirst().getFirst(), el.getFirst().getSecond(),
                        AvatarIds.normalizeId(el.getSecond())));
            }

            ArrayList<UserPca> pcaS = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stickerPersList, 10));
            for (StickerPers sP: stickerPersList) {
                // The trailing ByteString.EMPTY fills the unknown-fields slot, as it does for
                // every protocol object built in this class.
                final UserPca userPca = new UserPca(sP.getUserId(),
                        sP.getPcaUri(), sP.getAvatarId(), ByteString.EMPTY);
                pcaS.add(userPca);
            }
            // Audio keeps only the first sticker person. With no entries pca is null, and the
            // attachment is built without one.
            final UserPca pca = CollectionsKt.firstOrNull(pcaS);
            // The duration is divided by 1000 and truncated, then raised to at least 1: 2500 gives
            // 2, while 400 gives 0 and then 1.
            AudioAttachment audioAttachment = new AudioAttachment(attachmentData.getFileUrl(),
                    attachmentData.getName(), mimeType.getMimeType(), attachmentData.getExpireTime(),
                    RangesKt.coerceAtLeast((int) (attachmentData.getDuration() / 1000), 1), attachmentData.getThumbnailUrl(),
                    pca, ByteString.EMPTY);

            MessageAttachment msgAttachment = new MessageAttachment(MessageAttachment.Type.AUDIO,
                    new MessageAttachment.Body.Audio(audioAttachment), ByteString.EMPTY);

            parts.add(msgAttachment);
            return this;
        }

        public final PartsBuilder addAvatarRate(AttachmentData attachmentData) {
            Intrinsics.checkNotNullParameter(attachmentData, "attachmentData");

            // An avatar-rate part carries only the thumbnail URL.
            MessageAttachment msgPart = new MessageAttachment(MessageAttachment.Type.AVATAR_RATE,
                    new MessageAttachment.Body.Avatar_rate(new AvatarRateAttachment(
                            attachmentData.getThumbnailUrl(), ByteString.EMPTY)), ByteString.EMPTY);

            parts.add(msgPart);
            return this;
        }

        public final PartsBuilder addPhoto(AttachmentData attachmentData, MediaType2 mimeType) {
            Intrinsics.checkNotNullParameter(attachmentData, "attachmentData");
            Intrinsics.checkNotNullParameter(mimeType, "mimeType");
            // The thumbnail falls back to the file URL when the thumbnail URL is empty, so a photo
            // always has a preview address.
            MessageAttachment msgPart = new MessageAttachment(MessageAttachment.Type.PHOTO,
                    new MessageAttachment.Body.Photo(new MessagePhotoAttachment(
                            attachmentData.getFileUrl(),
                            attachmentData.getName(),
                            mimeType.getMimeType(),
                            attachmentData.getExpireTime(),
                            attachmentData.getWidth(),
                            attachmentData.getHeight(),
                            (attachmentData.getThumbnailUrl().length() > 0) ? attachmentData.getThumbnailUrl() : attachmentData.getFileUrl(),
                            null, ByteString.EMPTY)), ByteString.EMPTY);
            parts.add(msgPart);
            return this;
        }

        public final PartsBuilder addQuote(MessageQuote quote) {
            Intrinsics.checkNotNullParameter(quote, "quote");
            MessageAttachment msgPart;
            // Only REPLY and FORWARD are handled; any other quote type throws
            // NoWhenBranchMatchedException. Both parts carry just the quoted uuid and timestamp,
            // with zero, empty strings and an empty list in the remaining fields.
            switch (quote.getType()) {
                case REPLY:
                    msgPart = new MessageAttachment(
                            MessageAttachment.Type.REPLIED_MESSAGE,
                            new MessageAttachment.Body.Reply(
                                    new MessageReplyAttachment(quote.getMessageUuid(),
                                            quote.getMessageTimestamp(), 0L, "", "", CollectionsKt.emptyList(), ByteString.EMPTY)),
                            ByteString.EMPTY);
                    break;
                case FORWARD:
                    msgPart = new MessageAttachment(MessageAttachment.Type.FORWARDED_MESSAGE,
                            new MessageAttachment.Body.Forward(
                                    new MessageForwardAttachment(quote.getMessageUuid(),
                                            quote.getMessageTimestamp(), 0L, "", "", CollectionsKt.emptyList(), ByteString.EMPTY)),
                            ByteString.EMPTY);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            parts.add(msgPart);
            return this;
        }

        public final PartsBuilder addChumojiSticker(AttachmentData attachmentData) {
            Intrinsics.checkNotNullParameter(attachmentData, "attachmentData");

            // The JSON is decoded and zipped as in addAudio, except that every sticker person is
            // kept here, not only the first.
            StickerMeta stickerMeta = JsonProvider.getJson().decodeFromString(StickerMeta.Companion.serializer(),
                    attachmentData.getAdditionalInfo());

            Iterable<Pair<Pair<Long, String>, String>> distinct = CollectionsKt.zip(
                    CollectionsKt.zip(stickerMeta.getUserIds(), stickerMeta.getUserPcas()),
                    stickerMeta.getUserAvatars());

            ArrayList<StickerPers> stickerPersList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinct, 10));
            for (Pair<Pair<Long, String>, String> el : distinct) {
                stickerPersList.add(new StickerPers(el.getFirst().getFirst(), el.getFirst().getSecond(),
                        AvatarIds.normalizeId(el.getSecond())));
            }

            ArrayList<UserPca> pcaS = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stickerPersList, 10));
            for (StickerPers sP: stickerPersList) {
                pcaS.add(new UserPca(sP.getUserId(), sP.getPcaUri(), sP.getAvatarId(), ByteString.EMPTY));
            }

            // The thumbnail URL serves as the sticker image, and the sticker id comes from the
            // decoded metadata.
            MessageAttachment msgAttachment = new MessageAttachment(MessageAttachment.Type.CHUMOJI_STICKER,
                    new MessageAttachment.Body.Chumoji_sticker(new ChumojiStickerAttachment(
                            attachmentData.getThumbnailUrl(), pcaS,
                            stickerMeta.getStickerId(), ByteString.EMPTY)), ByteString.EMPTY);

            parts.add(msgAttachment);
            return this;
        }

        public final PartsBuilder addOpenGraph(AttachmentData attachmentData) {
            Intrinsics.checkNotNullParameter(attachmentData, "attachmentData");
            String additionalInfo = attachmentData.getAdditionalInfo();
            // An empty additionalInfo counts as absent, so no open-graph part is added for it.
            if (!(additionalInfo.length() > 0)) {
                additionalInfo = null;
            }
            OpenGraphObject openGraph;
            if (additionalInfo != null) {
                // Malformed open graph data is reported and the attachment is skipped
                try {
                    openGraph = JsonProvider.getJson().decodeFromString(OpenGraphObject.Companion.serializer(),
                            additionalInfo);
                } catch (Exception e) {
                    Log.e("happy", "safe call caught exception");
                    CrashReporter.instance.report(e);
                    openGraph = null;
                }
            } else {
                openGraph = null;
            }
            if (openGraph != null) {
                // Optional text fields are wrapped with ofString only when present and are null
                // otherwise. A missing URL becomes "". Image width and height are always wrapped
                // with ofInt.
                MessageAttachment msgPart = new MessageAttachment(MessageAttachment.Type.OPEN_GRAPH,
                        new MessageAttachment.Body.Ogp(new MessageOGPAttachment(
                                openGraph.getTitle() != null ? ValueFactoriesKt.ofString(openGraph.getTitle()) : null,
                                openGraph.getImageUrl() != null ? ValueFactoriesKt.ofString(openGraph.getImageUrl()) : null,
                                openGraph.getUrl() != null ? openGraph.getUrl() : "",
                                openGraph.getDescription() != null ? ValueFactoriesKt.ofString(openGraph.getDescription()) : null,
                                openGraph.getSiteName() != null ? ValueFactoriesKt.ofString(openGraph.getSiteName()) : null,
                                ValueFactoriesKt.ofInt(openGraph.getImageWidth()),
                                ValueFactoriesKt.ofInt(openGraph.getImageHeight()),
                                ByteString.EMPTY)), ByteString.EMPTY);
                parts.add(msgPart);
            }
            return this;
        }

        public final PartsBuilder addVideo(AttachmentData attachmentData, MediaType2 mimeType) {
            Intrinsics.checkNotNullParameter(attachmentData, "attachmentData");
            Intrinsics.checkNotNullParameter(mimeType, "mimeType");

            // The duration follows the same rule as audio, divided by 1000 and raised to at least
            // 1. Unlike a photo, the thumbnail has no fallback to the file URL.
            MessageAttachment msgPart = new MessageAttachment(MessageAttachment.Type.VIDEO,
                    new MessageAttachment.Body.Video(
                            new MessageVideoAttachment(attachmentData.getFileUrl(), attachmentData.getName(),
                            mimeType.getMimeType(), attachmentData.getExpireTime(), attachmentData.getWidth(),
                            attachmentData.getHeight(), attachmentData.getThumbnailUrl(),
                            RangesKt.coerceAtLeast((int) (attachmentData.getDuration() / 1000), 1),
                            null, ByteString.EMPTY
                    )), ByteString.EMPTY);
            parts.add(msgPart);
            return this;
        }

        /**
         * The result is always marked UNDELIVERED and REGULAR_MESSAGE. Its DialogInfo carries only
         * the dialog id, with zeros in the other fields.
         */
        public final app.message.Message build() {
            Message msg = this.message;
            return new app.message.Message(msg.getUuid(), msg.getTimestamp(), 0L, msg.getBody(),
                    new DialogInfo(msg.getDialogId(), 0L, 0, 0L, ByteString.EMPTY),
                    app.message.Message.MessageState.UNDELIVERED, app.message.Message.MessageType.REGULAR_MESSAGE, parts, null, ByteString.EMPTY);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Throws for MULTIPART, BINARY and UNKNOWN attachments, and for any decoding error that
     * addAudio or addChumojiSticker does not catch. Parts already collected are then discarded
     * along with the builder.
     */
    public final app.message.Message buildMessage(Message message, List<AttachmentData> attachments) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(attachments, "attachments");
        PartsBuilder builder = new PartsBuilder(message);
        MessageQuote quote = message.getQuote().getTarget();
        if (quote != null) {
            builder.addQuote(quote);
        }
        // The quote target is read a second time to decide whether any attachments are added at
        // all.
        MessageQuote quote2 = message.getQuote().getTarget();
        // Forwarded messages carry only the quote, not their attachments
        if (!(quote2 != null && quote2.isForward())) {
            for (AttachmentData attachmentData : attachments) {
                MediaType2 mimeType = attachmentData.getMimetype();
                // A missing media type is treated as TEXT. TEXT matches no case below, so such
                // attachments are skipped without adding a part; the same happens for any other
                // unlisted type.
                if (mimeType == null) {
                    mimeType = MediaType2.TEXT;
                }
                switch (mimeType) {
                    case IMAGE_JPG:
                    case IMAGE_PNG:
                    case IMAGE_GIF:
                        builder.addPhoto(attachmentData, mimeType);
                        break;
                    case VIDEO:
                    // CHUMOJI attachments become video parts, and their own media type is passed
                    // through as the MIME type.
                    case CHUMOJI:
                        builder.addVideo(attachmentData, mimeType);
                        break;
                    case AUDIO:
                        builder.addAudio(attachmentData, mimeType);
                        break;
                    case URL:
                        builder.addOpenGraph(attachmentData);
                        break;
                    case CHUMOJI_STICKER:
                        builder.addChumojiSticker(attachmentData);
                        break;
                    case AVATAR_RATE:
                        builder.addAvatarRate(attachmentData);
                        break;
                    case MULTIPART:
                        // One multipart entry stops the whole build instead of skipping that
                        // attachment.
                        throw new IllegalStateException("There are shouldn't be `multipart` attachment!");
                    case BINARY:
                    case UNKNOWN:
                        // The message names the offending media type through its string form.
                        String format = String.format(Locale.ENGLISH, "Can't build message with %s attachment", Arrays.copyOf(new Object[]{mimeType}, 1));
                        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, this, *args)");
                        throw new UnsupportedOperationException(format);
                }
            }
        }
        // Still reached when there are no attachments or the message is a forward, giving a
        // message whose parts hold only the quote, or nothing.
        return builder.build();
    }
}
