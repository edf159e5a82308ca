/*
 * Models a captured camera file as one of two sealed kinds, a photo with its media type or a video
 * that also carries a duration, each usable as an Android Parcelable. Each kind writes its fields
 * to a Parcel in a fixed order, the file as a Serializable and the media type as its enum constant
 * name, and its CREATOR reads them back in that same order to rebuild the object. equals and
 * hashCode cover every stored field, so a value rebuilt from a parcel compares equal to the one
 * written.
 */
package app.midetra.camera;

import android.os.Parcel;
import android.os.Parcelable;

import io.magic.common.MediaType2;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.android.parcel.Parcelize;

public abstract sealed class Attachment {

    /**
     * Both kinds expose file and type through these accessors, so callers can handle either one
     * without checking the subclass.
     */
    public abstract File getFile();

    public abstract MediaType2 getMimeType();

    @Parcelize
    public static final class PhotoAttachment extends Attachment implements Parcelable {
        private final File file;
        private final MediaType2 mimeType;

        /**
         * Android looks up this static field by name to recreate a PhotoAttachment from a Parcel.
         */
        public static final Parcelable.Creator<PhotoAttachment> CREATOR = new PhotoAttachmentCreator();

        public PhotoAttachment(File file, MediaType2 mimeType) {
            this.file = file;
            this.mimeType = mimeType;
        }

        @Override
        public File getFile() {
            return file;
        }

        @Override
        public MediaType2 getMimeType() {
            return mimeType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PhotoAttachment)) return false;

            PhotoAttachment that = (PhotoAttachment) o;

            if (!Intrinsics.areEqual(getFile(), that.getFile())) return false;
            return Intrinsics.areEqual(getMimeType(), that.getMimeType());
        }

        @Override
        public int hashCode() {
            // Folds the file and then the media type with the factor 31, using 0 for a null field,
            // so equal attachments get equal hashes.
            int result = getFile() != null ? getFile().hashCode() : 0;
            result = 31 * result + (getMimeType() != null ? getMimeType().hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Photo(file=" + getFile() + ", mimeType=" + getMimeType() + ')';
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Write order is file, then type name; createFromParcel must read in this order, since
            // a Parcel stores no field names.
            parcel.writeSerializable(this.file);
            parcel.writeString(this.mimeType.name());
        }

        public static final class PhotoAttachmentCreator implements Parcelable.Creator<PhotoAttachment> {
            @Override
            public final PhotoAttachment createFromParcel(Parcel in) {
                // valueOf fails on a name that is not a MediaType2 constant, so renaming a constant
                // breaks parcels written under the old name.
                return new PhotoAttachment((File) in.readSerializable(), Enum.valueOf(MediaType2.class, in.readString()));
            }

            @Override
            public final PhotoAttachment[] newArray(int size) {
                // Android calls this to allocate arrays when unparcelling several attachments at
                // once.
                return new PhotoAttachment[size];
            }
        }

    }

    @Parcelize
    public static final class VideoAttachment extends Attachment implements Parcelable {
        private final File file;
        private final MediaType2 mimeType;
        private final long duration;

        public static final Parcelable.Creator<VideoAttachment> CREATOR = new VideoAttachmentCreator();

        public VideoAttachment(File file, MediaType2 mimeType, long duration) {
            this.file = file;
            this.mimeType = mimeType;
            this.duration = duration;
        }

        @Override
        public File getFile() {
            return file;
        }

        @Override
        public MediaType2 getMimeType() {
            return mimeType;
        }

        public final long getDuration() {
            return duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VideoAttachment)) return false;

            VideoAttachment that = (VideoAttachment) o;

            if (!Intrinsics.areEqual(getFile(), that.getFile())) return false;
            if (!Intrinsics.areEqual(getMimeType(), that.getMimeType())) return false;
            // Duration takes part in equality, so two videos of the same file and type but with
            // different lengths are not equal.
            return duration == that.duration;
        }

        @Override
        public int hashCode() {
            int result = getFile() != null ? getFile().hashCode() : 0;
            result = 31 * result + (getMimeType() != null ? getMimeType().hashCode() : 0);
            // Long.hashCode folds the high and low 32 bits of the duration with XOR before it is
            // combined.
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "Video(file=" + getFile() + ", mimeType=" + getMimeType() + ", duration=" + duration + ')';
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Same layout as the photo, with the duration appended as a long; reading the values
            // in any other order would hand each one to the wrong field.
            parcel.writeSerializable(this.file);
            parcel.writeString(this.mimeType.name());
            parcel.writeLong(this.duration);
        }

        public static final class VideoAttachmentCreator implements Parcelable.Creator<VideoAttachment> {
            @Override
            public final VideoAttachment createFromParcel(Parcel in) {
                // Reads file, type name and duration in the order writeToParcel wrote them; the
                // type name is resolved by valueOf, as for photos.
                return new VideoAttachment((File) in.readSerializable(), Enum.valueOf(MediaType2.class, in.readString()), in.readLong());
            }

            @Override
            public final VideoAttachment[] newArray(int size) {
                return new VideoAttachment[size];
            }
        }

    }

}
