/*
 * Holds the form values of the world edit screen: title, public and build-allowed flags, and a
 * loading flag. It is immutable, so updates build a new instance through `copy`, or through
 * `copy$default`, which keeps any field whose mask bit is set. The mask constructor supplies the
 * defaults: an empty title, public, building allowed, and not loading.
 */
package app.midetra.worlds.edit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EditWorldState {
    private final boolean isBuildAllowed;
    private final boolean isLoading;
    private final boolean isPublic;
    private final String title;

    public EditWorldState(String title, boolean isPublic, boolean isBuildAllowed, boolean isLoading) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.isPublic = isPublic;
        this.isBuildAllowed = isBuildAllowed;
        this.isLoading = isLoading;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isBuildAllowed() {
        return this.isBuildAllowed;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    public final boolean isPublic() {
        return this.isPublic;
    }

    /**
     * `true` only when the title contains a non-whitespace character; both "" and "   " give
     * `false`.
     */
    public final boolean hasTitle() {
        return StringsKt.isBlank(this.title) ^ true;
    }

    /**
     * The flags passed in are ignored when their bits are set. So the no-arg constructor, with
     * mask 15, produces public and build-allowed `true` even though it passes `false`.
     */
    public EditWorldState(String title, boolean isPublic, boolean isBuildAllowed, boolean isLoading, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? true : isPublic, (mask & 4) != 0 ? true : isBuildAllowed, (mask & 8) != 0 ? false : isLoading);
    }

    public EditWorldState() {
        this(null, false, false, false, 15, null);
    }

    /**
     * Each set bit keeps the current field. For example, mask 14 replaces only the title and keeps
     * both flags and the loading state.
     */
    public static EditWorldState copy$default(EditWorldState editWorldState, String title, boolean isPublic, boolean isBuildAllowed, boolean isLoading, int mask, Object unused) {
        if ((mask & 1) != 0) {
            title = editWorldState.title;
        }
        if ((mask & 2) != 0) {
            isPublic = editWorldState.isPublic;
        }
        if ((mask & 4) != 0) {
            isBuildAllowed = editWorldState.isBuildAllowed;
        }
        if ((mask & 8) != 0) {
            isLoading = editWorldState.isLoading;
        }
        return editWorldState.copy(title, isPublic, isBuildAllowed, isLoading);
    }

    public final EditWorldState copy(String title, boolean isPublic, boolean isBuildAllowed, boolean isLoading) {
        Intrinsics.checkNotNullParameter(title, "title");
        return new EditWorldState(title, isPublic, isBuildAllowed, isLoading);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof EditWorldState) {
                EditWorldState editWorldState = (EditWorldState) other;
                // Two states are equal only when the title text and all three flags match.
                if (Intrinsics.areEqual(this.title, editWorldState.title) && this.isPublic == editWorldState.isPublic && this.isBuildAllowed == editWorldState.isBuildAllowed && this.isLoading == editWorldState.isLoading) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.title;
        // Combines fields with the factor 31. A title hash of 2 with public, build-allowed and
        // loading all `true` gives ((2*31 + 1)*31 + 1)*31 + 1 = 60605.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        int result = (hashCode + (this.isPublic ? 1 : 0)) * 31;
        result = (result + (this.isBuildAllowed ? 1 : 0)) * 31;
        return result + (this.isLoading ? 1 : 0);
    }

    @Override
    public String toString() {
        return "EditWorldState(title=" + this.title + ", isPublic=" + this.isPublic + ", isBuildAllowed=" + this.isBuildAllowed + ", isLoading=" + this.isLoading + ")";
    }
}
