/*
 * Accepts files whose bare name starts with Eyeliner_, matched case-sensitively and ignoring the
 * directory; its single shared instance is exposed through OverlayNames.getEyelinerFilter.
 */
package app.midetra.avatars.data;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final class EyelinerFilter implements FilenameFilter {
    public static final EyelinerFilter instance = new EyelinerFilter();
    public final boolean accept(File dir, String name) {
        Intrinsics.checkNotNullExpressionValue(name, "name");
        return StringsKt.startsWith(name, "Eyeliner_", false);
    }

    private EyelinerFilter() { /* singleton */ }
}
