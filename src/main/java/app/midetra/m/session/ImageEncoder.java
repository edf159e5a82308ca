/*
 * Extends bitmap encoding with suspend functions that encode a photo, audio or video from a Uri
 * and return a typed result. Each result subtype is an immutable value holding output files and
 * media metadata. Its equality, hashing and string form are built from all its fields, so two
 * results are equal when they name the same files with the same dimensions and duration.
 */
package app.midetra.m.session;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import kotlin.coroutines.Continuation;

public interface ImageEncoder extends BitmapEncoder {

    /**
     * Each method takes a Kotlin continuation and returns Object, which is how a suspend function
     * looks from Java: the value is either the result or a suspension marker.
     */
    Object encodeImage(Uri photoUri, Continuation<? super EncodedResult.EncodedImage> continuation);

    /**
     * Audio and video also take a directory string beside the source Uri; only these two declare
     * checked exceptions, IOException for audio and Exception for video.
     */
    Object encodeAudio(String appDirectory, Uri audioUri,
            Continuation<? super EncodedResult.EncodedAudio> continuation) throws IOException;

    Object encodeVideo(String appDirectory, Uri videoUri,
            Continuation<? super EncodedResult.EncodedVideo> continuation) throws Exception;

    /**
     * The private constructor means only classes nested in this interface can extend it; here
     * those are audio, video and image.
     */
    abstract class EncodedResult {
        private EncodedResult() {}

        public static final class EncodedAudio extends EncodedResult {
            private final File encodedAudio;
            private final long duration;

            /**
             * Fields are stored as given, with no check that the file exists or that the duration
             * is non-negative.
             */
            public EncodedAudio(File encodedAudio, long duration) {
                super();
                this.encodedAudio = encodedAudio;
                this.duration = duration;
            }

            public final long getDuration() {
                return duration;
            }

            public final File getEncodedAudio() {
                return encodedAudio;
            }

            @Override
            public boolean equals(Object o) {
                // Identity returns true at once; otherwise the other object must be an
                // EncodedAudio whose file matches, compared null-safely through Objects.equals,
                // and whose duration matches.
                if (this != o) {
                    if (o instanceof EncodedAudio) {
                        EncodedAudio other = (EncodedAudio) o;
                        if (Objects.equals(encodedAudio, other.encodedAudio) && duration == other.duration) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                File audio = encodedAudio;
                // A null file hashes as 0, and the result is fileHash*31 + durationHash; for
                // example, a null file with duration 5 gives 0*31+5 = 5.
                return (audio != null ? audio.hashCode() : 0) * 31 + Long.hashCode(duration);
            }

            @Override
            public String toString() {
                // The label is Audio, not the class name EncodedAudio; the video and image forms
                // follow the same pattern.
                return "Audio(encodedAudio=" + encodedAudio + ", duration=" + duration + ")";
            }
        }

        public static final class EncodedVideo extends EncodedResult {
            private final File encodedVideo;
            private final File thumbnailImage;
            private final int width;
            private final int height;
            private final long duration;

            public EncodedVideo(File encodedVideo, File thumbnailImage, int width, int height, long duration) {
                super();
                this.encodedVideo = encodedVideo;
                this.thumbnailImage = thumbnailImage;
                this.width = width;
                this.height = height;
                this.duration = duration;
            }

            public final long getDuration() {
                return duration;
            }

            public final File getEncodedVideo() {
                return encodedVideo;
            }

            public final int getHeight() {
                return height;
            }

            public final File getThumbnailImage() {
                return thumbnailImage;
            }

            public final int getWidth() {
                return width;
            }

            @Override
            public boolean equals(Object o) {
                // Same shape as the audio check, but all five fields must match.
                if (this != o) {
                    if (o instanceof EncodedVideo) {
                        EncodedVideo other = (EncodedVideo) o;
                        if (Objects.equals(encodedVideo, other.encodedVideo)
                                && Objects.equals(thumbnailImage, other.thumbnailImage)
                                && width == other.width && height == other.height
                                && duration == other.duration) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                File video = encodedVideo;
                // A 31-multiplier chain over video, thumbnail, width, height and duration in that
                // order, where a null file adds 0; null files with size 2x3 and duration 0 give
                // ((0*31+2)*31+3)*31+0 = 2015.
                int result = (video != null ? video.hashCode() : 0) * 31;
                File thumbnail = thumbnailImage;
                return (((result + (thumbnail != null ? thumbnail.hashCode() : 0)) * 31 + Integer.hashCode(width)) * 31
                        + Integer.hashCode(height)) * 31 + Long.hashCode(duration);
            }

            @Override
            public String toString() {
                return "Video(encodedVideo=" + encodedVideo + ", thumbnailImage=" + thumbnailImage + ", width=" + width
                        + ", height=" + height + ", duration=" + duration + ")";
            }
        }

        /**
         * Holds the same file, thumbnail and size fields as the video result, but no duration.
         */
        public static final class EncodedImage extends EncodedResult {
            private final File encodedImage;
            private final File thumbnailImage;
            private final int width;
            private final int height;

            public EncodedImage(File encodedImage, File thumbnailImage, int width, int height) {
                super();
                this.encodedImage = encodedImage;
                this.thumbnailImage = thumbnailImage;
                this.width = width;
                this.height = height;
            }

            public final File getEncodedImage() {
                return encodedImage;
            }

            public final int getHeight() {
                return height;
            }

            public final File getThumbnailImage() {
                return thumbnailImage;
            }

            public final int getWidth() {
                return width;
            }

            @Override
            public boolean equals(Object o) {
                // Equal when both files match null-safely and width and height are the same.
                if (this != o) {
                    if (o instanceof EncodedImage) {
                        EncodedImage other = (EncodedImage) o;
                        if (Objects.equals(encodedImage, other.encodedImage)
                                && Objects.equals(thumbnailImage, other.thumbnailImage)
                                && width == other.width && height == other.height) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                File image = encodedImage;
                // Four-field form of the video hash: null files with size 2x3 give (0*31+2)*31+3 =
                // 65.
                int result = (image != null ? image.hashCode() : 0) * 31;
                File thumbnail = thumbnailImage;
                return ((result + (thumbnail != null ? thumbnail.hashCode() : 0)) * 31 + Integer.hashCode(width)) * 31
                        + Integer.hashCode(height);
            }

            @Override
            public String toString() {
                return "Image(encodedImage=" + encodedImage + ", thumbnailImage=" + thumbnailImage + ", width=" + width
                        + ", height=" + height + ")";
            }
        }
    }

}
