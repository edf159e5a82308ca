/*
 * Maps file names to fixed replacements as a one-argument string function. The beard bundle
 * export's name becomes export_beard.bin, the beard composite overlay's name becomes
 * composite_beard.png, and any other name comes back unchanged.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;
import app.midetra.avatars.data.asset_loader.OverlayFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BeardExportRenamer extends Lambda<String> implements Function1<String, String> {

    public static final BeardExportRenamer INSTANCE = new BeardExportRenamer();

    BeardExportRenamer() {
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (Intrinsics.areEqual(it, BundleFile.BEARD_EXPORT.getFileName())) {
            return "export_beard.bin";
        }
        // This comparison runs only after the export check fails, so a name equal to both file
        // names gets the export name.
        if (Intrinsics.areEqual(it, OverlayFile.BEARD_COMPOSITE.getFileName())) {
            return "composite_beard.png";
        }
        return it;
    }
}
