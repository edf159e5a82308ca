/*
 * Holds the list of media items shown by the attachment viewer together with the selected index,
 * as an immutable value whose equality covers both fields. getCurrentItem reads the list at that
 * index and yields null instead of throwing when the index is out of range, so the shared empty
 * state (no items, index 0) has no current item. copy builds a fresh state rather than mutating
 * this one, and the static getEmpty and the Companion's getEmpty return the same instance.
 */
package app.midetra.attachmentviewer;

import app.midetra.preview.items.MediaItem;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentViewerState {
    public static final Companion Companion = new Companion();
    private static final AttachmentViewerState EMPTY = new AttachmentViewerState(CollectionsKt.emptyList(), 0);
    private final List<MediaItem> mediaItems;
    private final int currentPosition;

    @SuppressWarnings("unchecked")
    public AttachmentViewerState(List<? extends MediaItem> mediaItems, int currentPosition) {
        // The list is stored as passed, without a copy, so later changes the caller makes to it
        // show through getItems and through equality.
        this.mediaItems = (List<MediaItem>) mediaItems;
        this.currentPosition = currentPosition;
    }

    // Null when the position is outside the list
    public final MediaItem getCurrentItem() {
        return CollectionsKt.getOrNull(mediaItems, currentPosition);
    }

    public final int getCurrentPosition() {
        return currentPosition;
    }

    public final List<MediaItem> getItems() {
        return mediaItems;
    }

    public final AttachmentViewerState copy(List<? extends MediaItem> mediaItems, int currentPosition) {
        return new AttachmentViewerState(mediaItems, currentPosition);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AttachmentViewerState) {
                AttachmentViewerState that = (AttachmentViewerState) o;
                if (Intrinsics.areEqual(mediaItems, that.mediaItems) && currentPosition == that.currentPosition) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<MediaItem> items = mediaItems;
        // Combines the two fields as list hash times 31 plus position; for example an empty list,
        // whose hash is 1, at position 0 gives 31.
        return (items != null ? items.hashCode() : 0) * 31 + Integer.hashCode(currentPosition);
    }

    @Override
    public String toString() {
        return "AttachmentViewerState(mediaItems=" + mediaItems + ", currentPosition=" + currentPosition + ")";
    }

    /** Kotlin callers: the shared empty state, as the companion's getEmpty gives it. */
    public static AttachmentViewerState getEmpty() {
        return EMPTY;
    }

    public static final class Companion {
        private Companion() {}

        public final AttachmentViewerState getEmpty() {
            return EMPTY;
        }
    }
}
