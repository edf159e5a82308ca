/*
 * Holds one avatar scene as an ObjectBox entity: a name, the directory holding it and a version.
 * The id packs the name's hash and the version into one long and is later overwritten by
 * AvatarSceneDataCursor.put with the stored id. Defaults come from a bit-mask constructor, which
 * the no-argument constructor calls with every bit set; equality and hashing ignore id.
 */
package app.midetra.data.model;

import app.midetra.avatars.data.AppDirs;
import app.midetra.data.database.DatabaseMarker;

import io.objectbox.annotation.Entity;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class AvatarSceneData implements DatabaseMarker {
    private final String name;

    private final File directory;

    private final int version;

    private long id;

    /**
     * For example, a name hash of 97 and version 3 give 97 × 2^32 + 3 = 416611827715.
     */
    public AvatarSceneData(String name, File directory, int version) {
        this.name = name;
        this.directory = directory;
        this.version = version;
        // The name's hash goes in the high 32 bits and the version in the low ones, so two scenes
        // share an id only if their names hash alike. Throws if name is null.
        this.id = (long) (((long) name.hashCode() << 32) + (long) version);
    }

    public final File getDirectory() {
        return this.directory;
    }

    public final long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setId(long value) {
        this.id = value;
    }

    // Default-argument constructor: each set bit in defaultsMask replaces the matching argument with its default.
    public AvatarSceneData(String name, File directory, int version, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 gives name "", bit 2 the temp directory from AppDirs.INSTANCE, bit 4 version 0;
        // mask 2 keeps name and version and swaps only the directory.
        this((defaultsMask & 1) != 0 ? "" : name,
                (defaultsMask & 2) != 0 ? AppDirs.INSTANCE.getTempDir() : directory,
                (defaultsMask & 4) != 0 ? 0 : version);
    }

    public AvatarSceneData() {
        // Mask 7 sets all three bits, so the null name never reaches the hash in the main
        // constructor.
        this((String) null, (File) null, 0, 7, (DefaultConstructorMarker) null);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AvatarSceneData) {
                AvatarSceneData other = (AvatarSceneData) o;
                // id is left out, so a scene compares equal before and after the store assigns its
                // id.
                if (Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.directory, other.directory) && this.version == other.version) {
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
        int result = this.name != null ? this.name.hashCode() : 0;
        result = result * 31 + (this.directory != null ? this.directory.hashCode() : 0);
        return result * 31 + Integer.hashCode(this.version);
    }

    @Override
    public String toString() {
        return "AvatarSceneData(name=" + this.name + ", directory=" + this.directory + ", version=" + this.version + ")";
    }
}
