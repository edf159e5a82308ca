/*
 * Immutable value holding a track's name, its binary file and an integer version, with equality,
 * hashing and the text form built from all three fields.
 */
package app.midetra.domain.model;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarTrack extends DomainModel {

    private final String name;
    private final File binaryFile;
    private final int version;

    /**
     * @param binaryFile track file in binary format
     */
    public AvatarTrack(String name, File binaryFile, int version) {
        this.name = name;
        this.binaryFile = binaryFile;
        this.version = version;
    }

    public final String getName() {
        return name;
    }

    public final File getBinaryFile() {
        return binaryFile;
    }

    public final int getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AvatarTrack)) return false;
        AvatarTrack that = (AvatarTrack) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so a null name
        // or file never throws; File equality compares path names, not file contents.
        return Intrinsics.areEqual(name, that.name)
                && Intrinsics.areEqual(binaryFile, that.binaryFile)
                && version == that.version;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with multiplier 31. With a null name, a null file
        // and version 5, the steps give 0, then 0, then 5.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (binaryFile != null ? binaryFile.hashCode() : 0);
        result = 31 * result + Integer.hashCode(version);
        return result;
    }

    @Override
    public String toString() {
        return "AvatarTrack(name=" + name +
                ", binaryFile=" + binaryFile +
                ", version=" + version +
                ")";
    }

}
