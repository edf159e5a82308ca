/*
 * Immutable holder for one non-null title string, with equality and hashing based only on that
 * string. withTitle returns a new instance instead of changing this one, and the no-argument
 * constructor goes through the mask constructor so that it starts from an empty title.
 */
package app.midetra.buildtemplate.title;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BuildTemplateTitleState {
    private final String title;

    public BuildTemplateTitleState(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean hasTitle() {
        // True for any non-empty string, including a whitespace-only title such as " ".
        return this.title.length() > 0;
    }

    // Default-argument constructor: bit 0 of the mask means "use an empty title".
    public BuildTemplateTitleState(String title, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : title);
    }

    public BuildTemplateTitleState() {
        // Mask 1 selects the empty title, so the null title argument here is never used.
        this(null, 1, null);
    }

    public final BuildTemplateTitleState withTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        // Builds a new state and leaves this instance unchanged, so callers must use the returned
        // object.
        return new BuildTemplateTitleState(title);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof BuildTemplateTitleState) && Intrinsics.areEqual(this.title, ((BuildTemplateTitleState) obj).title);
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        String title = this.title;
        if (title != null) {
            return title.hashCode();
        }
        return 0;
    }

    @Override // java.lang.Object
    public String toString() {
        return "BuildTemplateTitleState(title=" + this.title + ")";
    }
}
