/*
 * Holds the immutable rows of a chat message list: a threshold row holding only a uuid and a
 * timestamp, and ten message kinds under ContentItem, each reporting a view type from
 * MessageAdapter.MessageType. Each row answers DiffableItem's isSameItem and hasSameContent
 * through two separate rules. hasSameContent matches rows by message uuid. isSameItem compares the
 * shared ContentItem values (edit timestamp, sender side, delivery status, quote), and several
 * media kinds add their own flags or payload on top. In every kind, equals and hashCode cover
 * every constructor argument in the same order, so the two stay consistent. Many kinds also expose
 * a second set of getter names that return the same fields.
 */
package app.midetra.chat.recycler;

import android.net.Uri;

import app.midetra.data.model.AvatarBundle;
import app.midetra.data.model.StickerBundle;
import app.midetra.domain.model.MessageQuoteModel;
import io.magic.common.MediaType2;
import io.magic.common.TimeFormatter;
import io.magic.views.recycler.DiffableItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Root of the row hierarchy. Subclasses supply the uuid and the timestamp, and the uuid is the key
 * the default hasSameContent below matches on.
 */
public abstract class MessageItem extends DiffableItem {

    /**
     * Private, so the only subclasses are the classes nested in this file, which Java lets call an
     * enclosing class's private constructor. A new kind of row has to be declared inside this
     * class.
     */
    private MessageItem() {
    }

    /**
     * Identity key for hasSameContent. The comparisons that read it go through
     * Intrinsics.areEqual, which is null-safe: two null ids count as equal, and null against a
     * non-null id does not.
     */
    public abstract String getMessageUuid();

    /**
     * Time value of the row. DataThresholdItem passes it to TimeFormatter for its day comparison,
     * and content rows carry it next to a separate edit timestamp.
     */
    public abstract long getTimestamp();

    /**
     * Matches on uuid alone and ignores type and payload. An argument that is not a MessageItem
     * yields a null otherId, so it matches only when this row's own uuid is also null. For
     * example, a row with uuid "a" compared against a plain String gives areEqual(null, "a"),
     * which is false.
     */
    @Override
    public <T> boolean hasSameContent(T o) {
        String thisId = getMessageUuid();
        MessageItem item = o instanceof MessageItem ? (MessageItem) o : null;
        String otherId = item != null ? item.getMessageUuid() : null;
        return Intrinsics.areEqual(otherId, thisId);
    }

    /**
     * Row with only a uuid and a timestamp. It overrides both diff checks to compare days through
     * TimeFormatter and never looks at the uuid, so two thresholds with different ids that fall on
     * the same day pass both checks.
     */
    public static final class DataThresholdItem extends MessageItem {

        private final String messageUuid;
        private final long timestamp;
        /**
         * Set once in the constructor from MessageType.DATA_THRESHOLD, while the content kinds
         * look up their type on every call. It is left out of equals, hashCode and toString
         * because every instance gets the same value.
         */
        private final int viewType;

        /**
         * Stores both values as given, with no check; a null uuid is allowed by the null-safe
         * equals and hashCode below.
         */
        public DataThresholdItem(String messageUuid, long timestamp) {
            this.messageUuid = messageUuid;
            this.timestamp = timestamp;
            this.viewType = MessageAdapter.MessageType.DATA_THRESHOLD.getValue();
        }

        @Override
        public int getViewType() {
            return this.viewType;
        }

        /**
         * Rejects anything that is not another threshold before the day check, so a threshold
         * never matches a content row, even one with the same uuid or timestamp.
         */
        @Override
        public <T> boolean isSameItem(T o) {
            if (!(o instanceof MessageItem.DataThresholdItem)) {
                return false;
            }
            return isSameThreshold((DataThresholdItem) o);
        }

        /**
         * Replaces the base uuid match with the same day rule as isSameItem, so the two checks
         * always give the same answer for a pair of thresholds.
         */
        @Override
        public <T> boolean hasSameContent(T o) {
            if (!(o instanceof MessageItem.DataThresholdItem)) {
                return false;
            }
            return isSameThreshold((DataThresholdItem) o);
        }

        // Two thresholds match when both are today or both fall on the same formatted day.
        private boolean isSameThreshold(MessageItem.DataThresholdItem item) {
            // The && short-circuits: isToday is called on this row's timestamp only when the other
            // row's timestamp is today.
            boolean bothToday = TimeFormatter.Companion.isToday(item.getTimestamp()) && TimeFormatter.Companion.isToday(this.getTimestamp());
            // Reached when at least one side is not today. Both timestamps then go through the
            // same DayMonthFormatter instance and the two strings decide. One row from today and
            // one from another day are compared this way, not rejected outright.
            if (!bothToday) {
                String firstDate = TimeFormatter.DayMonthFormatter.INSTANCE.format(item.getTimestamp());
                String secondDate = TimeFormatter.DayMonthFormatter.INSTANCE.format(this.getTimestamp());
                return Intrinsics.areEqual(firstDate, secondDate);
            }
            // Both timestamps are today, so no formatting is needed.
            return true;
        }

        @Override
        public String getMessageUuid() {
            return this.messageUuid;
        }

        @Override
        public long getTimestamp() {
            return this.timestamp;
        }

