/*
 * Renames headwear bundle files. The export name becomes export_headwear.bin, the propset name
 * becomes headwear.propset, and any other name comes back unchanged.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HeadwearExportRenamer extends Lambda<String> implements Function1<String, String> {

    public static final HeadwearExportRenamer INSTANCE = new HeadwearExportRenamer();

    HeadwearExportRenamer() {
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (Intrinsics.areEqual(it, BundleFile.HEADWEAR_EXPORT.getFileName())) {
            return "export_headwear.bin";
        }
        // This check is reached only when the export did not match, so the export mapping wins if
        // the two file names coincide.
        if (Intrinsics.areEqual(it, BundleFile.HEADWEAR_PROPSET.getFileName())) {
            return "headwear.propset";
        }
        return it;
    }
}
