/*
 * Holds one downloadable avatar asset as an ObjectBox entity: its string id, version, display
 * order, free and ready flags, thumbnail URL, local directory and app version. The database key
 * databaseId starts as the hash of the string id, and AvatarAssetCursor.put replaces it with the
 * id the store returns. The ten-argument constructor fills omitted arguments from a bit mask, and
 * the no-argument constructor sets every bit, so a fresh instance gets only defaults. Equality and
 * hashing cover the eight constructor fields but not databaseId.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.objectbox.annotation.Entity;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class AvatarAsset implements DatabaseMarker {
    private final boolean isReady;

    private final int order;

    private final boolean isFree;

    private final String thumbnailUrl;

    private final File assetDir;

    private final String appVersion;

    /**
     * The only mutable field, so AvatarAssetCursor.put can write back the id the store assigns;
     * until then it is the string id's hash, so equal string ids give equal starting keys.
     */
    private long databaseId;

    private final String id;

    private final int version;

    public AvatarAsset(String id, int version, int order, boolean isFree, String thumbnailUrl, boolean isReady, File assetDir, String appVersion) {
        this.id = id;
        this.version = version;
        this.order = order;
        this.isFree = isFree;
        this.thumbnailUrl = thumbnailUrl;
        this.isReady = isReady;
        this.assetDir = assetDir;
        this.appVersion = appVersion;
        // id must not be null here, or hashCode throws NullPointerException.
        this.databaseId = (long) id.hashCode();
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final File getAssetDir() {
        return this.assetDir;
    }

    public final long getDatabaseId() {
        return this.databaseId;
    }

    public final String getId() {
        return this.id;
    }

    public final int getOrder() {
        return this.order;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final int getVersion() {
        return this.version;
    }

    public final boolean isFree() {
        return this.isFree;
    }

    public final boolean isReady() {
        return this.isReady;
    }

    public final void setDatabaseId(long value) {
        this.databaseId = value;
    }

    /**
     * Fallback for assetDir when bit 64 is set: a File with an empty path on which read and write
     * permission are switched off; the results of both calls are discarded.
     */
    private static File defaultAssetDir() {
        File file = new File("");
        file.setReadable(false);
        file.setWritable(false);
        return file;
    }

    // Default-argument constructor: each set bit in defaultsMask replaces the matching argument with its default.
    public AvatarAsset(String id, int version, int order, boolean isFree, String thumbnailUrl, boolean isReady, File assetDir, String appVersion, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit to argument mapping with defaults: 1 id "", 2 version 0, 4 order -1, 8 isFree true,
        // 16 thumbnailUrl "", 32 isReady false, 64 assetDir from defaultAssetDir, 128 appVersion
        // null. For example a mask of 68 (4 + 64) keeps every argument except order, which becomes
        // -1, and assetDir.
        this((String)((defaultsMask & 1) != 0 ? "" : id), 
            (int)((defaultsMask & 2) != 0 ? 0 : version), 
            (int)((defaultsMask & 4) != 0 ? -1 : order), 
            (boolean)((defaultsMask & 8) != 0 ? true : isFree), 
            (String)((defaultsMask & 16) != 0 ? "" : thumbnailUrl), 
            (boolean)((defaultsMask & 32) != 0 ? false : isReady), 
            (File)((defaultsMask & 64) != 0 ? defaultAssetDir() : assetDir), 
            (String)((defaultsMask & 128) != 0 ? (String)null : appVersion));
    }

    public AvatarAsset() {
        // Mask 255 sets all eight bits, so each null or zero placeholder here is replaced, e.g.
        // order becomes -1 and isFree true, before the main constructor hashes the id.
        this((String)null, 0, 0, false, (String)null, false, (File)null, (String)null, 255, (DefaultConstructorMarker)null);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AvatarAsset) {
                AvatarAsset other = (AvatarAsset)o;
                // databaseId is left out, so the same asset compares equal before and after the
                // store assigns its id.
                if (Intrinsics.areEqual(this.id, other.id) && this.version == other.version && this.order == other.order && this.isFree == other.isFree && Intrinsics.areEqual(this.thumbnailUrl, other.thumbnailUrl) && this.isReady == other.isReady && Intrinsics.areEqual(this.assetDir, other.assetDir) && Intrinsics.areEqual(this.appVersion, other.appVersion)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, folded with the multiply-by-31 scheme, null fields
        // counting as 0 and booleans as 1 or 0, so equal assets hash alike.
        int result = this.id != null ? this.id.hashCode() : 0;
        result = result * 31 + Integer.hashCode(this.version);
        result = result * 31 + Integer.hashCode(this.order);
        result = result * 31 + (this.isFree ? 1 : 0);
        result = result * 31 + (this.thumbnailUrl != null ? this.thumbnailUrl.hashCode() : 0);
        result = result * 31 + (this.isReady ? 1 : 0);
        result = result * 31 + (this.assetDir != null ? this.assetDir.hashCode() : 0);
        result = result * 31 + (this.appVersion != null ? this.appVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AvatarAsset(id=" + this.id + ", version=" + this.version + ", order=" + this.order + ", isFree=" + this.isFree + ", thumbnailUrl=" + this.thumbnailUrl + ", isReady=" + this.isReady + ", assetDir=" + this.assetDir + ", appVersion=" + this.appVersion + ")";
    }
}
