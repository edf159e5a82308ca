/*
 * Renames the whomask bundle export's file name to export_mask.bin and returns any other name
 * unchanged, as a singleton string function.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class WhoMaskExportRenamer extends Lambda<String> implements Function1<String, String> {

    public static final WhoMaskExportRenamer INSTANCE = new WhoMaskExportRenamer();

    WhoMaskExportRenamer() {
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The match is exact, so any name other than the export's file name is returned as the
        // same value.
        return Intrinsics.areEqual(it, BundleFile.WHOMASK_EXPORT.getFileName()) ? "export_mask.bin" : it;
    }
}
