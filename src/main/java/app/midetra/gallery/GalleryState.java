/*
 * Holds an immutable reference to the list of gallery items, with a shared EMPTY instance built on
 * an empty list that Companion.getEmpty returns. The class defines no equals, so two states with
 * the same items compare unequal.
 */
package app.midetra.gallery;

import java.util.List;

import app.midetra.gallery.grid.GalleryItem;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GalleryState {
    private final List<GalleryItem> galleryItems;
    /**
     * Shared default state. Any code that reads EMPTY sees this one instance, so identity checks
     * against it work.
     */
    public static final GalleryState EMPTY = new GalleryState(CollectionsKt.emptyList());

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultMarker) {
        }

        public final GalleryState getEmpty() {
            return GalleryState.access$getEMPTY$cp();
        }
    }

    public GalleryState(List<GalleryItem> galleryItems) {
        this.galleryItems = galleryItems;
    }

    public final List<GalleryItem> getGalleryItems() {
        return this.galleryItems;
    }

    public static final /* synthetic */ GalleryState access$getEMPTY$cp() {
        return EMPTY;
    }
}
