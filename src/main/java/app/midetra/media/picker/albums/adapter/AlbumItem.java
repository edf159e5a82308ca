/*
 * Describes one album row: a cover media file, a title and an item count. It supplies value
 * equality, hashing and text output over those three fields, and gives every album the same view
 * type of -1.
 */
package app.midetra.media.picker.albums.adapter;

import app.midetra.domain.model.Album;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumItem extends DiffableItem {
    private final Album.MediaFile coverFile;
    private final String title;
    private final int size;
    /**
     * Every AlbumItem reports -1. That is acceptable because AlbumsAdapter builds the same
     * AlbumViewHolder for every view type.
     */
    private final int viewType = -1;

    public AlbumItem(Album.MediaFile coverFile, String title, int size) {
        this.coverFile = coverFile;
        this.title = title;
        this.size = size;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final Album.MediaFile getCoverFile() {
        return this.coverFile;
    }

    public final int getSize() {
        return this.size;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Two items are equal when their cover file, title and size all match. Intrinsics.areEqual
     * treats two null values as equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof AlbumItem) && Intrinsics.areEqual(this.coverFile, ((AlbumItem) other).coverFile) && Intrinsics.areEqual(this.title, ((AlbumItem) other).title) && this.size == ((AlbumItem) other).size;
        }
        return true;
    }

    public int hashCode() {
        Album.MediaFile mediaFile = this.coverFile;
        String title = this.title;
        // Null fields count as 0. For example, a null cover, a null title and a size of 3 give
        // ((0*31)+0)*31+3 = 3.
        return ((((mediaFile != null ? mediaFile.hashCode() : 0) * 31) + (title != null ? title.hashCode() : 0)) * 31) + Integer.hashCode(this.size);
    }

    public String toString() {
        return "AlbumItem(coverFile=" + this.coverFile + ", title=" + this.title + ", size=" + this.size + ')';
    }
}
