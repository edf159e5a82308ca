/*
 * Describes one media attachment of a message as a diffable list item, either a photo or a video
 * with a thumbnail URI. Each item keeps the message UUID, attachment id, local file and whether
 * the user sent it, and reports a view type code from MediaAdapter.MediaViewType that picks its
 * holder class. A string key built once from the UUID and attachment id names the item in views,
 * for example as a transition name, while equals and hashCode compare every stored field.
 */
package app.midetra.preview.items;

import android.net.Uri;

import java.io.File;

import io.magic.views.recycler.DiffableItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public abstract sealed class MediaItem extends DiffableItem {

    public abstract String getMessageUuid();

    public abstract long getAttachmentId();

    public abstract File getFile();

    public abstract boolean isFromUser();

    /**
     * Lazy so the key is built on the first getKey, after the subclass constructor has set the
     * UUID and id; computing it while this field is initialised would run before those fields are
     * assigned and read null and 0. Kotlin's default lazy is synchronized, so concurrent first
     * calls build the key once.
     */
    private final Lazy<String> key = LazyKt.lazy(new KeyProvider());

    // Builds the item key from the message UUID and the attachment id on first access
    class KeyProvider extends Lambda<String> implements Function0<String> {
        KeyProvider() {
            super(0);
        }

        @Override
        public final String invoke() {
            // The id is appended as decimal text with no separator, so UUID "abc" and id 12 give
            // the key "abc12".
            return getMessageUuid() + getAttachmentId();
        }
    }

    public final String getKey() {
        return key.getValue();
    }

    public static final class PhotoItem extends MediaItem {
        private final String messageUuid;
        private final long attachmentId;
        private final File file;
        private final boolean fromUser;
        private final int viewType;

        public PhotoItem(String messageUuid, long attachmentId, File file, boolean fromUser) {
            this.messageUuid = messageUuid;
            this.attachmentId = attachmentId;
            this.file = file;
            this.fromUser = fromUser;
            // The view type is fixed per class: photos always report the IMAGE code, 0.
            this.viewType = MediaAdapter.MediaViewType.IMAGE.getCode();
        }

        @Override
        public int getViewType() {
            return viewType;
        }

        @Override
        public long getAttachmentId() {
            return attachmentId;
        }

        @Override
        public File getFile() {
            return file;
        }

        @Override
        public String getMessageUuid() {
            return messageUuid;
        }

        @Override
        public boolean isFromUser() {
            return fromUser;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PhotoItem)) return false;

            PhotoItem that = (PhotoItem) o;

            // Compares UUID, attachment id, file and sender flag; the view type is left out
            // because it is the same for every PhotoItem.
            if (!Intrinsics.areEqual(getMessageUuid(), that.getMessageUuid()))
                return false;
            if (getAttachmentId() != that.getAttachmentId()) return false;
            if (!Intrinsics.areEqual(getFile(), that.getFile())) return false;
            return isFromUser() == that.isFromUser();
        }

        @Override
        public int hashCode() {
            int result = getMessageUuid() != null ? getMessageUuid().hashCode() : 0;
            result = 31 * result + Long.hashCode(getAttachmentId());
            result = 31 * result + (getFile() != null ? getFile().hashCode() : 0);
            // The sender flag counts as 1 when true and 0 when false in the 31-based fold.
            result = 31 * result + (isFromUser() ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Photo(messageUuid=" + getMessageUuid() + ", attachmentId=" + getAttachmentId() + ", file=" + getFile() + ", isFromUser=" + isFromUser() + ')';
        }

    }

    public static final class VideoItem extends MediaItem {
        private final String messageUuid;
        private final long attachmentId;
        private final File file;
        private final boolean fromUser;
        /**
         * Thumbnail location, compared in equals and hashCode; it may be null, which both methods
         * handle.
         */
        private final Uri thumbUri;
        private final int viewType;

        public VideoItem(String messageUuid, long attachmentId, File file, boolean fromUser, Uri thumbUri) {
            this.messageUuid = messageUuid;
            this.attachmentId = attachmentId;
            this.file = file;
            this.fromUser = fromUser;
            this.thumbUri = thumbUri;
            // Videos report the VIDEO code, 1, which makes MediaAdapter create a VideoViewHolder.
            this.viewType = MediaAdapter.MediaViewType.VIDEO.getCode();
        }

        @Override
        public int getViewType() {
            return viewType;
        }

        @Override
        public long getAttachmentId() {
            return attachmentId;
        }

        @Override
        public File getFile() {
            return file;
        }

        @Override
        public String getMessageUuid() {
            return messageUuid;
        }

        @Override
        public boolean isFromUser() {
            return fromUser;
        }

        public final Uri getThumbUri() {
            return thumbUri;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VideoItem)) return false;

            VideoItem that = (VideoItem) o;

            if (!Intrinsics.areEqual(getMessageUuid(), that.getMessageUuid()))
                return false;
            if (getAttachmentId() != that.getAttachmentId()) return false;
            if (!Intrinsics.areEqual(getFile(), that.getFile())) return false;
            if (isFromUser() != that.isFromUser()) return false;
            // Unlike photos, the thumbnail URI also takes part, so two videos that differ only in
            // thumbnail are unequal yet share the same key.
            return Intrinsics.areEqual(thumbUri, that.thumbUri);
        }

        @Override
        public int hashCode() {
            int result = getMessageUuid() != null ? getMessageUuid().hashCode() : 0;
            result = 31 * result + Long.hashCode(getAttachmentId());
            result = 31 * result + (getFile() != null ? getFile().hashCode() : 0);
            result = 31 * result + (isFromUser() ? 1 : 0);
            result = 31 * result + (thumbUri != null ? thumbUri.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Video(messageUuid=" + getMessageUuid() + ", attachmentId=" + getAttachmentId() + ", file=" + getFile() + ", isFromUser=" + isFromUser() + ", thumbUri=" + thumbUri + ')';
        }

    }

}
