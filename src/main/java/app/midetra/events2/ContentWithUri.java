/*
 * Alert payload pairing world connection info with a Uri. The Uri can be omitted two ways, through
 * the one-argument constructor or the mask constructor with bit 2 set, and both store Uri.EMPTY
 * instead of a passed value.
 */
package app.midetra.events2;

import android.net.Uri;

import app.midetra.domain.model.WorldConnectionInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContentWithUri implements AlertContent {
    private final WorldConnectionInfo info;
    private final Uri uri;

    public WorldConnectionInfo getInfo() {
        return this.info;
    }

    public Uri getUri() {
        return this.uri;
    }

    /** Kotlin callers: the uri defaults to Uri.EMPTY. */
    public ContentWithUri(WorldConnectionInfo info) {
        this(info, Uri.EMPTY);
    }

    public ContentWithUri(WorldConnectionInfo info, Uri uri) {
        this.info = info;
        this.uri = uri;
    }

    public /* synthetic */ ContentWithUri(WorldConnectionInfo info, Uri uri, int mask, DefaultConstructorMarker marker) {
        this(info, (mask & 2) != 0 ? Uri.EMPTY : uri);
    }
}
