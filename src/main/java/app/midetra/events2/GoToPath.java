/*
 * Wraps a Path that the constructor requires to be non-null. The getter returns that same Path
 * object.
 */
package app.midetra.events2;

import app.midetra.navigation.Path;

import kotlin.jvm.internal.Intrinsics;

/**
 * Navigation event for a Path. Equality and hashCode depend only on the path.
 */
public final class GoToPath extends NavEventBase {

    private final Path path;

    public GoToPath(Path path) {
        super(null);
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
    }

    public final Path getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoToPath)) return false;
        GoToPath goToPath = (GoToPath) o;
        return Intrinsics.areEqual(path, goToPath.path);
    }

    @Override
    public int hashCode() {
        // The constructor rejects null, so this always returns the path's own hash.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public String toString() {
        // The text embeds the Path's own toString output.
        return "GoToPath(path=" + path + ")";
    }
}