        /**
         * Stricter than the diff checks: it needs the same uuid and exactly the same timestamp.
         * Two thresholds an hour apart on one day pass isSameItem but are not equal here.
         */
        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof MessageItem.DataThresholdItem) {
                    MessageItem.DataThresholdItem other = (MessageItem.DataThresholdItem) o;
                    if (Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp()) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Combines the two equals fields as uuidHash * 31 + Long.hashCode(timestamp), with a null
         * uuid counted as 0. Long.hashCode folds the high 32 bits onto the low 32 bits with XOR,
         * so a null uuid with timestamp 5 hashes to 0 * 31 + 5 = 5.
         */
        @Override
        public int hashCode() {
            String uuid = this.getMessageUuid();
            return (uuid != null ? uuid.hashCode() : 0) * 31 + Long.hashCode(this.getTimestamp());
        }

        /**
         * Prints both equals fields as name=value pairs, leaving out the constant view type.
         */
        @NotNull
        public String toString() {
            return "DataThresholdItem(messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ")";
        }
    }

    /**
     * Base for every message row. Each of its ten subclasses stores the same six shared values
     * (uuid, timestamp, edit timestamp, sender side, status, quote) next to its own payload, and
     * this class holds the shared diff rules and the second getter names built on them.
     */
    public abstract static class ContentItem extends MessageItem {

        /**
         * Delivery states reported through getStatus. Every isSameItem compares them with ==, so
         * any status change makes a row differ. hashCode mixes in the enum's identity-based hash,
         * so item hashes are stable only within one process.
         */
        public enum DeliveryStatus {
            FAILURE,
            SENDING,
            SENT,
            DELIVERED,
            READ
        }

        private MessageQuoteModel quote;

        /**
         * Private for the same reason as MessageItem's constructor: only the kinds nested inside
         * ContentItem can extend it.
         */
        private ContentItem() {
        }

        /**
         * Read by isSameItem, so a new edit timestamp alone is enough to make a row differ even
         * though its uuid still matches.
         */
        public abstract long getEditTimestamp();

        /**
         * Single source for the side-of-conversation getters below. isSentByMe, isOutgoing and
         * getHasTail return it unchanged, and isIncoming returns its negation.
         */
        public abstract boolean isFromUser();

        /**
         * Nullable. Every comparison goes through areEqual, so two rows without a quote are equal
         * on this value, and a quote added to or removed from a row makes isSameItem fail.
         */
        @Nullable
        public MessageQuoteModel getQuote() {
            return this.quote;
        }

        /**
         * Abstract. Every subclass returns a field set once in its constructor, so a status change
         * always arrives as a new row object.
         */
        public abstract DeliveryStatus getStatus();

        /** The names the holders read the shared fields under. */
        public final String getMessageId() {
            return getMessageUuid();
        }

        public final String getId() {
            return getMessageUuid();
        }

        public final DeliveryStatus getDeliveryStatus() {
            return getStatus();
        }

        public final boolean isSentByMe() {
            return isFromUser();
        }

        public final boolean isOutgoing() {
            return isFromUser();
        }

        /**
         * The only inverted alias: it negates isFromUser, so every row is exactly one of outgoing
         * or incoming.
         */
        public final boolean isIncoming() {
            return !isFromUser();
        }

        /** Own messages carry the delivery mark, so their text keeps more room at its end. */
        public final boolean getHasTail() {
            return isFromUser();
        }

        /**
         * Compares only four shared values: edit timestamp, sender side, status and quote. It
         * never looks at uuid, timestamp or payload, so rows of different kinds with those four
         * values equal pass here. That is why the media kinds check their own type again after
         * calling super. A TextMessageItem whose body changed while its edit timestamp stayed the
         * same also passes.
         */
        @Override
        public <T> boolean isSameItem(T o) {
            if (!(o instanceof MessageItem.ContentItem)) {
                return false;
            }
            MessageItem.ContentItem other = (MessageItem.ContentItem) o;

            return this.getEditTimestamp() == other.getEditTimestamp() &&
                    this.isFromUser() == other.isFromUser() &&
                    this.getStatus() == other.getStatus() &&
                    Intrinsics.areEqual(this.getQuote(), other.getQuote());
        }

        /**
         * Same uuid match as MessageItem's, but only against another ContentItem. Compared with a
         * DataThresholdItem of the same uuid, item is null, otherId is null and the result is
         * false, where the base version would return true.
         */
        @Override
        public <T> boolean hasSameContent(T o) {
            String thisId = getMessageUuid();
            MessageItem.ContentItem item = o instanceof MessageItem.ContentItem ? (MessageItem.ContentItem) o : null;
            String otherId = item != null ? item.getMessageUuid() : null;
            return Intrinsics.areEqual(thisId, otherId);
        }

        /**
         * Plain text row. It keeps ContentItem's isSameItem, so its body takes part only in
         * equals, hashCode and toString.
         */
        public static final class TextMessageItem extends MessageItem.ContentItem {

            @NotNull
            private final String body;
            @NotNull
            private final String messageUuid;
            private final long timestamp;
            private final long editTimestamp;
            private final boolean fromUser;
            @Nullable
            private final MessageQuoteModel quote;
            @NotNull
            private final DeliveryStatus status;

            /**
             * Stores the seven arguments unchanged. The annotations state the null contract but
             * nothing here checks it, so hashCode still tests body and uuid for null.
             */
            public TextMessageItem(@NotNull String body, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, @NotNull DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                this.body = body;
                this.messageUuid = messageUuid;
                this.timestamp = timestamp;
                this.editTimestamp = editTimestamp;
                this.fromUser = fromUser;
                this.status = status;
                this.quote = quote;
            }

            /**
             * Looked up from MessageAdapter.MessageType on each call, not stored in a field as the
             * threshold row does.
             */
            @Override
            public int getViewType() {
                return MessageAdapter.MessageType.TEXT.getValue();
            }

            @Override
            public String getMessageUuid() {
                return this.messageUuid;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            @Override
            public long getEditTimestamp() {
                return this.editTimestamp;
            }

            @Override
            public boolean isFromUser() {
                return this.fromUser;
            }

            @Nullable
            @Override
            public MessageQuoteModel getQuote() {
                return this.quote;
            }

            @Override
            public DeliveryStatus getStatus() {
                return this.status;
            }

            @NotNull
            public final String getBody() {
                return this.body;
            }

            /**
             * Second name for body, also offered by RichLinkMessageItem; both getters return the
             * same String object.
             */
            public final String getText() {
                return body;
            }

            /**
             * Checks identity first for a quick true, then every field in constructor order.
             * References go through areEqual so nulls compare safely, primitives through ==, and
             * the chain stops at the first mismatch.
             */
            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof MessageItem.ContentItem.TextMessageItem) {
                        MessageItem.ContentItem.TextMessageItem other = (MessageItem.ContentItem.TextMessageItem) o;
                        if (Intrinsics.areEqual(this.body, other.body) && Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp() && this.getEditTimestamp() == other.getEditTimestamp() && this.isFromUser() == other.isFromUser() && Intrinsics.areEqual(this.getStatus(), other.getStatus()) && Intrinsics.areEqual(this.getQuote(), other.getQuote())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Runs the usual 31-multiplier chain over the same fields equals checks, counting a
             * null reference as 0 and a boolean as 1 or 0, so equal items always hash alike. With
             * body hash b, uuid hash u and timestamp t, the prefix is (b * 31 + u) * 31 +
             * Long.hashCode(t), and each later field is multiplied in the same way.
             */
            @Override
            public int hashCode() {
                int result = (this.body != null ? this.body.hashCode() : 0) * 31;
                String uuid = this.getMessageUuid();
                result = (((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.getTimestamp())) * 31 + Long.hashCode(this.getEditTimestamp())) * 31;
                result = (result + (this.isFromUser() ? 1 : 0)) * 31;
                DeliveryStatus deliveryStatus = this.getStatus();
                result = (result + (deliveryStatus != null ? deliveryStatus.hashCode() : 0)) * 31;
                MessageQuoteModel quoteModel = this.getQuote();
                return result + (quoteModel != null ? quoteModel.hashCode() : 0);
            }

            /**
             * Labels the quote "quoteData" although the getter is getQuote; every kind's toString
             * uses that label.
             */
            @NotNull
            public String toString() {
                return "TextMessageItem(body=" + this.body + ", messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ", editTimestamp=" + this.getEditTimestamp() + ", fromUser=" + this.isFromUser() + ", status=" + this.getStatus() + ", quoteData=" + this.getQuote() + ")";
            }
        }

        /**
         * Single-image row with a URI, ratio, progress key, two transfer flags and an attachment
         * id. isSameItem extends the shared check with the two flags.
         */
        public static final class ImageMessageItem extends MessageItem.ContentItem {

            @NotNull
            private final Uri imageUri;
            private final float imageRatio;
            @NotNull
            private final String progressId;
            /**
             * needDownload and isAcceptable are the only payload fields isSameItem reads. The URI,
             * ratio, progress key and attachment id are seen only by equals and hashCode.
             */
            private final boolean needDownload;
            private final boolean isAcceptable;
            private final long attachmentId;
            private final String messageUuid;
            private final long timestamp;
            private final long editTimestamp;
            private final boolean fromUser;
            @Nullable
            private final MessageQuoteModel quote;
            @NotNull
            private final DeliveryStatus status;

            /**
             * Stores twelve values unchanged: the first six are payload, the last six are the
             * shared ContentItem values.
             */
            public ImageMessageItem(@NotNull Uri imageUri, float imageRatio, @NotNull String progressId,
                                    boolean needDownload, boolean isAcceptable, long attachmentId, String messageUuid,
                                    long timestamp, long editTimestamp, boolean fromUser,
                                    DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                this.imageUri = imageUri;
                this.imageRatio = imageRatio;
                this.progressId = progressId;
                this.needDownload = needDownload;
                this.isAcceptable = isAcceptable;
                this.attachmentId = attachmentId;
                this.messageUuid = messageUuid;
                this.timestamp = timestamp;
                this.editTimestamp = editTimestamp;
                this.fromUser = fromUser;
                this.status = status;
                this.quote = quote;
            }

            @Override
            public int getViewType() {
                return MessageAdapter.MessageType.IMAGE.getValue();
            }

            /**
             * super runs first, so its shared checks can end the call early. The instanceof then
             * guards the flag reads, because super accepts any ContentItem. An ImageMessageItem
             * compared with a VideoMessageItem holding the same shared values passes super but
             * gets item == null here and returns false.
             */
            @Override
            public <T> boolean isSameItem(T o) {
                if (super.isSameItem(o)) {
                    MessageItem.ContentItem.ImageMessageItem item = o instanceof MessageItem.ContentItem.ImageMessageItem ? (MessageItem.ContentItem.ImageMessageItem) o : null;
                    if (item != null && this.isAcceptable == item.isAcceptable && this.needDownload == item.needDownload) {
                        return true;
                    }
                }

                return false;
            }

            @NotNull
            public final Uri getImageUri() {
                return this.imageUri;
            }

            public final float getImageRatio() {
                return this.imageRatio;
            }

            @NotNull
            public final String getProgressId() {
                return this.progressId;
            }

            public final boolean isNeedDownload() {
                return this.needDownload;
            }

            public final boolean isAcceptable() {
                return this.isAcceptable;
            }

            public final long getAttachmentId() {
                return this.attachmentId;
            }

            /** The names the image holder reads: the ratio, the transfer key and the click and download flags. */
            public final float getProgress() {
                return imageRatio;
            }

            /**
             * Decimal text of attachmentId, built on each call; attachment 42 gives "42".
             */
            public final String getCacheKey() {
                return String.valueOf(attachmentId);
            }

            public final String getFileName() {
                return progressId;
            }

            public final boolean isClickable() {
                return isAcceptable;
            }

            public final boolean isDownloadRequired() {
                return needDownload;
            }

            @Override
            public String getMessageUuid() {
                return this.messageUuid;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            @Override
            public long getEditTimestamp() {
                return this.editTimestamp;
            }

            @Override
            public boolean isFromUser() {
                return this.fromUser;
            }

            @Nullable
            @Override
            public MessageQuoteModel getQuote() {
                return this.quote;
            }

            @Override
            public DeliveryStatus getStatus() {
                return this.status;
            }

            /**
             * Compares the ratio with Float.compare rather than ==, so NaN equals NaN and 0.0f
             * differs from -0.0f. This matches Float.hashCode in hashCode, which keeps equals and
             * hashCode consistent.
             */
            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof MessageItem.ContentItem.ImageMessageItem) {
                        MessageItem.ContentItem.ImageMessageItem other = (MessageItem.ContentItem.ImageMessageItem) o;
                        if (Intrinsics.areEqual(this.imageUri, other.imageUri) && Float.compare(this.imageRatio, other.imageRatio) == 0 && Intrinsics.areEqual(this.progressId, other.progressId) && this.needDownload == other.needDownload && this.isAcceptable == other.isAcceptable && this.attachmentId == other.attachmentId && Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp() && this.getEditTimestamp() == other.getEditTimestamp() && this.isFromUser() == other.isFromUser() && Intrinsics.areEqual(this.getStatus(), other.getStatus()) && Intrinsics.areEqual(this.getQuote(), other.getQuote())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Same chain as the other kinds, starting from the image URI and the ratio.
             * Long.hashCode folds the 64-bit attachment id into 32 bits, so ids 1 and 1L << 32
             * both contribute 1.
             */
            @Override
            public int hashCode() {
                int result = ((this.imageUri != null ? this.imageUri.hashCode() : 0) * 31 + Float.hashCode(this.imageRatio)) * 31;
                result = (result + (this.progressId != null ? this.progressId.hashCode() : 0)) * 31;
                result = (result + (this.needDownload ? 1 : 0)) * 31;
                result = ((result + (this.isAcceptable ? 1 : 0)) * 31 + Long.hashCode(this.attachmentId)) * 31;
                String uuid = this.getMessageUuid();
                result = (((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.getTimestamp())) * 31 + Long.hashCode(this.getEditTimestamp())) * 31;
                result = (result + (this.isFromUser() ? 1 : 0)) * 31;
                DeliveryStatus deliveryStatus = this.getStatus();
                result = (result + (deliveryStatus != null ? deliveryStatus.hashCode() : 0)) * 31;
                MessageQuoteModel quoteModel = this.getQuote();
                return result + (quoteModel != null ? quoteModel.hashCode() : 0);
            }

            @NotNull
            public String toString() {
                return "ImageMessageItem(imageUri=" + this.imageUri + ", imageRatio=" + this.imageRatio + ", progressId=" + this.progressId + ", needDownload=" + this.needDownload + ", isAcceptable=" + this.isAcceptable + ", attachmentId=" + this.attachmentId + ", messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ", editTimestamp=" + this.getEditTimestamp() + ", fromUser=" + this.isFromUser() + ", status=" + this.getStatus() + ", quoteData=" + this.getQuote() + ")";
            }
        }

        /**
         * Sticker row with a thumbnail, a ratio and a loader function. It adds no isSameItem check
         * of its own, so a new thumbnail or loader is visible only through equals.
         */
        public static final class StickerMessageItem extends MessageItem.ContentItem {

            @NotNull
            private final Uri thumbnailUri;
            private final float ratio;

            /**
             * Has the shape of a Kotlin suspend function: it takes a Continuation and returns
             * Object, resolving to a sticker bundle and a list of avatar bundles. This class only
             * stores, compares and hashes it; calling it is up to the reader of getSticker.
             */
            private final Function1<Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, Object> sticker;
            @NotNull
            private final String messageUuid;
            private final long timestamp;
            private final long editTimestamp;
            private final boolean fromUser;
            @Nullable
            private final MessageQuoteModel quote;
            @NotNull
            private final DeliveryStatus status;

            public StickerMessageItem(@NotNull Uri thumbnailUri, float ratio, @Nullable Function1<? super Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, ? extends Object> sticker, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, @NotNull DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                this.thumbnailUri = thumbnailUri;
                this.ratio = ratio;
                // The double cast through raw Function1 narrows the wildcard parameter type to the
                // field's type. Generics are erased, so it checks nothing at run time and accepts
                // any Function1 or null.
                this.sticker = (Function1<Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, Object>) (Function1) sticker;
                this.messageUuid = messageUuid;
                this.timestamp = timestamp;
                this.editTimestamp = editTimestamp;
                this.fromUser = fromUser;
                this.status = status;
                this.quote = quote;
            }

            @Override
            public int getViewType() {
                return MessageAdapter.MessageType.STICKER.getValue();
            }


            @Nullable
            public final Function1<Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, Object> getSticker() {
                return this.sticker;
            }

            /**
             * Second name for sticker; getSticker and getStickerLoader return the same function
             * object.
             */
            public final Function1<Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, Object> getStickerLoader() {
                return sticker;
            }

            /**
             * Second name for ratio, equal to getRatio.
             */
            public final float getAspectRatio() {
                return ratio;
            }

            @NotNull
            public final Uri getThumbnailUri() {
                return this.thumbnailUri;
            }

            public final float getRatio() {
                return this.ratio;
            }

            @NotNull
            public String getMessageUuid() {
                return this.messageUuid;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            @Override
            public long getEditTimestamp() {
                return this.editTimestamp;
            }

            @Override
            public boolean isFromUser() {
                return this.fromUser;
            }

            @Nullable
            public MessageQuoteModel getQuote() {
                return this.quote;
            }

            @Override
            public DeliveryStatus getStatus() {
                return this.status;
            }

            // Each bit set in mask keeps the item's current value for the matching parameter.
            public static StickerMessageItem copyWithDefaults(StickerMessageItem item, Uri thumbnailUri, float ratio, Function1 sticker, String messageUuid, long timestamp, long editTimestamp, boolean fromUser, DeliveryStatus status, MessageQuoteModel quote, int mask, Object marker) {
                // Bit positions follow parameter order, from 1 for thumbnailUri to 0x100 for
                // quote. Mask 0x17F keeps every current value except status, since 0x17F & 0x80 is
                // 0. Mask 0 takes every argument as passed.
                return item.copy((mask & 1) != 0 ? item.thumbnailUri : thumbnailUri, (mask & 2) != 0 ? item.ratio : ratio, (mask & 4) != 0 ? item.sticker : sticker,
                        (mask & 8) != 0 ? item.getMessageUuid() : messageUuid, (mask & 0x10) != 0 ? item.getTimestamp() : timestamp, (mask & 0x20) != 0 ? item.getEditTimestamp() : editTimestamp,
                        (mask & 0x40) != 0 ? item.isFromUser() : fromUser, (mask & 0x80) != 0 ? item.getStatus() : status, (mask & 0x100) != 0 ? item.getQuote() : quote);
            }

            /**
             * Includes the loader function, compared by the function object's own equals. An item
             * rebuilt with a loader that is not equal to the old one is unequal, even when every
             * other field matches.
             */
            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof MessageItem.ContentItem.StickerMessageItem) {
                        MessageItem.ContentItem.StickerMessageItem other = (MessageItem.ContentItem.StickerMessageItem) o;
                        if (Intrinsics.areEqual(this.thumbnailUri, other.thumbnailUri) && Float.compare(this.ratio, other.ratio) == 0 && Intrinsics.areEqual(this.sticker, other.sticker) && Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp() && this.getEditTimestamp() == other.getEditTimestamp() && this.isFromUser() == other.isFromUser() && Intrinsics.areEqual(this.getStatus(), other.getStatus()) && Intrinsics.areEqual(this.getQuote(), other.getQuote())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Hashes the loader object as well, keeping hashCode in step with equals; a null
             * loader counts as 0.
             */
            @Override
            public int hashCode() {
                int result = ((this.thumbnailUri != null ? this.thumbnailUri.hashCode() : 0) * 31 + Float.hashCode(this.ratio)) * 31;
                result = (result + (this.sticker != null ? this.sticker.hashCode() : 0)) * 31;
                String uuid = this.getMessageUuid();
                result = (((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.getTimestamp())) * 31 + Long.hashCode(this.getEditTimestamp())) * 31;
                result = (result + (this.isFromUser() ? 1 : 0)) * 31;
                DeliveryStatus deliveryStatus = this.getStatus();
                result = (result + (deliveryStatus != null ? deliveryStatus.hashCode() : 0)) * 31;
                MessageQuoteModel quoteModel = this.getQuote();
                return result + (quoteModel != null ? quoteModel.hashCode() : 0);
            }

            /**
             * Builds the new item through the constructor, so the loader goes through the same
             * unchecked cast as in any other construction.
             */
            public final StickerMessageItem copy(@NotNull Uri thumbnailUri, float ratio, @Nullable Function1<? super Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, ? extends Object> sticker, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, @NotNull DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                return new StickerMessageItem(thumbnailUri, ratio, sticker, messageUuid, timestamp, editTimestamp, fromUser, status, quote);
            }

            @NotNull
            public String toString() {
                return "StickerMessageItem(thumbnailUri=" + this.thumbnailUri + ", ratio=" + this.ratio + ", sticker=" + this.sticker + ", messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ", editTimestamp=" + this.getEditTimestamp() + ", fromUser=" + this.isFromUser() + ", status=" + this.getStatus() + ", quoteData=" + this.getQuote() + ")";
            }
        }

        /**
         * Video row: the image row's fields plus a duration. Its isSameItem adds the same two
         * transfer flags as the image row.
         */
        public static final class VideoMessageItem extends MessageItem.ContentItem {

            @NotNull
            private final Uri imageUri;
            private final float imageRatio;
            /**
             * Read only by equals, hashCode and toString, so a duration change alone leaves
             * isSameItem true.
             */
            private final long duration;
            @NotNull
            private final String progressId;
            private final boolean needDownload;
            private final boolean isAcceptable;
            private final long attachmentId;
            @NotNull
            private final String messageUuid;
            private final long timestamp;
            private final long editTimestamp;
            private final boolean fromUser;
            @Nullable
            private final MessageQuoteModel quote;
            @NotNull
            private final DeliveryStatus status;

            /**
             * Stores thirteen values unchanged, with duration right after the ratio, which is also
             * its position in equals and hashCode.
             */
            public VideoMessageItem(@NotNull Uri imageUri, float imageRatio, long duration, @NotNull String progressId, boolean needDownload, boolean isAcceptable, long attachmentId, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                this.imageUri = imageUri;
                this.imageRatio = imageRatio;
                this.duration = duration;
                this.progressId = progressId;
                this.needDownload = needDownload;
                this.isAcceptable = isAcceptable;
                this.attachmentId = attachmentId;
                this.messageUuid = messageUuid;
                this.timestamp = timestamp;
                this.editTimestamp = editTimestamp;
                this.fromUser = fromUser;
                this.status = status;
                this.quote = quote;
            }

            @Override
            public int getViewType() {
                return MessageAdapter.MessageType.VIDEO.getValue();
            }

            /**
             * Same shape as the image check, but the instanceof targets VideoMessageItem, so an
             * image row and a video row with identical shared values never match.
             */
            @Override
            public <T> boolean isSameItem(T o) {
                if (super.isSameItem(o)) {
                    VideoMessageItem item = o instanceof VideoMessageItem ? (VideoMessageItem) o : null;
                    if (item != null && this.isAcceptable == item.isAcceptable && this.needDownload == item.needDownload) {
                        return true;
                    }
                }

                return false;
            }

            @NotNull
            public final Uri getImageUri() {
                return this.imageUri;
            }

            public final float getImageRatio() {
                return this.imageRatio;
            }

            public final long getDuration() {
                return this.duration;
            }

            @NotNull
            public final String getProgressId() {
                return this.progressId;
            }

            public final boolean isNeedDownload() {
                return this.needDownload;
            }

            public final boolean isAcceptable() {
                return this.isAcceptable;
            }

            public final long getAttachmentId() {
                return this.attachmentId;
            }

            /** The names the video holder reads. */
            public final float getProgress() {
                return imageRatio;
            }

            /**
             * Text form of attachmentId, built on each call as the image row's cache key is.
             */
            public final String getPreviewSuffix() {
                return String.valueOf(attachmentId);
            }

            /**
             * Second name for progressId, mirroring the image row's getFileName.
             */
            public final String getFileName() {
                return progressId;
            }

            public final boolean isAvailableLocally() {
                return isAcceptable;
            }

            public final boolean isDownloadable() {
                return needDownload;
            }

            public final boolean isUploading() {
                return isFromUser();
            }

            @NotNull
            public String getMessageUuid() {
                return this.messageUuid;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            @Override
            public long getEditTimestamp() {
                return this.editTimestamp;
            }

            @Override
            public boolean isFromUser() {
                return this.fromUser;
            }

            @Nullable
            public MessageQuoteModel getQuote() {
                return this.quote;
            }

            @Override
            public DeliveryStatus getStatus() {
                return this.status;
            }

            /**
             * Thirteen field checks, the most of any kind here; duration is compared as a long and
             * the ratio with Float.compare.
             */
            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof MessageItem.ContentItem.VideoMessageItem) {
                        MessageItem.ContentItem.VideoMessageItem other = (MessageItem.ContentItem.VideoMessageItem) o;
                        if (Intrinsics.areEqual(this.imageUri, other.imageUri) && Float.compare(this.imageRatio, other.imageRatio) == 0 && this.duration == other.duration && Intrinsics.areEqual(this.progressId, other.progressId) && this.needDownload == other.needDownload && this.isAcceptable == other.isAcceptable && this.attachmentId == other.attachmentId && Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp() && this.getEditTimestamp() == other.getEditTimestamp() && this.isFromUser() == other.isFromUser() && Intrinsics.areEqual(this.getStatus(), other.getStatus()) && Intrinsics.areEqual(this.getQuote(), other.getQuote())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Mixes in imageUri, ratio and duration first, then the transfer fields, then the
             * shared tail common to every kind.
             */
            @Override
            public int hashCode() {
                int result = (((this.imageUri != null ? this.imageUri.hashCode() : 0) * 31 + Float.hashCode(this.imageRatio)) * 31 + Long.hashCode(this.duration)) * 31;
                result = (result + (this.progressId != null ? this.progressId.hashCode() : 0)) * 31;
                result = (result + (this.needDownload ? 1 : 0)) * 31;
                result = ((result + (this.isAcceptable ? 1 : 0)) * 31 + Long.hashCode(this.attachmentId)) * 31;
                String uuid = this.getMessageUuid();
                result = (((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.getTimestamp())) * 31 + Long.hashCode(this.getEditTimestamp())) * 31;
                result = (result + (this.isFromUser() ? 1 : 0)) * 31;
                DeliveryStatus deliveryStatus = this.getStatus();
                result = (result + (deliveryStatus != null ? deliveryStatus.hashCode() : 0)) * 31;
                MessageQuoteModel quoteModel = this.getQuote();
                return result + (quoteModel != null ? quoteModel.hashCode() : 0);
            }

            @NotNull
            public String toString() {
                return "VideoMessageItem(imageUri=" + this.imageUri + ", imageRatio=" + this.imageRatio + ", duration=" + this.duration + ", progressId=" + this.progressId + ", needDownload=" + this.needDownload + ", isAcceptable=" + this.isAcceptable + ", attachmentId=" + this.attachmentId + ", messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ", editTimestamp=" + this.getEditTimestamp() + ", fromUser=" + this.isFromUser() + ", status=" + this.getStatus() + ", quoteData=" + this.getQuote() + ")";
            }
        }

        /**
         * Animated sticker row with a still image, a ratio and a video URI. isSameItem adds only
         * isReady, so a new image or video URI alone is caught by equals but not by isSameItem.
         */
        public static final class VideoStickerMessageItem extends MessageItem.ContentItem {

            @NotNull
            private final Uri imageUri;
            private final float imageRatio;
            @NotNull
            private final Uri videoUri;
            private final boolean isReady;
            @NotNull
            private final String messageUuid;
            private final long timestamp;
            private final long editTimestamp;
            private final boolean fromUser;
            @Nullable
            private final MessageQuoteModel quote;
            @NotNull
            private final DeliveryStatus status;

            public VideoStickerMessageItem(@NotNull Uri imageUri, float imageRatio, @NotNull Uri videoUri, boolean isReady, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                this.imageUri = imageUri;
                this.imageRatio = imageRatio;
                this.videoUri = videoUri;
                this.isReady = isReady;
                this.messageUuid = messageUuid;
                this.timestamp = timestamp;
                this.editTimestamp = editTimestamp;
                this.fromUser = fromUser;
                this.status = status;
                this.quote = quote;
            }

            @Override
            public int getViewType() {
                return MessageAdapter.MessageType.VIDEO_STICKER.getValue();
            }

            /**
             * After the shared checks, two video-sticker rows match only when both are ready or
             * both are not. A row compared with any other kind gets item == null and returns
             * false.
             */
            @Override
            public <T> boolean isSameItem(T o) {
                if (super.isSameItem(o)) {
                    VideoStickerMessageItem item = o instanceof VideoStickerMessageItem ? (VideoStickerMessageItem) o : null;
                    if (item != null && this.isReady == item.isReady) {
                        return true;
                    }
                }

                return false;
            }

            @NotNull
            public final Uri getImageUri() {
                return this.imageUri;
            }

            public final float getImageRatio() {
                return this.imageRatio;
            }

            @NotNull
            public final Uri getVideoUri() {
                return this.videoUri;
            }

            public final boolean isReady() {
                return this.isReady;
            }

            /**
             * getThumbnailUri, getWidthRatio and getHasVideo return imageUri, imageRatio and
             * isReady under the names other readers use.
             */
            public final Uri getThumbnailUri() {
                return imageUri;
            }

            public final float getWidthRatio() {
                return imageRatio;
            }

            public final boolean getHasVideo() {
                return isReady;
            }

            @NotNull
            public String getMessageUuid() {
                return this.messageUuid;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            @Override
            public long getEditTimestamp() {
                return this.editTimestamp;
            }

            @Override
            public boolean isFromUser() {
                return this.fromUser;
            }

            @Nullable
            public MessageQuoteModel getQuote() {
                return this.quote;
            }

            @Override
            public DeliveryStatus getStatus() {
                return this.status;
            }

            /**
             * Compares both URIs with areEqual and the ratio with Float.compare, then the shared
             * values.
             */
            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof VideoStickerMessageItem) {
                        VideoStickerMessageItem other = (VideoStickerMessageItem) o;
                        if (Intrinsics.areEqual(this.imageUri, other.imageUri) && Float.compare(this.imageRatio, other.imageRatio) == 0 && Intrinsics.areEqual(this.videoUri, other.videoUri) && this.isReady == other.isReady && Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp() && this.getEditTimestamp() == other.getEditTimestamp() && this.isFromUser() == other.isFromUser() && Intrinsics.areEqual(this.getStatus(), other.getStatus()) && Intrinsics.areEqual(this.getQuote(), other.getQuote())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Hashes the still image, the ratio, the video URI and the ready flag before the
             * shared tail.
             */
            @Override
            public int hashCode() {
                int result = ((this.imageUri != null ? this.imageUri.hashCode() : 0) * 31 + Float.hashCode(this.imageRatio)) * 31;
                result = (result + (this.videoUri != null ? this.videoUri.hashCode() : 0)) * 31;
                result = (result + (this.isReady ? 1 : 0)) * 31;
                String uuid = this.getMessageUuid();
                result = (((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.getTimestamp())) * 31 + Long.hashCode(this.getEditTimestamp())) * 31;
                result = (result + (this.isFromUser() ? 1 : 0)) * 31;
                DeliveryStatus deliveryStatus = this.getStatus();
                result = (result + (deliveryStatus != null ? deliveryStatus.hashCode() : 0)) * 31;
                MessageQuoteModel quoteModel = this.getQuote();
                return result + (quoteModel != null ? quoteModel.hashCode() : 0);
            }

            @NotNull
            public String toString() {
                return "VideoStickerMessageItem(imageUri=" + this.imageUri + ", imageRatio=" + this.imageRatio + ", videoUri=" + this.videoUri + ", isReady=" + this.isReady + ", messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ", editTimestamp=" + this.getEditTimestamp() + ", fromUser=" + this.isFromUser() + ", status=" + this.getStatus() + ", quoteData=" + this.getQuote() + ")";
            }
        }

        /**
         * Audio row with audio and thumbnail URIs, a progress key, a ready flag and an optional
         * loader of the same function type as the sticker row. isSameItem adds only isReady.
         */
        public static final class AudioMessageItem extends MessageItem.ContentItem {

            @NotNull
            private final Uri audioUri;
            @NotNull
            private final Uri thumbnailUri;
            @NotNull
            private final String progressId;
            private final boolean isReady;
            /**
             * Nullable, unlike the other fields. hashCode treats null as 0, and equals counts two
             * null loaders as equal through areEqual.
             */
            @Nullable
            private final Function1<Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, Object> sticker;
            @NotNull
            private final String messageUuid;
            private final long timestamp;
            private final long editTimestamp;
            private final boolean fromUser;
            @Nullable
            private final MessageQuoteModel quote;
            @NotNull
            private final DeliveryStatus status;

            public AudioMessageItem(@NotNull Uri audioUri, @NotNull Uri thumbnailUri, @NotNull String progressId, boolean isReady, @Nullable Function1<? super Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, ? extends Object> sticker, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                this.audioUri = audioUri;
                this.thumbnailUri = thumbnailUri;
                this.progressId = progressId;
                this.isReady = isReady;
                // Same unchecked narrowing cast as in the sticker row; nothing is verified at run
                // time.
                this.sticker = (Function1<Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, Object>) (Function1) sticker;
                this.messageUuid = messageUuid;
                this.timestamp = timestamp;
                this.editTimestamp = editTimestamp;
                this.fromUser = fromUser;
                this.status = status;
                this.quote = quote;
            }

            @Override
            public int getViewType() {
                return MessageAdapter.MessageType.AUDIO.getValue();
            }

            @Override
            public <T> boolean isSameItem(T o) {
                // After the shared checks, requires another audio row with the same ready state.
                // URIs, progress key and loader are left to equals.
                if (super.isSameItem(o)) {
                    AudioMessageItem item = o instanceof AudioMessageItem ? (AudioMessageItem) o : null;
                    if (item != null && this.isReady == item.isReady) {
                        return true;
                    }
                }

                return false;
            }

            @NotNull
            public final Uri getAudioUri() {
                return this.audioUri;
            }

            @NotNull
            public final Uri getThumbnailUri() {
                return this.thumbnailUri;
            }

            @NotNull
            public final String getProgressId() {
                return this.progressId;
            }

            public final boolean isReady() {
                return this.isReady;
            }

            @Nullable
            public final Function1<Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, Object> getSticker() {
                return this.sticker;
            }

            /**
             * getDataLoader, getDownloadId and isAvailable return sticker, progressId and isReady
             * under the names other readers use.
             */
            public final Function1<Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, Object> getDataLoader() {
                return sticker;
            }

            public final String getDownloadId() {
                return progressId;
            }

            public final boolean isAvailable() {
                return isReady;
            }

            /** The bubble is drawn only behind a quote. */
            public final MessageQuoteModel getBubbleBackground() {
                return getQuote();
            }

            @NotNull
            public String getMessageUuid() {
                return this.messageUuid;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            @Override
            public long getEditTimestamp() {
                return this.editTimestamp;
            }

            @Override
            public boolean isFromUser() {
                return this.fromUser;
            }

            @Nullable
            public MessageQuoteModel getQuote() {
                return this.quote;
            }

            @Override
            public DeliveryStatus getStatus() {
                return this.status;
            }

            // Each bit set in mask keeps the item's current value for the matching parameter.
            public static AudioMessageItem copyWithDefaults(AudioMessageItem item, Uri audioUri, Uri thumbnailUri, String progressId, boolean isReady, Function1 sticker, String messageUuid, long timestamp, long editTimestamp, boolean fromUser, DeliveryStatus status, MessageQuoteModel quote, int mask, Object marker) {
                // Eleven bits, from 1 for audioUri to 0x400 for quote. Mask 0x7FF keeps every
                // value and yields an equal copy. Mask 0x7F7, with only the 0x8 bit clear, takes
                // just the isReady argument.
                return item.copy((mask & 1) != 0 ? item.audioUri : audioUri, (mask & 2) != 0 ? item.thumbnailUri : thumbnailUri, (mask & 4) != 0 ? item.progressId : progressId,
                        (mask & 8) != 0 ? item.isReady : isReady, (mask & 0x10) != 0 ? item.sticker : sticker, (mask & 0x20) != 0 ? item.getMessageUuid() : messageUuid,
                        (mask & 0x40) != 0 ? item.getTimestamp() : timestamp, (mask & 0x80) != 0 ? item.getEditTimestamp() : editTimestamp, (mask & 0x100) != 0 ? item.isFromUser() : fromUser,
                        (mask & 0x200) != 0 ? item.getStatus() : status, (mask & 0x400) != 0 ? item.getQuote() : quote);
            }

            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof AudioMessageItem) {
                        AudioMessageItem other = (AudioMessageItem) o;
                        // Eleven checks in constructor order; the loader is compared by its own
                        // equals through areEqual.
                        if (Intrinsics.areEqual(this.audioUri, other.audioUri) && Intrinsics.areEqual(this.thumbnailUri, other.thumbnailUri) && Intrinsics.areEqual(this.progressId, other.progressId) && this.isReady == other.isReady && Intrinsics.areEqual(this.sticker, other.sticker) && Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp() && this.getEditTimestamp() == other.getEditTimestamp() && this.isFromUser() == other.isFromUser() && Intrinsics.areEqual(this.getStatus(), other.getStatus()) && Intrinsics.areEqual(this.getQuote(), other.getQuote())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Starts from the audio URI, then adds the thumbnail, progress key, ready flag and
             * loader before the shared tail; each null reference counts as 0.
             */
            @Override
            public int hashCode() {
                int result = (this.audioUri != null ? this.audioUri.hashCode() : 0) * 31;
                result = (result + (this.thumbnailUri != null ? this.thumbnailUri.hashCode() : 0)) * 31;
                result = (result + (this.progressId != null ? this.progressId.hashCode() : 0)) * 31;
                result = (result + (this.isReady ? 1 : 0)) * 31;
                result = (result + (this.sticker != null ? this.sticker.hashCode() : 0)) * 31;
                String uuid = this.getMessageUuid();
                result = (((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.getTimestamp())) * 31 + Long.hashCode(this.getEditTimestamp())) * 31;
                result = (result + (this.isFromUser() ? 1 : 0)) * 31;
                DeliveryStatus deliveryStatus = this.getStatus();
                result = (result + (deliveryStatus != null ? deliveryStatus.hashCode() : 0)) * 31;
                MessageQuoteModel quoteModel = this.getQuote();
                return result + (quoteModel != null ? quoteModel.hashCode() : 0);
            }

            /**
             * Plain constructor call, so the copy goes through the same loader cast as any new
             * item.
             */
            public final AudioMessageItem copy(@NotNull Uri audioUri, @NotNull Uri thumbnailUri, @NotNull String progressId, boolean isReady, @Nullable Function1<? super Continuation<? super Pair<StickerBundle, ? extends List<AvatarBundle>>>, ? extends Object> sticker, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, @NotNull DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                return new AudioMessageItem(audioUri, thumbnailUri, progressId, isReady, sticker, messageUuid, timestamp, editTimestamp, fromUser, status, quote);
            }

            @NotNull
            public String toString() {
                return "AudioMessageItem(audioUri=" + this.audioUri + ", thumbnailUri=" + this.thumbnailUri + ", progressId=" + this.progressId + ", isReady=" + this.isReady + ", sticker=" + this.sticker + ", messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ", editTimestamp=" + this.getEditTimestamp() + ", fromUser=" + this.isFromUser() + ", status=" + this.getStatus() + ", quoteData=" + this.getQuote() + ")";
            }
        }

        /**
         * Row for a reaction to an avatar, with sender id, reaction text, avatar URI and owner
         * name. isSameItem adds the reaction, URI and owner name, but not senderId, which only
         * equals and hashCode read.
         */
        public static final class AvatarRateMessageItem extends MessageItem.ContentItem {

            /**
             * Kept out of isSameItem, so two rows that differ only in senderId pass isSameItem but
             * are not equal.
             */
            private final long senderId;
            @NotNull
            private final String reaction;
            @NotNull
            private final Uri avatarUri;
            @NotNull
            private final String avatarOwnerName;
            @NotNull
            private final String messageUuid;
            private final long timestamp;
            private final long editTimestamp;
            private final boolean fromUser;
            @Nullable
            private final MessageQuoteModel quote;
            @NotNull
            private final DeliveryStatus status;

            public AvatarRateMessageItem(long senderId, @NotNull String reaction, @NotNull Uri avatarUri, @NotNull String avatarOwnerName, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                this.senderId = senderId;
                this.reaction = reaction;
                this.avatarUri = avatarUri;
                this.avatarOwnerName = avatarOwnerName;
                this.messageUuid = messageUuid;
                this.timestamp = timestamp;
                this.editTimestamp = editTimestamp;
                this.fromUser = fromUser;
                this.status = status;
                this.quote = quote;
            }

            @Override
            public int getViewType() {
                return MessageAdapter.MessageType.AVATAR_RATE.getValue();
            }

            /**
             * The reaction is compared first. For an argument of another kind, otherReaction is
             * null, and areEqual with this row's declared non-null reaction is false, so the
             * direct cast further down is reached only for an AvatarRateMessageItem.
             */
            @Override
            public <T> boolean isSameItem(T o) {
                if (super.isSameItem(o)) {
                    String ownReaction = this.reaction;
                    MessageItem.ContentItem.AvatarRateMessageItem item = o instanceof MessageItem.ContentItem.AvatarRateMessageItem ? (MessageItem.ContentItem.AvatarRateMessageItem) o : null;

                    String otherReaction;
                    if (item != null) {
                        otherReaction = item.reaction;
                    } else {
                        otherReaction = null;
                    }

                    if (Intrinsics.areEqual(ownReaction, otherReaction)) {
                        // Cast without a new instanceof test, relying on the reaction match above.
                        // The URI and owner name must then both match for the rows to count as the
                        // same.
                        MessageItem.ContentItem.AvatarRateMessageItem other = (MessageItem.ContentItem.AvatarRateMessageItem) o;
                        if (Intrinsics.areEqual(this.avatarUri, other.avatarUri) && Intrinsics.areEqual(this.avatarOwnerName, other.avatarOwnerName)) {
                            return true;
                        }
                    }
                }

                return false;
            }

            public final long getSenderId() {
                return this.senderId;
            }

            @NotNull
            public final String getReaction() {
                return this.reaction;
            }

            @NotNull
            public final Uri getAvatarUri() {
                return this.avatarUri;
            }

            /** Under the quote the holder builds: the reaction heads it, the owner name is the text. */
            public final String getSenderName() {
                return reaction;
            }

            public final String getText() {
                return avatarOwnerName;
            }

            public final Uri getIcon() {
                return avatarUri;
            }

            @NotNull
            public final String getAvatarOwnerName() {
                return this.avatarOwnerName;
            }

            @NotNull
            public String getMessageUuid() {
                return this.messageUuid;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            @Override
            public long getEditTimestamp() {
                return this.editTimestamp;
            }

            @Override
            public boolean isFromUser() {
                return this.fromUser;
            }

            @Nullable
            public MessageQuoteModel getQuote() {
                return this.quote;
            }

            @Override
            public DeliveryStatus getStatus() {
                return this.status;
            }

            // Each bit set in mask keeps the item's current value for the matching parameter.
            public static AvatarRateMessageItem copyWithDefaults(AvatarRateMessageItem item, long senderId, String reaction, Uri avatarUri, String avatarOwnerName, String messageUuid, long timestamp, long editTimestamp, boolean fromUser, DeliveryStatus status, MessageQuoteModel quote, int mask, Object marker) {
                // Ten bits, from 1 for senderId to 0x200 for quote. Mask 0x3FE keeps everything
                // except senderId, so only the id comes from the arguments.
                return item.copy((mask & 1) != 0 ? item.senderId : senderId, (mask & 2) != 0 ? item.reaction : reaction, (mask & 4) != 0 ? item.avatarUri : avatarUri,
                        (mask & 8) != 0 ? item.avatarOwnerName : avatarOwnerName, (mask & 0x10) != 0 ? item.getMessageUuid() : messageUuid, (mask & 0x20) != 0 ? item.getTimestamp() : timestamp,
                        (mask & 0x40) != 0 ? item.getEditTimestamp() : editTimestamp, (mask & 0x80) != 0 ? item.isFromUser() : fromUser, (mask & 0x100) != 0 ? item.getStatus() : status,
                        (mask & 0x200) != 0 ? item.getQuote() : quote);
            }

            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof MessageItem.ContentItem.AvatarRateMessageItem) {
                        MessageItem.ContentItem.AvatarRateMessageItem other = (MessageItem.ContentItem.AvatarRateMessageItem) o;
                        // Covers all ten values, senderId first as a long comparison.
                        if (this.senderId == other.senderId && Intrinsics.areEqual(this.reaction, other.reaction) && Intrinsics.areEqual(this.avatarUri, other.avatarUri) && Intrinsics.areEqual(this.avatarOwnerName, other.avatarOwnerName) && Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp() && this.getEditTimestamp() == other.getEditTimestamp() && this.isFromUser() == other.isFromUser() && Intrinsics.areEqual(this.getStatus(), other.getStatus()) && Intrinsics.areEqual(this.getQuote(), other.getQuote())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Starts from Long.hashCode(senderId), then the reaction, avatar URI and owner name,
             * then the shared tail.
             */
            @Override
            public int hashCode() {
                int result = Long.hashCode(this.senderId) * 31;
                result = (result + (this.reaction != null ? this.reaction.hashCode() : 0)) * 31;
                result = (result + (this.avatarUri != null ? this.avatarUri.hashCode() : 0)) * 31;
                result = (result + (this.avatarOwnerName != null ? this.avatarOwnerName.hashCode() : 0)) * 31;
                String uuid = this.getMessageUuid();
                result = (((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.getTimestamp())) * 31 + Long.hashCode(this.getEditTimestamp())) * 31;
                result = (result + (this.isFromUser() ? 1 : 0)) * 31;
                DeliveryStatus deliveryStatus = this.getStatus();
                result = (result + (deliveryStatus != null ? deliveryStatus.hashCode() : 0)) * 31;
                MessageQuoteModel quoteModel = this.getQuote();
                return result + (quoteModel != null ? quoteModel.hashCode() : 0);
            }

            /**
             * Builds a fresh item with every value passed explicitly; copyWithDefaults is the
             * variant that fills unset values from an existing item.
             */
            public final AvatarRateMessageItem copy(long senderId, @NotNull String reaction, @NotNull Uri avatarUri, @NotNull String avatarOwnerName, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, @NotNull DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                return new AvatarRateMessageItem(senderId, reaction, avatarUri, avatarOwnerName, messageUuid, timestamp, editTimestamp, fromUser, status, quote);
            }

            @NotNull
            public String toString() {
                return "AvatarRateMessageItem(senderId=" + this.senderId + ", reaction=" + this.reaction + ", avatarUri=" + this.avatarUri + ", avatarOwnerName=" + this.avatarOwnerName + ", messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ", editTimestamp=" + this.getEditTimestamp() + ", fromUser=" + this.isFromUser() + ", status=" + this.getStatus() + ", quoteData=" + this.getQuote() + ")";
            }
        }

        /**
         * Row that bundles several MediaItem entries under one message. isSameItem adds a
         * whole-list comparison, so a change to any entry, or to their order, makes the row
         * differ.
         */
        public static final class GroupedMediaMessageItem extends MessageItem.ContentItem {

            /**
             * Holds the caller's list object as passed; no copy is made here.
             */
            @NotNull
            private final List<GroupedMediaMessageItem.MediaItem> media;
            @NotNull
            private final String messageUuid;
            private final long timestamp;
            private final long editTimestamp;
            private final boolean fromUser;
            @Nullable
            private final MessageQuoteModel quote;
            @NotNull
            private final DeliveryStatus status;

            public GroupedMediaMessageItem(@NotNull List<GroupedMediaMessageItem.MediaItem> media, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                this.media = media;
                this.messageUuid = messageUuid;
                this.timestamp = timestamp;
                this.editTimestamp = editTimestamp;
                this.fromUser = fromUser;
                this.status = status;
                this.quote = quote;
            }

            @Override
            public int getViewType() {
                return MessageAdapter.MessageType.GROUPED_MEDIA.getValue();
            }

            @Override
            public <T> boolean isSameItem(T o) {
                if (super.isSameItem(o)) {
                    List<GroupedMediaMessageItem.MediaItem> ownMedia = this.media;

                    MessageItem.ContentItem.GroupedMediaMessageItem item = o instanceof MessageItem.ContentItem.GroupedMediaMessageItem ? (MessageItem.ContentItem.GroupedMediaMessageItem) o : null;

                    List<GroupedMediaMessageItem.MediaItem> otherMedia;
                    if (item != null) {
                        otherMedia = item.media;
                    } else {
                        otherMedia = null;
                    }

                    // The list comparison goes through List.equals, which is element-wise and
                    // order-sensitive, so [a, b] and [b, a] differ. For another kind, otherMedia
                    // is null and the check fails because this row's media is declared non-null.
                    if (Intrinsics.areEqual(ownMedia, otherMedia)) {
                        return true;
                    }
                }
                return false;
            }

            @NotNull
            public final List<GroupedMediaMessageItem.MediaItem> getMedia() {
                return this.media;
            }

            public final List<GroupedMediaMessageItem.MediaItem> getMediaItems() {
                return media;
            }

            @NotNull
            public String getMessageUuid() {
                return this.messageUuid;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            @Override
            public long getEditTimestamp() {
                return this.editTimestamp;
            }

            @Override
            public boolean isFromUser() {
                return this.fromUser;
            }

            @Nullable
            public MessageQuoteModel getQuote() {
                return this.quote;
            }

            @Override
            public DeliveryStatus getStatus() {
                return this.status;
            }

            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof MessageItem.ContentItem.GroupedMediaMessageItem) {
                        MessageItem.ContentItem.GroupedMediaMessageItem other = (MessageItem.ContentItem.GroupedMediaMessageItem) o;
                        // Compares the list as a whole first, so each entry's MediaItem.equals
                        // runs before any shared value is checked.
                        if (Intrinsics.areEqual(this.media, other.media) && Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp() && this.getEditTimestamp() == other.getEditTimestamp() && this.isFromUser() == other.isFromUser() && Intrinsics.areEqual(this.getStatus(), other.getStatus()) && Intrinsics.areEqual(this.getQuote(), other.getQuote())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public int hashCode() {
                // The list's hashCode combines its entries' hashCodes in order, so it follows
                // MediaItem.hashCode.
                int result = (this.media != null ? this.media.hashCode() : 0) * 31;
                String uuid = this.getMessageUuid();
                result = (((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.getTimestamp())) * 31 + Long.hashCode(this.getEditTimestamp())) * 31;
                result = (result + (this.isFromUser() ? 1 : 0)) * 31;
                DeliveryStatus deliveryStatus = this.getStatus();
                result = (result + (deliveryStatus != null ? deliveryStatus.hashCode() : 0)) * 31;
                MessageQuoteModel quoteModel = this.getQuote();
                return result + (quoteModel != null ? quoteModel.hashCode() : 0);
            }

            @NotNull
            public String toString() {
                return "GroupedMediaMessageItem(media=" + this.media + ", messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ", editTimestamp=" + this.getEditTimestamp() + ", fromUser=" + this.isFromUser() + ", status=" + this.getStatus() + ", quoteData=" + this.getQuote() + ")";
            }

            /**
             * One entry of a grouped row: id, track key, thumbnail and five further values. Its
             * equals and hashCode cover all eight fields, which the parent's list comparison
             * relies on.
             */
            public static final class MediaItem {

                private final long id;
                @NotNull
                private final String trackKey;
                @NotNull
                private final Uri thumbnail;
                private final boolean isCompleted;
                private final long duration;
                private final boolean isAvailableDownload;
                private final boolean isBlurred;
                private final boolean isVideo;
                @NotNull
                public static final GroupedMediaMessageItem.MediaItem.MediaCompanion Companion = new GroupedMediaMessageItem.MediaItem.MediaCompanion();

                public MediaItem(long id, @NotNull String trackKey, @NotNull Uri thumbnail, boolean isCompleted, long duration, boolean isAvailableDownload, boolean isBlurred, boolean isVideo) {
                    this.id = id;
                    this.trackKey = trackKey;
                    this.thumbnail = thumbnail;
                    this.isCompleted = isCompleted;
                    this.duration = duration;
                    this.isAvailableDownload = isAvailableDownload;
                    this.isBlurred = isBlurred;
                    this.isVideo = isVideo;
                }

                public final long getId() {
                    return this.id;
                }

                @NotNull
                public final String getTrackKey() {
                    return this.trackKey;
                }

                @NotNull
                public final Uri getThumbnail() {
                    return this.thumbnail;
                }

                public final boolean isCompleted() {
                    return this.isCompleted;
                }

                public final long getDuration() {
                    return this.duration;
                }

                public final boolean isAvailableDownload() {
                    return this.isAvailableDownload;
                }

                public final boolean isBlurred() {
                    return this.isBlurred;
                }

                public final boolean isVideo() {
                    return this.isVideo;
                }

                /**
                 * getImageUri, isDownloaded and getFileId return thumbnail, isCompleted and
                 * trackKey under the names other readers use.
                 */
                public final Uri getImageUri() {
                    return thumbnail;
                }

                public final boolean isDownloaded() {
                    return isCompleted;
                }

                public final boolean isExpired() {
                    return isAvailableDownload;
                }

                public final String getFileId() {
                    return trackKey;
                }

                /**
                 * Checks all eight fields in constructor order; two entries with the same id but a
                 * different flag are unequal and make the parent's list comparison fail.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this != o) {
                        if (o instanceof GroupedMediaMessageItem.MediaItem) {
                            GroupedMediaMessageItem.MediaItem other = (GroupedMediaMessageItem.MediaItem) o;
                            if (this.id == other.id && Intrinsics.areEqual(this.trackKey, other.trackKey) && Intrinsics.areEqual(this.thumbnail, other.thumbnail) && this.isCompleted == other.isCompleted && this.duration == other.duration && this.isAvailableDownload == other.isAvailableDownload && this.isBlurred == other.isBlurred && this.isVideo == other.isVideo) {
                                return true;
                            }
                        }

                        return false;
                    } else {
                        return true;
                    }
                }

                /**
                 * 31-multiplier chain over all eight fields, with booleans counted as 1 or 0. An
                 * entry whose longs are 0, references null and flags false hashes to 0, because
                 * every step adds 0 and multiplies 0.
                 */
                @Override
                public int hashCode() {
                    int result = Long.hashCode(this.id) * 31;
                    result = (result + (this.trackKey != null ? this.trackKey.hashCode() : 0)) * 31;
                    result = (result + (this.thumbnail != null ? this.thumbnail.hashCode() : 0)) * 31;
                    result = ((result + (this.isCompleted ? 1 : 0)) * 31 + Long.hashCode(this.duration)) * 31;
                    result = (result + (this.isAvailableDownload ? 1 : 0)) * 31;
                    result = (result + (this.isBlurred ? 1 : 0)) * 31;
                    return result + (this.isVideo ? 1 : 0);
                }

                /**
                 * Labels itself "Media", not with the class name, which matters when searching
                 * logs for a grouped row's entries.
                 */
                @NotNull
                public String toString() {
                    return "Media(id=" + this.id + ", trackKey=" + this.trackKey + ", thumbnail=" + this.thumbnail + ", isCompleted=" + this.isCompleted + ", duration=" + this.duration + ", isAvailableDownload=" + this.isAvailableDownload + ", isBlurred=" + this.isBlurred + ", isVideo=" + this.isVideo + ")";
                }

                public static final class MediaCompanion {
                    private MediaCompanion() {
                    }
                }
            }
        }

        /**
         * Text row with a link preview: body, link, title, description and an image with integer
         * width and height. It keeps ContentItem's isSameItem, so preview changes show up only
         * through equals.
         */
        public static final class RichLinkMessageItem extends MessageItem.ContentItem {

            @NotNull
            private final String body;
            @NotNull
            private final String link;
            @NotNull
            private final String title;
            @NotNull
            private final String description;
            @NotNull
            private final Uri imageUri;
            /**
             * Plain ints. Integer.hashCode returns the value itself, so an image 640 wide adds 640
             * at its step in the hash chain.
             */
            private final int imageWidth;
            private final int imageHeight;
            @NotNull
            private final String messageUuid;
            private final long timestamp;
            private final long editTimestamp;
            private final boolean fromUser;
            @Nullable
            private final MessageQuoteModel quote;
            @NotNull
            private final DeliveryStatus status;

            public RichLinkMessageItem(@NotNull String body, @NotNull String link, @NotNull String title, @NotNull String description, @NotNull Uri imageUri, int imageWidth, int imageHeight, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                this.body = body;
                this.link = link;
                this.title = title;
                this.description = description;
                this.imageUri = imageUri;
                this.imageWidth = imageWidth;
                this.imageHeight = imageHeight;
                this.messageUuid = messageUuid;
                this.timestamp = timestamp;
                this.editTimestamp = editTimestamp;
                this.fromUser = fromUser;
                this.status = status;
                this.quote = quote;
            }

            @Override
            public int getViewType() {
                return MessageAdapter.MessageType.RICH_LINK.getValue();
            }

            @NotNull
            public final String getBody() {
                return this.body;
            }

            /**
             * Second name for body, matching the text row's getText so both kinds can be read the
             * same way.
             */
            public final String getText() {
                return body;
            }

            @NotNull
            public final String getLink() {
                return this.link;
            }

            @NotNull
            public final String getTitle() {
                return this.title;
            }

            @NotNull
            public final String getDescription() {
                return this.description;
            }

            @NotNull
            public final Uri getImageUri() {
                return this.imageUri;
            }

            public final int getImageWidth() {
                return this.imageWidth;
            }

            public final int getImageHeight() {
                return this.imageHeight;
            }

            @NotNull
            public String getMessageUuid() {
                return this.messageUuid;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            @Override
            public long getEditTimestamp() {
                return this.editTimestamp;
            }

            @Override
            public boolean isFromUser() {
                return this.fromUser;
            }

            @Nullable
            public MessageQuoteModel getQuote() {
                return this.quote;
            }

            @Override
            public DeliveryStatus getStatus() {
                return this.status;
            }

            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof MessageItem.ContentItem.RichLinkMessageItem) {
                        MessageItem.ContentItem.RichLinkMessageItem other = (MessageItem.ContentItem.RichLinkMessageItem) o;
                        // Thirteen checks, the four strings of the preview compared with areEqual
                        // before the image fields and the shared values.
                        if (Intrinsics.areEqual(this.body, other.body) && Intrinsics.areEqual(this.link, other.link) && Intrinsics.areEqual(this.title, other.title) && Intrinsics.areEqual(this.description, other.description) && Intrinsics.areEqual(this.imageUri, other.imageUri) && this.imageWidth == other.imageWidth && this.imageHeight == other.imageHeight && Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp() && this.getEditTimestamp() == other.getEditTimestamp() && this.isFromUser() == other.isFromUser() && Intrinsics.areEqual(this.getStatus(), other.getStatus()) && Intrinsics.areEqual(this.getQuote(), other.getQuote())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public int hashCode() {
                // Hashes the four strings, then the image URI and both dimensions, then the shared
                // tail; each null reference counts as 0.
                int result = (this.body != null ? this.body.hashCode() : 0) * 31;
                result = (result + (this.link != null ? this.link.hashCode() : 0)) * 31;
                result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
                result = (result + (this.description != null ? this.description.hashCode() : 0)) * 31;
                result = (((result + (this.imageUri != null ? this.imageUri.hashCode() : 0)) * 31 + Integer.hashCode(this.imageWidth)) * 31 + Integer.hashCode(this.imageHeight)) * 31;
                String uuid = this.getMessageUuid();
                result = (((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.getTimestamp())) * 31 + Long.hashCode(this.getEditTimestamp())) * 31;
                result = (result + (this.isFromUser() ? 1 : 0)) * 31;
                DeliveryStatus deliveryStatus = this.getStatus();
                result = (result + (deliveryStatus != null ? deliveryStatus.hashCode() : 0)) * 31;
                MessageQuoteModel quoteModel = this.getQuote();
                return result + (quoteModel != null ? quoteModel.hashCode() : 0);
            }

            @NotNull
            public String toString() {
                return "RichLinkMessageItem(body=" + this.body + ", link=" + this.link + ", title=" + this.title + ", description=" + this.description + ", imageUri=" + this.imageUri + ", imageWidth=" + this.imageWidth + ", imageHeight=" + this.imageHeight + ", messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ", editTimestamp=" + this.getEditTimestamp() + ", fromUser=" + this.isFromUser() + ", status=" + this.getStatus() + ", quoteData=" + this.getQuote() + ")";
            }
        }

        /**
         * Row that carries only a MediaType2 beside the shared values. With no isSameItem
         * override, two such rows that differ only in mimeType pass isSameItem and are told apart
         * only by equals.
         */
        public static final class ExpiredMessageItem extends MessageItem.ContentItem {

            @NotNull
            private final MediaType2 mimeType;
            @NotNull
            private final String messageUuid;
            private final long timestamp;
            private final long editTimestamp;
            private final boolean fromUser;
            @Nullable
            private final MessageQuoteModel quote;
            @NotNull
            private final DeliveryStatus status;

            public ExpiredMessageItem(@NotNull MediaType2 mimeType, @NotNull String messageUuid, long timestamp, long editTimestamp, boolean fromUser, DeliveryStatus status, @Nullable MessageQuoteModel quote) {
                this.mimeType = mimeType;
                this.messageUuid = messageUuid;
                this.timestamp = timestamp;
                this.editTimestamp = editTimestamp;
                this.fromUser = fromUser;
                this.status = status;
                this.quote = quote;
            }

            @Override
            public int getViewType() {
                return MessageAdapter.MessageType.EXPIRED_MEDIA.getValue();
            }

            @NotNull
            public final MediaType2 getMimeType() {
                return this.mimeType;
            }

            @NotNull
            public String getMessageUuid() {
                return this.messageUuid;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            @Override
            public long getEditTimestamp() {
                return this.editTimestamp;
            }

            @Override
            public boolean isFromUser() {
                return this.fromUser;
            }

            @Nullable
            public MessageQuoteModel getQuote() {
                return this.quote;
            }

            @Override
            public DeliveryStatus getStatus() {
                return this.status;
            }

            /**
             * Compares the media type with areEqual before the shared values; a different type
             * alone makes the rows unequal.
             */
            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof MessageItem.ContentItem.ExpiredMessageItem) {
                        MessageItem.ContentItem.ExpiredMessageItem other = (MessageItem.ContentItem.ExpiredMessageItem) o;
                        if (Intrinsics.areEqual(this.mimeType, other.mimeType) && Intrinsics.areEqual(this.getMessageUuid(), other.getMessageUuid()) && this.getTimestamp() == other.getTimestamp() && this.getEditTimestamp() == other.getEditTimestamp() && this.isFromUser() == other.isFromUser() && Intrinsics.areEqual(this.getStatus(), other.getStatus()) && Intrinsics.areEqual(this.getQuote(), other.getQuote())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Starts from the media type's hash, then the usual shared tail.
             */
            @Override
            public int hashCode() {
                int result = (this.mimeType != null ? this.mimeType.hashCode() : 0) * 31;
                String uuid = this.getMessageUuid();
                result = (((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.getTimestamp())) * 31 + Long.hashCode(this.getEditTimestamp())) * 31;
                result = (result + (this.isFromUser() ? 1 : 0)) * 31;
                DeliveryStatus deliveryStatus = this.getStatus();
                result = (result + (deliveryStatus != null ? deliveryStatus.hashCode() : 0)) * 31;
                MessageQuoteModel quoteModel = this.getQuote();
                return result + (quoteModel != null ? quoteModel.hashCode() : 0);
            }

            @NotNull
            public String toString() {
                return "ExpiredMessageItem(mimeType=" + this.mimeType + ", messageUuid=" + this.getMessageUuid() + ", timestamp=" + this.getTimestamp() + ", editTimestamp=" + this.getEditTimestamp() + ", fromUser=" + this.isFromUser() + ", status=" + this.getStatus() + ", quoteData=" + this.getQuote() + ")";
            }
        }
    }
}
