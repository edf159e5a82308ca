/*
 * Returns every name unchanged; it is a singleton no-op string function that still rejects null
 * through its parameter check.
 */
package app.midetra.avatars.data;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdentityNameFilter extends Lambda<String> implements Function1<String, String> {
    public static final IdentityNameFilter INSTANCE = new IdentityNameFilter();

    IdentityNameFilter() {
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it;
    }
}
