/*
 * Describes what a message carries as one of a closed set of content kinds: unspecified, video,
 * image, audio, sticker, rich link or empty. Each kind except the empty one is an immutable value
 * with getters and its own equals, hashCode and toString over all its fields. Two contents of the
 * same kind with the same values are therefore interchangeable. Some kinds add copy methods that
 * build a new instance rather than change the old one, while EmptyContent is a single shared
 * instance.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public abstract class MessageContent {
    /**
     * With a private constructor only the classes nested here can extend MessageContent, so code
     * that branches on the kind can rely on these seven.
     */
    private MessageContent() {
    }

    /**
     * Catch-all kind holding size, duration and an info string together. It has no copy method, so
     * changing any value requires a new instance.
     */
    public final static class UnspecifiedContent extends MessageContent {
        private final int width;
        private final int height;
        private final long duration;
        private final String additionalInfo;

        public final String getAdditionalInfo() {
            return this.additionalInfo;
        }

        public final long getDuration() {
            return this.duration;
        }

        public final int getHeight() {
            return this.height;
        }

        public final int getWidth() {
            return this.width;
        }

        /**
         * Stores the values as given with no range check, so a negative size or duration passes
         * through.
         */
        public UnspecifiedContent(int width, int height, long duration, String additionalInfo) {
            this.width = width;
            this.height = height;
            this.duration = duration;
            this.additionalInfo = additionalInfo;
        }

        /**
         * Size, duration and info must all match; the info string compares through
         * Intrinsics.areEqual, so two null values count as equal.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof UnspecifiedContent) {
                    UnspecifiedContent content = (UnspecifiedContent)other;
                    if (this.width == content.width && this.height == content.height && this.duration == content.duration && Intrinsics.areEqual(this.additionalInfo, content.additionalInfo)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Starts from the raw width, since an int's hash is the int itself, then folds in height,
         * duration and info with the usual multiply-by-31 step. For width 2 and height 3, the
         * first two steps give 2 * 31 + 3 = 65.
         */
        public int hashCode() {
            int hash = this.width;
            hash = hash * 31 + this.height;
            hash = hash * 31 + Long.hashCode(this.duration);
            hash = hash * 31 + (this.additionalInfo != null ? this.additionalInfo.hashCode() : 0);
            return hash;
        }

        public String toString() {
            return "Unspecified(width=" + this.width + ", height=" + this.height + ", duration=" + this.duration + ", additionalInfo=" + this.additionalInfo + ")";
        }
    }

    public final static class VideoContent extends MessageContent {
        private final int width;
        private final int height;
        private final long duration;

        public final long getDuration() {
            return this.duration;
        }

        public final int getHeight() {
            return this.height;
        }

        public final int getWidth() {
            return this.width;
        }

        public VideoContent(int width, int height, long duration) {
            this.width = width;
            this.height = height;
            this.duration = duration;
        }

        /**
         * Takes every value explicitly; to change only one, pass the others in from the getters.
         */
        public final MessageContent.VideoContent copy(int width, int height, long duration) {
            return new MessageContent.VideoContent(width, height, duration);
        }

        public String toString() {
            return "Video(width=" + this.width + ", height=" + this.height + ", duration=" + this.duration + ")";
        }

        /**
         * Uses the same scheme as UnspecifiedContent without the info string. For example, width
         * 1920 and height 1080 reach 1920 * 31 + 1080 = 60600 before the duration is folded in.
         */
        public int hashCode() {
            int hash = this.width;
            hash = hash * 31 + this.height;
            hash = hash * 31 + Long.hashCode(this.duration);
            return hash;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof MessageContent.VideoContent) {
                    MessageContent.VideoContent content = (MessageContent.VideoContent) other;
                    if (this.width == content.width && this.height == content.height && this.duration == content.duration) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    public final static class ImageContent extends MessageContent {
        private final int width;
        private final int height;

        public final int getHeight() {
            return this.height;
        }

        public final int getWidth() {
            return this.width;
        }

        public ImageContent(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final MessageContent.ImageContent copy(int width, int height) {
            return new MessageContent.ImageContent(width, height);
        }

        public String toString() {
            return "Image(width=" + this.width + ", height=" + this.height + ")";
        }

        /**
         * Integer.hashCode returns the int itself, so the result is width * 31 + height; for
         * example, 100 and 50 give 3150.
         */
        public int hashCode() {
            int hash = Integer.hashCode(this.width);
            hash = hash * 31 + Integer.hashCode(this.height);
            return hash;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof MessageContent.ImageContent) {
                    MessageContent.ImageContent content = (MessageContent.ImageContent) other;
                    if (this.width == content.width && this.height == content.height) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Audio kind carrying a duration and a serialized sticker string, with a copy method and a
     * masked variant for partial copies.
     */
    public final static class AudioContent extends MessageContent {
        private final long duration;
        private final String serializedSticker;

        public final long getDuration() {
            return this.duration;
        }

        public final String getSerializedSticker() {
            return this.serializedSticker;
        }

        public AudioContent(long duration, String serializedSticker) {
            this.duration = duration;
            this.serializedSticker = serializedSticker;
        }

        public final MessageContent.AudioContent copy(long duration, String serializedSticker) {
            return new MessageContent.AudioContent(duration, serializedSticker);
        }

        // Each set bit in mask keeps the matching value of the given content
        public static MessageContent.AudioContent copy$default(MessageContent.AudioContent content, long duration, String serializedSticker, int mask, Object marker) {
            // With mask 1, the content's own duration replaces the given one and the given sticker
            // is kept; mask 2 does the reverse. Mask 3 yields a copy equal to content, and mask 0
            // uses both arguments.
            if ((mask & 1) != 0) {
                duration = content.duration;
            }

            if ((mask & 2) != 0) {
                serializedSticker = content.serializedSticker;
            }

            // Always returns a new instance through copy, even when every bit is set, so the
            // result is equal to content but not the same object.
            return content.copy(duration, serializedSticker);
        }

        public String toString() {
            return "Audio(duration=" + this.duration + ", serializedSticker=" + this.serializedSticker + ")";
        }

        public int hashCode() {
            int hash = Long.hashCode(this.duration);
            hash = hash * 31 + (this.serializedSticker != null ? this.serializedSticker.hashCode() : 0);
            return hash;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof MessageContent.AudioContent) {
                    MessageContent.AudioContent content = (MessageContent.AudioContent)other;
                    if (this.duration == content.duration && Intrinsics.areEqual(this.serializedSticker, content.serializedSticker)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Sticker kind pairing a float ratio with the serialized sticker string.
     */
    public final static class StickerContent extends MessageContent {
        private final float ratio;
        private final String serializedSticker;

        public final float getRatio() {
            return this.ratio;
        }

        public final String getSerializedSticker() {
            return this.serializedSticker;
        }

        public StickerContent(float ratio, String serializedSticker) {
            this.ratio = ratio;
            this.serializedSticker = serializedSticker;
        }

        public String toString() {
            return "Sticker(ratio=" + this.ratio + ", serializedSticker=" + this.serializedSticker + ")";
        }

        public int hashCode() {
            int hash = Float.hashCode(this.ratio);
            hash = hash * 31 + (this.serializedSticker != null ? this.serializedSticker.hashCode() : 0);
            return hash;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof StickerContent) {
                    StickerContent content = (StickerContent)other;
                    // Float.compare rather than == keeps this in line with Float.hashCode. As a
                    // result, two NaN ratios count as equal, while 0.0f and -0.0f do not.
                    if (Float.compare(this.ratio, content.ratio) == 0 && Intrinsics.areEqual(this.serializedSticker, content.serializedSticker)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Rich-link kind wrapping a single serialized string; its hash is that string's hash, or 0
     * when the string is null.
     */
    public final static class RichLinkContent extends MessageContent {
        private final String serializedData;

        public final String getSerializedData() {
            return this.serializedData;
        }

        public RichLinkContent(String serializedData) {
            super();
            this.serializedData = serializedData;
        }

        public String toString() {
            return "RichLink(serializedData=" + this.serializedData + ")";
        }

        public int hashCode() {
            return this.serializedData != null ? this.serializedData.hashCode() : 0;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof MessageContent.RichLinkContent) {
                    MessageContent.RichLinkContent content = (MessageContent.RichLinkContent)other;
                    if (Intrinsics.areEqual(this.serializedData, content.serializedData)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Stateless kind with one shared INSTANCE. The private constructor blocks any other instance,
     * so Object's identity-based equals and hashCode are enough to compare it.
     */
    public final static class EmptyContent extends MessageContent {
        public static final EmptyContent INSTANCE = new EmptyContent();

        private EmptyContent() {
        }

    }
}
