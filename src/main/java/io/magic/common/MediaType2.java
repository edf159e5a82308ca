/*
 * Enumerates the media kinds the app stores. Each kind pairs a MIME type with an optional storage
 * subfolder, a file extension, and icon and label resource ids, with 0 passed where a kind has
 * none. fromMimeType maps a MIME string back to a kind. The file helpers build names and paths
 * under a caller's parent directory, using the kind's subfolder when it has one. Generated names
 * start with the part of the MIME type before the slash and end with a dot and the extension.
 */
package io.magic.common;

import java.io.File;
import java.util.Random;

import org.joda.time.DateTime;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum MediaType2 {
    /**
     * A null folder keeps files of that kind directly in the parent directory.
     */
    TEXT("text/plain", null, "txt", 0, 0),
    IMAGE_PNG("image/png", "image", "png", DraftMessageDataInfo.imageIcon, DraftMessageDataInfo.imageLabel),
    IMAGE_JPG("image/jpeg", "image", "jpg", DraftMessageDataInfo.imageIcon, DraftMessageDataInfo.imageLabel),
    IMAGE_GIF("image/gif", "image", "gif", DraftMessageDataInfo.imageIcon, DraftMessageDataInfo.imageLabel),
    AUDIO("audio/m4a", "audio", "m4a", DraftMessageDataInfo.audioIcon, DraftMessageDataInfo.audioLabel),
    VIDEO("video/mp4", "video", "mp4", DraftMessageDataInfo.videoIcon, DraftMessageDataInfo.videoLabel),
    /**
     * Shares the mp4 extension with VIDEO and the sticker entry, so only the MIME type and folder
     * tell these kinds apart.
     */
    CHUMOJI("video/x-chumoji", "chumoji", "mp4", DraftMessageDataInfo.chumojiIcon, DraftMessageDataInfo.chumojiLabel),
    CHUMOJI_STICKER("video/x-chumoji-sticker", "sticker", "mp4", DraftMessageDataInfo.chumojiIcon, DraftMessageDataInfo.chumojiLabel),
    /**
     * The extension is empty, so names generated for this kind end in a bare dot.
     */
    URL("url", null, "", 0, DraftMessageDataInfo.urlLabel),
    AVATAR_RATE("text/avatar-rate", null, "txt", 0, DraftMessageDataInfo.avatarRateLabel),
    BINARY("application/octet-stream", null, "", 0, 0),
    MULTIPART("multipart/mixed", null, "", 0, LabelIds.multipartLabel),
    UNKNOWN("n/a", null, "n/a", 0, 0);
    
    public static final Companion Companion;
    /**
     * One generator is shared by all kinds and supplies the numeric part of random names.
     */
    private static final Random random;
    private final String extension;
    private final String folder;
    private final int iconRes;
    private final int labelRes;
    private final String mimeType;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Scans the kinds case-insensitively in declaration order, and the first match wins. For
         * example, "IMAGE/PNG" returns IMAGE_PNG, while an unlisted type such as "image/webp"
         * returns UNKNOWN.
         */
        public final MediaType2 fromMimeType(String type) {
            Intrinsics.checkNotNullParameter(type, "type");
            MediaType2[] values = MediaType2.values();
            MediaType2 mediaType2 = null;
            int index = 0;
            int length = values.length;
            while (true) {
                if (index >= length) {
                    break;
                }
                MediaType2 it = values[index];
                if (kotlin.text.StringsKt.equals(it.getMimeType(), type, true)) {
                    mediaType2 = it;
                    break;
                }
                index++;
            }
            return mediaType2 == null ? MediaType2.UNKNOWN : mediaType2;
        }
    }

    public static MediaType2 fromMimeType(String type) {
        return Companion.fromMimeType(type);
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final String getExtension() {
        return this.extension;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }

    /**
     * Resolves the kind's subfolder under parent without creating it; createFolder does that. With
     * no prefix the name is random. A prefix alone is used verbatim, with no extension. A prefix
     * with withRandom gets a separator character and a random name appended. For example,
     * IMAGE_PNG with prefix "a" and withRandom false gives parent/image/a.
     */
    public final File createFile(File parent, String prefix, boolean withRandom) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        String fileName = this.folder;
        if (fileName != null) {
            parent = new File(parent, fileName);
        }
        int hasPrefix = 1;
        // An empty prefix counts as absent, so "" and null both lead to a random name.
        if (prefix == null || prefix.length() == 0) {
            hasPrefix = 0;
        }
        if (hasPrefix == 0) {
            prefix = null;
        }
        if (prefix != null) {
            if (withRandom) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(prefix);
                stringBuilder.append("\u0152");
                stringBuilder.append(generateRandomName());
                prefix = stringBuilder.toString();
            }
            fileName = prefix == null ? generateRandomName() : prefix;
        } else {
            fileName = generateRandomName();
        }
        return new File(parent, fileName);
    }

    // Applies the default prefix and random-suffix arguments selected by the mask bits.
    public static File createFile$default(MediaType2 mediaType2, File parent, String prefix, boolean withRandom, int mask, Object marker) {
        boolean randomSuffix = withRandom;
        if ((mask & 2) != 0) {
            prefix = null;
        }
        if ((mask & 4) != 0) {
            randomSuffix = false;
        }
        // For example, mask 6 gives createFile(parent, null, false), which is a plain random name
        // in the kind's folder.
        return mediaType2.createFile(parent, prefix, randomSuffix);
    }

    public final void createFolder(File parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        String name = this.folder;
        if (name != null) {
            // mkdir creates a single level only, and its result is ignored. A missing parent or an
            // existing folder therefore leaves nothing new, with no error raised.
            new File(parent, name).mkdir();
        }
    }

    public final String generateRandomName() {
        // For example, IMAGE_PNG gives "image_" followed by the NetworkTime value, the absolute
        // random long and ".png". The time digits and random digits run together with no
        // separator.
        return ((String) kotlin.collections.CollectionsKt.first(kotlin.text.StringsKt.split(this.mimeType, new String[]{"/"}, false, 0))) + '_' + NetworkTime.INSTANCE.getCurrentTime() + Math.abs(random.nextLong()) + '.' + this.extension;
    }

    public final String generateTimestampedName() {
        // Uses the same leading part, then the time in yyyyMMdd_HHmmssSSS form, so names of one
        // kind sort by time down to the millisecond. For example, AUDIO yields "audio_" + 8 date
        // digits + "_" + 9 time digits + ".m4a".
        return ((String) kotlin.collections.CollectionsKt.first(kotlin.text.StringsKt.split(this.mimeType, new String[]{"/"}, false, 0))) + '_' + new DateTime(NetworkTime.INSTANCE.getCurrentTime()).toString("yyyyMMdd_HHmmssSSS") + '.' + this.extension;
    }

    private MediaType2(String mimeType, String folder, String extension, int iconRes, int labelRes) {
        this.mimeType = mimeType;
        this.folder = folder;
        this.extension = extension;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    static {
        Companion = new Companion(null);
        random = new Random();
    }
}
