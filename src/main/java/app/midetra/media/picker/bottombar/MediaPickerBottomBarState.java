/*
 * Holds the number of selected media items for the picker's bottom bar. It is compared by value,
 * and a shared EMPTY instance has a count of zero. Companion.getEmpty and access$getEMPTY$cp both
 * return that same instance.
 */
package app.midetra.media.picker.bottombar;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MediaPickerBottomBarState {
    private final int selectedCount;
    public static final MediaPickerBottomBarState EMPTY;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion (DefaultConstructorMarker defaultMarker) {

        }

        public final MediaPickerBottomBarState getEmpty() {
            return MediaPickerBottomBarState.access$getEMPTY$cp();
        }
    }

    static {
        // A count of zero defines the empty state, so any state built with 0 equals EMPTY.
        EMPTY = new MediaPickerBottomBarState(0);
    }

    public MediaPickerBottomBarState(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public final int getSelectedCount() {
        return this.selectedCount;
    }

    /**
     * Equality depends only on selectedCount. For example, two separate states built with 5 are
     * equal, while states with 5 and 6 are not.
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof MediaPickerBottomBarState) && this.selectedCount == ((MediaPickerBottomBarState) other).selectedCount;
        }
        return true;
    }

    public int hashCode() {
        // Integer.hashCode returns the count itself, so a count of 5 hashes to 5.
        return Integer.hashCode(this.selectedCount);
    }

    public String toString() {
        return "MediaPickerBottomBarState(selectedCount=" + this.selectedCount + ")";
    }

    public static final /* synthetic */ MediaPickerBottomBarState access$getEMPTY$cp() {
        return EMPTY;
    }
}
