/*
 * A navigation event that holds what is needed to open a world: an asset string, a title, an owner
 * flag and a Uri. The constructor checks that the three object fields are not null. Equality
 * compares all four fields, so two events for the same world that differ only in the owner flag
 * are not equal.
 */
package app.midetra.events2;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class GoToWorld extends NavEventBase {

    private final String asset;
    private final String title;
    private final boolean isWorldOwner;
    private final Uri uri;

    public GoToWorld(String asset, String title, boolean isWorldOwner, Uri uri) {
        super(null);
        // The checks run in declaration order, so a null asset is reported before a null title or
        // uri.
        Intrinsics.checkNotNullParameter(asset, "asset");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.asset = asset;
        this.title = title;
        this.isWorldOwner = isWorldOwner;
        this.uri = uri;
    }

    public final String getAsset() {
        return asset;
    }

    public final String getTitle() {
        return title;
    }

    public final Uri getUri() {
        return uri;
    }

    public final boolean isWorldOwner() {
        return isWorldOwner;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoToWorld)) return false;
        GoToWorld gotoWorld = (GoToWorld) o;
        return Intrinsics.areEqual(asset, gotoWorld.asset) &&
                Intrinsics.areEqual(title, gotoWorld.title) &&
                isWorldOwner == gotoWorld.isWorldOwner &&
                Intrinsics.areEqual(uri, gotoWorld.uri);
    }

    @Override
    public int hashCode() {
        // This is a 31-based fold over all four fields in the same order that equals uses, so
        // equal events hash alike. For example, with the flag true the third step gives 31 times
        // the running result plus 1.
        int result = asset != null ? asset.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (isWorldOwner ? 1 : 0);
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Every field is printed, including the full uri.
        return "GoToWorld(asset=" + asset + ", title=" + title + ", isWorldOwner=" + isWorldOwner + ", uri=" + uri + ")";
    }
}
