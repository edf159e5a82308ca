/*
 * MessagePart models one piece of a message's content as a set of nested subclasses. Each subclass
 * reports a MediaType2 through getType and has a linked flag fixed in its constructor: TextPart
 * passes false and every other part passes true. The PartFactory reached through Companion turns
 * raw text into a LinkPart when Android's web-URL pattern finds at least one URL, and into a
 * TextPart otherwise. CompositePart holds a list of parts, so content can nest into a tree. Each
 * subclass's equals and hashCode use only its own fields; the linked flag is never compared.
 */
package app.midetra.domain.model;

import android.util.Patterns;

import app.midetra.data.model.Sticker;
import app.midetra.data.model.StickerMeta;
import io.magic.common.MediaType2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class MessagePart {
    /**
     * Companion is the one factory instance created here. PartFactory keeps no fields, so parse
     * depends only on its argument.
     */
    public static final PartFactory Companion = new PartFactory(null);
    private String text;
    private final boolean linked;

    private MessagePart(boolean linked) {
        this.linked = linked;
    }

    public final boolean getLinked() {
        return linked;
    }

    public String getText() {
        return text;
    }

    /**
     * Subclasses pass through this constructor to the private one. The marker is ignored, and only
     * linked is stored.
     */
    public MessagePart(boolean linked, DefaultConstructorMarker marker) {
        this(linked);
    }

    /**
     * Most parts return a fixed type. Media and speech parts return whatever their wrapped item
     * reports, so their type can differ from instance to instance.
     */
    public abstract MediaType2 getType();

    public static final class TextPart extends MessagePart {
        private final String text;

        public TextPart(String text) {
            super(false, null);
            this.text = text;
        }

        @Override
        public MediaType2 getType() {
            return MediaType2.TEXT;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                // The exact TextPart class is required, so a TextPart and a LinkPart with the same
                // text are never equal.
                if (o instanceof MessagePart.TextPart) {
                    MessagePart.TextPart other = (MessagePart.TextPart) o;
                    if (Objects.equals(getText(), other.getText())) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash matches equals: only the text counts, and a null text hashes to 0.
            String text = getText();
            return text != null ? text.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Text(text=" + getText() + ")";
        }
    }

    public static final class LinkPart extends MessagePart {
        private final String text;
        private final List<String> links;

        /**
         * Holds the full original text alongside the URLs found in it. Constructing one directly
         * does not check that the links really occur in the text.
         */
        public LinkPart(String text, List<String> links) {
            super(true, null);
            this.text = text;
            this.links = links;
        }

        @Override
        public MediaType2 getType() {
            return MediaType2.URL;
        }

        @Override
        public String getText() {
            return text;
        }

        public final List<String> getLinks() {
            return links;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof MessagePart.LinkPart) {
                    MessagePart.LinkPart other = (MessagePart.LinkPart) o;
                    // List equality is ordered and element by element, so the same URLs in a
                    // different order make a different part.
                    if (Objects.equals(getText(), other.getText()) && Objects.equals(links, other.links)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String text = getText();
            int result = (text != null ? text.hashCode() : 0) * 31;
            List<String> links = this.links;
            return result + (links != null ? links.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Link(text=" + getText() + ", links=" + links + ")";
        }
    }

    public static final class MediaPart extends MessagePart {
        private final Album.MediaFile item;

        public MediaPart(Album.MediaFile item) {
            super(true, null);
            this.item = item;
        }

        @Override
        public MediaType2 getType() {
            // Delegates to the item without a null check. A null item makes getType throw
            // NullPointerException, while equals and hashCode accept null.
            return item.getMimeType();
        }

        public final Album.MediaFile getItem() {
            return item;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof MessagePart.MediaPart) {
                    MessagePart.MediaPart other = (MessagePart.MediaPart) o;
                    if (Objects.equals(item, other.item)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Album.MediaFile item = this.item;
            return item != null ? item.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Media(item=" + item + ")";
        }
    }

    public static final class SpeechPart extends MessagePart {
        private final Album.MediaFile.AlbumAudio item;
        private final StickerMeta meta;
        private final File thumbnail;

        public SpeechPart(Album.MediaFile.AlbumAudio item, StickerMeta meta, File thumbnail) {
            super(true, null);
            this.item = item;
            this.meta = meta;
            this.thumbnail = thumbnail;
        }

        @Override
        public MediaType2 getType() {
            return item.getMimeType();
        }

        public final Album.MediaFile.AlbumAudio getItem() {
            return item;
        }

        public final StickerMeta getMeta() {
            return meta;
        }

        public final File getThumbnail() {
            return thumbnail;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof MessagePart.SpeechPart) {
                    MessagePart.SpeechPart other = (MessagePart.SpeechPart) o;
                    // All three fields are compared, so the same audio item with a different
                    // thumbnail file is a different part.
                    if (Objects.equals(item, other.item) && Objects.equals(meta, other.meta)
                            && Objects.equals(thumbnail, other.thumbnail)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Album.MediaFile.AlbumAudio item = this.item;
            int result = (item != null ? item.hashCode() : 0) * 31;
            StickerMeta meta = this.meta;
            int withMeta = (result + (meta != null ? meta.hashCode() : 0)) * 31;
            File thumbnail = this.thumbnail;
            // Item, meta and thumbnail are folded with 31 in the same order that equals compares
            // them.
            return withMeta + (thumbnail != null ? thumbnail.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Speech(item=" + item + ", meta=" + meta + ", thumbnail=" + thumbnail + ")";
        }
    }

    public static final class StickerPart extends MessagePart {
        private final Sticker item;
        private final StickerMeta meta;

        public StickerPart(Sticker item, StickerMeta meta) {
            super(true, null);
            this.item = item;
            this.meta = meta;
        }

        @Override
        public MediaType2 getType() {
            // The type is fixed whatever sticker item is held.
            return MediaType2.CHUMOJI_STICKER;
        }

        public final Sticker getItem() {
            return item;
        }

        public final StickerMeta getMeta() {
            return meta;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof MessagePart.StickerPart) {
                    MessagePart.StickerPart other = (MessagePart.StickerPart) o;
                    if (Objects.equals(item, other.item) && Objects.equals(meta, other.meta)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Sticker item = this.item;
            int result = (item != null ? item.hashCode() : 0) * 31;
            StickerMeta meta = this.meta;
            // Worked example: a null item and null meta give 0*31+0 = 0.
            return result + (meta != null ? meta.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Sticker(item=" + item + ", meta=" + meta + ")";
        }
    }

    public static final class AvatarRatePart extends MessagePart {
        private final String text;
        private final String photoUri;

        public AvatarRatePart(String text, String photoUri) {
            super(true, null);
            this.text = text;
            // The photo URI is kept as a raw string; nothing here parses or validates it.
            this.photoUri = photoUri;
        }

        @Override
        public MediaType2 getType() {
            return MediaType2.AVATAR_RATE;
        }

        @Override
        public String getText() {
            return text;
        }

        public final String getPhotoUri() {
            return photoUri;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof MessagePart.AvatarRatePart) {
                    MessagePart.AvatarRatePart other = (MessagePart.AvatarRatePart) o;
                    if (Objects.equals(getText(), other.getText()) && Objects.equals(photoUri, other.photoUri)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String text = getText();
            int result = (text != null ? text.hashCode() : 0) * 31;
            String photoUri = this.photoUri;
            return result + (photoUri != null ? photoUri.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "AvatarRate(text=" + getText() + ", photoUri=" + photoUri + ")";
        }
    }

    public static final class CompositePart extends MessagePart {
        private final List<MessagePart> parts;

        public CompositePart(List<? extends MessagePart> parts) {
            super(true, null);
            // The unchecked cast reuses the caller's list without copying it. Later changes to
            // that list show up in getParts and change equals and hashCode.
            this.parts = (List<MessagePart>) parts;
        }

        @Override
        public MediaType2 getType() {
            return MediaType2.MULTIPART;
        }

        public final List<MessagePart> getParts() {
            // Returns the stored list itself, so it can be changed through this getter if the
            // backing list allows it.
            return parts;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof MessagePart.CompositePart) {
                    MessagePart.CompositePart other = (MessagePart.CompositePart) o;
                    // Comparison is ordered and recurses into each child's own equals. Two
                    // composites match only when every child matches, position by position.
                    if (Objects.equals(parts, other.parts)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            List<MessagePart> parts = this.parts;
            return parts != null ? parts.hashCode() : 0;
        }

        @Override
        public String toString() {
            // The list's toString calls each child part's toString, so nested composites print
            // recursively.
            return "MultiPart(parts=" + parts + ")";
        }
    }

    public static final class PartFactory {
        private PartFactory() {}

        /**
         * Collects every match of Patterns.WEB_URL in the order found, duplicates included: a text
         * containing the same URL twice yields two entries. A null text makes the matcher throw
         * NullPointerException.
         */
        private final List<String> extractLinks(String text) {
            List<String> links = new ArrayList<>();
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                String url = matcher.group();
                links.add(url);
            }
            return links;
        }

        public final MessagePart parse(String text) {
            List<String> urls = extractLinks(text);
            // Без ссылок текст остаётся обычной текстовой частью
            if (urls.isEmpty()) {
                // Turning the empty list into null leaves the return line with a single check to
                // pick the kind. A text with one URL yields a LinkPart with the whole text and a
                // one-element list.
                urls = null;
            }
            return urls != null ? new LinkPart(text, urls) : new TextPart(text);
        }

        /**
         * The only constructor that can be called from outside this class; the marker is unused.
         */
        public PartFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
