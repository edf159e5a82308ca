/*
 * An event that opens a link, stored as a string. A Uri is converted with toString before it is
 * stored, so both constructors fill the same non-null url field, and equality compares only that
 * string.
 */
package app.midetra.events2;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class OpenLink implements AlertContent {

    private final String url;

    public OpenLink(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }

    public OpenLink(Uri uri) {
        // The helper is static because it must run before this(...) delegates, when no instance
        // code may run yet.
        this(uriToString(uri));
    }

    private static String uriToString(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        String url = uri.toString();
        // This guards against toString returning null before the value is stored.
        Intrinsics.checkNotNullExpressionValue(url, "uri.toString()");
        return url;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OpenLink)) return false;
        OpenLink openLink = (OpenLink) o;
        return Intrinsics.areEqual(url, openLink.url);
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OpenLink(url=" + url + ")";
    }
}
