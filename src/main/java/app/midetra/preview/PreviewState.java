/*
 * Represents what the preview screen shows: a Photo or a Video, each wrapping a file. The private
 * constructor restricts subclasses to these two, and each one compares by its file only.
 */
package app.midetra.preview;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class PreviewState {
    private PreviewState() { }

    public static final class Photo extends PreviewState {
        private final File file;

        public Photo(File file) {
            this.file = file;
        }

        public final File getFile() {
            return file;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Photo)) return false;
            Photo other = (Photo) obj;
            // instanceof checks the concrete class, so a Photo and a Video of the same file are
            // never equal. Two null files compare equal to each other.
            return Intrinsics.areEqual(this.file, other.file);
        }

        @Override
        public int hashCode() {
            return file != null ? file.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Photo(file=" + file + ")";
        }
    }

    public static final class Video extends PreviewState {
        private final File file;

        public Video(File file) {
            this.file = file;
        }

        public final File getFile() {
            return file;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Video)) return false;
            Video other = (Video) obj;
            return Intrinsics.areEqual(this.file, other.file);
        }

        @Override
        public int hashCode() {
            // Gives the same hash as a Photo of the same file, which is allowed because equals
            // still tells them apart.
            return file != null ? file.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Video(file=" + file + ")";
        }
    }
}
