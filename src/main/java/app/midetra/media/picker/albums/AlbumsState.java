/*
 * Holds the list of album items that AlbumsController submits to its adapter, along with a shared
 * EMPTY state whose list is empty. The class defines no equals, so states are compared by
 * identity.
 */
package app.midetra.media.picker.albums;

import java.util.List;

import app.midetra.media.picker.albums.adapter.AlbumItem;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AlbumsState {
    private final List<AlbumItem> albums;
    public static final AlbumsState EMPTY;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultMarker) {

        }

        public final AlbumsState getEmpty() {
            return AlbumsState.access$getEMPTY$cp();
        }
    }

    static {
        // The static initializer builds EMPTY once when the class loads. Companion.getEmpty and
        // access$getEMPTY$cp then return this same instance on every call.
        List<AlbumItem> emptyAlbums = CollectionsKt.emptyList();
        EMPTY = new AlbumsState(emptyAlbums);
    }

    public AlbumsState(List<AlbumItem> albums) {
        this.albums = albums;
    }

    public final List<AlbumItem> getAlbums() {
        return this.albums;
    }

    public static final /* synthetic */ AlbumsState access$getEMPTY$cp() {
        return EMPTY;
    }
}
