/*
 * Immutable description of one avatar asset: its id, version, sort order, free flag, thumbnail
 * URL, readiness flag, the directory holding its files and an app version string. A masked
 * constructor swaps in a fixed default for each set bit, and the no-argument constructor sets
 * every bit so all eight defaults apply. equals, hashCode and toString each cover all eight
 * fields, and copy$default builds a changed copy by pulling chosen fields from an existing model.
 */
package app.midetra.domain.model;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AvatarAssetModel extends DomainModel {
    private final String id;
    private final int version;
    private final int order;
    private final boolean isFree;
    private final String thumbnailUrl;
    private final boolean isReady;
    private final File assetDir;
    private final String appVersion;

    public AvatarAssetModel(String id,
                            int version,
                            int order,
                            boolean isFree,
                            String thumbnailUrl,
                            boolean isReady,
                            File assetDir,
                            String appVersion) {
        this.id = id;
        this.version = version;
        this.order = order;
        this.isFree = isFree;
        this.thumbnailUrl = thumbnailUrl;
        this.isReady = isReady;
        this.assetDir = assetDir;
        this.appVersion = appVersion;
    }

    // Each set bit in mask replaces the matching argument with its default value
    public AvatarAssetModel(String id, int version, int order, boolean isFree, String thumbnailUrl, boolean isReady, File assetDir, String appVersion, int mask, DefaultConstructorMarker marker) {
        // Bit order matches the parameter list: 1 id, 2 version, 4 order, 8 isFree, 16
        // thumbnailUrl, 32 isReady, 64 assetDir, 128 appVersion. A set bit discards the passed
        // argument, so mask 4 with order 9 still stores -1. The assetDir default is built by
        // createEmptyFile on each call, so each default instance holds its own File object.
        this((mask & 1) != 0 ? "" : id,
                (mask & 2) != 0 ? 0 : version,
                (mask & 4) != 0 ? -1 : order,
                (mask & 8) != 0 ? true : isFree,
                (mask & 16) != 0 ? "" : thumbnailUrl,
                (mask & 32) != 0 ? false : isReady,
                (mask & 64) != 0 ? createEmptyFile() : assetDir,
                (mask & 128) != 0 ? null : appVersion);
    }

    public AvatarAssetModel() {
        // Mask 255 sets all eight bits, so the nulls and zeros passed here are discarded and the
        // model gets id "", version 0, order -1, isFree true, thumbnailUrl "", isReady false, the
        // placeholder directory and appVersion null.
        this((String) null, 0, 0, false, (String) null, false, (File) null, (String) null, 255, (DefaultConstructorMarker) null);
    }

    // Placeholder file that can be neither read nor written
    private static File createEmptyFile() {
        // File equality compares pathnames, so two default models still compare equal on assetDir
        // although each holds a different File object.
        File file = new File("");
        file.setReadable(false);
        file.setWritable(false);
        return file;
    }

    public String getId() {
        return this.id;
    }

    public int getVersion() {
        return this.version;
    }

    public int getOrder() {
        return this.order;
    }

    public boolean isFree() {
        return this.isFree;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public boolean isReady() {
        return this.isReady;
    }

    public File getAssetDir() {
        return this.assetDir;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AvatarAssetModel)) return false;
        // Intrinsics.areEqual makes the comparison of id, thumbnailUrl, assetDir and appVersion
        // null-safe: a null equals only another null.
        return Intrinsics.areEqual(this.id, ((AvatarAssetModel) other).id) && this.version == ((AvatarAssetModel) other).version && this.order == ((AvatarAssetModel) other).order && this.isFree == ((AvatarAssetModel) other).isFree && Intrinsics.areEqual(this.thumbnailUrl, ((AvatarAssetModel) other).thumbnailUrl) && this.isReady == ((AvatarAssetModel) other).isReady && Intrinsics.areEqual(this.assetDir, ((AvatarAssetModel) other).assetDir) && Intrinsics.areEqual(this.appVersion, ((AvatarAssetModel) other).appVersion);
    }

    @Override
    public int hashCode() {
        // Combines the fields in equals order with the factor 31, using 0 for a null reference and
        // 1 or 0 for each flag, so models equal under equals produce the same hash.
        var result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + Integer.hashCode(this.version);
        result = 31 * result + Integer.hashCode(this.order);
        result = 31 * result + (this.isFree ? 1 : 0);
        result = 31 * result + (this.thumbnailUrl != null ? this.thumbnailUrl.hashCode() : 0);
        result = 31 * result + (this.isReady ? 1 : 0);
        result = 31 * result + (this.assetDir != null ? this.assetDir.hashCode() : 0);
        result = 31 * result + (this.appVersion == null ? 0 : this.appVersion.hashCode());
        return result;
    }

    public AvatarAssetModel copy(String id, int version, int order, boolean isFree, String thumbnailUrl, boolean isReady, File assetDir, String appVersion) {
        return new AvatarAssetModel(id, version, order, isFree, thumbnailUrl, isReady, assetDir, appVersion);
    }

    // Each set bit in mask takes the matching value from the given model instead of the argument
    public static AvatarAssetModel copy$default(AvatarAssetModel model, String id, int version, int order, boolean isFree, String thumbnailUrl, boolean isReady, File assetDir, String appVersion, int mask, Object marker) {
        // Uses the masked constructor's bit order, but a set bit here copies model's value instead
        // of a fixed default: mask 4 with order 9 yields model's order, neither 9 nor -1.
        if ((mask & 1) != 0) {
            id = model.id;
        }

        if ((mask & 2) != 0) {
            version = model.version;
        }

        if ((mask & 4) != 0) {
            order = model.order;
        }

        if ((mask & 8) != 0) {
            isFree = model.isFree;
        }

        if ((mask & 16) != 0) {
            thumbnailUrl = model.thumbnailUrl;
        }

        if ((mask & 32) != 0) {
            isReady = model.isReady;
        }

        if ((mask & 64) != 0) {
            assetDir = model.assetDir;
        }

        if ((mask & 128) != 0) {
            appVersion = model.appVersion;
        }

        return model.copy(id, version, order, isFree, thumbnailUrl, isReady, assetDir, appVersion);
    }

    @Override
    public String toString() {
        return "AvatarAssetModel(id=" + this.id
                + ", version=" + this.version
                + ", order=" + this.order
                + ", isFree=" + this.isFree
                + ", thumbnailUrl=" + this.thumbnailUrl
                + ", isReady=" + this.isReady
                + ", assetDir=" + this.assetDir
                + ", appVersion=" + this.appVersion
                + ")";
    }
}
