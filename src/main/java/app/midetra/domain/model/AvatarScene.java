/*
 * Immutable value naming one scene, the directory holding it and its version; equality covers all
 * three, so scenes with the same name and version but different directories are distinct.
 */
package app.midetra.domain.model;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarScene extends DomainModel {
    private final String name;
    private final File sceneDir;
    private final int version;

    public AvatarScene(String name, File sceneDir, int version) {
        this.name = name;
        this.sceneDir = sceneDir;
        this.version = version;
    }

    public String getName() {
        return this.name;
    }

    public File getSceneDir() {
        return this.sceneDir;
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AvatarScene)) return false;
        return Intrinsics.areEqual(this.name, ((AvatarScene) other).name) && Intrinsics.areEqual(this.sceneDir, ((AvatarScene) other).sceneDir) && this.version == ((AvatarScene) other).version;
    }

    @Override
    public int hashCode() {
        // Combines name, directory and version in equals order with the factor 31, using 0 for a
        // null name or directory.
        var result = this.name != null ? this.name.hashCode() : 0;
        result = 31 * result + (this.sceneDir != null ? this.sceneDir.hashCode() : 0);
        result = 31 * result + Integer.hashCode(this.version);
        return result;
    }

    @Override
    public String toString() {
        return "AvatarScene(name=" + this.name + ", sceneDir=" + this.sceneDir + ", version=" + this.version + ")";
    }
}
