/*
 * Models a titled album of media items kept in order of last-modified time, where each item is an
 * audio, video or photo entry. The Album constructor sorts the incoming list through
 * MediaDateComparator, and getMediaFiles returns the list in that order. MediaFile fixes the
 * common read API: content URI, media type, title, time and size. Its three final subclasses hold
 * values set only at construction, add a duration where it applies, and define their own equals
 * and hashCode over the fields they compare. Each subclass also has a File constructor that
 * derives the URI, title and time from the file itself.
 */
package app.midetra.domain.model;

import android.net.Uri;

import io.magic.common.MediaType2;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

public final class Album extends DomainModel {
    private final String title;
    private final List<Album.MediaFile> mediaFiles;

    /**
     * The list passed in is not kept, because sortedWith builds a new sorted list. The caller can
     * change its own list afterwards without affecting this album. The sort is stable, so files
     * with equal times keep their input order.
     */
    public Album(String title, List<? extends Album.MediaFile> mediaFiles) {
        this.title = title;
        // Oldest files first
        this.mediaFiles = kotlin.collections.CollectionsKt.sortedWith(mediaFiles, new MediaDateComparator<>());
    }

    public final List<Album.MediaFile> getMediaFiles() {
        return this.mediaFiles;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Lists the files in their sorted order, each printed through its own subclass's toString.
     */
    public String toString() {
        String title = this.title;
        List files = this.mediaFiles;
        return "Album(title='" + title + "', files=" + files + ")";
    }

    /**
     * The private constructor means only classes nested in Album can extend MediaFile, so
     * AlbumAudio, AlbumVideo and AlbumPhoto are the full set of kinds that code can build.
     */
    public abstract static class MediaFile {
        private MediaFile() {
        }

        public abstract Uri getContentUri();

        public abstract MediaType2 getMimeType();

        public abstract String getTitle();

        /**
         * This is the only key MediaDateComparator uses to order an album's files.
         */
        public abstract long getLastModified();

        /**
         * Callers must allow 0 here: audio never sets a size, and the File-based video and photo
         * constructors pass 0.
         */
        public abstract int getWidth();

        public abstract int getHeight();

        /**
         * Audio entry whose media type is always MediaType2.AUDIO and whose width and height are
         * never assigned, so both read as 0.
         */
        public static final class AlbumAudio extends Album.MediaFile {
            private final Uri contentUri;
            private final MediaType2 mimeType;
            private final String title;
            private final long lastModified;
            private int width;
            private int height;
            private final long duration;

            public Uri getContentUri() {
                return this.contentUri;
            }

            public MediaType2 getMimeType() {
                return this.mimeType;
            }

            public String getTitle() {
                return this.title;
            }

            public long getLastModified() {
                return this.lastModified;
            }

            public int getWidth() {
                return this.width;
            }

            public int getHeight() {
                return this.height;
            }

            public final long getDuration() {
                return this.duration;
            }

            /**
             * The media type is not a parameter; it is fixed to AUDIO, so every audio entry
             * reports the same kind.
             */
            public AlbumAudio(Uri contentUri, String title, long lastModified, long duration) {
                this.contentUri = contentUri;
                this.title = title;
                this.lastModified = lastModified;
                this.duration = duration;
                this.mimeType = MediaType2.AUDIO;
            }

            /**
             * A file built this way gets duration 0, its title from FilesKt.getNameWithoutExtension and its time
             * from File.lastModified, which is 0 for a missing file.
             */
            public AlbumAudio(File file) {
                this(Uri.fromFile(file), kotlin.io.FilesKt.getNameWithoutExtension(file), file.lastModified(), 0L);
            }

            public String toString() {
                return "Audio(contentUri=" + this.getContentUri() + ", title=" + this.getTitle() + ", lastModified=" + this.getLastModified() + ", duration=" + this.duration + ")";
            }

            /**
             * Hashes the same four fields that equals compares (content URI, title, time and
             * duration), multiplying by 31 before each addition. The fixed media type and the zero
             * size are left out of both methods.
             */
            public int hashCode() {
                int hash = this.getContentUri() != null ? this.getContentUri().hashCode() : 0;
                hash = hash * 31 + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
                hash = hash * 31 + Long.hashCode(this.getLastModified());
                hash = hash * 31 + Long.hashCode(this.duration);
                return hash;
            }

            /**
             * Two audio entries are equal only when URI, title, time and duration all match. An
             * instance of another MediaFile subclass is never equal, even with the same URI.
             */
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof Album.MediaFile.AlbumAudio) {
                        Album.MediaFile.AlbumAudio audio = (Album.MediaFile.AlbumAudio)other;
                        if (Intrinsics.areEqual(this.getContentUri(), audio.getContentUri()) && Intrinsics.areEqual(this.getTitle(), audio.getTitle()) && this.getLastModified() == audio.getLastModified() && this.duration == audio.duration) {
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
         * Video entry that carries a caller-chosen media type, a duration and a pixel size.
         */
        public static final class AlbumVideo extends Album.MediaFile {
            private final Uri contentUri;
            private final MediaType2 mimeType;
            private final String title;
            private final long lastModified;
            private final long duration;
            private final int width;
            private final int height;

            public Uri getContentUri() {
                return this.contentUri;
            }

            public MediaType2 getMimeType() {
                return this.mimeType;
            }

            public String getTitle() {
                return this.title;
            }

            public long getLastModified() {
                return this.lastModified;
            }

            public int getWidth() {
                return this.width;
            }

            public int getHeight() {
                return this.height;
            }

            public final long getDuration() {
                return this.duration;
            }

            public AlbumVideo(Uri contentUri, MediaType2 mimeType, String title, long lastModified, long duration, int width, int height) {
                this.contentUri = contentUri;
                this.mimeType = mimeType;
                this.title = title;
                this.lastModified = lastModified;
                this.duration = duration;
                this.width = width;
                this.height = height;
            }

            /**
             * Derives URI, title and time from the file but sets width and height to 0. For
             * example, a file named clip.mp4 gets the title clip, and one named a.b.mp4 gets a.b,
             * since only the last extension is dropped.
             */
            public AlbumVideo(File file, MediaType2 mimeType, long duration) {
                this(Uri.fromFile(file), mimeType, kotlin.io.FilesKt.getNameWithoutExtension(file), file.lastModified(), duration, 0, 0);
            }

            public String toString() {
                return "Video(contentUri=" + this.getContentUri() + ", mimeType=" + this.getMimeType() + ", title=" + this.getTitle() + ", lastModified=" + this.getLastModified() + ", duration=" + this.duration + ", width=" + this.getWidth() + ", height=" + this.getHeight() + ")";
            }

            /**
             * Combines all seven fields in constructor order, multiplying by 31 before each
             * addition. This is the same set that equals compares, so equal videos share a hash.
             */
            public int hashCode() {
                Uri uri = this.getContentUri();
                int hash = uri != null ? uri.hashCode() : 0;
                hash = hash * 31 + (this.getMimeType() != null ? this.getMimeType().hashCode() : 0);
                hash = hash * 31 + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
                hash = hash * 31 + Long.hashCode(this.getLastModified());
                hash = hash * 31 + Long.hashCode(this.duration);
                hash = hash * 31 + Integer.hashCode(this.getWidth());
                hash = hash * 31 + Integer.hashCode(this.getHeight());
                return hash;
            }

            /**
             * Unlike audio, the media type and size take part here, so the same file built with
             * two different sizes gives two unequal entries.
             */
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof Album.MediaFile.AlbumVideo) {
                        Album.MediaFile.AlbumVideo video = (Album.MediaFile.AlbumVideo)other;
                        if (Intrinsics.areEqual(this.getContentUri(), video.getContentUri()) && Intrinsics.areEqual(this.getMimeType(), video.getMimeType()) && Intrinsics.areEqual(this.getTitle(), video.getTitle()) && this.getLastModified() == video.getLastModified() && this.duration == video.duration && this.getWidth() == video.getWidth() && this.getHeight() == video.getHeight()) {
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
         * Photo entry, shaped like a video without a duration, so its equality rests on URI, media
         * type, title, time and size.
         */
        public static final class AlbumPhoto extends Album.MediaFile {
            private final Uri contentUri;
            private final MediaType2 mimeType;
            private final String title;
            private final long lastModified;
            private final int width;
            private final int height;

            public Uri getContentUri() {
                return this.contentUri;
            }

            public MediaType2 getMimeType() {
                return this.mimeType;
            }

            public String getTitle() {
                return this.title;
            }

            public long getLastModified() {
                return this.lastModified;
            }

            public int getWidth() {
                return this.width;
            }

            public int getHeight() {
                return this.height;
            }

            public AlbumPhoto(Uri contentUri, MediaType2 mimeType, String title, long lastModified, int width, int height) {
                super();
                this.contentUri = contentUri;
                this.mimeType = mimeType;
                this.title = title;
                this.lastModified = lastModified;
                this.width = width;
                this.height = height;
            }

            /**
             * Uses the same derivation as the video File constructor, with width and height left
             * at 0 because nothing here reads the image's bounds.
             */
            public AlbumPhoto(File file, MediaType2 mimeType) {
                this(Uri.fromFile(file), mimeType, kotlin.io.FilesKt.getNameWithoutExtension(file), file.lastModified(), 0, 0);
            }

            public String toString() {
                return "Photo(contentUri=" + this.getContentUri() + ", mimeType=" + this.getMimeType() + ", title=" + this.getTitle() + ", lastModified=" + this.getLastModified() + ", width=" + this.getWidth() + ", height=" + this.getHeight() + ")";
            }

            /**
             * Folds six fields in constructor order, each as hash * 31 + fieldHash, with a null
             * reference counting as 0.
             */
            public int hashCode() {
                Uri uri = this.getContentUri();
                int hash = uri != null ? uri.hashCode() : 0;
                hash = hash * 31 + (this.getMimeType() != null ? this.getMimeType().hashCode() : 0);
                hash = hash * 31 + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
                hash = hash * 31 + Long.hashCode(this.getLastModified());
                hash = hash * 31 + Integer.hashCode(this.getWidth());
                hash = hash * 31 + Integer.hashCode(this.getHeight());
                return hash;
            }

            /**
             * Equal only to another AlbumPhoto; a video with the same URI, type, title, time and
             * size is still unequal because the instanceof test fails.
             */
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof Album.MediaFile.AlbumPhoto) {
                        Album.MediaFile.AlbumPhoto photo = (Album.MediaFile.AlbumPhoto)other;
                        if (Intrinsics.areEqual(this.getContentUri(), photo.getContentUri()) && Intrinsics.areEqual(this.getMimeType(), photo.getMimeType()) && Intrinsics.areEqual(this.getTitle(), photo.getTitle()) && this.getLastModified() == photo.getLastModified() && this.getWidth() == photo.getWidth() && this.getHeight() == photo.getHeight()) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }
        }
    }
}
