/*
 * Maps file names to fixed replacements. The bristle bundle export's name becomes
 * export_brist.bin, the bristle composite overlay's name becomes composite_bris.png, and every
 * other name is returned unchanged.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;
import app.midetra.avatars.data.asset_loader.OverlayFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BristleExportRenamer extends Lambda<String> implements Function1<String, String> {

    public static final BristleExportRenamer INSTANCE = new BristleExportRenamer();

    BristleExportRenamer() {
        super(1);
    }

    public final String invoke(String it) {
        // Throws on a null name because the Kotlin parameter is non-null.
        Intrinsics.checkNotNullParameter(it, "it");
        if (Intrinsics.areEqual(it, BundleFile.BRISTLE_EXPORT.getFileName())) {
            return "export_brist.bin";
        }
        // This check is reached only when the export name did not match, so the export mapping
        // takes precedence.
        if (Intrinsics.areEqual(it, OverlayFile.BRISTLE_COMPOSITE.getFileName())) {
            return "composite_bris.png";
        }
        return it;
    }
}
