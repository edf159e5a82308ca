/*
 * Defines a closed family of chat message payloads: the abstract Message2 has only a private
 * constructor, so only classes nested in it can extend it, and the thirteen static nested classes
 * here do. Callers tell the payloads apart by their concrete type. Each payload keeps final fields
 * set once in its constructor and defines equals, hashCode and toString over all of them, so
 * payloads with the same contents compare equal and hash alike. Photo, video and audio payloads
 * implement Expirable, whose helper checks their expire time against the NetworkTime clock. Reply
 * and forward payloads hold other Message2 values in an attachments list, so comparing, hashing
 * and printing them recurses into those attachments.
 */
package app.midetra.data.model;

import io.magic.common.NetworkTime;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Message2 {
    /**
     * Private, so no class outside Message2 can extend it. A new kind of payload has to be added
     * here as another nested subclass.
     */
    private Message2() {
    }

    /**
     * Implemented by the photo, video and audio payloads. Each returns its stored expireTime and
     * passes itself to ExpirableHelper, so the expiry rule lives in one place.
     */
    public interface Expirable {
        int getExpireTime();
        boolean isExpired();

        /**
         * Holds the shared expiry check as a static method that takes the payload as its argument,
         * so implementers need no code of their own beyond a one-line delegation.
         */
        final class ExpirableHelper {
            // expire time is stored in seconds, the clock is compared in milliseconds
            public static boolean isExpired(Expirable expirable) {
                // The 1000L literal widens the product to long before multiplying, so large second
                // counts cannot wrap. For example, 3000000 seconds gives 3000000000 ms, which is
                // above the int maximum of 2147483647. The test is strict: with expireTime 90 the
                // threshold is 90000 ms, so a clock reading of 90000 is not expired and 90001 is.
                // An expireTime of zero or less puts the threshold at or below zero.
                return NetworkTime.getCurrentTime() > expirable.getExpireTime() * 1000L;
            }
        }
    }

    /**
     * Photo payload: a uri, filename and mimetype, a width and height, a thumbnail uri, and an
     * expire time in seconds used by the Expirable check.
     */
    public static final class PhotoMessage extends Message2 implements Expirable {

        @NotNull
        private final String uri;
        @NotNull
        private final String filename;
        @NotNull
        private final String mimetype;
        @Override
        public int getExpireTime() {
            return expireTime;
        }

        @Override
        public boolean isExpired() {
            // Reads the current NetworkTime clock on every call, so the same unchanged object can
            // answer false now and true later. Expiry is not part of equals or hashCode.
            return Expirable.ExpirableHelper.isExpired(this);
        }

        private final int expireTime;
        private final int width;
        private final int height;
        @NotNull
        private final String thumbnailUri;

        public PhotoMessage(@NotNull String uri, @NotNull String filename, @NotNull String mimetype, int expireTime, int width, int height, @NotNull String thumbnailUri) {
            super();
            this.uri = uri;
            this.filename = filename;
            this.mimetype = mimetype;
            this.expireTime = expireTime;
            this.width = width;
            this.height = height;
            this.thumbnailUri = thumbnailUri;
        }

        @NotNull
        public final String getFilename() {
            return filename;
        }

        public final int getHeight() {
            return height;
        }

        @NotNull
        public final String getMimetype() {
            return mimetype;
        }

        @NotNull
        public final String getThumbnailUri() {
            return thumbnailUri;
        }

        @NotNull
        public final String getUri() {
            return uri;
        }

        public final int getWidth() {
            return width;
        }

        /**
         * Returns true at once for the same instance. Otherwise it requires another PhotoMessage
         * and compares every field, so any field added to the class must also be added here and in
         * hashCode to keep equal objects hashing alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Message2.PhotoMessage) {
                    Message2.PhotoMessage photo = (Message2.PhotoMessage) o;
                    // Intrinsics.areEqual is a null-safe equals: two nulls count as equal, and one
                    // null against a value does not.
                    if (Intrinsics.areEqual(this.uri, photo.uri) && Intrinsics.areEqual(this.filename, photo.filename) && Intrinsics.areEqual(this.mimetype, photo.mimetype) && this.getExpireTime() == photo.getExpireTime() && this.width == photo.width && this.height == photo.height && Intrinsics.areEqual(this.thumbnailUri, photo.thumbnailUri)) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

        /**
         * Folds the fields in the same order that equals compares them, multiplying the running
         * total by 31 before each next field. With only uri and filename hashing to 2 and 3, the
         * result would be 2*31+3 = 65. The arithmetic stays in int and wraps silently on overflow,
         * which hashing tolerates.
         */
        public int hashCode() {
            String uri = this.uri;

            // A null field contributes 0, which matches areEqual treating two nulls as equal.
            int result = (uri != null ? uri.hashCode() : 0) * (int) 31;

            String filename = this.filename;
            result = (int) (result + (filename != null ? filename.hashCode() : 0)) * (int) 31;

            String mimetype = this.mimetype;
            result = (int) (result + (mimetype != null ? mimetype.hashCode() : 0)) * (int) 31;

            // Integer.hashCode returns the int itself, so an expireTime of 5 adds exactly 5 before
            // the next multiplication by 31.
            result = (int) (result + Integer.hashCode(this.getExpireTime())) * (int) 31;
            result = (int) (result + Integer.hashCode(this.width)) * (int) 31;
            result = (int) (result + Integer.hashCode(this.height)) * (int) 31;

            String thumbnail = this.thumbnailUri;
            return (int) (result + (thumbnail != null ? thumbnail.hashCode() : 0));
        }

        @NotNull
        public String toString() {
            // Prints every field under the label Photo, in the same order the fields are hashed.
            return "Photo(uri=" + this.uri + ", filename=" + this.filename + ", mimetype=" + this.mimetype + ", expireTime=" + this.getExpireTime() + ", width=" + this.width + ", height=" + this.height + ", thumbnailUri=" + this.thumbnailUri + ")";
        }

    }

    /**
     * Video payload: the same fields as a photo, plus a duration and a stickerId that may be null.
     */
    public static final class VideoMessage extends Message2 implements Expirable {

        @NotNull
        private final String uri;
        @NotNull
        private final String filename;
        @NotNull
        private final String mimetype;
        @Override
        public int getExpireTime() {
            return expireTime;
        }

        @Override
        public boolean isExpired() {
            // Delegates like the photo payload, so the result depends on the clock at the time of
            // the call.
            return Expirable.ExpirableHelper.isExpired(this);
        }

        private final int expireTime;
        private final int width;
        private final int height;
        @NotNull
        private final String thumbnailUri;
        private final int duration;
        @Nullable
        private final String stickerId;

        /**
         * stickerId is the only nullable parameter. Passing null is allowed, and equals, hashCode
         * and toString all handle it.
         */
        public VideoMessage(@NotNull String uri, @NotNull String filename, @NotNull String mimetype, int expireTime, int width, int height, @NotNull String thumbnailUri, int duration, @Nullable String stickerId) {
            super();
            this.uri = uri;
            this.filename = filename;
            this.mimetype = mimetype;
            this.expireTime = expireTime;
            this.width = width;
            this.height = height;
            this.thumbnailUri = thumbnailUri;
            this.duration = duration;
            this.stickerId = stickerId;
        }

        public final int getDuration() {
            return duration;
        }

        @NotNull
        public final String getFilename() {
            return filename;
        }

        public final int getHeight() {
            return height;
        }

        @NotNull
        public final String getMimetype() {
            return mimetype;
        }

        @NotNull
        public final String getThumbnailUri() {
            return thumbnailUri;
        }

        @NotNull
        public final String getUri() {
            return uri;
        }

        public final int getWidth() {
            return width;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Message2.VideoMessage) {
                    Message2.VideoMessage video = (Message2.VideoMessage) o;
                    // duration and stickerId come last, in the same order as in hashCode. Two
                    // videos that both have a null stickerId compare equal on that field.
                    if (Intrinsics.areEqual(this.uri, video.uri) && Intrinsics.areEqual(this.filename, video.filename) && Intrinsics.areEqual(this.mimetype, video.mimetype) && this.getExpireTime() == video.getExpireTime() && this.width == video.width && this.height == video.height && Intrinsics.areEqual(this.thumbnailUri, video.thumbnailUri) && this.duration == video.duration && Intrinsics.areEqual(this.stickerId, video.stickerId)) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

        public int hashCode() {
            String uri = this.uri;

            int result = (uri != null ? uri.hashCode() : 0) * (int) 31;

            String filename = this.filename;
            result = (int) (result + (filename != null ? filename.hashCode() : 0)) * (int) 31;

            String mimetype = this.mimetype;
            result = (int) (result + (mimetype != null ? mimetype.hashCode() : 0)) * (int) 31;

            result = (int) (result + Integer.hashCode(this.getExpireTime())) * (int) 31;
            result = (int) (result + Integer.hashCode(this.width)) * (int) 31;
            result = (int) (result + Integer.hashCode(this.height)) * (int) 31;

            String thumbnail = this.thumbnailUri;
            // Folds two fields in one expression: first (result + thumbnail hash) * 31 + duration,
            // then multiplied by 31 again. This gives the same value as two separate steps in the
            // photo pattern.
            result = (int) ((result + (thumbnail != null ? thumbnail.hashCode() : 0)) * (int) 31 + Integer.hashCode(this.duration)) * (int) 31;

            String stickerId = this.stickerId;
            // A null stickerId adds 0, so it hashes the same as a stickerId whose string hash is
            // 0. Equals still tells the two apart.
            return (int) (result + (stickerId != null ? stickerId.hashCode() : 0));
        }

        public String toString() {
            // Prints a null stickerId as the text null, because string concatenation turns null
            // into that word.
            return "Video(uri=" + this.uri + ", filename=" + this.filename + ", mimetype=" + this.mimetype + ", expireTime=" + this.getExpireTime() + ", width=" + this.width + ", height=" + this.height + ", thumbnailUri=" + this.thumbnailUri + ", duration=" + this.duration + ", stickerId=" + this.stickerId + ")";
        }
    }

    /**
     * Audio payload: a uri, filename and mimetype, an expire time in seconds, a duration, a
     * StickerPers member and a thumbnail uri. It has no width or height.
     */
    public static final class AudioMessage extends Message2 implements Expirable {

        @NotNull
        private final String uri;
        @NotNull
        private final String filename;
        @NotNull
        private final String mimetype;

            @Override
            public int getExpireTime() {
                return expireTime;
            }

        @Override
        public boolean isExpired() {
            // Same delegation as the other Expirable payloads, so audio expires by the same
            // seconds-to-milliseconds rule.
            return Expirable.ExpirableHelper.isExpired(this);
        }

        private final int expireTime;
        private final int duration;
        @NotNull
        private final StickerPers member;
        @NotNull
        private final String thumbnailUri;

        /**
         * The member argument is stored as the same object reference, so its equality and hash are
         * whatever StickerPers defines.
         */
        public AudioMessage(@NotNull String uri, @NotNull String filename, @NotNull String mimetype, int expireTime, int duration, @NotNull StickerPers member, @NotNull String thumbnailUri) {
            super();
            this.uri = uri;
            this.filename = filename;
            this.mimetype = mimetype;
            this.expireTime = expireTime;
            this.duration = duration;
            this.member = member;
            this.thumbnailUri = thumbnailUri;
        }

        public final int getDuration() {
            return duration;
        }

        @NotNull
        public final String getFilename() {
            return filename;
        }

        @NotNull
        public final StickerPers getMember() {
            return member;
        }

        @NotNull
        public final String getMimetype() {
            return mimetype;
        }

        @NotNull
        public final String getThumbnailUri() {
            return thumbnailUri;
        }

        @NotNull
        public final String getUri() {
            return uri;
        }

        @Override

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof AudioMessage) {
                    AudioMessage audio = (AudioMessage) o;
                    // Comparing member calls StickerPers's own equals through areEqual, so audio
                    // equality is only as strict as that method.
                    if (Intrinsics.areEqual(this.uri, audio.uri) && Intrinsics.areEqual(this.filename, audio.filename) && Intrinsics.areEqual(this.mimetype, audio.mimetype) && this.getExpireTime() == audio.getExpireTime() && this.duration == audio.duration && Intrinsics.areEqual(this.member, audio.member) && Intrinsics.areEqual(this.thumbnailUri, audio.thumbnailUri)) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }


        public int hashCode() {
            String uri = this.uri;

            int result = (uri != null ? uri.hashCode() : 0) * (int) 31;

            String filename = this.filename;
            result = (int) (result + (filename != null ? filename.hashCode() : 0)) * (int) 31;

            String mimetype = this.mimetype;
            result = (int) (result + (mimetype != null ? mimetype.hashCode() : 0)) * (int) 31;

            result = (int) (result + Integer.hashCode(this.getExpireTime())) * (int) 31;
            result = (int) (result + Integer.hashCode(this.duration)) * (int) 31;

            StickerPers member = this.member;
            // Relies on StickerPers.hashCode being consistent with its equals; otherwise equal
            // audio payloads could hash differently.
            result = (int) (result + (member != null ? member.hashCode() : 0)) * (int) 31;

            String thumbnail = this.thumbnailUri;
            return (int) (result + (thumbnail != null ? thumbnail.hashCode() : 0));
        }


        public String toString() {
            // The member is printed through its own toString.
            return "Audio(uri=" + this.uri + ", filename=" + this.filename + ", mimetype=" + this.mimetype + ", expireTime=" + this.getExpireTime() + ", duration=" + this.duration + ", member=" + this.member + ", thumbnailUri=" + this.thumbnailUri + ")";
        }
    }

    /**
     * File payload with an expire time, but it does not implement Expirable. An instanceof
     * Expirable check is false for it, and it has no isExpired method.
     */
    public static final class FileMessage extends Message2 {

        @NotNull
        private final String uri;
        @NotNull
        private final String filename;
        @NotNull
        private final String mimetype;
        private final int expireTime;

        /**
         * Takes the same four leading fields as the media payloads, with no size, duration or
         * thumbnail.
         */
        public FileMessage(@NotNull String uri, @NotNull String filename, @NotNull String mimetype, int expireTime) {
            super();
            this.uri = uri;
            this.filename = filename;
            this.mimetype = mimetype;
            this.expireTime = expireTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof FileMessage) {
                    FileMessage file = (FileMessage) o;
                    // Reads expireTime directly, because this class has no getExpireTime method.
                    if (Intrinsics.areEqual(this.uri, file.uri) && Intrinsics.areEqual(this.filename, file.filename) && Intrinsics.areEqual(this.mimetype, file.mimetype) && this.expireTime == file.expireTime) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

        public int hashCode() {
            String uri = this.uri;

            int result = (uri != null ? uri.hashCode() : 0) * (int) 31;

            String filename = this.filename;
            result = (int) (result + (filename != null ? filename.hashCode() : 0)) * (int) 31;

            String mimetype = this.mimetype;
            // The last step combines two fields: (result + mimetype hash) * 31 + expireTime, with
            // no multiplication after expireTime since it is the final field.
            return (int) ((result + (mimetype != null ? mimetype.hashCode() : 0)) * (int) 31 + Integer.hashCode(this.expireTime));
        }

        public String toString() {
            return "File(uri=" + this.uri + ", filename=" + this.filename + ", mimetype=" + this.mimetype + ", expireTime=" + this.expireTime + ")";
        }
    }

    /**
     * Contact payload: first and last name, a long userId and an msisdn string.
     */
    public static final class ContactMessage extends Message2 {

        @NotNull
        private final String firstName;
        @NotNull
        private final String lastName;
        private final long userId;
        @NotNull
        private final String msisdn;

        /**
         * The userId is a long and sits between the String parameters, so argument order matters
         * when calling.
         */
        public ContactMessage(@NotNull String firstName, @NotNull String lastName, long userId, @NotNull String msisdn) {
            super();
            this.firstName = firstName;
            this.lastName = lastName;
            this.userId = userId;
            this.msisdn = msisdn;
        }

        @Override

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ContactMessage) {
                    ContactMessage contact = (ContactMessage) o;
                    if (Intrinsics.areEqual(this.firstName, contact.firstName) && Intrinsics.areEqual(this.lastName, contact.lastName) && this.userId == contact.userId && Intrinsics.areEqual(this.msisdn, contact.msisdn)) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

          public int hashCode() {
            String firstName = this.firstName;

            int result = (firstName != null ? firstName.hashCode() : 0) * (int) 31;

            String lastName = this.lastName;
            result = (int) (result + (lastName != null ? lastName.hashCode() : 0)) * (int) 31;
            // Long.hashCode folds the high 32 bits into the low 32 with XOR. A userId of 5 hashes
            // to 5, and a userId of 4294967296 (2 to the 32nd) hashes to 1.
            result = (int) (result + Long.hashCode(this.userId)) * (int) 31;

            String msisdn = this.msisdn;
            return (int) (result + (msisdn != null ? msisdn.hashCode() : 0));
        }


        public String toString() {
            return "Contact(firstName=" + this.firstName + ", lastName=" + this.lastName + ", userId=" + this.userId + ", msisdn=" + this.msisdn + ")";
        }
    }

    /**
     * Geolocation payload: double latitude and longitude, plus name and address strings.
     */
    public static final class GeolocationMessage extends Message2 {
        private final double lat;
        private final double lng;
        @NotNull
        private final String name;
        @NotNull
        private final String address;
        public GeolocationMessage(double lat, double lng, @NotNull String name, @NotNull String address) {
            super();
            this.lat = lat;
            this.lng = lng;
            this.name = name;
            this.address = address;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof GeolocationMessage) {
                    GeolocationMessage geo = (GeolocationMessage) o;
                    // Double.compare is used instead of ==, so NaN matches NaN and 0.0 does not
                    // match -0.0. This agrees with Double.hashCode, which hashes the bit pattern,
                    // so equal objects keep equal hashes.
                    if (Double.compare(this.lat, geo.lat) == 0 && Double.compare(this.lng, geo.lng) == 0 && Intrinsics.areEqual(this.name, geo.name) && Intrinsics.areEqual(this.address, geo.address)) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

        public int hashCode() {
            // Starts from the latitude hash without the leading * 31 and applies it on the next
            // line. This is the same polynomial as the other payloads use.
            int result = Double.hashCode(this.lat);
            result = (int) (result * (int) 31 + Double.hashCode(this.lng)) * (int) 31;
            String value = this.name;
            result = (int) (result + (value != null ? value.hashCode() : 0)) * (int) 31;
            // Reuses the same local for the address, after the name has already been folded in.
            value = this.address;
            return result + (value != null ? value.hashCode() : 0);
        }

        public String toString() {
            return "Geolocation(lat=" + this.lat + ", lng=" + this.lng + ", name=" + this.name + ", address=" + this.address + ")";
        }

    }

    /**
     * Payload holding only a uri and an expire time. Like FileMessage, it does not implement
     * Expirable.
     */
    public static final class ChumojiPhotoMessage extends Message2 {

        @NotNull
        private final String uri;
        private final int expireTime;

        public ChumojiPhotoMessage(@NotNull String uri, int expireTime) {
            super();
            this.uri = uri;
            this.expireTime = expireTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ChumojiPhotoMessage) {
                    ChumojiPhotoMessage chumojiPhoto = (ChumojiPhotoMessage) o;
                    if (Intrinsics.areEqual(this.uri, chumojiPhoto.uri) && this.expireTime == chumojiPhoto.expireTime) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

        public int hashCode() {
            // Computes 31 * uri hash + expireTime. For example, a uri hashing to 10 with
            // expireTime 5 gives 315.
            int result = (int) 31 * (uri != null ? uri.hashCode() : 0);
            return (int) (result + Integer.hashCode(this.expireTime));
        }


        public String toString() {
            return "ChumojiPhoto(uri=" + this.uri + ", expireTime=" + this.expireTime + ")";
        }
    }

    /**
     * Has the same fields and hash formula as ChumojiPhotoMessage, but equals checks for its own
     * class, so a photo and a video with identical uri and expireTime are never equal.
     */
    public static final class ChumojiVideoMessage extends Message2 {

        @NotNull
        private final String uri;

        private final int expireTime;


        public ChumojiVideoMessage(@NotNull String uri, int expireTime) {
            super();
            this.uri = uri;
            this.expireTime = expireTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ChumojiVideoMessage) {
                    ChumojiVideoMessage chumojiVideo = (ChumojiVideoMessage) o;
                    if (Intrinsics.areEqual(this.uri, chumojiVideo.uri) && this.expireTime == chumojiVideo.expireTime) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

        public int hashCode() {
            int result = (int) 31 * (uri != null ? uri.hashCode() : 0);
            // Because the formula matches the photo variant, the two types with the same fields
            // hash to the same value. Equals still separates them.
            return (int) (result + Integer.hashCode(this.expireTime));
        }


        public String toString() {
            return "ChumojiVideo(uri=" + this.uri + ", expireTime=" + this.expireTime + ")";
        }
    }

    /**
     * Payload of five strings (title, image, url, description, siteName) plus an image width and
     * height.
     */
    public static final class OpenGraphMessage extends Message2 {
        @NotNull
        private final String title;
        @NotNull
        private final String image;
        @NotNull
        private final String url;
        @NotNull
        private final String description;
        @NotNull
        private final String siteName;

        public final int getImageWidth() {
            return imageWidth;
        }

        public final int getImageHeight() {
            return imageHeight;
        }

        private final int imageWidth;
        private final int imageHeight;

        public final String getTitle() {
            return title;
        }

        public final String getImage() {
            return image;
        }

        public final String getUrl() {
            return url;
        }

        public final String getDescription() {
            return description;
        }

        public final String getSiteName() {
            return siteName;
        }

        /**
         * The two int size values come after all five strings, in width then height order.
         */
        public OpenGraphMessage(@NotNull String title, @NotNull String image, @NotNull String url, @NotNull String description, @NotNull String siteName, int imageWidth, int imageHeight) {
            super();
            this.title = title;
            this.image = image;
            this.url = url;
            this.description = description;
            this.siteName = siteName;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof OpenGraphMessage) {
                    OpenGraphMessage openGraph = (OpenGraphMessage) o;
                    // Compares all seven fields, with the sizes compared as plain ints.
                    if (Intrinsics.areEqual(this.title, openGraph.title) && Intrinsics.areEqual(this.image, openGraph.image) && Intrinsics.areEqual(this.url, openGraph.url) && Intrinsics.areEqual(this.description, openGraph.description) && Intrinsics.areEqual(this.siteName, openGraph.siteName) && this.imageWidth == openGraph.imageWidth && this.imageHeight == openGraph.imageHeight) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

        public int hashCode() {
            String title = this.title;

            int result = (title != null ? title.hashCode() : 0) * (int) 31;

            String image = this.image;
            result = (int) (result + (image != null ? image.hashCode() : 0)) * (int) 31;

            String url = this.url;
            result = (int) (result + (url != null ? url.hashCode() : 0)) * (int) 31;

            String description = this.description;
            result = (int) (result + (description != null ? description.hashCode() : 0)) * (int) 31;

            String siteName = this.siteName;
            result = (int) (result + (siteName != null ? siteName.hashCode() : 0)) * (int) 31;
            result = (int) (result + Integer.hashCode(this.imageWidth)) * (int) 31;
            // imageHeight is folded last without a trailing * 31, in the same order as the
            // constructor.
            return (int) (result + Integer.hashCode(this.imageHeight));
        }


        public String toString() {
            return "OpenGraph(title=" + this.title + ", image=" + this.image + ", url=" + this.url + ", description=" + this.description + ", siteName=" + this.siteName + ", imageWidth=" + this.imageWidth + ", imageHeight=" + this.imageHeight + ")";
        }
    }

    /**
     * Payload with a thumbnail string, a list of StickerPers members and a name.
     */
    public static final class ChumojiStickerMessage extends Message2 {

        @NotNull
        private final String thumbnail;
        @NotNull
        private final List<StickerPers> members;
        @NotNull
        private final String name;

        public ChumojiStickerMessage(@NotNull String thumbnail, @NotNull List<StickerPers> members, @NotNull String name) {
            super();
            this.thumbnail = thumbnail;
            // Keeps the caller's list object itself. Later changes to that list change this
            // message's equals and hashCode results.
            this.members = members;
            this.name = name;
        }

        @NotNull
        public final List<StickerPers> getMembers() {
            return members;
        }

        @NotNull
        public final String getName() {
            return name;
        }

        @NotNull
        public final String getThumbnail() {
            return thumbnail;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ChumojiStickerMessage) {
                    ChumojiStickerMessage chumojiSticker = (ChumojiStickerMessage) o;
                    // List equality is element by element and in order, so the same members in a
                    // different order are not equal.
                    if (Intrinsics.areEqual(this.thumbnail, chumojiSticker.thumbnail) && Intrinsics.areEqual(this.members, chumojiSticker.members) && Intrinsics.areEqual(this.name, chumojiSticker.name)) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

          public int hashCode() {
            String thumbnail = this.thumbnail;

            int result = (thumbnail != null ? thumbnail.hashCode() : 0) * (int) 31;

            List members = this.members;
            // List.hashCode also depends on order and content. Changing the list while the message
            // sits in a hash-based collection would make it unfindable there.
            result = (int) (result + (members != null ? members.hashCode() : 0)) * (int) 31;

            String name = this.name;
            return (int) (result + (name != null ? name.hashCode() : 0));
        }


        public String toString() {
            return "ChumojiSticker(thumbnail=" + this.thumbnail + ", members=" + this.members + ", name=" + this.name + ")";
        }
    }

    /**
     * Payload holding a single thumbnail string.
     */
    public static final class AvatarRateMessage extends Message2 {

        @NotNull
        private final String thumbnail;

        public AvatarRateMessage(@NotNull String thumbnail) {
            super();
            this.thumbnail = thumbnail;
        }

        @NotNull
        public final String getThumbnail() {
            return thumbnail;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof AvatarRateMessage) {
                    AvatarRateMessage avatarRate = (AvatarRateMessage) o;
                    if (Intrinsics.areEqual(this.thumbnail, avatarRate.thumbnail)) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

         public int hashCode() {
            String thumbnail = this.thumbnail;
            // With only one field, the hash is the thumbnail's own hash (0 for null), with no
            // factor of 31.
            return thumbnail != null ? thumbnail.hashCode() : 0;
        }


        public String toString() {
            return "AvatarRate(thumbnail=" + this.thumbnail + ")";
        }
    }

    /**
     * Reply payload: the referenced messageId, a long timestamp and sender id, the sender's name,
     * the text, and nested Message2 attachments.
     */
    public static final class ReplyMessage extends Message2 {
        private final long timestamp;
        @NotNull
        private final String messageId;
        private final long from;
        @NotNull
        private final String fromName;
        @NotNull
        private final String text;
        @NotNull
        private final List<Message2> attachments;

        /**
         * The parameter order (messageId, timestamp, from) differs from the field declaration
         * order. timestamp and from are both long, so the compiler will not catch them being
         * swapped.
         */
        public ReplyMessage(@NotNull String messageId, long timestamp, long from, @NotNull String fromName, @NotNull String text, @NotNull List<? extends Message2> attachments) {
            super();
            this.messageId = messageId;
            this.timestamp = timestamp;
            this.from = from;
            this.fromName = fromName;
            this.text = text;
            // The cast only changes the static type so that lists of any Message2 subtype are
            // accepted. The caller's list object itself is stored, and getAttachments returns that
            // same object.
            this.attachments = (List<Message2>) attachments;
        }

        @NotNull
        public final List<Message2> getAttachments() {
            return attachments;
        }

        public final long getFrom() {
            return from;
        }

        @NotNull
        public final String getFromName() {
            return fromName;
        }

        @NotNull
        public final String getMessageId() {
            return messageId;
        }

        @NotNull
        public final String getText() {
            return text;
        }

        public final long getTimestamp() {
            return timestamp;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ReplyMessage) {
                    ReplyMessage reply = (ReplyMessage) o;
                    // Comparing attachments calls List.equals, which calls each attachment's
                    // equals. Replies nested inside attachments are therefore compared
                    // recursively, down to their leaves.
                    if (Intrinsics.areEqual(this.messageId, reply.messageId) && this.timestamp == reply.timestamp && this.from == reply.from && Intrinsics.areEqual(this.fromName, reply.fromName) && Intrinsics.areEqual(this.text, reply.text) && Intrinsics.areEqual(this.attachments, reply.attachments)) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

        public int hashCode() {
            String messageId = this.messageId;

            int result = (messageId != null ? messageId.hashCode() : 0) * (int) 31;
            result = (int) (result + Long.hashCode(this.timestamp)) * (int) 31;
            result = (int) (result + Long.hashCode(this.from)) * (int) 31;

            String fromName = this.fromName;
            result = (int) (result + (fromName != null ? fromName.hashCode() : 0)) * (int) 31;

            String text = this.text;
            result = (int) (result + (text != null ? text.hashCode() : 0)) * (int) 31;

            List attachments = this.attachments;
            // List.hashCode hashes each attachment in turn, so the hash recurses through nested
            // replies and forwards just as equals does.
            return (int) (result + (attachments != null ? attachments.hashCode() : 0));
        }


        public String toString() {
            // Attachments are printed through each element's toString, so nested payloads appear
            // inline inside the Reply text.
            return "Reply(messageId=" + this.messageId + ", timestamp=" + this.timestamp + ", from=" + this.from + ", fromName=" + this.fromName + ", text=" + this.text + ", attachments=" + this.attachments + ")";
        }
    }

    /**
     * Has the same fields and behaviour as ReplyMessage but is a separate type. equals checks for
     * ForwardMessage, so a reply and a forward with identical contents are never equal.
     */
    public static final class ForwardMessage extends Message2 {

        private final long timestamp;
        @NotNull
        private final String messageId;
        private final long from;
        @NotNull
        private final String fromName;
        @NotNull
        private final String text;
        @NotNull
        private final List<Message2> attachments;

        /**
         * Uses the same parameter order as the reply constructor, with the two long values
         * timestamp and from next to each other.
         */
        public ForwardMessage(@NotNull String messageId, long timestamp, long from, @NotNull String fromName, @NotNull String text, @NotNull List<? extends Message2> attachments) {
            super();
            this.messageId = messageId;
            this.timestamp = timestamp;
            this.from = from;
            this.fromName = fromName;
            this.text = text;
            // Stores the caller's list object under a widened static type, as the reply payload
            // does.
            this.attachments = (List<Message2>) attachments;
        }

        @NotNull
        public final List<Message2> getAttachments() {
            return attachments;
        }

        public final long getFrom() {
            return from;
        }

        @NotNull
        public final String getFromName() {
            return fromName;
        }

        @NotNull
        public final String getMessageId() {
            return messageId;
        }

        @NotNull
        public final String getText() {
            return text;
        }

        public final long getTimestamp() {
            return timestamp;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ForwardMessage) {
                    ForwardMessage forward = (ForwardMessage) o;
                    // Field order and null handling match the reply payload, so only the concrete
                    // type tells the two apart.
                    if (Intrinsics.areEqual(this.messageId, forward.messageId) && this.timestamp == forward.timestamp && this.from == forward.from && Intrinsics.areEqual(this.fromName, forward.fromName) && Intrinsics.areEqual(this.text, forward.text) && Intrinsics.areEqual(this.attachments, forward.attachments)) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }

         public int hashCode() {
            String messageId = this.messageId;

            int result = (messageId != null ? messageId.hashCode() : 0) * (int) 31;
            result = (int) (result + Long.hashCode(this.timestamp)) * (int) 31;
            result = (int) (result + Long.hashCode(this.from)) * (int) 31;

            String fromName = this.fromName;
            result = (int) (result + (fromName != null ? fromName.hashCode() : 0)) * (int) 31;

            String text = this.text;
            result = (int) (result + (text != null ? text.hashCode() : 0)) * (int) 31;

            List attachments = this.attachments;
            // Hashes attachments last, recursing through List.hashCode into each nested payload.
            return (int) (result + (attachments != null ? attachments.hashCode() : 0));
        }


        public String toString() {
            // Prints under the label Forward, which is the only difference from the reply's text
            // form.
            return "Forward(messageId=" + this.messageId + ", timestamp=" + this.timestamp + ", from=" + this.from + ", fromName=" + this.fromName + ", text=" + this.text + ", attachments=" + this.attachments + ")";
        }
    }

  }
