/*
 * Accepts files whose bare name starts with Shadows_, case-sensitively and regardless of
 * directory; OverlayNames hands out its single shared instance through getShadowsFilter.
 */
package app.midetra.avatars.data;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final class ShadowsFilter implements FilenameFilter {
    public static final ShadowsFilter instance = new ShadowsFilter();

    public final boolean accept(File dir, String name) {
        Intrinsics.checkNotNullExpressionValue(name, "name");
        return StringsKt.startsWith(name, "Shadows_", false);
    }

    private ShadowsFilter() { /* singleton */ }
}
