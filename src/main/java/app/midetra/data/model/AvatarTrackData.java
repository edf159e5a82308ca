package app.midetra.data.model;

import app.midetra.avatars.data.AppDirs;
import app.midetra.data.database.DatabaseMarker;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

/**
 * Наименование трека, его бинарный файл и версия
 */
@Entity
public final class AvatarTrackData implements DatabaseMarker {

    /**
     * The id is set by the constructor rather than by ObjectBox, so putting a track with the same
     * id replaces the stored one.
     */
    @Id(assignable = true)
    private long id;

    /**
     * Наименование трека
     */
    private final String name;

    /**
     * Бинарный файл трека
     */
    private final File binaryFile;

    /**
     * Номер версии
     */
    private final int version;

    public AvatarTrackData(String name, File binaryFile, int version) {
        this.name = name;
        this.binaryFile = binaryFile;
        this.version = version;
        // The id comes from the name and the version: the name's hash in the high 32 bits, the
        // version in the low ones. For example, name "a" (hash 97) with version 2 gives id
        // 97 * 2^32 + 2. The same name and version map to the same row; names of different hashes
        // never share one. A null name throws here.
        this.id = ((long) name.hashCode() << 32) + version;
    }

    public AvatarTrackData() {
        // The no-argument constructor that ObjectBox uses. It puts in an empty name, the temp
        // directory and version 0, which gives id 0.
        this("", AppDirs.INSTANCE.getTempDir(), 0);
    }

    public File getBinaryFile() {
        return binaryFile;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AvatarTrackData(name=" + this.name + ", binaryFile=" + this.binaryFile + ", version=" + this.version + ')';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof AvatarTrackData) {
            AvatarTrackData that = (AvatarTrackData) o;
            return Intrinsics.areEqual(this.name, that.name)
                    && Intrinsics.areEqual(this.binaryFile, that.binaryFile)
                    && this.version == that.version;
        } else return false;
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, so equal tracks always get equal
        // hashes.
        int result = this.name != null ? this.name.hashCode() : 0;
        result = result * 31 + (this.binaryFile != null ? this.binaryFile.hashCode() : 0);
        result = result * 31 + Integer.hashCode(this.version);
        return result;
    }
}
