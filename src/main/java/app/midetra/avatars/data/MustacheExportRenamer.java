/*
 * Maps file names to fixed replacements. The mustache bundle export's name becomes
 * export_moust.bin, the mustache composite overlay's name becomes composite_moust.png, and other
 * names are returned unchanged.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;
import app.midetra.avatars.data.asset_loader.OverlayFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MustacheExportRenamer extends Lambda<String> implements Function1<String, String> {

    public static final MustacheExportRenamer INSTANCE = new MustacheExportRenamer();

    MustacheExportRenamer() {
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (Intrinsics.areEqual(it, BundleFile.MUSTACHE_EXPORT.getFileName())) {
            return "export_moust.bin";
        }
        // Tried only after the export comparison, so a name equal to both file names maps to the
        // export name.
        if (Intrinsics.areEqual(it, OverlayFile.MUSTACHE_COMPOSITE.getFileName())) {
            return "composite_moust.png";
        }
        return it;
    }
}
