/*
 * Represents one stored attachment as an ObjectBox entity. It holds a local file, a remote fileUrl
 * and thumbnail URL, a name, a media type, width and height, a duration, an expiry time and an
 * in-progress flag. The database assigns the long id when a cursor puts the object, and the id is
 * kept out of the constructor, copy, equals, hashCode and toString. Default arguments are resolved
 * by a masked constructor when creating an object and by copy$default when copying, with each mask
 * bit choosing either the default or the existing field. isSameContentAs is a looser comparison
 * than equals: it ignores the file, sizes, duration, expiry and progress.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.magic.common.MediaType2;
import io.objectbox.annotation.Entity;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class AttachmentData implements DatabaseMarker {
    public static final AttachmentDataCompanion Companion = new AttachmentDataCompanion(null);
    public static final int NON_EXPIRED_TIME = Integer.MAX_VALUE;
    private final String additionalInfo;
    private final long duration;
    private final int expireTime;
    private final File file;
    private final String fileUrl;
    private final int height;
    /**
     * This stays 0 until the cursor writes the entity and stores the returned key here.
     */
    private long id;
    private final boolean isInProgress;
    private final MediaType2 mimetype;
    private final String name;
    private final String thumbnailUrl;
    private final int width;

    public AttachmentData() {
        // Mask 2047 sets all eleven bits, so every parameter takes its default: an empty-path File
        // with access switched off, empty strings, zero numbers, MediaType2.UNKNOWN, and
        // isInProgress set to true.
        this(null, 0, null, null, 0, 0, 0, null, null, null, false, 2047, null);
    }

    public AttachmentData(File file2, long duration2, String name2, String fileUrl2, int expireTime2, int width2, int height2, String thumbnailUrl2, String additionalInfo2, MediaType2 mimetype2, boolean isInProgress2) {
        Intrinsics.checkNotNullParameter(file2, "file");
        Intrinsics.checkNotNullParameter(name2, "name");
        Intrinsics.checkNotNullParameter(fileUrl2, "fileUrl");
        Intrinsics.checkNotNullParameter(thumbnailUrl2, "thumbnailUrl");
        Intrinsics.checkNotNullParameter(additionalInfo2, "additionalInfo");
        this.file = file2;
        this.duration = duration2;
        this.name = name2;
        this.fileUrl = fileUrl2;
        this.expireTime = expireTime2;
        this.width = width2;
        this.height = height2;
        this.thumbnailUrl = thumbnailUrl2;
        this.additionalInfo = additionalInfo2;
        this.mimetype = mimetype2;
        this.isInProgress = isInProgress2;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long j) {
        this.id = j;
    }

    public final File getFile() {
        return this.file;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getName() {
        return this.name;
    }

    public final String getFileUrl() {
        return this.fileUrl;
    }

    public final int getExpireTime() {
        return this.expireTime;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final String getAdditionalInfo() {
        return this.additionalInfo;
    }

    public final MediaType2 getMimetype() {
        return this.mimetype;
    }

    /**
     * Returns nothing, so callers cannot tell whether the file was actually removed.
     */
    public void deleteFile() {
        this.file.delete();
    }

    /**
     * Returns the decimal text of the key, for example "0" before the entity has been stored.
     */
    public final String getIdString() {
        return String.valueOf(this.id);
    }

    /**
     * Returns false for null. Otherwise it compares the two URLs, the name, additionalInfo and the
     * mimetype, with mimetype compared by reference.
     */
    public final boolean isSameContentAs(AttachmentData attachmentData) {
        if (attachmentData == null) {
            return false;
        }
        return Intrinsics.areEqual(this.fileUrl, attachmentData.fileUrl) && Intrinsics.areEqual(this.thumbnailUrl, attachmentData.thumbnailUrl) && Intrinsics.areEqual(this.name, attachmentData.name) && Intrinsics.areEqual(this.additionalInfo, attachmentData.additionalInfo) && this.mimetype == attachmentData.mimetype;
    }

    public final boolean isInProgress() {
        return this.isInProgress;
    }

    // Default file: an empty path with read and write access switched off
    private static File defaultFile(File file, int mask) {
        // Bit 1 means no file was given. In that case a new File("") is built and its read and
        // write permissions are turned off; the boolean results of setReadable and setWritable are
        // ignored.
        if ((mask & 1) != 0) {
            File emptyFile = new File("");
            emptyFile.setReadable(false);
            emptyFile.setWritable(false);
            return emptyFile;
        }
        return file;
    }

    // Default-argument constructor: each set bit of the mask selects the default for that parameter
    public AttachmentData(File file2, long j, String str, String str2, int i, int i2, int i3, String str3, String str4, MediaType2 mediaType, boolean z, int i4, DefaultConstructorMarker kVar) {
        // The bits are 1 file, 2 duration, 4 name, 8 fileUrl, 16 expireTime, 32 width, 64 height,
        // 128 thumbnailUrl, 256 additionalInfo, 512 mimetype and 1024 isInProgress. Because
        // isInProgress defaults to true, mask 1024 alone yields an attachment marked as in
        // progress.
        this(defaultFile(file2, i4), (i4 & 2) != 0 ? 0 : j, (i4 & 4) != 0 ? "" : str, (i4 & 8) != 0 ? "" : str2, (i4 & 16) != 0 ? 0 : i, (i4 & 32) != 0 ? 0 : i2, (i4 & 64) != 0 ? 0 : i3, (i4 & 128) != 0 ? "" : str3, (i4 & 256) != 0 ? "" : str4, (i4 & 512) != 0 ? MediaType2.UNKNOWN : mediaType, (i4 & 1024) != 0 ? true : z);
    }

    /**
     * The copy gets id 0 because id is not a constructor parameter, so putting the copy stores a
     * new record rather than replacing this one.
     */
    public final AttachmentData copy(File file2, long duration2, String name2, String fileUrl2, int expireTime2, int width2, int height2, String thumbnailUrl2, String additionalInfo2, MediaType2 mimetype2, boolean isInProgress2) {
        Intrinsics.checkNotNullParameter(file2, "file");
        Intrinsics.checkNotNullParameter(name2, "name");
        Intrinsics.checkNotNullParameter(fileUrl2, "fileUrl");
        Intrinsics.checkNotNullParameter(thumbnailUrl2, "thumbnailUrl");
        Intrinsics.checkNotNullParameter(additionalInfo2, "additionalInfo");
        return new AttachmentData(file2, duration2, name2, fileUrl2, expireTime2, width2, height2, thumbnailUrl2, additionalInfo2, mimetype2, isInProgress2);
    }

    /**
     * Here a set bit means "keep this object's value". For example, mask 2046 replaces only the
     * file and copies the other ten fields.
     */
    public static AttachmentData copy$default(AttachmentData attachmentData, File file2, long j, String str, String str2, int i, int i2, int i3, String str3, String str4, MediaType2 mediaType, boolean z, int i4, Object obj) {
        if ((i4 & 1) != 0) {
            file2 = attachmentData.file;
        }
        if ((i4 & 2) != 0) {
            j = attachmentData.duration;
        }
        long j2 = j;
        if ((i4 & 4) != 0) {
            str = attachmentData.name;
        }
        String str5 = str;
        if ((i4 & 8) != 0) {
            str2 = attachmentData.fileUrl;
        }
        String str6 = str2;
        if ((i4 & 16) != 0) {
            i = attachmentData.expireTime;
        }
        int i5 = i;
        if ((i4 & 32) != 0) {
            i2 = attachmentData.width;
        }
        int i6 = i2;
        if ((i4 & 64) != 0) {
            i3 = attachmentData.height;
        }
        int i7 = i3;
        if ((i4 & 128) != 0) {
            str3 = attachmentData.thumbnailUrl;
        }
        String str7 = str3;
        if ((i4 & 256) != 0) {
            str4 = attachmentData.additionalInfo;
        }
        String str8 = str4;
        if ((i4 & 512) != 0) {
            mediaType = attachmentData.mimetype;
        }
        MediaType2 mediaType2 = mediaType;
        if ((i4 & 1024) != 0) {
            z = attachmentData.isInProgress;
        }
        return attachmentData.copy(file2, j2, str5, str6, i5, i6, i7, str7, str8, mediaType2, z);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AttachmentData)) {
            return false;
        }
        AttachmentData attachmentData = (AttachmentData) other;
        // Compares all eleven constructor fields, including file and isInProgress, but not the id.
        if (!Intrinsics.areEqual(this.file, attachmentData.file) || this.duration != attachmentData.duration || !Intrinsics.areEqual(this.name, attachmentData.name) || !Intrinsics.areEqual(this.fileUrl, attachmentData.fileUrl) || this.expireTime != attachmentData.expireTime || this.width != attachmentData.width || this.height != attachmentData.height || !Intrinsics.areEqual(this.thumbnailUrl, attachmentData.thumbnailUrl) || !Intrinsics.areEqual(this.additionalInfo, attachmentData.additionalInfo) || !Intrinsics.areEqual(this.mimetype, attachmentData.mimetype) || this.isInProgress != attachmentData.isInProgress) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        File file2 = this.file;
        int i = 0;
        // Folds the same eleven fields with multipliers of 31. isInProgress adds 1 when true and 0
        // when false.
        int hashCode = (((file2 != null ? file2.hashCode() : 0) * 31) + Long.hashCode(this.duration)) * 31;
        String str = this.name;
        int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.fileUrl;
        int hashCode3 = (((((((((hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31) + Integer.hashCode(this.expireTime)) * 31) + Integer.hashCode(this.width)) * 31) + Integer.hashCode(this.height)) * 31) + (this.thumbnailUrl != null ? this.thumbnailUrl.hashCode() : 0)) * 31;
        String str3 = this.additionalInfo;
        int hashCode4 = (hashCode3 + (str3 != null ? str3.hashCode() : 0)) * 31;
        MediaType2 mediaType = this.mimetype;
        if (mediaType != null) {
            i = mediaType.hashCode();
        }
        int i2 = (hashCode4 + i) * 31;
        boolean z = this.isInProgress;
        if (z) {
            z = true;
        }
        return i2 + (z ? 1 : 0);
    }

    public String toString() {
        return "AttachmentData(file=" + this.file + ", duration=" + this.duration + ", name=" + this.name + ", fileUrl=" + this.fileUrl + ", expireTime=" + this.expireTime + ", width=" + this.width + ", height=" + this.height + ", thumbnailUrl=" + this.thumbnailUrl + ", additionalInfo=" + this.additionalInfo + ", mimetype=" + this.mimetype + ", isInProgress=" + this.isInProgress + ")";
    }

    public static final class AttachmentDataCompanion {
        private AttachmentDataCompanion() {
        }

        public AttachmentDataCompanion(DefaultConstructorMarker kVar) {
            this();
        }
    }
}
